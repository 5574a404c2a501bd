/*
 * Draws a list of y values as a line chart filling the view's width, with points evenly spaced
 * left to right. Values are scaled between the list's minimum and maximum, keeping 5% of the
 * height as padding at top and bottom. A translucent fill runs from the line down to the bottom
 * edge, circles mark the points when segments are wide enough, and a zero line and y-axis appear
 * when the data has both positive and negative values. Nothing is drawn until initializeWithData
 * supplies at least two points.
 */
package com.calnenia.preflopplus.ui.charts.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calnenia.preflopplus.R;

import java.math.BigDecimal;
import java.util.List;

public class SimpleLineChartView extends View {

    /**
     * Stays null until initializeWithData is called, and onDraw draws nothing while it is.
     */
    private List<SimpleLineChartPlotPoint> plotPoints = null;
    /**
     * A color resource id, not a color value; it is resolved through getResources on every draw.
     */
    private int lineColorResourceId;

    public SimpleLineChartView(Context context) {
        super(context);
    }

    public SimpleLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeWithData(List<SimpleLineChartPlotPoint> plotPoints, int lineColorResourceId) {
        this.plotPoints = plotPoints;
        this.lineColorResourceId = lineColorResourceId;
        // Requests a redraw so the new data appears without waiting for another layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least two points are needed, because the segment width divides by the point count
        // minus one.
        if(plotPoints != null && plotPoints.size() >= 2) {
            int axisWidth = getResources().getDimensionPixelSize(R.dimen.simple_line_chart_view_axis_width);
            int lineWidth = getResources().getDimensionPixelSize(R.dimen.simple_line_chart_view_line_width);
            int circleRadius = getResources().getDimensionPixelSize(R.dimen.simple_line_chart_view_point_radius);
            int minimumWidthPerSegmentToDrawCircles = getResources().getDimensionPixelSize(R.dimen.simple_line_chart_view_minimum_width_per_segment_to_draw_circles);
            int chartWidth = getWidth();
            // Integer division leaves leftover pixels at the right: width 1000 with 7 points gives
            // 166 per segment, so the last point sits at x 996.
            int widthPerSegment = chartWidth / (plotPoints.size() - 1);

            // Minimum and maximum are compared as floats, so BigDecimal precision beyond float is
            // lost in the scaling.
            BigDecimal maximumY = plotPoints.get(0).getyValue();
            BigDecimal minimumY = plotPoints.get(0).getyValue();
            boolean chartContainsPositiveValues = false;
            boolean chartContainsNegativeValues = false;
            for (SimpleLineChartPlotPoint plotPoint : plotPoints) {
                if (plotPoint.getyValue().floatValue() > maximumY.floatValue()) {
                    maximumY = plotPoint.getyValue();
                }
                if (plotPoint.getyValue().floatValue() < minimumY.floatValue()) {
                    minimumY = plotPoint.getyValue();
                }
                if(plotPoint.getyValue().floatValue() > 0f) {
                    chartContainsPositiveValues = true;
                }
                if(plotPoint.getyValue().floatValue() < 0f) {
                    chartContainsNegativeValues = true;
                }
            }
            // Circles are drawn only when each segment is at least the configured minimum width,
            // so dense charts show just the line.
            boolean shouldDrawCircles = widthPerSegment >= minimumWidthPerSegmentToDrawCircles;

            // For a height of 200 the padding is 10 pixels on each side, leaving heightToUse at
            // 180.
            float basePadding = getHeight() * 0.05f;
            float yRange = maximumY.floatValue() - minimumY.floatValue();
            // When every point has the same value, a flat line is drawn at the bottom padding.
            if (yRange == 0f) {
                yRange = 1f;
            }
            float heightToUse = getHeight() - (2 * basePadding);

            Paint axisPaint = new Paint();
            axisPaint.setColor(getResources().getColor(R.color.simple_line_chart_view_axis_color));
            axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            axisPaint.setStrokeWidth(axisWidth);

            Paint curvePaint = new Paint();
            curvePaint.setColor(getResources().getColor(lineColorResourceId));
            curvePaint.setStyle(Paint.Style.FILL);
            // Alpha 120 of 255 keeps the fill under the line semi-transparent.
            curvePaint.setAlpha(120);

            Paint linePaint = new Paint();
            linePaint.setColor(getResources().getColor(lineColorResourceId));
            linePaint.setStyle(Paint.Style.STROKE);
            // The line is made translucent only when circles are drawn, so the circles stand out
            // against it.
            if(shouldDrawCircles) {
                linePaint.setAlpha(150);
            }
            linePaint.setStrokeWidth(lineWidth);

            Paint circlePaint = new Paint();
            circlePaint.setColor(getResources().getColor(lineColorResourceId));
            circlePaint.setStyle(Paint.Style.FILL);

            float x = 0;
            float y = 0;
            float firstY = 0;
            float lastX = 0;
            Path curvePath = new Path();
            Path linePath = new Path();
            SimpleLineChartPlotPoint previousPoint = null;
            for (SimpleLineChartPlotPoint plotPoint : plotPoints) {
                // With minimum -50, maximum 150 and height 200, yRange is 200: the value 50 gives
                // (100 / 200) * 180 = 90, so y = 200 - 90 - 10 = 100, while 150 maps to y 10 and
                // -50 to y 190.
                float yChartHeight = (((plotPoint.getyValue().floatValue() - minimumY.floatValue()) / yRange) * heightToUse);
                y = getHeight() - yChartHeight - basePadding;
                // The first point only starts both paths at x 0; every later point adds one
                // segment width and extends both paths.
                if (previousPoint != null) {
                    x += widthPerSegment;
                    curvePath.lineTo(x, y);
                    linePath.lineTo(x, y);
                    if(shouldDrawCircles) {
                        // The first point is skipped here and in the later circle loop, so it
                        // never gets a circle.
                        canvas.drawCircle(x, y, circleRadius, circlePaint);
                    }
                    lastX = x;
                } else {
                    curvePath.moveTo(x, y);
                    linePath.moveTo(x, y);
                    firstY = y;
                }
                previousPoint = plotPoint;
            }
            // Closes the fill down to the bottom edge at the last x, across to x 0 and back up to
            // the first point, so the area is filled to the view's bottom rather than to the zero
            // line.
            curvePath.lineTo(x, getHeight());
            curvePath.lineTo(0, getHeight());
            curvePath.lineTo(0, firstY);

            // Values of exactly zero count as neither sign, so a series of zeros and positives
            // gets no zero line.
            if(chartContainsPositiveValues && chartContainsNegativeValues) {
                // Draw zero line
                float yChartHeight = (((0 - minimumY.floatValue()) / yRange) * heightToUse);
                // Uses the same scaling as the points, and the line stops at the last point's x
                // rather than the view's full width.
                float zeroY = getHeight() - yChartHeight - basePadding;
                canvas.drawLine(0, zeroY, lastX, zeroY, axisPaint);

                // Draw y-axis
                canvas.drawLine(0, 0, 0, getHeight(), axisPaint);
            }

            // The fill is drawn before the line so the line stays on top of it.
            canvas.drawPath(curvePath, curvePaint);
            canvas.drawPath(linePath, linePaint);

            // Circles are drawn again after both paths so they sit above the fill and the line
            // rather than beneath them.
            if(shouldDrawCircles) {
                x = 0;
                previousPoint = null;
                for (SimpleLineChartPlotPoint plotPoint : plotPoints) {
                    float yChartHeight = (((plotPoint.getyValue().floatValue() - minimumY.floatValue()) / yRange) * heightToUse);
                    y = getHeight() - yChartHeight - basePadding;

                    if (previousPoint == null) {
                        previousPoint = plotPoint;
                        continue;
                    }

                    x += widthPerSegment;
                    canvas.drawCircle(x, y, circleRadius, circlePaint);
                    previousPoint = plotPoint;
                }
            }
        }

    }

}
