/*
 * Serializable record of one picked card: the card, its equity change already rounded to one
 * decimal by the caller, and the Elo change awarded for it, which the runout history service
 * builds and keeps in the history entry.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The Elo one picked card earned: positive for a card among the best, negative otherwise.
 */
public class RunoutPuzzleCardEloChange implements Serializable {

    private final PreflopCard card;
    private final BigDecimal changeInEquity;
    private final Integer eloChange;

    public RunoutPuzzleCardEloChange(PreflopCard card, BigDecimal changeInEquity, Integer eloChange) {
        this.card = card;
        this.changeInEquity = changeInEquity;
        this.eloChange = eloChange;
    }

    public PreflopCard getCard() {
        return card;
    }

    public BigDecimal getChangeInEquity() {
        return changeInEquity;
    }

    public Integer getEloChange() {
        return eloChange;
    }
}
