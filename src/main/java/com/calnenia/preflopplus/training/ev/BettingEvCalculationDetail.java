/*
 * Keeps the inputs and the rounded terms of one betting-EV answer together as an immutable value.
 * Only getVillainCallsPercent is derived rather than stored.
 */
package com.calnenia.preflopplus.training.ev;

import java.math.BigDecimal;

/**
 * Terms of EV = fold% x pot + call% x hero equity x pot when called - call% x villain equity x
 * villain's call, each term rounded to one decimal.
 */
public class BettingEvCalculationDetail {

    /**
     * Chip amounts and the fold percent are whole ints; only the three EV terms carry decimals.
     */
    private final int potBeforeHeroBets;
    private final int villainFoldPercent;
    private final int potWhenVillainCalls;
    private final int loseWhenVillainCalls;
    /**
     * With a pot of 10 before hero bets and villain folding 30%, the fold term is 0.3 x 10 = 3.0.
     */
    private final BigDecimal foldEquityRounded;
    private final BigDecimal villainCallWinEquityRounded;
    private final BigDecimal villainCallLoseEquityRounded;
    private final int villainCallAmount;

    public BettingEvCalculationDetail(int potBeforeHeroBets, int villainFoldPercent, int potWhenVillainCalls, int loseWhenVillainCalls,
                                      BigDecimal foldEquityRounded, BigDecimal villainCallWinEquityRounded,
                                      BigDecimal villainCallLoseEquityRounded, int villainCallAmount) {
        this.potBeforeHeroBets = potBeforeHeroBets;
        this.villainFoldPercent = villainFoldPercent;
        this.potWhenVillainCalls = potWhenVillainCalls;
        this.loseWhenVillainCalls = loseWhenVillainCalls;
        this.foldEquityRounded = foldEquityRounded;
        this.villainCallWinEquityRounded = villainCallWinEquityRounded;
        this.villainCallLoseEquityRounded = villainCallLoseEquityRounded;
        this.villainCallAmount = villainCallAmount;
    }

    public int getPotBeforeHeroBets() {
        return potBeforeHeroBets;
    }

    public int getVillainFoldPercent() {
        return villainFoldPercent;
    }

    /**
     * A fold percent of 30 gives 70; the result stays within 0 to 100 only when the fold percent
     * does.
     */
    public int getVillainCallsPercent() {
        return 100 - villainFoldPercent;
    }

    public int getPotWhenVillainCalls() {
        return potWhenVillainCalls;
    }

    public int getLoseWhenVillainCalls() {
        return loseWhenVillainCalls;
    }

    public BigDecimal getFoldEquityRounded() {
        return foldEquityRounded;
    }

    public BigDecimal getVillainCallWinEquityRounded() {
        return villainCallWinEquityRounded;
    }

    public BigDecimal getVillainCallLoseEquityRounded() {
        return villainCallLoseEquityRounded;
    }

    public int getVillainCallAmount() {
        return villainCallAmount;
    }
}
