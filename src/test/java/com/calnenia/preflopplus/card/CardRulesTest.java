/*
 * Checks the card model: parsing and normalising card keys, partial cards, order-independent hole
 * cards and their chart hands, and a Deck that deals each card once and deals hole cards matching
 * a chart hand until none match.
 */
package com.calnenia.preflopplus.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CardRulesTest {

    @Test
    public void cardKeysParseBackAndPartialCardsKeepTheirPart() {
        // Parsing accepts "tD" and normalises the key to "Td": upper-case digit, lower-case suit.
        PreflopCard card = PreflopCard.from("tD");
        assertEquals(PreflopDigit.TEN, card.getDigit());
        assertEquals(PreflopSuit.DIAMOND, card.getSuit());
        assertEquals("Td", card.toKey());
        // "1" is not a digit, so valueOfSafely returns null instead of a value.
        assertNull(PreflopDigit.valueOfSafely("1"));

        // A card with a digit but no suit keys as the digit alone and counts as neither complete
        // nor empty.
        PreflopCard half = new PreflopCard(PreflopDigit.ACE, null);
        assertEquals("A", half.toKey());
        assertFalse(half.isComplete());
        assertFalse(half.isEmpty());
    }

    @Test
    public void holeCardsAreEqualInEitherOrderAndMapToTheirChartHand() {
        // The cards are passed in the reverse order to the line below, so equality must ignore
        // order; two hearts give the suited hand AKs.
        PreflopHoleCards aceKing = new PreflopHoleCards(PreflopCard.from("Kh"), PreflopCard.from("Ah"));
        assertEquals(new PreflopHoleCards(PreflopCard.from("Ah"), PreflopCard.from("Kh")), aceKing);
        assertEquals(NashHand.AKs, NashHand.fromHoleCards(aceKing));
        assertEquals(NashHand._a72o,
                NashHand.fromHoleCards(new PreflopHoleCards(PreflopCard.from("2c"), PreflopCard.from("7d"))));
    }

    @Test
    public void deckDealsEachCardOnce() {
        // shuffle returns the deck, so it can be chained; the set add fails on any card dealt
        // twice.
        Deck deck = new Deck().shuffle();
        Set<PreflopCard> dealt = new HashSet<>();
        while (deck.size() > 0) {
            assertTrue(dealt.add(deck.deal()));
        }
        assertEquals(52, dealt.size());
    }

    @Test
    public void dealingAChartHandTakesMatchingCardsUntilNoneAreLeft() {
        Deck deck = new Deck();
        // four aces make two pairs, whatever suits the first one takes
        for (int pairs = 0; pairs < 2; pairs++) {
            PreflopHoleCards pair = deck.dealHoleCardsMatchingNashHand(NashHand.AA);
            assertEquals(NashHand.AA, NashHand.fromHoleCards(pair));
        }
        // Once all four aces are gone no pair of aces is left, so the request returns null and the
        // deck has 48 cards.
        assertNull(deck.dealHoleCardsMatchingNashHand(NashHand.AA));
        assertEquals(52 - 4, deck.size());

        // KQs is dealt from what remains and must come as two cards of one suit.
        PreflopHoleCards suited = deck.dealHoleCardsMatchingNashHand(NashHand.KQs);
        assertEquals(suited.getCard1().getSuit(), suited.getCard2().getSuit());
    }
}
