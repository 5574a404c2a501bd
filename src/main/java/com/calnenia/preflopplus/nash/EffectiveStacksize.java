package com.calnenia.preflopplus.nash;

/**
 * Effective stack in big blinds. The constant names are the CSV "Stacksize" column.
 */
public enum EffectiveStacksize {

    EIGHT(8), TEN(10);

    private final Integer stackSize;

    EffectiveStacksize(Integer stackSize) {
        this.stackSize = stackSize;
    }

    public Integer getStackSize() {
        return stackSize;
    }
}
