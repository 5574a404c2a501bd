/*
 * Ties one board choice to a PotOddsGeneratorOption: the checkbox's state changes are applied
 * straight to the collection that getBoardOptions returns.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.equity.PotOddsGeneratorOptionBoard;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckboxListener;

/**
 * Ticking the box adds its board to the option's boards, unticking removes it.
 */
public class PuzzleGeneratorOptionMiniCheckboxListener implements PreFlopPlusFormMiniCheckboxListener {

    private final PotOddsGeneratorOptionBoard board;
    private final PotOddsGeneratorOption option;

    public PuzzleGeneratorOptionMiniCheckboxListener(PotOddsGeneratorOptionBoard board, PotOddsGeneratorOption option) {
        this.board = board;
        this.option = option;
    }

    @Override
    public void onChecked() {
        // The listener keeps no state of its own. Whether a repeated tick keeps a duplicate
        // depends on the kind of collection getBoardOptions returns.
        option.getBoardOptions().add(board);
    }

    @Override
    public void onUnchecked() {
        option.getBoardOptions().remove(board);
    }
}
