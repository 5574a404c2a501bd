/*
 * Builds the reports card for the main menu grid. The constructor reads the card's sort order once
 * from an integer resource. render fills the shared menu_card layout through MenuCards. A tap does
 * not open ParentReportsActivity directly: it hands a listener to a PaywallHandler, and only the
 * onPassedPaywall callback starts the screen.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;

/**
 * Menu card for the bankroll reports. Like the drawer's item, it opens them only past the
 * installation-time paywall.
 */
class MainMenuBankrollReportCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final int order;
    private final PaywallHandler paywallHandler;

    MainMenuBankrollReportCardRenderer(Activity activity) {
        this.activity = activity;
        // The order is read once here, so getOrder stays a plain field read while the cards are
        // sorted.
        this.order = activity.getResources().getInteger(R.integer.menu_type_order_bankroll_reports);
        this.paywallHandler = new PaywallHandler(activity);
    }

    @Override
    public void render(View view) {
        MenuCards.fill(view, R.drawable.ic_report, R.string.menu_reports, R.string.menu_reports_blurb);
        view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reports upgrade blurb and PaywallEventType.REPORTS go along with the
                // listener. Nothing here starts the screen unless the handler calls
                // onPassedPaywall.
                paywallHandler.executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        activity.startActivity(new Intent(activity, ParentReportsActivity.class));
                    }
                }, activity.getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
            }
        });
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_card;
    }
}
