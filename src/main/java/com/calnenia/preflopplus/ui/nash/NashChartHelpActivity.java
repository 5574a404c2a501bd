/*
 * Shows the push/fold chart help screen. The base activity receives the layout, title and
 * hamburger setting from the overrides below, and onCreate fills the text view with the HTML
 * string resource.
 */
package com.calnenia.preflopplus.ui.nash;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

/**
 * Shows fixed help text about the push/fold chart, rendered from an HTML string.
 */
public class NashChartHelpActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because this class sets no content view itself, so the lookup below depends
        // on the base setup.
        super.onCreate(savedInstanceState);
        TextView helpText = findViewById(R.id.webview);
        helpText.setText(Html.fromHtml(getString(R.string.nash_chart_help_html)));
        // Without LinkMovementMethod, links in the rendered HTML would be shown but would not
        // respond to taps.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_text;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.nash_chart_help_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
