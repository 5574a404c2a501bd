/*
 * Holds the settings an equity drill is generated with: the allowed boards, how hero's cards are
 * chosen, the grading tolerance and whether each side holds a hand or a range. The board set is
 * fixed at construction and can only grow through ensureAllOptionsSet. The other four settings
 * start at REALISTIC, NORMAL and ALL_SPOT for both sides and are replaced through setters.
 */
package com.calnenia.preflopplus.training.equity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class EquityPuzzleGeneratorOption implements Serializable {

    private final Set<EquityPuzzleGeneratorOptionBoard> boardOptions;
    private EquityPuzzleGeneratorOptionHeroCardType heroCardType = EquityPuzzleGeneratorOptionHeroCardType.REALISTIC;
    private EquityPuzzleGeneratorOptionDifficulty difficulty = EquityPuzzleGeneratorOptionDifficulty.NORMAL;
    private EquityPuzzleGeneratorOptionSpot hero = EquityPuzzleGeneratorOptionSpot.ALL_SPOT;
    private EquityPuzzleGeneratorOptionSpot villain = EquityPuzzleGeneratorOptionSpot.ALL_SPOT;

    /**
     * The default allows all three boards: preflop, flop and turn.
     */
    public EquityPuzzleGeneratorOption() {
        this(Arrays.asList(EquityPuzzleGeneratorOptionBoard.values()));
    }

    /**
     * The boards are copied, so the caller's list is never changed through this option.
     */
    public EquityPuzzleGeneratorOption(List<EquityPuzzleGeneratorOptionBoard> boardOptions) {
        // EnumSet.copyOf rejects an empty list that is not itself an EnumSet, so the empty case
        // builds an empty set instead; duplicate boards collapse into one entry.
        this.boardOptions = boardOptions.isEmpty() ? EnumSet.noneOf(EquityPuzzleGeneratorOptionBoard.class) : EnumSet.copyOf(boardOptions);
    }

    /**
     * An emptied board set falls back to preflop only, the board every user may train.
     */
    public void ensureAllOptionsSet() {
        // Adding works because both constructor branches produce a mutable EnumSet.
        if (boardOptions.isEmpty()) {
            boardOptions.add(EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP);
        }
    }

    public Set<EquityPuzzleGeneratorOptionBoard> getBoardOptions() {
        return boardOptions;
    }

    public EquityPuzzleGeneratorOptionHeroCardType getHeroCardType() {
        return heroCardType;
    }

    public void setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType heroCardType) {
        this.heroCardType = heroCardType;
    }

    public EquityPuzzleGeneratorOptionDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(EquityPuzzleGeneratorOptionDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public EquityPuzzleGeneratorOptionSpot getHero() {
        return hero;
    }

    public void setHero(EquityPuzzleGeneratorOptionSpot hero) {
        this.hero = hero;
    }

    public EquityPuzzleGeneratorOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(EquityPuzzleGeneratorOptionSpot villain) {
        this.villain = villain;
    }
}
