/*
 * Stands for a player with no known cards: it reports itself as "random" and returns a new empty
 * card list on each call.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.ArrayList;
import java.util.List;

public class NativePokerEvalRandom implements NativePokerEval {

    @Override
    public String getStringRepresentation() {
        return "random";
    }

    @Override
    public String toString() {
        return getStringRepresentation();
    }

    @Override
    public List<PreflopCard> getCards() {
        return new ArrayList<PreflopCard>();
    }
}
