/*
 * Turns the saved tally items into tap cards for one seat, skipping items the user disabled and
 * items that cannot happen at that seat. Every card shares the same tally position and session
 * service, so each tap raises the count on that position and saves it at once. The seat rules live
 * in isPossibleAt, which has package visibility.
 */
package com.calnenia.preflopplus.ui.tally;

import android.content.Context;

import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySessionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tap cards of one seat: one per enabled tally item, in the user's saved order.
 */
public class TallyCardRendererFactory {

    private final Context context;
    private final TallyItemPositionService tallyItemPositionService;
    private final TallySessionService tallySessionService;

    public TallyCardRendererFactory(Context context) {
        this.context = context;
        // Both services are created once per factory and shared by every card it builds.
        this.tallyItemPositionService = new TallyItemPositionService(context);
        this.tallySessionService = new TallySessionService(context);
    }

    public List<ClickableTallyCardRenderer> create(TallyPosition tallyPosition, TallySeatPosition seatPosition) {
        List<ClickableTallyCardRenderer> renderers = new ArrayList<>();
        // Cards keep the order that getAllSorted returns. At the BB seat RFI is dropped, and at
        // any other seat CHECK_BB is dropped.
        for (TallyItemPosition itemPosition : tallyItemPositionService.getAllSorted()) {
            TallyItem item = itemPosition.getTallyItem();
            if (itemPosition.isEnabled() && isPossibleAt(item, seatPosition)) {
                renderers.add(new ClickableTallyCardRenderer(context, item, tallyPosition, tallySessionService));
            }
        }
        return renderers;
    }

    /**
     * The big blind cannot open (the RFI summary has no BB), and only the big blind can check
     * preflop.
     */
    static boolean isPossibleAt(TallyItem item, TallySeatPosition seatPosition) {
        // For example, RFI at BB gives false, and RFI at any other seat gives true.
        if (item == TallyItem.RFI) {
            return seatPosition != TallySeatPosition.BB;
        }
        // Every item other than RFI and CHECK_BB is allowed at every seat.
        if (item == TallyItem.CHECK_BB) {
            return seatPosition == TallySeatPosition.BB;
        }
        return true;
    }
}
