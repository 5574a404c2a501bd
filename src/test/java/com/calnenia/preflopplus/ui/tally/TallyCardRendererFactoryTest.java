/*
 * Builds real tally services against the Robolectric application context and checks how the card
 * factory reads them. The first test saves a changed item layout, with FOLD moved to order -1 and
 * CALL disabled, and creates a fresh session. It then checks that the cards built for a seat
 * follow that layout and include only the items that belong to the seat. It also checks that
 * tapping a card's listener writes its count into the latest stored session. The second test
 * checks that the summary format cycles back to its default.
 */
package com.calnenia.preflopplus.ui.tally;

import android.content.Context;

import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySession;
import com.calnenia.preflopplus.tally.TallySessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TallyCardRendererFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardsFollowTheSavedOrderAndTheSeatAndATapIsSaved() {
        // Every stored position is read and saved back, changed or not, so the factory later reads
        // this exact layout: FOLD at order -1 and CALL turned off.
        TallyItemPositionService positionService = new TallyItemPositionService(context);
        for (TallyItemPosition position : positionService.getAllSorted()) {
            if (position.getTallyItem() == TallyItem.FOLD) {
                position.setOrder(-1);
            }
            if (position.getTallyItem() == TallyItem.CALL) {
                position.setEnabled(false);
            }
            positionService.update(position);
        }
        TallySessionService sessionService = new TallySessionService(context);
        // A new session is created only after the layout is saved; the factory gets each seat's
        // position from it and the tap below is checked against sessionService.getLatest().
        TallySession session = sessionService.createNew();
        TallyCardRendererFactory factory = new TallyCardRendererFactory(context);

        // BTN expects FOLD first (order -1 sorts ahead), no disabled CALL, RFI present and
        // CHECK_BB absent; BB below expects the reverse pair, so items differ by seat.
        List<TallyItem> btnItems = items(factory.create(session.getTallyPosition(TallySeatPosition.BTN), TallySeatPosition.BTN));
        assertEquals(TallyItem.FOLD, btnItems.get(0));
        assertFalse(btnItems.contains(TallyItem.CALL));
        assertTrue(btnItems.contains(TallyItem.RFI));
        assertFalse(btnItems.contains(TallyItem.CHECK_BB));
        List<TallyItem> bbItems = items(factory.create(session.getTallyPosition(TallySeatPosition.BB), TallySeatPosition.BB));
        assertTrue(bbItems.contains(TallyItem.CHECK_BB));
        assertFalse(bbItems.contains(TallyItem.RFI));

        TallyPosition btn = session.getTallyPosition(TallySeatPosition.BTN);
        // A fresh create call for BTN, so index 0 is again the FOLD card under the saved order.
        ClickableTallyCardRenderer foldCard = factory.create(btn, TallySeatPosition.BTN).get(0);
        // The first increment is discarded; the second returning 2 shows the count starts at 0 and
        // each call adds one, and the stored BTN fold count must match.
        foldCard.getListener().increment();
        assertEquals(2, foldCard.getListener().increment());
        assertEquals(2, sessionService.getLatest().getTallyPosition(TallySeatPosition.BTN).getFold());
    }

    @Test
    public void summaryFormatCyclesBackToTheDefault() {
        // Two getNext steps from the default, through COUNT, must land back on the default.
        TallySummaryFormatType format = TallySummaryFormatType.getDefault();
        assertEquals(TallySummaryFormatType.COUNT, format.getNext());
        assertEquals(format, format.getNext().getNext());
    }

    /**
     * Keeps the cards' order, so the index-0 check above tests the factory's ordering and not only
     * membership.
     */
    private static List<TallyItem> items(List<ClickableTallyCardRenderer> cards) {
        List<TallyItem> items = new ArrayList<>();
        for (ClickableTallyCardRenderer card : cards) {
            items.add(card.getTallyItem());
        }
        return items;
    }
}
