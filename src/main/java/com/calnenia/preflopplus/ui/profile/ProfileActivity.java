/*
 * Fills the profile screen on every onResume. It reads the upgrade flag and the days since install
 * from the base activity's licence registry. It then rebuilds the ratings list, inflating one row
 * per trainer, and each row shows the current and highest Elo from a newly created tracking
 * registry. Because this runs on resume, ratings changed in a trainer show when the user returns.
 */
package com.calnenia.preflopplus.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.text.MessageFormat;

/**
 * The user's profile: licence state, days since install and each trainer's rating (current and
 * best).
 */
public class ProfileActivity extends AbstractPreFlopActivity {

    @Override
    protected void onResume() {
        super.onResume();
        TextView licenceState = findViewById(R.id.profile_licence_state);
        licenceState.setText(getLicenseRegistry().isUpgraded() ? R.string.profile_upgraded : R.string.profile_not_upgraded);
        TextView daysInstalled = findViewById(R.id.profile_days_installed);
        daysInstalled.setText(MessageFormat.format(getString(R.string.profile_days_installed), getLicenseRegistry().getDaysInstalled()));

        ViewGroup ratings = findViewById(R.id.profile_ratings_container);
        // Cleared first because onResume runs on each return to the screen; without this, a second
        // visit would append seven more rows below the old ones.
        ratings.removeAllViews();
        // Rows appear in the order of these calls, and a new registry is created for each row on
        // every resume.
        addRating(ratings, R.string.menu_featured_item_trainer_nash_title, new TrainMeTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_equity_drills_title, new EquityDrillsTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_pot_odds_title, new PotOddsTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_ranges_title, new RangesTrainingTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_runout_title, new RunoutTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_combinatorics_title, new CombinatoricsTrackingRegistry(this));
        addRating(ratings, R.string.menu_featured_item_trainer_ev_title, new EvTrainerTrackingRegistry(this));
    }

    private void addRating(ViewGroup container, int trainerTitle, AbstractTrainMeTrackingRegistry registry) {
        // Inflating with the container as parent but attachToRoot false gives the row the
        // container's layout params; addView then attaches it.
        View row = getLayoutInflater().inflate(R.layout.profile_rating_row, container, false);
        ((TextView) row.findViewById(R.id.profile_rating_trainer)).setText(trainerTitle);
        ((TextView) row.findViewById(R.id.profile_rating_value)).setText(
                MessageFormat.format(getString(R.string.profile_rating_value), registry.getElo(), registry.getHighestElo()));
        container.addView(row);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.profile_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
