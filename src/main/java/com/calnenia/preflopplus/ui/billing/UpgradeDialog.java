/*
 * Builds a dialog without a title whose text is the blurb passed in. The learn-more button closes
 * the dialog and starts the upgrade proposition activity from the host activity, passing the event
 * type's id as the source. Cancel only closes the dialog. The constructor just keeps the three
 * values, and onCreate reads them when the dialog's views are set up.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.PaywallEventType;

/**
 * Shown when a paywall is not passed: tells what needs the upgrade and leads to the upgrade
 * offer, with the paywall's id as the source.
 */
public class UpgradeDialog extends Dialog {

    /**
     * Kept so the upgrade activity can be started from the host once this dialog has been
     * dismissed.
     */
    private final Activity activity;
    private final String blurb;
    private final PaywallEventType eventType;

    public UpgradeDialog(Activity activity, String blurb, PaywallEventType eventType) {
        super(activity);
        this.activity = activity;
        this.blurb = blurb;
        this.eventType = eventType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        ((TextView) findViewById(R.id.dialog_upgrade_blurb)).setText(blurb);
        findViewById(R.id.dialog_upgrade_learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from staying over the host behind the newly
                // started upgrade screen.
                dismiss();
                UpgradePropositionActivity.startUpgradePropositionActivity(activity, eventType.getId());
            }
        });
        findViewById(R.id.dialog_upgrade_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
