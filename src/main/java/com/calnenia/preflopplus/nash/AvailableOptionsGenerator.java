/*
 * Works out which hero and villain seats a Nash chart can offer for the current table size and
 * chart mode. Four static tables keyed by TableSize are filled once in the static initializer.
 * generateOptionsFor picks the tables that match the state's ShoveOrCall value and maps each seat
 * to a HeroPosition or VillainPosition in table order. adjustHeroesForSelectedVillain then narrows
 * a hero list to the seats listed after the chosen villain, so its result depends on the list
 * keeping the order these tables give.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvailableOptionsGenerator {

    /**
     * Seats that may shove, per table size; each list runs from the table's first seat to SB, and
     * BB never appears. CALL and REJAM charts reuse it as their villain list.
     */
    private static final Map<TableSize, List<SeatPosition>> SHOVE_SEAT_POSITIONS = new HashMap<>();

    /**
     * Seats that may call, per table size: the shove list moved one seat later, dropping its first
     * seat and adding BB, so each list is as long as its shove counterpart. For example, NINE has
     * eight shovers from UTG to SB and eight callers from UTG1 to BB.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_SEAT_POSITIONS = new HashMap<>();

    /**
     * Villain seats for the call-rejam mode, listed backwards from BB; the table's first seat is
     * left out, e.g. NINE stops at UTG1 and SIX at MP.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_REJAM_SEAT_POSITIONS_VILLAINS = new HashMap<>();

    /**
     * Hero seats for the call-rejam mode, listed backwards from SB down to the first seat, so BB
     * is left out; like the villain table, it runs opposite to the order of the shove and call
     * tables.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_REJAM_SEAT_POSITIONS_HEROES = new HashMap<>();

    static {
        SHOVE_SEAT_POSITIONS.put(TableSize.NINE, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.SIX, Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.FIVE, Arrays.asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.FOUR, Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.THREE, Arrays.asList(SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.TWO, Collections.singletonList(SeatPosition.SB));

        CALL_SEAT_POSITIONS.put(TableSize.NINE, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.SIX, Arrays.asList(SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.FIVE, Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.FOUR, Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.THREE, Arrays.asList(SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.TWO, Collections.singletonList(SeatPosition.BB));

        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.NINE, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.SIX, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.FIVE, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.FOUR, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.THREE, Arrays.asList(SeatPosition.BB, SeatPosition.SB));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.TWO, Collections.singletonList(SeatPosition.BB));

        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.NINE, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.EIGHT, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.SEVEN, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.SIX, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.FIVE, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.FOUR, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.THREE, Arrays.asList(SeatPosition.SB, SeatPosition.BTN));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.TWO, Collections.singletonList(SeatPosition.SB));
    }

    /**
     * Every TableSize from TWO to NINE has an entry in all four tables; a size without one would
     * make the matching loop throw NullPointerException. Any ShoveOrCall value outside the three
     * handled branches, null included, reaches the last branch.
     */
    public AvailableOptions generateOptionsFor(final NashChartState nashChartState) {
        // Empty defaults stay for whichever side a branch doesn't fill, so in SHOVE mode the
        // villain list comes back empty.
        List<VillainPosition> villainPositions = Collections.emptyList();
        List<HeroPosition> heroPositions = Collections.emptyList();

        final TableSize tableSize = nashChartState.getTableSize();
        PreFlopPlusLogger.i("Configuring options for [" + nashChartState.getShoveOrCall() + "] and players [" + tableSize.getPlayersCount()+ "]");

        if(ShoveOrCall.SHOVE == nashChartState.getShoveOrCall()) {
            heroPositions = new ArrayList<>();
            for (SeatPosition seatPosition : SHOVE_SEAT_POSITIONS.get(tableSize)) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else if(ShoveOrCall.CALL == nashChartState.getShoveOrCall() || ShoveOrCall.REJAM == nashChartState.getShoveOrCall()) {
            // CALL and REJAM share one layout: villains come from the shove table and heroes from
            // the call table, both from the earliest seat to the latest.
            villainPositions = new ArrayList<>();
            heroPositions = new ArrayList<>();
            for (SeatPosition seatPosition : SHOVE_SEAT_POSITIONS.get(tableSize)) {
                villainPositions.add(VillainPosition.fromSeatPosition(seatPosition));
            }

            for (SeatPosition seatPosition : CALL_SEAT_POSITIONS.get(tableSize)) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else  if(ShoveOrCall.CALL_REJAM == nashChartState.getShoveOrCall()) {
            // Uses the reversed tables, so both option lists come out starting from the blinds.
            heroPositions = new ArrayList<>();
            villainPositions = new ArrayList<>();
            for (SeatPosition seatPosition : CALL_REJAM_SEAT_POSITIONS_HEROES.get(tableSize)) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }

            for (SeatPosition seatPosition : CALL_REJAM_SEAT_POSITIONS_VILLAINS.get(tableSize)) {
                villainPositions.add(VillainPosition.fromSeatPosition(seatPosition));
            }
        } else {
            // Fallback offers every constant of both enums, copied into new mutable lists in
            // declaration order.
            final List<VillainPosition> defaultVillainsList = Arrays.asList(VillainPosition.values());
            villainPositions = new ArrayList<>(defaultVillainsList);
            final List<HeroPosition> defaultHeroesList = Arrays.asList(HeroPosition.values());
            heroPositions = new ArrayList<>(defaultHeroesList);
        }

        PreFlopPlusLogger.i("Found [" + villainPositions.size() + "] villain options and [" + heroPositions.size() + "] hero options");

        return new AvailableOptions(villainPositions, heroPositions, false);
    }

    /**
     * Finds the villain's seat in the hero list by converting it to the matching HeroPosition,
     * then keeps only the entries after it. With the NINE call list UTG1, MP1, MP2, MP3, CO, BTN,
     * SB, BB and villain MP2, the index is 2 and the result is MP3, CO, BTN, SB, BB. A villain
     * matching the last entry yields an empty list. If the seat is absent, the same list object is
     * returned, not a copy.
     */
    public List<HeroPosition> adjustHeroesForSelectedVillain(final VillainPosition villainPosition, final List<HeroPosition> heroPositions) {
        final HeroPosition villainHeroEquivalent = HeroPosition.fromSeatPosition(villainPosition.getSeatPosition());

        final int selectedIndex = heroPositions.indexOf(villainHeroEquivalent);
        if(selectedIndex >= 0) {
            final List<HeroPosition> adjustedHeroPositions = new ArrayList<>();
            // Entries up to and including the villain's own index are skipped, so the villain's
            // seat never appears among the hero options.
            for (int i = 0; i < heroPositions.size(); i++) {
                final HeroPosition heroPosition = heroPositions.get(i);
                if(i > selectedIndex) {
                    adjustedHeroPositions.add(heroPosition);
                }
            }
            return adjustedHeroPositions;
        } else {
            return heroPositions;
        }
    }
}
