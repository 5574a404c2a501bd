/*
 * Checks that TallySessionService keeps counts per seat and sums them over a session, and that
 * TallyItemPositionService stores each item's place and enabled flag. Counts change on the
 * TallyPosition objects in memory and are stored by update, after which getLatest reads the
 * session back; createNew starts an empty one.
 */
package com.calnenia.preflopplus.tally;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TallySessionServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TallySessionService service = new TallySessionService(context);

    @Test
    public void countsAreKeptPerSeatAndSummedOverTheSession() {
        TallySession session = service.createNew();
        TallyPosition btn = session.getTallyPosition(TallySeatPosition.BTN);
        btn.increment(TallyItem.RFI);
        btn.increment(TallyItem.RFI);
        btn.increment(TallyItem.FOLD_TO_THREE_BET_AFTER_RFI);
        service.update(btn);
        TallyPosition bb = session.getTallyPosition(TallySeatPosition.BB);
        bb.increment(TallyItem.THREE_BET);
        bb.increment(TallyItem.FOLD);
        bb.increment(TallyItem.FOLD);
        // decrement returns the new count: two folds less one is 1.
        assertEquals(1, bb.decrement(TallyItem.FOLD));
        service.update(bb);

        TallySession latest = service.getLatest();
        // BTN has 2 RFI plus 1 fold to three-bet, 3 hands; BB has 1 three-bet plus 1 fold, 2
        // hands; the session sums to 5, and SB, never touched, has 0.
        assertEquals(2, latest.getTallyPosition(TallySeatPosition.BTN).getRfiTotal());
        assertEquals(3, latest.getTallyPosition(TallySeatPosition.BTN).getHands());
        assertEquals(1, latest.getTallyPosition(TallySeatPosition.BB).getFold());
        assertEquals(0, latest.getTallyPosition(TallySeatPosition.SB).getHands());
        assertEquals(5, latest.getHands());
        // VPIP and PFR both come to 3, as many as the two RFIs and the three-bet together; the
        // folds add to neither.
        assertEquals(3, latest.getVpipTotal());
        assertEquals(3, latest.getPfrTotal());
        assertEquals(1, latest.getThreeBetTotal());
        assertEquals(1, latest.getFoldToThreeBetTotal());

        // Reset starts a new, empty session.
        service.createNew();
        assertEquals(0, service.getLatest().getHands());
    }

    @Test
    public void everyTallyItemIsSeededInOrderAndItsPlaceIsSaved() {
        TallyItemPositionService positionService = new TallyItemPositionService(context);
        assertEquals(TallyItem.values().length, positionService.getAllSorted().size());

        TallyItemPosition first = positionService.getAllSorted().get(0);
        // An order of 99, above every other, sorts the item last, and its disabled flag is stored
        // with it.
        first.setOrder(99);
        first.setEnabled(false);
        positionService.update(first);

        TallyItemPosition last = positionService.getAllSorted().get(TallyItem.values().length - 1);
        assertEquals(first.getTallyItem(), last.getTallyItem());
        assertEquals(false, last.isEnabled());
    }
}
