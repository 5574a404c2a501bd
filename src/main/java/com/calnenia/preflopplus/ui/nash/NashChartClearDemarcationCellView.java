/*
 * Draws one Nash chart cell. First comes a bar in the given color, anchored at the left edge and
 * covering a fraction of the cell's width. Then strips in the primary background color are painted
 * along the right and bottom edges, which separates neighbouring cells visually.
 */
package com.calnenia.preflopplus.ui.nash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.calnenia.preflopplus.R;

public class NashChartClearDemarcationCellView extends View {

	private final float percentageToFill;

	private final int colorResourceId;

	public NashChartClearDemarcationCellView(Context context, float percentageToFill, int colorResourceId) {
		super(context);
		this.percentageToFill = percentageToFill;
		this.colorResourceId = colorResourceId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPercentageFilledBackground(canvas);
	}

	private void drawPercentageFilledBackground(Canvas canvas) {

		long width = getWidth();
		long height = getHeight();

		// percentageToFill is a fraction, not a percent: 0.4 on a 100 px wide cell fills 0 to 40
		// px. Zero or negative values draw no bar.
		if (percentageToFill > 0) {
			Paint fillPaint = new Paint();
			fillPaint.setColor(getResources().getColor(colorResourceId));
			int adjustedWidth = (int) (percentageToFill * width);
			canvas.drawRect(new RectF(0, 0, adjustedWidth, height), fillPaint);
		}

		// The border strips are drawn after the bar so they cover its right and bottom edges.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.background_primary));
		long borderWidth = getResources().getDimensionPixelSize(R.dimen.nash_chart_demarcation_border_width);
		canvas.drawRect(width - borderWidth, 0, width, height, paint);
		canvas.drawRect(0, height - borderWidth, width, height, paint);
	}
}
