/*
 * Holds the settings a pot-odds puzzle is generated from: which boards may appear, how hero and
 * villain are evaluated, how many extra opponents, the display unit and whether equity is shown.
 * Defaults come from the field initialisers and appear again in ensureAllOptionsSet, which repairs
 * null choices and an empty board set. getRandom draws every setting and then calls it, so a
 * random option is always usable. The board set is mutable and is shared through its getter.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionAdditionalOpponents;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public class PotOddsGeneratorOption implements Serializable {

    /**
     * An EnumSet, so each board appears at most once and iteration follows declaration order;
     * getRandom and ensureAllOptionsSet edit it in place.
     */
    private final Collection<PotOddsGeneratorOptionBoard> boardOptions;
    /**
     * These defaults match the fallbacks in ensureAllOptionsSet; change both together.
     */
    private PotOddsGeneratorOptionSpot hero = PotOddsGeneratorOptionSpot.ALL_SPOT;
    private PotOddsGeneratorOptionSpot villain = PotOddsGeneratorOptionSpot.ALL_SPOT;
    private PotOddsGeneratorOptionAdditionalOpponents additionalOpponents = PotOddsGeneratorOptionAdditionalOpponents.ANY;
    private PotOddsGeneratorOptionCurrency currency = PotOddsGeneratorOptionCurrency.BBS;
    private PotOddsGeneratorOptionAdditionalStats additionalStats = PotOddsGeneratorOptionAdditionalStats.SHOW;

    public PotOddsGeneratorOption() {
        // Starts with every board allowed.
        this(Arrays.asList(PotOddsGeneratorOptionBoard.values()));
    }

    /**
     * The boards are copied, so the caller's list is never changed through this option.
     */
    public PotOddsGeneratorOption(List<PotOddsGeneratorOptionBoard> boardOptions) {
        // EnumSet.copyOf throws IllegalArgumentException on an empty collection that is not an
        // EnumSet, hence the explicit empty branch; duplicate boards in the list collapse to one.
        this.boardOptions = boardOptions.isEmpty() ? EnumSet.noneOf(PotOddsGeneratorOptionBoard.class) : EnumSet.copyOf(boardOptions);
    }

    /**
     * Every setting drawn at random, with at least one board.
     */
    public static PotOddsGeneratorOption getRandom() {
        Random random = new Random();
        PotOddsGeneratorOption option = new PotOddsGeneratorOption();
        // Each board is dropped on a fair coin toss, so every subset is equally likely, the empty
        // one included; ensureAllOptionsSet then turns an empty set into preflop only.
        for (PotOddsGeneratorOptionBoard board : PotOddsGeneratorOptionBoard.values()) {
            if (random.nextBoolean()) {
                option.boardOptions.remove(board);
            }
        }
        // Each choice is picked uniformly by index and none of them is null, so here the final
        // call can only ever repair the board set.
        option.setHero(PotOddsGeneratorOptionSpot.values()[random.nextInt(PotOddsGeneratorOptionSpot.values().length)]);
        option.setVillain(PotOddsGeneratorOptionSpot.values()[random.nextInt(PotOddsGeneratorOptionSpot.values().length)]);
        option.setAdditionalOpponents(PotOddsGeneratorOptionAdditionalOpponents.values()[random.nextInt(PotOddsGeneratorOptionAdditionalOpponents.values().length)]);
        option.setCurrency(PotOddsGeneratorOptionCurrency.values()[random.nextInt(PotOddsGeneratorOptionCurrency.values().length)]);
        option.setAdditionalStats(PotOddsGeneratorOptionAdditionalStats.values()[random.nextInt(PotOddsGeneratorOptionAdditionalStats.values().length)]);
        option.ensureAllOptionsSet();
        return option;
    }

    /**
     * Unset choices get their defaults; an emptied board set falls back to preflop only, the board
     * every user may train.
     */
    public void ensureAllOptionsSet() {
        // Each check is independent, so their order does not matter and set values are never
        // overwritten.
        if (boardOptions.isEmpty()) {
            boardOptions.add(PotOddsGeneratorOptionBoard.INCLUDE_PREFLOP);
        }
        if (hero == null) {
            hero = PotOddsGeneratorOptionSpot.ALL_SPOT;
        }
        if (villain == null) {
            villain = PotOddsGeneratorOptionSpot.ALL_SPOT;
        }
        if (additionalOpponents == null) {
            additionalOpponents = PotOddsGeneratorOptionAdditionalOpponents.ANY;
        }
        if (currency == null) {
            currency = PotOddsGeneratorOptionCurrency.BBS;
        }
        if (additionalStats == null) {
            additionalStats = PotOddsGeneratorOptionAdditionalStats.SHOW;
        }
    }

    /**
     * Returns the live set, not a copy; adding or removing boards through it changes this option.
     */
    public Collection<PotOddsGeneratorOptionBoard> getBoardOptions() {
        return boardOptions;
    }

    public PotOddsGeneratorOptionSpot getHero() {
        return hero;
    }

    public void setHero(PotOddsGeneratorOptionSpot hero) {
        this.hero = hero;
    }

    public PotOddsGeneratorOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(PotOddsGeneratorOptionSpot villain) {
        this.villain = villain;
    }

    public PotOddsGeneratorOptionAdditionalOpponents getAdditionalOpponents() {
        return additionalOpponents;
    }

    public void setAdditionalOpponents(PotOddsGeneratorOptionAdditionalOpponents additionalOpponents) {
        this.additionalOpponents = additionalOpponents;
    }

    public PotOddsGeneratorOptionCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(PotOddsGeneratorOptionCurrency currency) {
        this.currency = currency;
    }

    public PotOddsGeneratorOptionAdditionalStats getAdditionalStats() {
        return additionalStats;
    }

    public void setAdditionalStats(PotOddsGeneratorOptionAdditionalStats additionalStats) {
        this.additionalStats = additionalStats;
    }
}
