/*
 * Holds one chart entry: a hand, its probability value and a frequency on a 0–100 scale. Its
 * read-only accessors rescale the frequency and round large probabilities for display.
 */
package com.calnenia.preflopplus.nash.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class NashCell {

    private final NashHand nashHand;
    private final BigDecimal probability;
    private final BigDecimal frequencyFrom0To100;

    public NashCell(NashHand nashHand, BigDecimal probability, BigDecimal frequencyFrom0To100) {
        this.nashHand = nashHand;
        this.probability = probability;
        this.frequencyFrom0To100 = frequencyFrom0To100;
    }

    /**
     * The frequency defaults to 100, the top of the 0–100 scale.
     */
    public NashCell(NashHand nashHand, BigDecimal probability) {
        this(nashHand, probability, new BigDecimal(100));
    }

    public NashHand getNashHand() {
        return nashHand;
    }

    public BigDecimal getProbability() {
        return probability;
    }

    public BigDecimal getFrequencyFrom0To100() {
        return frequencyFrom0To100;
    }

    public BigDecimal getFrequencyFrom0To1() {
        // Divides as floats, so a stored 50 comes back as 0.5 with float precision rather than as
        // an exact decimal.
        BigDecimal frequencyFrom0To1 = new BigDecimal(frequencyFrom0To100.floatValue() / ((float)100));
        return frequencyFrom0To1;
    }

    public BigDecimal getRoundedProbability() {
        BigDecimal result = probability;
        // Only magnitudes of at least 10 are rounded, to two significant digits half-up, so 12.5
        // gives 13 and 123.4 gives 1.2E+2; values strictly between -10 and 10 come back unchanged.
        if (probability.floatValue() >= 10F || probability.floatValue() <= -10F) {
            result = probability.round(new MathContext(2, RoundingMode.HALF_UP));
        }
        return result;
    }

    @Override
    public String toString() {
        return "NashCell{" +
                "nashHand=" + nashHand +
                ", probability=" + probability +
                '}';
    }
}
