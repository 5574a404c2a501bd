/*
 * Picks one featured menu entry per calendar day from a fixed, ordered list of twelve tools and
 * trainers. Each entry pairs a title, a blurb, an icon and the activity to open. The choice
 * depends only on the day of year taken from the device clock.
 */
package com.calnenia.preflopplus.ui.menu.featured;

import android.content.Context;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.TrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class FeaturedMenuRepository {

	/**
	 * Order matters because an entry's position is the remainder that selects it. Inserting or
	 * removing an entry therefore changes which item appears on which day. Each entry holds title
	 * and blurb string resources, an icon drawable and the activity class to launch.
	 */
	private static final List<FeaturedMenuItem> ITEMS = new ArrayList<FeaturedMenuItem>(Arrays.asList(
			new FeaturedMenuItem(R.string.menu_featured_item_combinatorics_title,
					R.string.menu_featured_item_combinatorics_blurb,
					R.drawable.ic_combinatorics,
					CombinatoricsActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_preflop_hand_rankings_title,
					R.string.menu_featured_item_preflop_hand_rankings_blurb,
					R.drawable.ic_preflop_hand_ranking,
					PreflopHandRankingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_equity_calculator_title,
					R.string.menu_featured_item_equity_calculator_blurb,
					R.drawable.ic_hand_ev_ranking,
					EquityCalculatorActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_ranges_title,
					R.string.menu_featured_item_ranges_blurb,
					R.drawable.ic_my_ranges,
					MyRangesActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_tally_title,
							R.string.menu_featured_item_tally_blurb,
							R.drawable.ic_tally_white,
							TallyMainActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_nash_title,
					R.string.menu_featured_item_trainer_nash_blurb,
					R.drawable.ic_train_me,
					TrainMeActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_equity_drills_title,
					R.string.menu_featured_item_trainer_equity_drills_blurb,
					R.drawable.ic_train_me,
					EquityCalculatorTrainingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_pot_odds_title,
					R.string.menu_featured_item_trainer_pot_odds_blurb,
					R.drawable.ic_pot_odds,
					PotOddsTrainingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_ranges_title,
					R.string.menu_featured_item_trainer_ranges_blurb,
					R.drawable.ic_train_me,
					RangesTrainingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_runout_title,
					R.string.menu_featured_item_trainer_runout_blurb,
					R.drawable.ic_runout_trainer,
					RunoutTrainingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_combinatorics_title,
					R.string.menu_featured_item_trainer_combinatorics_blurb,
					R.drawable.ic_train_me,
					CombinatoricsTrainingActivity.class),
			new FeaturedMenuItem(R.string.menu_featured_item_trainer_ev_title,
					R.string.menu_featured_item_trainer_ev_blurb,
					R.drawable.ic_ev_trainer,
					EvTrainingActivity.class)
	));

	private final Context context;

	public FeaturedMenuRepository(Context context) {
		this.context = context;
	}

	/**
	 * Uses the Joda day of year in the default time zone, 1 to 365 or 366, taken modulo the list
	 * size. With twelve items, day 1 gives index 1 (preflop hand rankings), day 12 gives index 0
	 * (combinatorics) and day 365 gives index 5 (the Nash trainer). The same item is returned for
	 * the whole day.
	 */
	public FeaturedMenuItem getFeaturedMenuItem() {
		DateTime now = new DateTime();
		int dayOfYear = now.getDayOfYear();
		// Day numbers restart at 1 each January, so the rotation jumps across years: day 365 gives
		// index 5 and the next January 1 gives index 1. The list must stay non-empty, because a
		// size of zero would make this modulo divide by zero.
		int featuredItemIndex = dayOfYear % ITEMS.size();
		return ITEMS.get(featuredItemIndex);
	}
}
