package com.calnenia.preflopplus.ui.ranking;

import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.ui.renderer.CardRenderer;

/**
 * One card slot of the combinatorics screen: the same box, card and selection behaviour as the
 * equity calculator's slot. order only numbers the slots (hero 1-2, board 3-7).
 */
public class CombinatoricsCardToggleContainer extends EquityCardToggleContainer {

    public CombinatoricsCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, boolean selected, CardSelectedListener cardSelectedListener, int order) {
        super(cardRenderer, containerView, cardImageView, selected, cardSelectedListener, order);
    }
}
