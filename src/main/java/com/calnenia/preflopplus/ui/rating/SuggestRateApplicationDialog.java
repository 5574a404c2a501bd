/*
 * Builds a three-button prompt when the dialog is first shown, filling the blurb with the app's
 * name. Each button dismisses the dialog before doing its action, and the rate and feedback
 * actions run through services built from the stored activity.
 */
package com.calnenia.preflopplus.ui.rating;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.RateMeService;

import java.text.MessageFormat;

/**
 * Asks the user to rate the app. Rate opens the store page (and stops the prompts); feedback
 * opens an e-mail to support; Later just closes, so the user is asked again later.
 */
public class SuggestRateApplicationDialog extends Dialog {

    /**
     * Kept for string lookups and for constructing RateMeService and ContactService.
     */
    private final Activity activity;

    public SuggestRateApplicationDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not allow window features to be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_suggest_rate_application);
        TextView blurb = findViewById(R.id.dialog_rate_blurb);
        // The app name fills the template's first placeholder.
        blurb.setText(MessageFormat.format(activity.getString(R.string.dialog_rate_blurb), activity.getString(R.string.app_name)));
        findViewById(R.id.dialog_rate_button_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so it is not left open behind the store page.
                dismiss();
                new RateMeService(activity).rate();
            }
        });
        findViewById(R.id.dialog_rate_button_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new ContactService(activity).sendFeedback();
            }
        });
        findViewById(R.id.dialog_rate_button_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
