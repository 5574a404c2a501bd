package com.calnenia.preflopplus.ui.tally;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySessionService;

/**
 * One tap card of the tally grid: the item's label, a colour by the kind of action, and a listener
 * that counts the item for the seat and saves the count at once.
 */
public class ClickableTallyCardRenderer {

    /**
     * Reads and raises the count of the card's item for the card's seat.
     */
    public interface TallyCardListener {
        long getCurrent();

        long increment();
    }

    private final Context context;
    private final TallyItem tallyItem;
    private final TallyCardListener listener;

    public ClickableTallyCardRenderer(Context context, final TallyItem tallyItem, final TallyPosition tallyPosition,
            final TallySessionService tallySessionService) {
        this.context = context;
        this.tallyItem = tallyItem;
        this.listener = new TallyCardListener() {
            @Override
            public long getCurrent() {
                return tallyPosition.get(tallyItem);
            }

            @Override
            public long increment() {
                long count = tallyPosition.increment(tallyItem);
                tallySessionService.update(tallyPosition);
                return count;
            }
        };
    }

    public String getLabel() {
        return tallyItem.getLabel();
    }

    /**
     * Raises are red, calls and limps blue, folds and checks grey.
     */
    public int getColor() {
        int colorRes;
        switch (tallyItem) {
            case RFI:
            case THREE_BET:
            case SQUEEZE:
            case FOUR_BET:
            case RAISE_LIMP:
            case FOUR_BET_AFTER_RFI:
                colorRes = R.color.tally_card_raise;
                break;
            case FOLD:
            case FOLD_TO_THREE_BET_AFTER_RFI:
            case FOLD_TO_THREE_BET_AFTER_CALL:
            case CHECK_BB:
                colorRes = R.color.tally_card_fold;
                break;
            default:
                colorRes = R.color.tally_card_call;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    public TallyItem getTallyItem() {
        return tallyItem;
    }

    public TallyCardListener getListener() {
        return listener;
    }
}
