package com.calnenia.preflopplus.ui.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

/**
 * A player's range in the equity calculator. The player is selected while one of the player's card
 * slots is selected. A player holds either cards or a range: once the range has hands, the card row
 * is hidden and emptied, and a chart of the range is shown instead.
 */
public class EquityRangeToggleContainer {

    private final View cardContainer;
    private final View rangeContainer;
    private final TextView rangeValue;
    private final List<EquityCardToggleContainer> allCardToggles;
    private final CardSelectedListener cardSelectedListener;
    private final List<EquityCardToggleContainer> playerCardToggles;
    private final ImageView rangeBitmap;
    private final NashHandChartBitmapGenerator chartBitmapGenerator;
    private final HashSet<NashHand> selectedRange = new HashSet<>();

    public EquityRangeToggleContainer(View cardContainer, View rangeContainer, TextView rangeValue, List<EquityCardToggleContainer> allCardToggles,
                                      CardSelectedListener cardSelectedListener, List<EquityCardToggleContainer> playerCardToggles,
                                      ImageView rangeBitmap, NashHandChartBitmapGenerator chartBitmapGenerator) {
        this.cardContainer = cardContainer;
        this.rangeContainer = rangeContainer;
        this.rangeValue = rangeValue;
        this.allCardToggles = allCardToggles;
        this.cardSelectedListener = cardSelectedListener;
        this.playerCardToggles = playerCardToggles;
        this.rangeBitmap = rangeBitmap;
        this.chartBitmapGenerator = chartBitmapGenerator;
        // With the cards hidden, tapping the range selects the player.
        rangeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(true);
            }
        });
    }

    public boolean isSelected() {
        for (EquityCardToggleContainer toggle : playerCardToggles) {
            if (toggle.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selecting a player that has no selected slot selects its first slot and unselects every other
     * slot; unselecting unselects the player's slots.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            if (!isSelected() && !playerCardToggles.isEmpty()) {
                for (EquityCardToggleContainer toggle : allCardToggles) {
                    if (toggle.isSelected()) {
                        toggle.setSelected(false);
                    }
                }
                playerCardToggles.get(0).setSelected(true);
            }
            cardSelectedListener.onSelected();
        } else {
            for (EquityCardToggleContainer toggle : playerCardToggles) {
                if (toggle.isSelected()) {
                    toggle.setSelected(false);
                }
            }
        }
    }

    /**
     * The live set: the range picker edits it in place.
     */
    public HashSet<NashHand> getSelectedRange() {
        return selectedRange;
    }

    public boolean isProvided() {
        return !selectedRange.isEmpty();
    }

    public void refresh() {
        if (isProvided()) {
            for (EquityCardToggleContainer toggle : playerCardToggles) {
                if (!toggle.getCard().isEmpty()) {
                    toggle.setCard(new PreflopCard());
                }
            }
            int combos = 0;
            for (NashHand hand : selectedRange) {
                combos += hand.getWholeNumberComboCount();
            }
            rangeBitmap.setImageBitmap(chartBitmapGenerator.generateChartFor(selectedRange));
            rangeValue.setText(MessageFormat.format(rangeValue.getContext().getString(R.string.equity_calculator_range_value_template),
                    combos, String.format(java.util.Locale.US, "%.1f", combos * 100f / 1326)));
            cardContainer.setVisibility(View.GONE);
            rangeContainer.setVisibility(View.VISIBLE);
        } else {
            rangeContainer.setVisibility(View.GONE);
            cardContainer.setVisibility(View.VISIBLE);
        }
    }

    public void clear() {
        selectedRange.clear();
        refresh();
    }
}
