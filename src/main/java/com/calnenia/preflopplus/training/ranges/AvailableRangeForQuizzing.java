package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Named starting-hand ranges the trainers quiz against, from the premium few to a loose opening
 * range. Each is written as chart keys ("99" is the hand _a99).
 */
public enum AvailableRangeForQuizzing {

    PREMIUM("Premium", "AA KK QQ AKs AKo"),
    TIGHT("Tight", "AA KK QQ JJ TT 99 88 77 AKs AQs AJs ATs KQs KJs KTs QJs QTs JTs AKo AQo AJo KQo"),
    MEDIUM("Medium", "AA KK QQ JJ TT 99 88 77 66 55 AKs AQs AJs ATs A9s A8s A7s A6s A5s A4s A3s A2s KQs KJs KTs K9s QJs QTs Q9s JTs J9s T9s 98s 87s AKo AQo AJo ATo KQo KJo KTo QJo QTo JTo"),
    LOOSE("Loose", "AA KK QQ JJ TT 99 88 77 66 55 44 33 22 AKs AQs AJs ATs A9s A8s A7s A6s A5s A4s A3s A2s KQs KJs KTs K9s K8s K7s K6s K5s QJs QTs Q9s Q8s Q7s JTs J9s J8s J7s T9s T8s T7s 98s 97s 87s 86s 76s 75s 65s 54s AKo AQo AJo ATo A9o A8o A7o KQo KJo KTo K9o QJo QTo Q9o JTo J9o T9o 98o"),
    POLARIZED("Polarized", "AA KK QQ AKs AKo A5s A4s A3s 76s 65s 54s K9s T8s"),
    BROADWAY("Broadway", "AKs AKo AQs AQo AJs AJo ATs ATo KQs KQo KJs KJo KTs KTo QJs QJo QTs QTo JTs JTo AA KK QQ JJ TT"),
    PAIRS_AND_ACES("Pairs and Aces", "AA KK QQ JJ TT 99 88 77 66 55 44 33 22 AKs AQs AJs ATs A9s A8s A7s A6s A5s A4s A3s A2s AKo AQo AJo ATo A9o"),
    SUITED_CONNECTORS("Suited connectors", "AKs KQs QJs JTs T9s 98s 87s 76s 65s 54s 43s 32s QQ JJ TT 99 88");

    private final String label;
    private final Set<NashHand> nashHands;

    AvailableRangeForQuizzing(String label, String keys) {
        this.label = label;
        Set<NashHand> hands = EnumSet.noneOf(NashHand.class);
        for (String key : keys.split(" ")) {
            NashHand hand = NashHand.valueOfSafely(key);
            hands.add(hand != null ? hand : NashHand.valueOf("_a" + key));
        }
        this.nashHands = Collections.unmodifiableSet(hands);
    }

    public String getLabel() {
        return label;
    }

    public Set<NashHand> getNashHands() {
        return nashHands;
    }
}
