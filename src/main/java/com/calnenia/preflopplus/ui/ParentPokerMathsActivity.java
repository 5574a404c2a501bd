/*
 * Lists the poker-maths tools: on create it fills three menu cards with an icon, title and blurb
 * and makes each open its own activity. The base activity receives the layout, title and hamburger
 * setting through the overridden getters.
 */
package com.calnenia.preflopplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.menu.MenuCards;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;

/**
 * Hub of the poker-maths tools (the menu shows it in place of their own cards).
 */
public class ParentPokerMathsActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTool(R.id.poker_maths_equity_calculator, R.drawable.ic_hand_ev_ranking, R.string.equity_calculator_title,
                R.string.menu_nash_equity_calculator_blurb, EquityCalculatorActivity.class);
        bindTool(R.id.poker_maths_combinatorics, R.drawable.ic_combinatorics, R.string.menu_combinatorics,
                R.string.menu_combinatorics_blurb, CombinatoricsActivity.class);
        bindTool(R.id.poker_maths_preflop_hand_ranking, R.drawable.ic_preflop_hand_ranking, R.string.menu_preflop_hand_ranking,
                R.string.menu_nash_hand_ranking_blurb, PreflopHandRankingActivity.class);
    }

    /**
     * Binds one card: MenuCards fills it from the three resource ids, and a click starts target
     * with an explicit intent. target is final so the anonymous listener can capture it.
     */
    private void bindTool(int cardId, int icon, int title, int blurb, final Class<?> target) {
        View card = findViewById(cardId);
        MenuCards.fill(card, icon, title, blurb);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new instance of the target screen from this hub.
                startActivity(new Intent(ParentPokerMathsActivity.this, target));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_poker_maths;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_poker_maths;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // True marks this screen as one that shows the hamburger menu.
        return true;
    }
}
