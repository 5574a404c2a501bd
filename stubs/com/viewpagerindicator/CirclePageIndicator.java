/*
 * setViewPager moves this view onto the pager's page-change listeners and takes the current item;
 * after that only onPageSelected moves the filled dot, and each setter redraws.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A stand-in for CirclePageIndicator of the ViewPagerIndicator library (built on the old support
 * ViewPager, so unusable here): a row of dots, one per page of an androidx ViewPager, the
 * current page's dot filled. Only the members this app calls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Accepts a pager without an adapter and then draws no dots, where the library throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + pages * 2 * radius + Math.max(0, pages - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Dots are centred, 3 radii apart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = getPageCount();
        if (pages == 0) {
            return;
        }
        float spacing = 3 * radius;
        float rowWidth = (pages - 1) * spacing;
        float x = (getWidth() - rowWidth) / 2f;
        float y = getHeight() / 2f;
        for (int page = 0; page < pages; page++) {
            float cx = x + page * spacing;
            if (pagePaint.getColor() != 0) {
                canvas.drawCircle(cx, y, radius, pagePaint);
            }
            if (page == currentPage) {
                canvas.drawCircle(cx, y, radius, fillPaint);
            }
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, y, radius, strokePaint);
            }
        }
    }

    /**
     * Empty here, so the filled dot jumps on selection, while the library's indicator follows the
     * scroll offset unless snapping is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
