/*
 * Checks range storage through its services: a user range with one spot holding two weighted hands
 * is saved, read back by its table settings and duplicated; the built-in sample range is read for
 * its table sizes; and the stacksize and tablesize lists keep at least one size enabled. The state
 * helper builds the ShowRangeState that RangeSpotService uses both to create a spot and to look
 * one up. A lookup finds a spot only when action, table size, stacksize, hero and villains all
 * agree.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every state uses stacksize 100, so the lookups in these tests differ only in action, table
     * size, hero and villains, which are added in the order given.
     */
    static ShowRangeState state(HeroAction action, int tablesize, HeroPosition hero, VillainPosition... villains) {
        ShowRangeState state = new ShowRangeState();
        state.setSelectedHeroAction(action);
        state.setSelectedTablesize(tablesize);
        state.setSelectedStacksize(100);
        state.setSelectedHeroPosition(hero);
        state.getVillainPositions().addAll(Arrays.asList(villains));
        return state;
    }

    @Test
    public void rangeIsSavedAndReadBackWithItsSpotsAndDuplicated() {
        RangeService rangeService = new RangeService(context);
        RangeSpotService spotService = new RangeSpotService(context);
        Range range = rangeService.create("Mine", RangeType.USER);

        // The spot is created empty; the two hands added next are written by updateHands, and the
        // read-back below expects both cells with their percentages.
        RangeSpot spot = spotService.create(range.getId(), state(HeroAction.SQUEEZE, 6, HeroPosition.BTN, VillainPosition.UTG, VillainPosition.CO));
        spot.addHand(NashHand.AA, 100);
        spot.addHand(NashHand.AKs, 50);
        spotService.updateHands(spot);

        // villains match as a set, whatever their order
        RangeSpot read = spotService.fetchFor(range.getId(), state(HeroAction.SQUEEZE, 6, HeroPosition.BTN, VillainPosition.CO, VillainPosition.UTG));
        assertEquals(spot.getId(), read.getId());
        assertEquals(2, read.getRangeSpotCells().size());
        assertTrue(read.containsHandWithPercentage(NashHand.AA, 100));
        assertTrue(read.containsHandWithPercentage(NashHand.AKs, 50));
        // A spot facing only UTG is a different spot from one facing UTG and CO, and the same
        // seats at nine players differ from the six-player spot, so both lookups give null.
        assertNull(spotService.fetchFor(range.getId(), state(HeroAction.SQUEEZE, 6, HeroPosition.BTN, VillainPosition.UTG)));
        assertNull(spotService.fetchFor(range.getId(), state(HeroAction.SQUEEZE, 9, HeroPosition.BTN, VillainPosition.UTG, VillainPosition.CO)));

        // The copy gets its own id, its single spot carries the same selected hands, and it keeps
        // the USER type of the range it came from.
        Range copy = rangeService.duplicate("Copy", range.getId());
        List<RangeSpot> copied = spotService.fetchFor(copy.getId());
        assertEquals(1, copied.size());
        assertEquals(spot.getSelectedHands(), copied.get(0).getSelectedHands());
        assertEquals(RangeType.USER, rangeService.get(copy.getId()).getRangeType());
    }

    @Test
    public void sampleRangeIsLoadedFromTheRawFilesForEveryTablesize() {
        Range sample = null;
        // The loop keeps the last BUILT_IN range it meets, so that one is checked if there are
        // several.
        for (Range range : new RangeService(context).getAllRanges()) {
            if (range.getRangeType() == RangeType.BUILT_IN) {
                sample = range;
            }
        }
        assertNotNull(sample);
        Set<Integer> tablesizes = new HashSet<>();
        for (RangeSpot spot : new RangeSpotService(context).fetchFor(sample.getId())) {
            tablesizes.add(spot.getTablesize());
        }
        // The sample holds spots for exactly the table sizes 2, 3, 6 and 9, no other.
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 6, 9)), tablesizes);

        RangeSpot utgOpen = new RangeSpotService(context).fetchFor(sample.getId(), state(HeroAction.OPEN, 6, HeroPosition.UTG));
        assertTrue(utgOpen.containsHand(NashHand.AA));
        assertFalse(utgOpen.containsHand(NashHand._a72o));
    }

    @Test
    public void sizeListsKeepAtLeastOneSizeEnabled() {
        RangeStacksizeService stacksizes = new RangeStacksizeService(context);
        // A fresh install enables only 100; disabling it is refused with false, and the list
        // afterwards still holds 100.
        assertEquals(Arrays.asList(100), stacksizes.getAllEnabledRangeStacksizes());
        for (UpdatableRangeStacksize stacksize : stacksizes.getAllRangeStacksizes()) {
            if (stacksize.isEnabled()) {
                stacksize.setEnabled(false);
                assertFalse(stacksizes.update(stacksize));
            }
        }
        // The new size 33 comes back enabled, and the enabled list is in ascending order, 33
        // before 100.
        stacksizes.create(33);
        assertEquals(Arrays.asList(33, 100), stacksizes.getAllEnabledRangeStacksizes());

        RangeTablesizeService tablesizes = new RangeTablesizeService(context);
        assertEquals(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers()), tablesizes.getAllEnabledRangeTablesizes());
        List<UpdatableRangeTablesize> all = tablesizes.getAllRangeTablesizes();
        // Index 3 is enabled before index 2 is disabled, so neither update would leave the list
        // empty; both succeed and only 9 remains enabled.
        all.get(3).setEnabled(true);
        all.get(2).setEnabled(false);
        assertTrue(tablesizes.update(all.get(3)));
        assertTrue(tablesizes.update(all.get(2)));
        assertEquals(Arrays.asList(9), tablesizes.getAllEnabledRangeTablesizes());
    }
}
