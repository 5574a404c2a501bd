/*
 * Serves as the training hub: onCreate wires seven layout rows to seven trainer start screens
 * through openOnClick, and each tap starts the matching activity. The layout, title and drawer
 * setting come from the three overrides the base activity asks for.
 */
package com.calnenia.preflopplus.ui.trainme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.StartTrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity;

/**
 * Training hub reached from the main menu and the drawer. Each row opens one trainer's start
 * screen.
 */
public class ParentTrainingActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call pairs one row id from the parent_training layout with the start screen it
        // opens, so adding a trainer means adding a row to that layout and one call here.
        openOnClick(R.id.parent_training_train_me, StartTrainMeActivity.class);
        openOnClick(R.id.parent_training_equity, StartEquityCalculatorTrainingActivity.class);
        openOnClick(R.id.parent_training_pot_odds, StartPotOddsTrainingActivity.class);
        openOnClick(R.id.parent_training_ranges, StartRangesTrainingActivity.class);
        openOnClick(R.id.parent_training_runout, StartRunoutTrainingActivity.class);
        openOnClick(R.id.parent_training_combinatorics, StartCombinatoricsTrainingActivity.class);
        openOnClick(R.id.parent_training_ev, StartEvTrainingActivity.class);
    }

    /**
     * Runs after super.onCreate; if rowId is not in the current layout, findViewById returns null
     * and the setOnClickListener call throws.
     */
    private void openOnClick(int rowId, final Class<?> startScreen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startScreen is final so the anonymous listener can capture it, and each tap
                // sends a new Intent with no extras.
                startActivity(new Intent(ParentTrainingActivity.this, startScreen));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.parent_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Returns true here, while the two trainers in this package return false.
        return true;
    }
}
