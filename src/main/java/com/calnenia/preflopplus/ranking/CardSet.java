/*
 * Keeps cards in an ordered list and presents them as a Set<Card>, where add and addAll skip cards
 * already held but forceAdd appends without checking. A template deck is filled once in the static
 * block, and freshDeck and shuffledDeck hand out separate copies of it, so callers can draw from
 * or shuffle a deck without touching the template. Membership, removal and iteration go straight
 * to the list, while equals and hashCode follow the Set contract.
 */
package com.calnenia.preflopplus.ranking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CardSet implements Set<Card> {

    /**
     * Template deck, filled once below and only ever copied; 52 is just the initial list capacity.
     */
    private static final CardSet madeDeck = new CardSet(52);

    static {
        // Suit-major order, every rank of one suit before the next, which is the order freshDeck
        // returns.
        for (Card.Suit suit : Card.Suit.values()) {            
            for (Card.Rank rank : Card.Rank.values()) {
                Card card = new Card(rank, suit);
                madeDeck.add(card);
            }
        }
    }
    
    public static CardSet freshDeck() {
        return new CardSet(madeDeck);
    }
    
    public static CardSet shuffledDeck() {
        CardSet cardSet = new CardSet(madeDeck);
        Collections.shuffle(cardSet.cards);
        return cardSet;        
    }
    
    final private List<Card> cards;
    
    public CardSet() {
        this.cards = new ArrayList<Card>();
    }
    
    /**
     * Wraps the given list as is, so later changes through either reference show in both, and
     * duplicates already in it stay.
     */
    public CardSet(List<Card> cards) {
        this.cards = cards;
    }

    public CardSet(int size) {
        this.cards = new ArrayList<Card>(size);
    }

    public CardSet(CardSet memberCards) {
        this.cards = new ArrayList<Card>(memberCards.cards);
    }

    @Override
    public boolean add(Card card) {
        // A linear scan keeps the no-duplicates rule, and returning false on a repeat lets addAll
        // report whether anything changed.
        if (this.cards .contains(card)) {            
            return false;
        }
        return cards.add(card);
    }

    /**
     * Appends even when the card is present, so the set can then hold and count a card twice.
     */
    public boolean forceAdd(Card card) {
        return cards.add(card);
    }

    @Override
    public boolean addAll(Collection<? extends Card> cards) {
        boolean isChanged = false;
        for (Card card : cards) {
            isChanged |=  add(card);
        }
        return isChanged;
    }

    @Override
    public void clear() {
        cards.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return cards.contains(obj);
    }

    @Override
    public boolean containsAll(Collection<?> objCollection) {
        return cards.containsAll(objCollection);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object other) {
        // Equal to any Set of the same size containing every card here, whatever its order or
        // class, e.g. a HashSet of the same two cards.
        if (other instanceof Set<?>) {
            Set<Card> otherSet = (Set<Card>)other;
            if (otherSet.size() == cards.size()) {
                for (Card card : cards) {
                    if (!otherSet.contains(card)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of element hashes, so equal sets hash alike regardless of card order.
        int sum = 0;
        for (Card card : cards) {
            sum += card.hashCode();
        }
        return sum;
    }

    @Override
    public boolean isEmpty() {
        return cards.isEmpty();
    }

    @Override
    public Iterator<Card> iterator() {
        return cards.iterator();
    }

    @Override
    public boolean remove(Object obj) {
        return cards.remove(obj);
    }

    public void removeLast() {
        cards.remove(cards.size() - 1);
    }
    
    @Override
    public boolean removeAll(Collection<?> objCollection) {
        return cards.removeAll(objCollection);
    }

    @Override
    public boolean retainAll(Collection<?> cardCollection) {
        return cards.retainAll(cardCollection);
    }
    
    public void shuffle() {
        Collections.shuffle(cards);
    }

    @Override
    public int size() {
        return cards.size();
    }

    @Override
    public Card[] toArray() {
        return cards.toArray(new Card[cards.size()]);
    }

    @Override
    public <A> A[] toArray(A[] arr) {
        return cards.toArray(arr);
    }

    @Override
    public String toString() {
        
        return cards.toString();
    }
}
