package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The 52 cards; dealing takes from the top, so no card is dealt twice.
 */
public class Deck {

    private final List<PreflopCard> cards = new ArrayList<>();

    public Deck() {
        for (PreflopSuit suit : PreflopSuit.values()) {
            for (PreflopDigit digit : PreflopDigit.values()) {
                cards.add(new PreflopCard(digit, suit));
            }
        }
    }

    public Deck(Deck deck) {
        cards.addAll(deck.cards);
    }

    public Deck shuffle() {
        Collections.shuffle(cards);
        return this;
    }

    public PreflopCard deal() {
        return cards.remove(0);
    }

    public void addCard(PreflopCard card) {
        cards.add(card);
    }

    public int size() {
        return cards.size();
    }

    /**
     * A random suit combination of the hand whose two cards are both still in the deck; both are
     * taken out. Null when every combination has a card already dealt.
     */
    public PreflopHoleCards dealHoleCardsMatchingNashHand(NashHand nashHand) {
        List<PreflopHoleCards> dealable = new ArrayList<>();
        for (PreflopSuit suit1 : PreflopSuit.values()) {
            for (PreflopSuit suit2 : PreflopSuit.values()) {
                boolean sameSuit = suit1 == suit2;
                if (sameSuit != nashHand.isSuited() || (nashHand.isPocketPair() && suit1.ordinal() >= suit2.ordinal())) {
                    continue;
                }
                PreflopCard card1 = new PreflopCard(nashHand.getDigit1(), suit1);
                PreflopCard card2 = new PreflopCard(nashHand.getDigit2(), suit2);
                if (cards.contains(card1) && cards.contains(card2)) {
                    dealable.add(new PreflopHoleCards(card1, card2));
                }
            }
        }
        if (dealable.isEmpty()) {
            return null;
        }
        Collections.shuffle(dealable);
        PreflopHoleCards holeCards = dealable.get(0);
        cards.remove(holeCards.getCard1());
        cards.remove(holeCards.getCard2());
        return holeCards;
    }

    /**
     * The hand is picked at random among those of the set that can still be dealt; null when none
     * can.
     */
    public PreflopHoleCards dealHoleCardsMatchingNashHands(Set<NashHand> nashHands) {
        List<NashHand> hands = new ArrayList<>(nashHands);
        Collections.shuffle(hands);
        for (NashHand nashHand : hands) {
            PreflopHoleCards holeCards = dealHoleCardsMatchingNashHand(nashHand);
            if (holeCards != null) {
                return holeCards;
            }
        }
        return null;
    }
}
