/*
 * Records the left, top, right and bottom pixel edges that the table was drawn within, as fixed
 * values read back through plain getters.
 */
package com.calnenia.preflopplus.ui.renderer;

/**
 * The pixel bounds the table was drawn in.
 */
public class RenderedTableLayout {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RenderedTableLayout(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
