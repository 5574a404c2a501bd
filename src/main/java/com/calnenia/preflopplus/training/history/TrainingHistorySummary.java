package com.calnenia.preflopplus.training.history;

/**
 * Pass and fail counts of one trainer; percentages are whole numbers and 0 when nothing was
 * answered.
 */
public class TrainingHistorySummary {

    private final int pass;
    private final int fail;

    public TrainingHistorySummary(int pass, int fail) {
        this.pass = pass;
        this.fail = fail;
    }

    public int getPass() {
        return pass;
    }

    public int getFail() {
        return fail;
    }

    public int getTotal() {
        return pass + fail;
    }

    public int getPassPercent() {
        return getTotal() == 0 ? 0 : Math.round(pass * 100f / getTotal());
    }

    public int getFailPercent() {
        return getTotal() == 0 ? 0 : 100 - getPassPercent();
    }
}
