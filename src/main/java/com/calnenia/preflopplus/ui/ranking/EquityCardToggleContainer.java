/*
 * Wraps one card slot of the equity calculator: an image view that shows a card bitmap and a
 * container whose background marks whether the slot is selected. setSelected notifies the listener
 * and then redraws the box, while setCard draws the card through CardRenderer. The order value
 * sorts a slot into the board: 9, 10 and 11 are flop cards, 12 the turn and 13 the river. The
 * constructor draws the box and an empty PreflopCard right away.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;

public class EquityCardToggleContainer {
    private final View containerView;
    private final ImageView cardImageView;
    private final CardRenderer cardRenderer;
    private final CardSelectedListener cardSelectedListener;

    private PreflopCard card;
    private boolean selected;

    private int order;

    /**
     * Any order outside 9 to 13 counts as none of the flop, turn or river.
     */
    public boolean isFlopCard() {
        return (order == 9 || order == 10 || order == 11);
    }

    public boolean isTurnCard() {
        return (order == 12);
    }

    public boolean isRiverCard() {
        return (order == 13);
    }

    public int getOrder() {
        return this.order;
    }

    public EquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, CardSelectedListener cardSelectedListener, int order) {
        this(cardRenderer, containerView, cardImageView, false, cardSelectedListener, order);
    }

    /**
     * The selected state is stored directly rather than through setSelected, so creating a
     * container never calls the listener.
     */
    public EquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, boolean selected, CardSelectedListener cardSelectedListener, int order) {
        this.cardRenderer = cardRenderer;
        this.containerView = containerView;
        this.cardImageView = cardImageView;
        this.selected = selected;
        this.cardSelectedListener = cardSelectedListener;
        this.card = new PreflopCard();
        this.order = order;
        renderSelectionBox();
        reRender();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The listener is called on every call, even if the state did not change, and before the box
     * is redrawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            cardSelectedListener.onSelected();
        } else {
            cardSelectedListener.onUnselected();
        }
        renderSelectionBox();
    }

    public void setCard(PreflopCard card) {
        this.card = card;
        reRender();
    }

    public PreflopCard getCard() {
        return this.card;
    }

    private void reRender() {
        Bitmap cardBitmap = cardRenderer.createCard(card);
        cardImageView.setImageBitmap(cardBitmap);
    }

    private void renderSelectionBox() {
        if (selected) {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_selected);
        } else {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_empty);
        }
    }

    /**
     * Shows a new empty PreflopCard but leaves the selected state unchanged.
     */
    public void clear() {
        setCard(new PreflopCard());
    }
}
