package com.calnenia.preflopplus.training.equity;

/**
 * How close an equity estimate must be, in percentage points, to count as right.
 */
public enum EquityPuzzleGeneratorOptionDifficulty {
    EASY(10),
    NORMAL(5),
    HARD(2);

    private final double tolerance;

    EquityPuzzleGeneratorOptionDifficulty(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getTolerance() {
        return tolerance;
    }
}
