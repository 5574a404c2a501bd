package com.calnenia.preflopplus.ui.lines;

import android.view.View;

import com.calnenia.preflopplus.ui.billing.UpgradePropositionViewPagerAdapter;

import java.util.Map;

/**
 * Serves caller-built page views keyed by position: the same adapter as the upgrade pages'.
 */
public class AddLineViewPagerAdapter extends UpgradePropositionViewPagerAdapter {

    public AddLineViewPagerAdapter(Map<Integer, View> pages) {
        super(pages);
    }
}
