package com.calnenia.preflopplus.ranking;

/**
 * Ranks two to seven cards given as 0..51 = 4 * rank + suit (s, h, c, d). The rank divided by
 * 4096 is the category, 1 high card up to 9 straight flush; the remainder holds the three
 * highest ranks that decide within it.
 */
public class NativePokerHandComboEvaluator {

    public int evaluateHand2(int c1, int c2) {
        return rank(mask(c1) | mask(c2));
    }

    public int evaluateHand3(int c1, int c2, int c3) {
        return rank(mask(c1) | mask(c2) | mask(c3));
    }

    public int evaluateHand4(int c1, int c2, int c3, int c4) {
        return rank(mask(c1) | mask(c2) | mask(c3) | mask(c4));
    }

    public int evaluateHand5(int c1, int c2, int c3, int c4, int c5) {
        return rank(mask(c1) | mask(c2) | mask(c3) | mask(c4) | mask(c5));
    }

    public int evaluateHand6(int c1, int c2, int c3, int c4, int c5, int c6) {
        return rank(mask(c1) | mask(c2) | mask(c3) | mask(c4) | mask(c5) | mask(c6));
    }

    public int evaluateHand7(int c1, int c2, int c3, int c4, int c5, int c6, int c7) {
        return rank(mask(c1) | mask(c2) | mask(c3) | mask(c4) | mask(c5) | mask(c6) | mask(c7));
    }

    private static long mask(int cardIndex) {
        return HandEval.bitOfIndex(cardIndex);
    }

    private static int rank(long handMask) {
        int value = HandEval.evaluate(handMask);
        return HandEval.categoryOf(value) * 4096 + ((value >>> 8) & 0xFFF);
    }
}
