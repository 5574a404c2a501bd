/*
 * Checks two rules with plain JUnit. TrainingOptions keeps its own copy of a list handed to its
 * constructor, and the EffectiveStacksizeRange bands cover every EffectiveStacksize with no gap
 * and no overlap.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unticking an option changes only the options, never the start screen's list of free choices; and
 * every Nash stack falls in exactly one stack band.
 */
public class TrainingOptionsTest {

    @Test
    public void optionsCopyTheListsTheyAreGiven() {
        // An ArrayList rather than Arrays.asList, so that if the options shared this list, the
        // removal below would succeed and show up in it, failing the check instead of throwing.
        List<ShoveOrCall> free = new ArrayList<>(Arrays.asList(ShoveOrCall.SHOVE));
        TrainingOptions options = new TrainingOptions(free, Arrays.asList(Ante.TEN_PERCENT), Arrays.asList(TableSize.SIX),
                Arrays.asList(SeatPosition.values()));
        options.getShoveOrCalls().remove(ShoveOrCall.SHOVE);
        assertEquals(Arrays.asList(ShoveOrCall.SHOVE), free);
        assertTrue(options.getShoveOrCalls().isEmpty());
    }

    @Test
    public void everyStackIsInOneBand() {
        for (EffectiveStacksize stacksize : EffectiveStacksize.values()) {
            int bands = 0;
            for (EffectiveStacksizeRange range : EffectiveStacksizeRange.values()) {
                // Counts the bands that hold this stack: 0 would mean a gap between bands, and 2
                // or more an overlap.
                bands += range.contains(stacksize) ? 1 : 0;
            }
            assertEquals(1, bands);
        }
    }
}
