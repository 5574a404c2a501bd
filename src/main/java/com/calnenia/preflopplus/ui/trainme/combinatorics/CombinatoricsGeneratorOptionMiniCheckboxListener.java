/*
 * Keeps one board choice of a combinatorics option in step with a mini checkbox by changing the
 * option's board list in place.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

/**
 * Ticking the box adds its board to the option's boards, unticking removes it.
 */
public class CombinatoricsGeneratorOptionMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    private final CombinatoricsPuzzleGeneratorOptionBoard board;
    /**
     * The option is held by reference, so any other holder of the same option object sees every
     * change made here.
     */
    private final CombinatoricsPuzzleGeneratorOption option;

    public CombinatoricsGeneratorOptionMiniCheckboxListener(CombinatoricsPuzzleGeneratorOptionBoard board, CombinatoricsPuzzleGeneratorOption option) {
        this.board = board;
        this.option = option;
    }

    @Override
    public void onChecked() {
        // Nothing here checks whether the board is already present, so the collection returned by
        // getBoardOptions decides what a repeated add does.
        option.getBoardOptions().add(board);
    }

    @Override
    public void onUnchecked() {
        option.getBoardOptions().remove(board);
    }
}
