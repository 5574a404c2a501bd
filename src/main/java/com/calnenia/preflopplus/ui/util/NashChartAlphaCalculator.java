/*
 * Turns a signed probability into an alpha value between 0 and 1 for shading a chart cell.
 * Positive and negative values use different divisors, and each divisor depends on whether the
 * cell is a shove or a call. Both paths take the absolute quotient and clamp it through
 * normalizeAlpha.
 */
package com.calnenia.preflopplus.ui.util;

import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.ShoveOrCall;

import java.math.BigDecimal;

public class NashChartAlphaCalculator {

    public static float calculateAlphaForPositiveProbability(ShoveOrCall shoveOrCall, EffectiveStacksize stacksize, BigDecimal probability) {
        BigDecimal divisor;
        if(ShoveOrCall.SHOVE.equals(shoveOrCall)) {
            // A shove uses a fixed divisor: a probability of 1.25 gives 1.25 / 2.5 = 0.5.
            divisor = new BigDecimal(2.5);
        } else {
            // The integer division truncates first: a stack of 10 gives 10 / 3 = 3, so the divisor
            // is 6, and a probability of 3 gives alpha 0.5. A stack below 3 gives a divisor of 0.
            divisor = new BigDecimal(2 * (stacksize.getStackSize().intValue() / 3));
        }
        float alpha = Math.abs(probability.floatValue() / divisor.floatValue());
        return normalizeAlpha(alpha);
    }

    public static float calculateAlphaForNegativeProbability(ShoveOrCall shoveOrCall, EffectiveStacksize stacksize, BigDecimal probability) {
        BigDecimal divisor;
        if(ShoveOrCall.SHOVE.equals(shoveOrCall)) {
            divisor = new BigDecimal(-1.5);
        } else {
            // A stack of 10 gives a divisor of -3, so -1.5 maps to 0.5.
            divisor = new BigDecimal(-(stacksize.getStackSize().intValue() / 3));
        }
        float alpha = Math.abs(probability.floatValue() / divisor.floatValue());
        return normalizeAlpha(alpha);
    }

    /**
     * Clamps to the range 0 to 1. A NaN quotient, such as 0 divided by a zero divisor, fails both
     * comparisons and is returned unchanged.
     */
    private static float normalizeAlpha(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        return alpha;
    }

}
