/*
 * Selectable styles for naming seat positions, each carrying a display label separate from its
 * constant name.
 */
package com.calnenia.preflopplus.player;

public enum SeatPositionLabelType {
    CLASSIC("Classic"),
    MODERN("Modern");

    private String label;

    SeatPositionLabelType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
