package com.calnenia.preflopplus.ui.ranking.runout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RunoutEquityCalculatorTest {

    @Test
    public void everyUnseenTurnCardIsEvaluatedAndAKingTurnsTheHandAround() {
        PreflopCard none = new PreflopCard();
        RunoutAnalysisBundle bundle = new RunoutAnalysisBundle(PreflopCard.from("Ah"), PreflopCard.from("As"), PreflopCard.from("Kh"), PreflopCard.from("Ks"),
                Collections.emptySet(), Collections.emptySet(), Arrays.asList(PreflopCard.from("2c"), PreflopCard.from("7d"), PreflopCard.from("9h")),
                none, none, none, none, Collections.emptySet(), Collections.emptySet());

        Map<PreflopCard, RunoutEquityCalculator.Equities> byTurn = new RunoutEquityCalculator(bundle).byNextCard();

        assertEquals(52 - 7, byTurn.size());
        assertFalse(byTurn.containsKey(PreflopCard.from("Ah")));
        assertFalse(byTurn.containsKey(PreflopCard.from("9h")));
        assertTrue(byTurn.get(PreflopCard.from("Kd")).villain > byTurn.get(PreflopCard.from("Kd")).hero);
        assertTrue(byTurn.get(PreflopCard.from("3d")).hero > 90f);
    }
}
