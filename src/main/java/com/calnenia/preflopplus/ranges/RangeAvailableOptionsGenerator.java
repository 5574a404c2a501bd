/*
 * Decides which hero and villain seats a range view offers for the selected table size and hero
 * action. Four static tables keyed by player count (9, 6, 3, 2) hold the seat lists.
 * generateOptionsFor picks a pair of tables by the group the selected action falls in and wraps
 * the result in AvailableOptions. findLatestVillainPosition yields the villain that
 * adjustHeroesForSelectedVillain needs, which then keeps only the hero seats after that villain.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class RangeAvailableOptionsGenerator {

    /**
     * Actions for which no villain seat is offered; their heroes come from
     * ONLY_HERO_DISPLAYED_SEATS.
     */
    public static final List<HeroAction> HERO_ONLY_ACTIONS = Arrays.asList(HeroAction.OPEN, HeroAction.OPEN_SHOVE, HeroAction.LIMP);
    private static final Map<Integer, List<SeatPosition>> ONLY_HERO_DISPLAYED_SEATS;
    private static final Map<Integer, List<SeatPosition>> VILLAIN_ALSO_DISPLAYED_SEATS;
    private static final Map<Integer, List<SeatPosition>> INVERSE_HERO_SEATS;
    private static final Map<Integer, List<SeatPosition>> INVERSE_VILLAIN_SEATS;

    static {
        ONLY_HERO_DISPLAYED_SEATS = new HashMap<>();
        VILLAIN_ALSO_DISPLAYED_SEATS = new HashMap<>();
        INVERSE_HERO_SEATS = new HashMap<>();
        INVERSE_VILLAIN_SEATS = new HashMap<>();

        // Each list runs from the first seat to SB and leaves out BB.
        ONLY_HERO_DISPLAYED_SEATS.put(9, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        ONLY_HERO_DISPLAYED_SEATS.put(6, Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        ONLY_HERO_DISPLAYED_SEATS.put(3, Arrays.asList(SeatPosition.BTN, SeatPosition.SB));
        ONLY_HERO_DISPLAYED_SEATS.put(2, Arrays.asList(SeatPosition.SB));

        // Each list has the same length as the matching list above but is shifted one seat later:
        // the first seat is dropped and BB added, e.g. 6 players gives MP through BB.
        VILLAIN_ALSO_DISPLAYED_SEATS.put(9, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        VILLAIN_ALSO_DISPLAYED_SEATS.put(6, Arrays.asList(SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        VILLAIN_ALSO_DISPLAYED_SEATS.put(3, Arrays.asList(SeatPosition.SB, SeatPosition.BB));
        VILLAIN_ALSO_DISPLAYED_SEATS.put(2, Arrays.asList(SeatPosition.BB));

        // The two inverse tables list the same seats in reverse: heroes run from SB back to the
        // first seat, and villains run from BB back to the second seat.
        INVERSE_HERO_SEATS.put(9, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1, SeatPosition.UTG));
        INVERSE_HERO_SEATS.put(6, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP, SeatPosition.UTG));
        INVERSE_HERO_SEATS.put(3, Arrays.asList(SeatPosition.SB, SeatPosition.BTN));
        INVERSE_HERO_SEATS.put(2, Arrays.asList(SeatPosition.SB));

        INVERSE_VILLAIN_SEATS.put(9, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1));
        INVERSE_VILLAIN_SEATS.put(6, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP));
        INVERSE_VILLAIN_SEATS.put(3, Arrays.asList(SeatPosition.BB, SeatPosition.SB));
        INVERSE_VILLAIN_SEATS.put(2, Arrays.asList(SeatPosition.BB));
    }

    public AvailableOptions generateOptionsFor(ShowRangeState showRangeState) {
        List<VillainPosition> villainPositions = new ArrayList<>();
        List<HeroPosition> heroPositions = new ArrayList<>();

        // Every branch that reads a table needs the selected table size to be 9, 6, 3 or 2; any
        // other size makes get return null and the loop throws. An action in none of the three
        // groups leaves both lists empty.
        if (HERO_ONLY_ACTIONS.contains(showRangeState.getSelectedHeroAction())) {
            for (SeatPosition seatPosition : ONLY_HERO_DISPLAYED_SEATS.get(showRangeState.getSelectedTablesize())) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else if (Arrays.asList(
                HeroAction.CALL,
                HeroAction.THREE_BET,
                HeroAction.THREE_BET_SHOVE,
                HeroAction.OVERCALL,
                HeroAction.SQUEEZE,
                HeroAction.THREE_BET_CALL,
                HeroAction.THREE_BET_FOLD,
                HeroAction.ISO_RAISE_LIMP,
                HeroAction.ISO_JAM_LIMP,
                HeroAction.OVERLIMP,
                HeroAction.CALL_A_SHOVE,
                HeroAction.REJAM,
                HeroAction.FIVE_BET_ALL_IN
        ).contains(showRangeState.getSelectedHeroAction())) {
            // In the second group villains come from the first-seat list and heroes from the
            // shifted list, e.g. 6 players gives villains UTG to SB and heroes MP to BB.
            for (SeatPosition seatPosition : ONLY_HERO_DISPLAYED_SEATS.get(showRangeState.getSelectedTablesize())) {
                villainPositions.add(VillainPosition.fromSeatPosition(seatPosition));
            }
            for (SeatPosition seatPosition : VILLAIN_ALSO_DISPLAYED_SEATS.get(showRangeState.getSelectedTablesize())) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else if (Arrays.asList(
                HeroAction.CALL_3_BET,
                HeroAction.FOUR_BET,
                HeroAction.FOUR_BET_SHOVE,
                HeroAction.LIMP_RAISE,
                HeroAction.LIMP_SHOVE,
                HeroAction.LIMP_CALL,
                HeroAction.FOUR_BET_FOLD,
                HeroAction.CALL_REJAM,
                HeroAction.LIMP_FOLD
        ).contains(showRangeState.getSelectedHeroAction())) {
            // In the third group villains run from BB backward and heroes from SB backward, the
            // reverse of table order.
            for (SeatPosition seatPosition : INVERSE_VILLAIN_SEATS.get(showRangeState.getSelectedTablesize())) {
                villainPositions.add(VillainPosition.fromSeatPosition(seatPosition));
            }
            for (SeatPosition seatPosition : INVERSE_HERO_SEATS.get(showRangeState.getSelectedTablesize())) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        }

        PreFlopPlusLogger.i("Found [" + villainPositions.size() + "] villain options and [" + heroPositions.size() + "] hero options");
        // isMultiVillains comes from the selected action and is passed through unchanged.
        return new AvailableOptions(villainPositions, heroPositions, showRangeState.getSelectedHeroAction().isMultiVillains());
    }

    /**
     * Walks villainPositions in list order and keeps the last one that is selected, so "latest"
     * follows list order, not selection order; e.g. list UTG, MP, CO, BTN, SB with CO and UTG
     * selected gives CO. Returns null when nothing matches, including an empty selection.
     */
    public VillainPosition findLatestVillainPosition(Collection<VillainPosition> selectedVillainsInAction, List<VillainPosition> villainPositions) {
        VillainPosition latestVillainPosition = null;

        for (VillainPosition villainPosition : villainPositions) {
            if (selectedVillainsInAction.contains(villainPosition)) {
                latestVillainPosition = villainPosition;
            }
        }

        PreFlopPlusLogger.i("In a list of " + ArrayUtils.toString(selectedVillainsInAction) + " selected villains, the villain at seat [" + latestVillainPosition + "] is the latest and will be used for narrowing hero seat options.");

        return latestVillainPosition;
    }

    /**
     * Requires a non-null villain, since getSeatPosition is called on it. Finds the hero entry on
     * the villain's seat and returns a new list of the entries after it; e.g. heroes MP, CO, BTN,
     * SB, BB with villain CO gives BTN, SB, BB, and villain BB gives an empty list. If the seat is
     * absent, the same list instance is returned unchanged.
     */
    public List<HeroPosition> adjustHeroesForSelectedVillain(VillainPosition latestVillainPosition, List<HeroPosition> currentHeroPositions) {
        int latestVillainIndex = currentHeroPositions.indexOf(HeroPosition.fromSeatPosition(latestVillainPosition.getSeatPosition()));
        if (latestVillainIndex >= 0) {
            List<HeroPosition> narrowedHeroPositions = new ArrayList<>();
            for (int i = 0; i < currentHeroPositions.size(); i++) {
                HeroPosition heroPosition = currentHeroPositions.get(i);
                if (i > latestVillainIndex) {
                    narrowedHeroPositions.add(heroPosition);
                }
            }

            return narrowedHeroPositions;
        } else {
            return currentHeroPositions;
        }
    }
}
