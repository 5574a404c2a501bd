/*
 * Shows a fixed help page for the EV trainer. When the activity is created, it fills a text view
 * with HTML text. That text explains calling EV and gives two worked examples. The mail link in it
 * is made tappable. The three overrides return the layout id, the title string id and false for
 * the hamburger flag.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class EvTrainerHelpActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The generic findViewById binds this id as a TextView, so a view of another type here
        // throws ClassCastException.
        TextView helpText = findViewById(R.id.webview);
        // The examples follow the formula: 0.4 × (100 + 80 + 80) − 80 = 104 − 80 = +24, and 0.2 ×
        // 260 − 80 = 52 − 80 = −28.
        String evHelp = "<p>EV trainer lets you hone your EV calculation skills.</p>\n" +
                "<b>What is EV?</b>\n\n" +
                "<p>At the moment, the trainer is limited to calling EV calculations. In future we will be adding more EV scenarios. Here is how it works:</p>\n\n" +
                "<p><i>EV = Equity x (Total Pot size + Bet size to call) - Bet size to call</i></p>\n\n" +
                "<p>Basically when you making the call, the total pot size becomes the current pot size plus villain’s bet size and your calling bet size. When you multiply this with your equity, you get the share of the pot that belongs to you. When you subtract this with the calling bet size, you get the EV(expected value) for the calling action.</p>\n\n" +
                "<p>When EV is positive, your call is good. When EV is negative then that is a bad call. It’s that black and white.</p>\n\n" +
                "<p>For example, if the pot is $100 and villain bets $80. Let’s say you have 40% equity. The formula becomes 40% x (100 + 80+ 80)-80. The value of EV is +24 and it is a +EV call. </p>\n\n" +
                "<p>In the same instance, if you estimate you have only 20% equity, then EV becomes 20% x (100 + 80 + 80)-80. That is -28. Call here is bad.</p>\n\n" +
                "<p>The trainer also trains you in some tricky spots such as you raise and villain re-raises, villain raise is more than your stack size and so forth.</p> \n\n" +
                "<p>Hope this helps and improves your poker game.</p>\n\n" +
                "<p>If you have any more questions, please feel free to email us at <a href=\"mailto:contact@company.example\">contact@company.example</a>.</p>\n\n";
        // Html.fromHtml treats the newlines as whitespace, so only the p tags break paragraphs.
        helpText.setText(Html.fromHtml(evHelp));
        // Without LinkMovementMethod the mailto link would display but ignore taps.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ev_trainer_help;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_help_title;
    }

    /**
     * Returns false, so this help screen has the hamburger flag turned off.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
