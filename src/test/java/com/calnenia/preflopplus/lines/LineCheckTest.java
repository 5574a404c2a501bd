/*
 * Checks the line-checking arithmetic: LineActionContext works out whose turn it is, what a call
 * costs and when a street is closed, LineAction sums the street's pot, and EvCalculator prices a
 * call from the pot odds.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class LineCheckTest {

    /**
     * SB acts first; a call carries only the gap to the raise, the street ends with it, and the
     * pot adds both seats' totals.
     */
    @Test
    public void callRecordsTheGapAndClosesTheStreet() {
        LineActionContext context = new LineActionContext(null, SeatPosition.BTN, SeatPosition.SB, new BigDecimal(100), TableSize.THREE);
        assertEquals(SeatPosition.SB, context.recordAction(LinePlayerActionType.CHECK, BigDecimal.ZERO).getSeatPosition());
        context.recordAction(LinePlayerActionType.BET, new BigDecimal(10));
        // The raise is to a total of 30 over the bet of 10.
        context.recordAction(LinePlayerActionType.RAISE, new BigDecimal(30));
        assertFalse(context.isActionCompleted());

        // The call passes no amount; the context fills in the difference between the raise and
        // what the caller already put in, 30 - 10 = 20.
        LineActionEvent call = context.recordAction(LinePlayerActionType.CALL, null);

        assertEquals(SeatPosition.BTN, call.getSeatPosition());
        assertEquals(new BigDecimal(20), call.getAmount());
        assertTrue(context.isActionCompleted());
        // Each seat put in 30 (10 + 20, and 30), so the street adds 60 to the pot.
        assertEquals(new BigDecimal(60), new LineAction(context.getActions()).getAdditionalPot());
    }

    /**
     * Pot 10, villain 6 in, hero 2 in: calling 4 at 50 % nets 7.
     */
    @Test
    public void callingEvFollowsThePotOdds() {
        // The final pot is 10 + 6 + 6 = 22; half of it is 11, and less the 4 called that gives 7.
        BigDecimal ev = new EvCalculator().calculateEv(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.BB, LinePlayerActionType.BET, new BigDecimal(2), "", null),
                new LineActionEvent(2L, SeatPosition.SB, LinePlayerActionType.RAISE, new BigDecimal(6), "", null),
                new LineActionEvent(3L, SeatPosition.BB, LinePlayerActionType.CALL, new BigDecimal(4), "", null)),
                new BigDecimal(10), 50, 50, SeatPosition.BB, SeatPosition.SB, BigDecimal.ZERO);

        // BigDecimal equality also compares scale, so the result must be exactly 7 with no decimal
        // places.
        assertEquals(new BigDecimal(7), ev);
    }
}
