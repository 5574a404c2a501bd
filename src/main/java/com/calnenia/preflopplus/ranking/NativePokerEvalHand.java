/*
 * Holds two hole cards and hands them out as preflop cards, as evaluator indices and as text;
 * NativePokerHandEvaluator builds a fixed mask from the indices and marks both cards dead for
 * every other player.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;

import java.util.Arrays;
import java.util.List;

/**
 * Two given hole cards.
 */
public class NativePokerEvalHand implements NativePokerEval {

    private final NativePokerEvalCard card1;
    private final NativePokerEvalCard card2;

    public NativePokerEvalHand(NativePokerEvalCard card1, NativePokerEvalCard card2) {
        this.card1 = card1;
        this.card2 = card2;
    }

    public NativePokerEvalHand(PreflopHoleCards holeCards) {
        this(new NativePokerEvalCard(holeCards.getCard1()), new NativePokerEvalCard(holeCards.getCard2()));
    }

    public PreflopCard getCard1() {
        // Builds a new PreflopCard on each call from the stored digit and suit.
        return card1.toPreflopCard();
    }

    public PreflopCard getCard2() {
        return card2.toPreflopCard();
    }

    int getCardIndex1() {
        return card1.getIndex();
    }

    int getCardIndex2() {
        return card2.getIndex();
    }

    @Override
    public String getStringRepresentation() {
        // Joins the two cards' text forms, e.g. "As" and "Kd" give "AsKd".
        return card1.toString() + card2;
    }

    @Override
    public List<PreflopCard> getCards() {
        return Arrays.asList(getCard1(), getCard2());
    }

    @Override
    public String toString() {
        return getStringRepresentation();
    }
}
