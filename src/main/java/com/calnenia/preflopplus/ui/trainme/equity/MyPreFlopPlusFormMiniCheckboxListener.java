/*
 * Keeps one equity puzzle option's board collection in step with one checkbox. The listener holds
 * a single board and a single option, and each tick or untick changes that option's boards at
 * once, with no state of its own.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

/**
 * Ticking the box adds its board to the option's boards, unticking removes it.
 */
public class MyPreFlopPlusFormMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    private final EquityPuzzleGeneratorOptionBoard board;
    private final EquityPuzzleGeneratorOption option;

    public MyPreFlopPlusFormMiniCheckboxListener(EquityPuzzleGeneratorOptionBoard board, EquityPuzzleGeneratorOption option) {
        this.board = board;
        this.option = option;
    }

    @Override
    public void onChecked() {
        option.getBoardOptions().add(board);
    }

    @Override
    public void onUnchecked() {
        option.getBoardOptions().remove(board);
    }
}
