package com.calnenia.preflopplus.ui.combinatorics;

import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

/**
 * Told when the card of a slot has both digit and suit.
 */
interface OnCombinatoricsCardCompleteListener {

    void onEvent(CombinatoricsCardToggleContainer completedContainer);
}
