/*
 * Lists built-in stack depths in big blinds, with 100 as the default; declaration order puts 30
 * before 25, so ordinals are not sorted by depth.
 */
package com.calnenia.preflopplus.ranges;

public enum InBuiltRangeStacksizes {
    EIGHT(8),
    TWELVE(12),
    FIFTEEN(15),
    SIXTEEN(16),
    TWENTY(20),
    THIRTY(30),
    TWENTY_FIVE(25),
    FORTY(40),
    SIXTY(60),
    ONE_HUNDRED(100),
    TWO_HUNDRED(200),
    ;

    private int bbs;

    public static InBuiltRangeStacksizes getDefault() {
        return ONE_HUNDRED;
    }

    InBuiltRangeStacksizes(int bbs) {
        this.bbs = bbs;
    }

    public int getBbs() {
        return bbs;
    }
}
