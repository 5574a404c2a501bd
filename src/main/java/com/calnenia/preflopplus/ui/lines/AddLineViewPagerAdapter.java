package com.calnenia.preflopplus.ui.lines;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;

/**
 * Serves caller-built page views keyed by position. It never inflates, caches or recycles
 * views itself.
 */
public class AddLineViewPagerAdapter extends PagerAdapter {

    private final Map<Integer,View> pages;

    public AddLineViewPagerAdapter(Map<Integer,View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        synchronized (this) {
            // Every position from 0 to the map size minus 1 needs an entry, because getCount
            // reports the map size.
            View viewForPage = pages.get(position);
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
        // The key is the page view itself, so identity comparison is enough.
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
        return null;
    }
}
