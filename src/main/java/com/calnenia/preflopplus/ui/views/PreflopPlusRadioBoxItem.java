/*
 * Holds a radio choice's label, drawable resource id and view. All three are final and set once in
 * the constructor.
 */
package com.calnenia.preflopplus.ui.views;

import android.view.View;

/**
 * One choice of a PreflopPlusRadioBoxGroup with the view that shows it.
 */
public class PreflopPlusRadioBoxItem {

    private final String text;
    private final int drawableResourceId;
    /**
     * Held by reference, so anything done to the view returned by getButtonContainer acts on the
     * view shown on screen.
     */
    private final View buttonContainer;

    public PreflopPlusRadioBoxItem(String text, int drawableResourceId, View buttonContainer) {
        this.text = text;
        this.drawableResourceId = drawableResourceId;
        this.buttonContainer = buttonContainer;
    }

    public String getText() {
        return text;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public View getButtonContainer() {
        return buttonContainer;
    }
}
