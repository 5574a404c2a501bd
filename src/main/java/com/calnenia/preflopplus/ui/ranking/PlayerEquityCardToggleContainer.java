package com.calnenia.preflopplus.ui.ranking;

import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.ui.renderer.CardRenderer;

/**
 * A hole-card slot. Its player is identified by the player's range toggle, so two slots belong to
 * the same player when getPlayer() returns the same object.
 */
public class PlayerEquityCardToggleContainer extends EquityCardToggleContainer {

    private final EquityRangeToggleContainer player;

    public PlayerEquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, EquityRangeToggleContainer player, CardSelectedListener cardSelectedListener, int order) {
        this(cardRenderer, containerView, cardImageView, player, false, cardSelectedListener, order);
    }

    public PlayerEquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, EquityRangeToggleContainer player, boolean selected, CardSelectedListener cardSelectedListener, int order) {
        super(cardRenderer, containerView, cardImageView, selected, cardSelectedListener, order);
        this.player = player;
    }

    public EquityRangeToggleContainer getPlayer() {
        return player;
    }
}
