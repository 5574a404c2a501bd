package com.calnenia.preflopplus.ui.tally;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;

/**
 * Serves a fixed map of prebuilt page views keyed by position. Views are never recreated, only
 * added and removed.
 */
public class TallySeatPositionViewPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> pages;

    public TallySeatPositionViewPagerAdapter(Map<Integer, View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            View view = pages.get(Integer.valueOf(position));
            // The view itself is the page key, which is what the identity check in
            // isViewFromObject expects.
            container.addView(view, 0);
            return view;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view stays in the map, so instantiateItem can add it back later.
        container.removeView(view);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return pages.size();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 92% of the pager width, leaving 8% where part of the next page shows.
        return 0.92F;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }
}
