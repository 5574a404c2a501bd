/*
 * Supplies a ViewPager with page views that are built beforehand and kept in a map keyed by page
 * position. Each page's view is attached to the container when the pager instantiates it and
 * detached when it is destroyed, so the same view objects are reused. The view doubles as the page
 * key and is matched by identity, and no pager state is saved or restored.
 */
package com.calnenia.preflopplus.ui.billing;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;

public class PostflopPlusCrossPromotionPropositionViewPagerAdapter extends PagerAdapter {

    /**
     * Must hold a view for every position from 0 to size minus one, because getCount reports the
     * map size and positions are looked up directly.
     */
    private final Map<Integer,View> pages;

    public PostflopPlusCrossPromotionPropositionViewPagerAdapter(Map<Integer,View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            View viewForPage = pages.get(position);
            // Index 0 inserts the page at the front of the container's child list.
            container.addView(viewForPage, 0);
            return viewForPage;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View downloadItemView = (View)object;
        container.removeView(downloadItemView);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        // With no saved state, restoreState has nothing to read, so its empty body is consistent.
        return null;
    }
}
