/*
 * Holds two shared lookup tables with 169 entries each, one value per starting hand, which
 * subclasses read by position. CARD_RAW_EQUITY holds equity percentages and RANDOM_EQUITY holds a
 * ranking score; in both tables a larger value means a stronger hand. A subclass pairs position i
 * with the i-th NashHand in declaration order, so the order of entries is the contract between
 * these tables and NashHand.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractPreflopHandRankingMatchGenerator {

    /**
     * Package-private, so only subclasses in this package can extend the class.
     */
    AbstractPreflopHandRankingMatchGenerator() {

    }

    /**
     * Laid out as a 13 by 13 grid, where the largest value in each row is on the diagonal.
     * Arrays.asList gives a fixed-size list that still allows set(), so callers copy it before
     * sorting rather than reordering this shared table.
     */
    protected final static List<Float> CARD_RAW_EQUITY = Arrays.asList(
          85.2F, 67.04F, 66.21F, 65.39F, 64.6F, 62.78F, 61.94F, 60.98F, 59.91F, 59.92F, 59.03F, 58.22F, 57.38F
        , 65.32F, 82.4F, 63.4F, 62.57F, 61.79F, 59.99F, 58.31F, 57.54F, 56.64F, 55.79F, 54.88F, 54.06F, 53.21F
        , 64.43F, 61.46F, 79.92F, 60.26F, 59.47F, 57.66F, 56.02F, 54.3F, 53.61F, 52.77F, 51.86F, 51.02F, 50.17F
        , 63.56F, 60.57F, 58.14F, 77.47F, 57.53F, 55.66F, 54.02F, 52.33F, 50.61F, 49.99F, 49.07F, 48.23F, 47.38F
        , 62.72F, 59.74F, 57.29F, 55.25F, 75.01F, 54.03F, 52.33F, 50.64F, 48.94F, 47.22F, 46.53F, 45.69F, 44.84F
        , 60.77F, 57.81F, 55.36F, 53.25F, 51.53F, 72.06F, 50.8F, 49.12F, 47.43F, 45.72F, 43.86F, 43.26F, 42.41F
        , 59.87F, 56.02F, 53.6F, 51.49F, 49.72F, 48.1F, 69.16F, 47.94F, 46.24F, 44.54F, 42.7F, 40.87F, 40.27F
        , 58.84F, 55.19F, 51.77F, 49.68F, 47.91F, 46.3F, 45.05F, 66.24F, 45.37F, 43.68F, 41.85F, 40.04F, 38.16F
        , 57.68F, 54.22F, 51.02F, 47.84F, 46.09F, 44.49F, 43.24F, 42.32F, 63.28F, 43.13F, 41.33F, 39.53F, 37.67F
        , 57.7F, 53.31F, 50.12F, 47.18F, 44.25F, 42.67F, 41.43F, 40.51F, 39.94F, 60.32F, 41.45F, 39.69F, 37.85F
        , 56.73F, 52.33F, 49.13F, 46.19F, 43.5F, 40.67F, 39.45F, 38.55F, 38.01F, 38.16F, 57.02F, 38.64F, 36.83F
        , 55.84F, 51.43F, 48.22F, 45.28F, 42.59F, 40.02F, 37.48F, 36.6F, 36.08F, 36.26F, 35.15F, 53.69F, 35.98F
        , 54.93F, 50.51F, 47.3F, 44.35F, 41.67F, 39.1F, 36.83F, 34.58F, 34.08F, 34.28F, 33.2F, 32.3F, 50.33F
    );

    /**
     * Runs from 169 down to 3 (with one fractional entry, 136.5), and is indexed the same way as
     * CARD_RAW_EQUITY. Rows wrap at different points, but the table still totals 169 entries.
     */
    protected final static List<Float> RANDOM_EQUITY = Arrays.asList(
            169F, 166F, 164F, 162F, 158F, 153F, 147F, 141F, 138F, 145F, 140F, 139F, 136.5F,
            160F, 168F, 163F, 161F, 156F, 148F, 135F, 128F, 124F, 122F, 117F, 115F, 108F,
            152F, 150F, 167F, 157F, 155F, 146F, 129F, 109F, 106F, 105F, 100F, 99F, 96F,
            142F, 137F, 133F, 165F, 154F, 143F, 130F, 107F, 94F, 87F, 84F, 83F, 80F,
            131F, 125F, 123F, 127F, 159F, 149F, 134F, 111F, 101F, 82F, 77F, 76F, 68F,
            98F, 90F, 88F, 92F, 95F, 151F, 132F, 119F, 103F, 81F, 67F, 64F, 54F,
            89F, 61F, 57F, 63F, 74F, 75F, 144F, 121F, 110F, 93F, 70F, 55F, 50F,
            71F, 52F, 40F, 42F, 47F, 51F, 59F, 136F, 120F, 104F, 86F, 60F, 46F,
            69F, 49F, 36F, 30F, 32F, 37F, 44F, 53F, 126F, 114F, 97F, 79F,
            58F, 78F, 43F, 33F, 25F, 19F, 22F, 31F, 41F, 48F, 118F, 102F,
            91F, 73F, 72F, 42F, 29F, 23F, 16F, 11F, 15F, 26F, 38F, 45F,
            116F, 85F, 65F, 66F, 39F, 28F, 21F, 14F, 7F, 5F, 12F, 20F, 34F,
            27F, 112F, 56F, 62F, 35F, 24F, 17F, 10F, 6F, 4F, 3F, 8F, 18F,
            13F, 9F, 113F
    );
}
