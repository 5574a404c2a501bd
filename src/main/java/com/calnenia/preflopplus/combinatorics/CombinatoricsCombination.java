/*
 * Holds one list of hole-card combinations for each combo type, plus the total they are counted
 * out of. The constructor creates every list empty, so a getter returns a list for any type.
 * Callers fill the lists through the getters, which hand out the stored lists, and then call
 * calculateNashHandsMatchingAllCombos to reduce each list to its distinct starting hands. That map
 * reflects the lists only as of the last such call.
 */
package com.calnenia.preflopplus.combinatorics;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The villain's combinations sorted into one list per combo type, out of a total number of
 * combinations.
 */
public class CombinatoricsCombination {

    /**
     * Set once in the constructor and never compared with the list sizes.
     */
    private final int totalHands;
    /**
     * EnumMap iterates in declaration order, so the starting-hand map is built type by type from
     * HIGH_CARD to QUAD_PLUS.
     */
    private final Map<CombinatoricsComboType, List<PreflopHoleCards>> holeCardsByType = new EnumMap<>(CombinatoricsComboType.class);
    /**
     * Stays empty until calculateNashHandsMatchingAllCombos runs; a type gets a key only if its
     * list held a combination.
     */
    private final Map<CombinatoricsComboType, Set<NashHand>> nashHandsMatchingComboType = new EnumMap<>(CombinatoricsComboType.class);

    public CombinatoricsCombination(int totalHands) {
        this.totalHands = totalHands;
        // Each type gets its own list up front, so adding through getFlushes() and the other
        // getters needs no null check.
        for (CombinatoricsComboType type : CombinatoricsComboType.values()) {
            holeCardsByType.put(type, new ArrayList<PreflopHoleCards>());
        }
    }

    public int getTotalHands() {
        return totalHands;
    }

    public List<PreflopHoleCards> getPreflopHoleCardsFor(CombinatoricsComboType type) {
        // Returns the stored list itself, so adding to it changes this object.
        return holeCardsByType.get(type);
    }

    /**
     * Maps each combo type with at least one combination to the starting hands of its
     * combinations; types without any are left out.
     */
    public void calculateNashHandsMatchingAllCombos() {
        // Cleared first, so a type whose list has emptied since an earlier call drops out.
        nashHandsMatchingComboType.clear();
        for (Map.Entry<CombinatoricsComboType, List<PreflopHoleCards>> entry : holeCardsByType.entrySet()) {
            for (PreflopHoleCards holeCards : entry.getValue()) {
                // The set is created on a type's first combination, which is why types with empty
                // lists never get a key.
                Set<NashHand> hands = nashHandsMatchingComboType.get(entry.getKey());
                if (hands == null) {
                    hands = new HashSet<>();
                    nashHandsMatchingComboType.put(entry.getKey(), hands);
                }
                // The HashSet keeps one entry per distinct NashHand, so several combinations that
                // map to the same hand count once.
                hands.add(NashHand.fromHoleCards(holeCards));
            }
        }
    }

    public Map<CombinatoricsComboType, Set<NashHand>> getNashHandsMatchingComboType() {
        // The map itself, not a copy; the next calculate call clears and refills it.
        return nashHandsMatchingComboType;
    }

    public List<PreflopHoleCards> getHighCards() {
        return holeCardsByType.get(CombinatoricsComboType.HIGH_CARD);
    }

    public List<PreflopHoleCards> getOnePairs() {
        return holeCardsByType.get(CombinatoricsComboType.ONE_PAIR);
    }

    public List<PreflopHoleCards> getTwoPairs() {
        return holeCardsByType.get(CombinatoricsComboType.TWO_PAIR);
    }

    public List<PreflopHoleCards> getSets() {
        return holeCardsByType.get(CombinatoricsComboType.SET);
    }

    public List<PreflopHoleCards> getStraights() {
        return holeCardsByType.get(CombinatoricsComboType.STRAIGHT);
    }

    public List<PreflopHoleCards> getFlushes() {
        return holeCardsByType.get(CombinatoricsComboType.FLUSH);
    }

    public List<PreflopHoleCards> getFullHouses() {
        return holeCardsByType.get(CombinatoricsComboType.FULLHOUSE);
    }

    public List<PreflopHoleCards> getQuads() {
        return holeCardsByType.get(CombinatoricsComboType.QUAD);
    }

    public List<PreflopHoleCards> getStraightFlushes() {
        return holeCardsByType.get(CombinatoricsComboType.STRAIGHT_FLUSH);
    }

    public List<PreflopHoleCards> getFlushDraws() {
        return holeCardsByType.get(CombinatoricsComboType.FLUSH_DRAW);
    }

    public List<PreflopHoleCards> getOesds() {
        return holeCardsByType.get(CombinatoricsComboType.OESD);
    }

    public List<PreflopHoleCards> getGutShots() {
        return holeCardsByType.get(CombinatoricsComboType.GUTSHOT);
    }

    public List<PreflopHoleCards> getOnePairsPlus() {
        return holeCardsByType.get(CombinatoricsComboType.ONE_PAIR_PLUS);
    }

    public List<PreflopHoleCards> getTwoPairsPlus() {
        return holeCardsByType.get(CombinatoricsComboType.TWO_PAIR_PLUS);
    }

    public List<PreflopHoleCards> getSetsPlus() {
        return holeCardsByType.get(CombinatoricsComboType.SET_PLUS);
    }

    public List<PreflopHoleCards> getStraightsPlus() {
        return holeCardsByType.get(CombinatoricsComboType.STRAIGHT_PLUS);
    }

    public List<PreflopHoleCards> getFlushesPlus() {
        return holeCardsByType.get(CombinatoricsComboType.FLUSH_PLUS);
    }

    public List<PreflopHoleCards> getFullHousesPlus() {
        return holeCardsByType.get(CombinatoricsComboType.FULLHOUSE_PLUS);
    }

    public List<PreflopHoleCards> getQuadsPlus() {
        return holeCardsByType.get(CombinatoricsComboType.QUAD_PLUS);
    }
}
