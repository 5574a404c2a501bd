package com.calnenia.preflopplus.training.combinatorics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class CombinatoricsPuzzleGeneratorOption implements Serializable {

    private final Collection<CombinatoricsPuzzleGeneratorOptionBoard> boardOptions;

    public CombinatoricsPuzzleGeneratorOption() {
        this(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.values()));
    }

    /**
     * The boards are copied, so the caller's list is never changed through this option.
     */
    public CombinatoricsPuzzleGeneratorOption(List<CombinatoricsPuzzleGeneratorOptionBoard> boardOptions) {
        this.boardOptions = boardOptions.isEmpty() ? EnumSet.noneOf(CombinatoricsPuzzleGeneratorOptionBoard.class) : EnumSet.copyOf(boardOptions);
    }

    public Collection<CombinatoricsPuzzleGeneratorOptionBoard> getBoardOptions() {
        return boardOptions;
    }

    /**
     * An emptied board set falls back to the flop only, the board every user may train.
     */
    public void ensureAllOptionsSet() {
        if (boardOptions.isEmpty()) {
            boardOptions.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
        }
    }
}
