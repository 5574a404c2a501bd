package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.List;

/**
 * One player's holding for NativePokerHandEvaluator: two given cards, a range or any hand.
 */
public interface NativePokerEval {

    /**
     * "random", two cards such as "AsKd", or the comma-joined hand keys of a range.
     */
    String getStringRepresentation();

    List<PreflopCard> getCards();
}
