package com.calnenia.preflopplus.ui.tally;

import android.view.View;

import com.calnenia.preflopplus.ui.ranking.EquityCalculatorRangeSelectionViewPagerAdapter;

import java.util.Map;

/**
 * The seat cards' pager: the same prebuilt-page adapter as the range selection's.
 */
public class TallySeatPositionViewPagerAdapter extends EquityCalculatorRangeSelectionViewPagerAdapter {

    public TallySeatPositionViewPagerAdapter(Map<Integer, View> pages) {
        super(pages);
    }
}
