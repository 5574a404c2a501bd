package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;

/**
 * A table image and the icon the toggle button shows while that image is on screen.
 */
public class PotOddsGameTableToggleIcon {

    private final PotOddsGameTable potOddsGameTable;
    private final int iconResourceId;

    public PotOddsGameTableToggleIcon(PotOddsGameTable potOddsGameTable, int iconResourceId) {
        this.potOddsGameTable = potOddsGameTable;
        this.iconResourceId = iconResourceId;
    }

    public PotOddsGameTable getPotOddsGameTable() {
        return potOddsGameTable;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
