/*
 * Runs NashShoveCallCalculator over the shipped chart data. It checks the shape and extremes of a
 * real shove result, that a spot missing from an existing file comes back as all zeroes, and that
 * a spot with no file at all makes the lookup throw.
 */
package com.calnenia.preflopplus.nash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.nash.calculator.NashShoveCallCalculator;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NashShoveCallCalculatorTest {

    /**
     * Built over the application context, so calculations read the real shipped resources.
     */
    private final NashShoveCallCalculator calculator = new NashShoveCallCalculator(RuntimeEnvironment.getApplication());

    @Test
    public void shippedShoveSpotGivesOneCellPerHandWithAcesShovedAndSevenTwoFolded() {
        // Starts from a default chart state with no villain seat and hero on the button, which the
        // test treats as a shipped shove spot.
        NashChartState state = new NashChartState();
        state.setVillainPosition(null);
        state.setHeroPosition(HeroPosition.BTN);

        List<NashCell> cells = calculator.calculate(state).getResults();

        assertEquals(NashHand.values().length, cells.size());
        // Cells come in hand-ordinal order, so AA is first and _a72o sits at its own ordinal.
        NashCell aces = cells.get(0);
        assertEquals(NashHand.AA, aces.getNashHand());
        assertTrue(aces.getProbability().signum() > 0);
        // compareTo rather than equals, so 100 and 100.00 both pass.
        assertEquals(0, new BigDecimal(100).compareTo(aces.getFrequencyFrom0To100()));
        NashCell sevenTwo = cells.get(NashHand._a72o.ordinal());
        assertTrue(sevenTwo.getProbability().signum() < 0);
        assertEquals(0, BigDecimal.ZERO.compareTo(sevenTwo.getFrequencyFrom0To100()));
    }

    @Test
    public void spotMissingFromItsFileFallsBackToZeroesAndSpotWithoutFileFails() {
        NashChartState state = new NashChartState();
        // This calling spot is not in its file, yet the calculator still returns one zero cell per
        // hand instead of failing.
        state.setShoveOrCall(ShoveOrCall.CALL);
        state.setVillainPosition(VillainPosition.CO);
        state.setHeroPosition(HeroPosition.UTG);

        NashResult result = calculator.calculate(state);

        assertEquals(NashHand.values().length, result.getResults().size());
        for (NashCell cell : result.getResults()) {
            assertEquals(0, BigDecimal.ZERO.compareTo(cell.getProbability()));
            assertEquals(0, BigDecimal.ZERO.compareTo(cell.getFrequencyFrom0To100()));
        }

        // With this ante there is no file to open, and the lookup throws; the message names the
        // resource the state led to.
        state.setAnte(Ante.TWENTY_PERCENT);
        try {
            calculator.calculate(state);
            fail("an unshipped file must fail the lookup");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("ante20tablesize9call"));
        }
    }
}
