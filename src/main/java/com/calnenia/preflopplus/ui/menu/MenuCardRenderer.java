package com.calnenia.preflopplus.ui.menu;

import android.view.View;

/**
 * Fills one card of the main menu grid. Cards are placed by ascending order.
 */
interface MenuCardRenderer {

    void render(View inflatedCard);

    int getOrder();

    int getLayoutResourceId();
}
