/*
 * Picks the highest-equity hands until their combined combo count passes the requested percentage
 * of all combos. The equity list is chosen by model and read by position, so it must follow
 * NashHand enum order.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreflopTopHandRankingMatchGenerator extends AbstractPreflopHandRankingMatchGenerator implements PreflopHandRankingMatchGenerator  {

	/**
	 * Delegates to the int overload using the selection's percentage.
	 */
	@Override
	public Set<NashHand> generateHandsFor(HandRankingModel rankingModel, TopRankSelection selection) {
		PreFlopPlusLogger.i("Generating preflop hand ranking for " + rankingModel + "] and selection " + selection + "]");
		return generateHandsFor(rankingModel, selection.getPercentage());
	}
	
	@Override
	public Set<NashHand> generateHandsFor(HandRankingModel rankingModel, int percentage) {
		
		PreFlopPlusLogger.i("Generating preflop hand ranking for [" + rankingModel + "] and percentage [" + percentage + "]");
		
		// Zero or a negative percentage gives an empty set.
		if (percentage <= 0) {
			return new HashSet<NashHand>();
		}
		
		List<Float> relevantEquityList;
		
		switch (rankingModel) {
		case RAW_EQUITY:
			relevantEquityList = CARD_RAW_EQUITY;
			break;
		default:
			relevantEquityList = RANDOM_EQUITY;
			break;
		}
		
		float desiredPercentage = ((float) percentage)/100;
		
		List<PreflopTopHandRankingEquity> equityListLocal = new ArrayList<PreflopTopHandRankingEquity>();
		NashHand[] values = NashHand.values();
		
		int index = 0;
		int totalComboCount = 0;
		
		for (NashHand nashHand : NashHand.values()) {
			totalComboCount += (nashHand.getWholeNumberComboCount());
		}
		
		// Truncated to an int, e.g. 25 percent of 1000 total combos gives a cutoff of 250.
		int cutoffValue = (int) (desiredPercentage * totalComboCount);
		
		for (NashHand nashHand : values) {
			Float equity = relevantEquityList.get(index);
			PreflopTopHandRankingEquity ranking = new PreflopTopHandRankingEquity(nashHand, equity);
			equityListLocal.add(ranking);
			index++;
		}
		
		// Sorts by equity from highest to lowest; because the sort is stable, hands with equal
		// equity keep their enum order.
		Collections.sort(equityListLocal, new Comparator<PreflopTopHandRankingEquity>(){
			@Override
			public int compare(final PreflopTopHandRankingEquity object1, final PreflopTopHandRankingEquity object2) {
				return object2.getEquity().compareTo(object1.getEquity());
			}
		});
		
		Set<NashHand> realHandsToInclude = new HashSet<NashHand>();

		int currentComboCount = 0;
		
		// Each hand is added before the cutoff check, so the hand that crosses the cutoff is
		// included; at 100 percent the count never exceeds the total, so every hand is included.
		for (PreflopTopHandRankingEquity rankingEquity : equityListLocal) {

			int wholeNumberComboCount = rankingEquity.getNashHand().getWholeNumberComboCount();
			
			currentComboCount = currentComboCount + wholeNumberComboCount ;
			realHandsToInclude.add(rankingEquity.getNashHand());
			
			if (currentComboCount > cutoffValue) {
				break;
			}
			
		}
		
		return realHandsToInclude;
		
	}

	@Override
	public String getLabel() {
		return "Top %";
	}
	
}
