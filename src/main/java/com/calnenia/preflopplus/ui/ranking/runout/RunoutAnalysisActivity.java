/*
 * Reads a RunoutAnalysisBundle from the launching Intent and wraps it in a RunoutEquityCalculator.
 * Under a progress bar, the background work computes the current equities and the per-next-card
 * map, and the foreground work passes both to render. render fills a summary line and a grid of
 * cells laid out as the class comment describes. The one-element array current is the only state
 * the two work objects share: the background work stores the current equities there before it
 * returns the map that the foreground work receives.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Heat-map of the next card: one row per suit, one cell per digit, each showing the hero's equity
 * once that card falls. Green cells raise the hero's equity against the current board, red ones
 * lower it, the stronger the further; cards already dealt stay blank.
 */
public class RunoutAnalysisActivity extends AbstractPreFlopActivity {

    /**
     * The extra under which the launcher must store a RunoutAnalysisBundle; onCreate casts the
     * value it finds here to that type.
     */
    static final String RUNOUT_ANALYSIS_BUNDLE_KEY = "RunoutAnalysisActivity.RUNOUT_ANALYSIS_BUNDLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RunoutEquityCalculator calculator = new RunoutEquityCalculator((RunoutAnalysisBundle) getIntent().getSerializableExtra(RUNOUT_ANALYSIS_BUNDLE_KEY));
        // An array rather than a plain local, because the anonymous work objects can only capture
        // effectively final variables; this lets the current equities travel alongside the map,
        // which is the only value the foreground work is handed.
        final RunoutEquityCalculator.Equities[] current = new RunoutEquityCalculator.Equities[1];
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Map<PreflopCard, RunoutEquityCalculator.Equities>>() {
            @Override
            public Map<PreflopCard, RunoutEquityCalculator.Equities> doWorkInBackground() {
                // Filled before byNextCard runs, so it is set by the time the returned map reaches
                // the foreground work.
                current[0] = calculator.current();
                return calculator.byNextCard();
            }
        }, new ProgressBarEnabledUiWork<Map<PreflopCard, RunoutEquityCalculator.Equities>>() {
            @Override
            public void doWorkInForeground(Map<PreflopCard, RunoutEquityCalculator.Equities> result) {
                render(current[0], result);
            }
        });
    }

    /**
     * Rows follow PreflopSuit order and columns follow PreflopDigit order, the same order in which
     * the calculator builds its map.
     */
    private void render(RunoutEquityCalculator.Equities current, Map<PreflopCard, RunoutEquityCalculator.Equities> byNextCard) {
        TextView summary = findViewById(R.id.runout_analysis_summary);
        summary.setText(MessageFormat.format(getString(R.string.runout_analysis_summary), format(current.hero), format(current.villain)));
        LinearLayout grid = findViewById(R.id.runout_analysis_grid);
        // Clears earlier cells so a second render does not append a duplicate grid.
        grid.removeAllViews();
        for (PreflopSuit suit : PreflopSuit.values()) {
            LinearLayout row = new LinearLayout(this);
            for (PreflopDigit digit : PreflopDigit.values()) {
                PreflopCard card = new PreflopCard(digit, suit);
                // The calculator leaves board cards and cards held by players out of the map, so
                // those cells get null here.
                RunoutEquityCalculator.Equities equities = byNextCard.get(card);
                TextView cell = new TextView(this);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(10f);
                // A width of 0 with weight 1 gives every digit cell an equal share of the row
                // width.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                if (equities == null) {
                    cell.setText(card.toKey());
                    cell.setAlpha(0.3f);
                } else {
                    cell.setText(card.toKey() + "\n" + format(equities.hero));
                    // The colour depends on the change from the current hero equity, not on the
                    // equity itself: 40% now against 52.5% after this card gives +12.5.
                    cell.setBackgroundColor(colorFor(equities.hero - current.hero));
                }
                row.addView(cell);
            }
            grid.addView(row);
        }
    }

    /**
     * Green for a gain, red for a loss; full strength at a change of 50 points.
     */
    static int colorFor(float change) {
        // Alpha grows linearly with the size of the change and is capped at 255: +12.5 gives 12.5
        // / 50 * 255 = 63.75, truncated to 63; a change of -60 is capped at 50 and gives 255; a
        // change of 0 gives 0, a fully transparent cell.
        int alpha = (int) (Math.min(Math.abs(change), 50f) / 50f * 255);
        // A change of exactly 0 takes the green branch, but with alpha 0 it shows no colour.
        return change >= 0 ? Color.argb(alpha, 46, 125, 50) : Color.argb(alpha, 198, 40, 40);
    }

    /**
     * Locale.US keeps the dot as the decimal separator whatever the device locale: 45.678f becomes
     * "45.7%".
     */
    private static String format(float equity) {
        return String.format(Locale.US, "%.1f%%", equity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.runout_analysis;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_analysis_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
