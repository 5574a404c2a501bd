/*
 * Saves a line through LineCheckerService and then reads the SQLite tables directly to check what
 * was stored. create must return the same Line with its id set; createFlop then saves the flop
 * street, its action events in order, and the villain's flop range. The flop, its range and its
 * actions are attached to the created line before createFlop is called.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.PreflopPlusDatabaseHelper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineCheckerServiceTest {

    /**
     * The easter-egg lines go on working with the line they passed in, so create must hand back
     * that instance with its id; a street saves its events and the villain's range for it.
     */
    @Test
    public void createKeepsTheInstanceAndStreetsSaveTheirEvents() {
        Context context = RuntimeEnvironment.getApplication();
        LineCheckerService service = new LineCheckerService(context);
        Line line = new Line();
        line.setCreatedOn(new Date());
        line.setStartingPot(new BigDecimal(4));
        line.setEffectiveStacksize(new BigDecimal(100));
        line.setHero(new LineHero(PreflopCard.from("As"), PreflopCard.from("Qc"), SeatPosition.MP));
        line.getVillain().setSeatPosition(SeatPosition.UTG);
        line.getVillain().setStartingRange(new HashSet<>(Arrays.asList(NashHand.AA, NashHand.KK)));

        // The test requires the passed-in instance back, with its id set.
        Line created = service.create(line);

        assertSame(line, created);
        assertNotNull(created.getId());

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(PreflopCard.from("9d"));
        flop.setBoardCard2(PreflopCard.from("5h"));
        flop.setBoardCard3(PreflopCard.from("Ac"));
        created.setFlop(flop);
        // The flop range is set before createFlop, so it is saved along with the street.
        created.getVillain().setFlopRange(new HashSet<>(Arrays.asList(NashHand.AA)));
        flop.setAction(new LineAction(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.UTG, LinePlayerActionType.BET, new BigDecimal(4), "", null),
                new LineActionEvent(2L, SeatPosition.MP, LinePlayerActionType.CALL, new BigDecimal(4), "", null))));
        // Saving the street gives the flop its own id, which the event rows point to.
        service.createFlop(created);

        assertNotNull(flop.getId());
        SQLiteDatabase db = PreflopPlusDatabaseHelper.getInstance(context).getReadableDatabase();
        // Ordering by event_order makes the last row the CALL; the join returns the villain flop
        // range stored as "AA" and the board stored as the three card keys joined in board order.
        try (Cursor events = db.rawQuery("SELECT action_type FROM line_check_action_event WHERE street_id = ? ORDER BY event_order",
                new String[]{String.valueOf(flop.getId())});
             Cursor lineRow = db.rawQuery("SELECT villain_flop_range, board_cards FROM line_check JOIN line_check_street s ON s.line_id = line_check.id WHERE line_check.id = ?",
                     new String[]{String.valueOf(created.getId())})) {
            assertEquals(2, events.getCount());
            events.moveToLast();
            assertEquals("CALL", events.getString(0));
            lineRow.moveToFirst();
            assertEquals("AA", lineRow.getString(0));
            assertEquals("9d5hAc", lineRow.getString(1));
        } finally {
            // The try-with-resources closes both cursors before this finally block closes the
            // database.
            db.close();
        }
    }
}
