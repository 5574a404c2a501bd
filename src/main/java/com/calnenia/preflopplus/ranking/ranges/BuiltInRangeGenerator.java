package com.calnenia.preflopplus.ranking.ranges;

import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.EnumSet;
import java.util.Set;

/**
 * Builds a range from hand groups: pocket pairs; suited or offsuit aces (ace plus a lower card);
 * broadways (both cards ten or higher); suited connectors (adjacent ranks) and suited one-gappers
 * (ranks two apart).
 */
public class BuiltInRangeGenerator {

    public Set<NashHand> generateFor(BuiltInRangeSelectedOptions options) {
        Set<NashHand> hands = EnumSet.noneOf(NashHand.class);
        for (NashHand hand : NashHand.values()) {
            for (BuiltInRangeSelectedOptions.Group group : options.getSelectedGroups()) {
                if (isIn(hand, group)) {
                    hands.add(hand);
                }
            }
        }
        return hands;
    }

    private boolean isIn(NashHand hand, BuiltInRangeSelectedOptions.Group group) {
        int gap = hand.getDigit1().ordinal() - hand.getDigit2().ordinal();
        boolean aceWithLowerCard = hand.getDigit1() == PreflopDigit.ACE && gap > 0;
        switch (group) {
            case POCKET_PAIRS:
                return hand.isPocketPair();
            case SUITED_ACES:
                return aceWithLowerCard && hand.isSuited();
            case OFFSUIT_ACES:
                return aceWithLowerCard && !hand.isSuited();
            case BROADWAYS:
                return hand.getDigit2().ordinal() >= PreflopDigit.TEN.ordinal();
            case SUITED_CONNECTORS:
                return hand.isSuited() && gap == 1;
            default:
                return hand.isSuited() && gap == 2;
        }
    }
}
