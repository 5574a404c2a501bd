/*
 * Shows a fixed help text on the tally help screen. The text is inline HTML, converted to styled
 * text and put into a TextView, and its mail link can be tapped.
 */
package com.calnenia.preflopplus.ui.tally;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class TallyHelpActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = (TextView)findViewById(R.id.webview);

        textView.setText(Html.fromHtml("<b>I have more questions. What should i do?</b>\n"
                + "<p>Please email us at <a href=\"mailto:support@tallyhelp.example\">support@tallyhelp.example</a>. We will help you as much as we can.</p>\n"
                + "<p>Good luck at the tables!</p>\n"));
        // Without LinkMovementMethod the anchor from Html.fromHtml is drawn as a link, but tapping
        // it does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_help;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.tally_help_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
