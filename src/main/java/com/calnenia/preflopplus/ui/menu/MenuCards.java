/*
 * Static helper that sets the icon, title and blurb of a menu_card layout from resource ids. The
 * menu_card renderers and the live-poker hub call it.
 */
package com.calnenia.preflopplus.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

/**
 * Fills a card inflated from the menu_card layout.
 */
public final class MenuCards {

    /**
     * Private, since the class holds only static code.
     */
    private MenuCards() {
    }

    public static void fill(View card, int iconDrawableResourceId, int titleResourceId, int blurbResourceId) {
        ((ImageView) card.findViewById(R.id.menu_card_icon)).setImageResource(iconDrawableResourceId);
        ((TextView) card.findViewById(R.id.menu_card_title)).setText(titleResourceId);
        ((TextView) card.findViewById(R.id.menu_card_blurb)).setText(blurbResourceId);
    }
}
