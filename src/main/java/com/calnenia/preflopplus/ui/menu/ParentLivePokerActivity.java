/*
 * Screen that lists three live-poker tools. onCreate fills the bankroll and tally cards through
 * bindTool, which opens their activity directly. The reports card is filled inline, because its
 * tap must pass the activity's installation-time paywall before ParentReportsActivity starts. All
 * three cards use MenuCards on views found by id.
 */
package com.calnenia.preflopplus.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;

/**
 * Hub of the live-poker tools (the menu shows it in place of their own cards). Reports open
 * behind the same installation-time paywall as in the drawer.
 */
public class ParentLivePokerActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTool(R.id.live_poker_bankroll, R.drawable.ic_bankroll, R.string.menu_bankroll, R.string.menu_bankroll_blurb,
                new Intent(this, BankrollActivity.class));
        bindTool(R.id.live_poker_tally, R.drawable.ic_tally_white, R.string.menu_tally, R.string.menu_tally_blurb,
                new Intent(this, TallyMainActivity.class));

        // Wired here rather than through bindTool, because the click has to wait for the paywall
        // callback instead of starting an Intent at once.
        View reports = findViewById(R.id.live_poker_reports);
        MenuCards.fill(reports, R.drawable.ic_report, R.string.menu_reports, R.string.menu_reports_blurb);
        reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPaywallHandler comes from the base activity. The reports blurb and the
                // REPORTS event type match the reports menu card, so both entry points gate the
                // same way.
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        startActivity(new Intent(ParentLivePokerActivity.this, ParentReportsActivity.class));
                    }
                }, getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
            }
        });
    }

    /**
     * The Intent is built once per card in onCreate and reused on every tap; it carries no extras.
     */
    private void bindTool(int cardId, int icon, int title, int blurb, final Intent target) {
        View card = findViewById(cardId);
        MenuCards.fill(card, icon, title, blurb);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(target);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_live_poker;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_poker_live;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
