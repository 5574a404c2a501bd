package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

/**
 * Hero's equity if the card comes next, and how far it moves hero's equity, in percent.
 */
public class RunoutCardEvaluation {

    private final PreflopCard preflopCard;
    private final double heroEquity;
    private final double changeInEquity;

    public RunoutCardEvaluation(PreflopCard preflopCard, double heroEquity, double changeInEquity) {
        this.preflopCard = preflopCard;
        this.heroEquity = heroEquity;
        this.changeInEquity = changeInEquity;
    }

    public PreflopCard getPreflopCard() {
        return preflopCard;
    }

    public double getHeroEquity() {
        return heroEquity;
    }

    /**
     * Rounded to one decimal, e.g. 12.3.
     */
    public BigDecimal getChangeInEquity() {
        return new BigDecimal(changeInEquity).setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    double getRawChangeInEquity() {
        return changeInEquity;
    }
}
