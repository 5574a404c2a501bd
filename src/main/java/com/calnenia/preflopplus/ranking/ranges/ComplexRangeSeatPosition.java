package com.calnenia.preflopplus.ranking.ranges;

/**
 * The six seats of a six-handed table, each with the number of players who act after it
 * before the flop.
 */
public enum ComplexRangeSeatPosition {

    EP(5), MP(4), CO(3), BTN(2), BB(0), SB(1);

    private final int playersBehind;

    ComplexRangeSeatPosition(int playersBehind) {
        this.playersBehind = playersBehind;
    }

    public int getPlayersBehind() {
        return playersBehind;
    }
}
