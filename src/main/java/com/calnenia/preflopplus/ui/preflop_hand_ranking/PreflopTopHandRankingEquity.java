/*
 * Pairs a hand with its equity value so the match generator can sort by equity and still know
 * which hand each value belongs to.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;

public class PreflopTopHandRankingEquity {

	private final NashHand nashHand;
	private final Float equity;
	
	public PreflopTopHandRankingEquity(NashHand nashHand, Float equity) {
		this.nashHand = nashHand;
		this.equity = equity;
	}

	public NashHand getNashHand() {
		return nashHand;
	}

	public Float getEquity() {
		return equity;
	}
	
}
