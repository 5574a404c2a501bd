/*
 * Checks that CombinatoricsCalculator counts a villain's combos per made-hand category, leaving
 * out combos that use hero's cards or the board, and reports which chart hands reach each
 * category.
 */
package com.calnenia.preflopplus.combinatorics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombinatoricsCalculatorTest {

    @Test
    public void villainCombosAreCountedPerCategoryWithoutDeadCards() {
        // Hero AsKs on Ah7c2d: AA keeps 1 combo and 77 keeps 3 (sets), AKo keeps 4 (one pair).
        CombinatoricsCombination combination = new CombinatoricsCalculator().calculateWithPluses(PreflopCard.from("As"),
                PreflopCard.from("Ks"), Arrays.asList(PreflopCard.from("Ah"), PreflopCard.from("7c"), PreflopCard.from("2d")),
                EnumSet.of(NashHand.AA, NashHand._a77, NashHand.AKo));
        // 8 = 1 AA + 3 sevens + 4 AKo, the combos left once dead cards are removed.
        assertEquals(8, combination.getTotalHands());
        // The 4 sets are the AA combo and the three 77 combos.
        assertEquals(4, combination.getSets().size());
        assertEquals(4, combination.getOnePairs().size());
        // The plus lists count a category and every better one: 4 one pairs + 4 sets = 8.
        assertEquals(8, combination.getOnePairsPlus().size());
        assertEquals(4, combination.getSetsPlus().size());
        assertEquals(EnumSet.of(NashHand.AA, NashHand._a77), combination.getNashHandsMatchingComboType().get(CombinatoricsComboType.SET));
        // A category no hand reaches has no map entry, not an empty set.
        assertNull(combination.getNashHandsMatchingComboType().get(CombinatoricsComboType.FLUSH));
    }
}
