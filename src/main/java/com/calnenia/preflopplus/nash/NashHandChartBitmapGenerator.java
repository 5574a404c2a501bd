/*
 * Draws a Nash hand-range chart as a bitmap, with one pixel for each NashHand constant. Each pixel
 * is coloured as in range, out of range, or an out-of-range pocket pair. The grid is then scaled
 * up by a whole-number factor toward the requested width. Colours are read from resources once at
 * construction, and the three-argument constructor lets the caller supply the in-range colour. The
 * list overload removes duplicates through a set before drawing.
 */
package com.calnenia.preflopplus.nash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NashHandChartBitmapGenerator {

    private final Context context;

    private final int nash_hand_chart_on;

    private final int nash_hand_chart_off;

    private final int nash_hand_chart_off_pocket_pairs;

    private final int chartWidth;

    public NashHandChartBitmapGenerator(final Context context, final int chartWidth) {
        this.context = context;
        this.nash_hand_chart_on = context.getResources().getColor(R.color.nash_hand_chart_on);
        this.nash_hand_chart_off = context.getResources().getColor(R.color.nash_hand_chart_off);
        this.nash_hand_chart_off_pocket_pairs = context.getResources().getColor(R.color.nash_hand_chart_off_pocket_pairs);
        this.chartWidth = chartWidth;
    }

    public NashHandChartBitmapGenerator(final Context context, final int chartWidth, final int nash_hand_chart_on) {
        this.context = context;
        this.nash_hand_chart_on = nash_hand_chart_on;
        this.nash_hand_chart_off = context.getResources().getColor(R.color.nash_hand_chart_off);
        this.nash_hand_chart_off_pocket_pairs = context.getResources().getColor(R.color.nash_hand_chart_off_pocket_pairs);
        this.chartWidth = chartWidth;
    }

    public Bitmap generateChartFor(final List<NashHand> matchingHands) {
        return generateChartFor(new HashSet<>(matchingHands));
    }

    public Bitmap generateChartFor(final Set<NashHand> matchingHands) {
        final Paint selectedPaint = newPaint(nash_hand_chart_on);

        final Paint nonSelectedPaint = newPaint(nash_hand_chart_off);

        final Paint nonSelectedPocketPairPaint = newPaint(nash_hand_chart_off_pocket_pairs);

        // One pixel per hand in a 13x13 grid, later scaled up to the chart width
        final Bitmap bitmap = Bitmap.createBitmap(13, 13, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        final NashHand[] values = NashHand.values();
        // Constants are laid out row by row in declaration order: index i goes to column i % 13
        // and row i / 13, so index 14 lands at column 1, row 1.
        for (int i = 0; i < values.length; i++) {
            final NashHand nashHand = values[i];
            // Selection takes precedence, so a matching pocket pair gets the in-range colour and
            // only unmatched pairs get the pocket-pair colour.
            canvas.drawPoint(i % 13,
                    i / 13,
                    matchingHands.contains(nashHand) ? selectedPaint : nashHand.isPocketPair() ? nonSelectedPocketPairPaint : nonSelectedPaint);
        }

        final int bitmapPixelsWidth = bitmap.getWidth();
        final int bitmapPixelsHeight = bitmap.getHeight();

        // The quotient is truncated to an int so every hand stays an equal square, which may leave
        // the chart narrower than chartWidth. For example, chartWidth 300 gives 23.07, so the
        // scale is 23 and the bitmap is 299 pixels wide. A chartWidth below 13 gives scale 0, and
        // createScaledBitmap rejects the zero size with IllegalArgumentException.
        final int scale = (int) ((float) chartWidth / bitmapPixelsWidth);
        // Filtering is off so scaling repeats pixels and keeps hard edges between cells instead of
        // blending neighbouring colours.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmapPixelsWidth * scale,
                bitmapPixelsHeight * scale, false);

        return scaledBitmap;
    }

    private Paint newPaint(final int color) {
        final Paint paint = new Paint();
        paint.setColor(color);
        // Anti-aliasing is off so each drawPoint colours just its own pixel without blending into
        // neighbours.
        paint.setAntiAlias(false);
        paint.setDither(true);
        paint.setFilterBitmap(false);
        return paint;
    }
}
