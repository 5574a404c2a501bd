package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Background of a range cell: draws its items as bars from left to right, each one stacked after
 * the previous and as wide as its fraction of the cell.
 */
public class RangeCellPercentageBackground extends View {

    private final List<RangeCellPercentageItem> items = new ArrayList<>();
    private final Paint paint = new Paint();

    public RangeCellPercentageBackground(Context context) {
        super(context);
    }

    public RangeCellPercentageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearAllItems() {
        items.clear();
        invalidate();
    }

    public void addPercentage(RangeCellPercentageItem item) {
        items.add(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float left = 0;
        for (RangeCellPercentageItem item : items) {
            float right = Math.min(width, left + item.getPercentage() * width);
            paint.setColor(item.getColor());
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
