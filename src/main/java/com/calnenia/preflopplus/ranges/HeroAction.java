package com.calnenia.preflopplus.ranges;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The preflop decision a range spot is for. Each action belongs to exactly one situation group,
 * which tells who acted before the hero: nobody (first to move), one villain who bet first (to
 * call), one villain after the hero's own bet was raised (second round, bet already in, limp), or
 * several villains. Names are stored in range_spot.hero_action_type.
 */
public enum HeroAction {

    OPEN("Open", 0, Group.FIRST_TO_MOVE),
    OPEN_SHOVE("Open Shove", 1, Group.FIRST_TO_MOVE),
    LIMP("Limp", 2, Group.FIRST_TO_MOVE),
    CALL("Call", 3, Group.TO_CALL),
    THREE_BET("3-Bet", 4, Group.TO_CALL),
    THREE_BET_SHOVE("3-Bet Shove", 5, Group.TO_CALL),
    THREE_BET_CALL("3-Bet Call", 6, Group.SECOND_ROUND),
    THREE_BET_FOLD("3-Bet Fold", 7, Group.SECOND_ROUND),
    CALL_3_BET("Call 3-Bet", 8, Group.BET_ALREADY_IN),
    FOUR_BET("4-Bet", 9, Group.BET_ALREADY_IN),
    FOUR_BET_SHOVE("4-Bet Shove", 10, Group.BET_ALREADY_IN),
    FOUR_BET_FOLD("4-Bet Fold", 11, Group.BET_ALREADY_IN),
    FIVE_BET_ALL_IN("5-Bet All In", 12, Group.SECOND_ROUND),
    OVERCALL("Overcall", 13, Group.MULTI_VILLAINS),
    SQUEEZE("Squeeze", 14, Group.MULTI_VILLAINS),
    LIMP_CALL("Limp Call", 15, Group.LIMP),
    LIMP_RAISE("Limp Raise", 16, Group.LIMP),
    LIMP_SHOVE("Limp Shove", 17, Group.LIMP),
    LIMP_FOLD("Limp Fold", 18, Group.LIMP),
    ISO_RAISE_LIMP("Iso Raise Limp", 19, Group.TO_CALL),
    ISO_JAM_LIMP("Jam vs Limp", 20, Group.TO_CALL),
    OVERLIMP("Overlimp", 21, Group.MULTI_VILLAINS),
    CALL_A_SHOVE("Call a Shove", 22, Group.TO_CALL),
    REJAM("Rejam", 23, Group.TO_CALL),
    CALL_REJAM("Call Rejam", 24, Group.BET_ALREADY_IN);

    /**
     * Free-tier actions, in priority order.
     */
    private static final List<HeroAction> UNLOCKED = Collections.unmodifiableList(Arrays.asList(OPEN, CALL, THREE_BET));

    private enum Group {
        FIRST_TO_MOVE, TO_CALL, SECOND_ROUND, BET_ALREADY_IN, LIMP, MULTI_VILLAINS
    }

    private final String label;
    private final int priorityOrder;
    private final Group group;

    HeroAction(String label, int priorityOrder, Group group) {
        this.label = label;
        this.priorityOrder = priorityOrder;
        this.group = group;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Lower comes first in the action lists.
     */
    public int getPriorityOrder() {
        return priorityOrder;
    }

    /**
     * Several villains acted before the hero (a raiser and callers or limpers).
     */
    public boolean isMultiVillains() {
        return group == Group.MULTI_VILLAINS;
    }

    /**
     * Everyone before the hero folded.
     */
    public boolean isHeroFirstToMove() {
        return group == Group.FIRST_TO_MOVE;
    }

    /**
     * One villain bet before the hero, the others before the hero folded.
     */
    public boolean isHeroToCall() {
        return group == Group.TO_CALL;
    }

    /**
     * The hero raised a villain's bet and the villain raised again.
     */
    public boolean isHeroToCallSecondRound() {
        return group == Group.SECOND_ROUND;
    }

    /**
     * The hero opened and a villain behind raised.
     */
    public boolean isHeroDecidingWithBetAlreadyIn() {
        return group == Group.BET_ALREADY_IN;
    }

    /**
     * The hero limped and a villain behind raised.
     */
    public boolean isHeroLimpActioning() {
        return group == Group.LIMP;
    }

    public static List<HeroAction> getUnlockedOrderedHeroActions() {
        return UNLOCKED;
    }

    /**
     * Exact name match; null for null or an unknown name.
     */
    public static HeroAction valueOfSafely(String name) {
        for (HeroAction heroAction : values()) {
            if (heroAction.name().equals(name)) {
                return heroAction;
            }
        }
        return null;
    }
}
