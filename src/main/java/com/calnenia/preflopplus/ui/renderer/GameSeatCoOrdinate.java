/*
 * Holds one seat's pixel box on a table bitmap, fixed at construction, and answers whether a
 * bitmap point lies inside it. GameTableTouch first maps a screen touch into bitmap pixels and
 * then asks each box through contains.
 */
package com.calnenia.preflopplus.ui.renderer;

import com.calnenia.preflopplus.nash.SeatPosition;

/**
 * The box a seat's hand occupies on a rendered table bitmap, in bitmap pixels.
 */
public class GameSeatCoOrdinate {

    private final SeatPosition seatPosition;
    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;

    public GameSeatCoOrdinate(SeatPosition seatPosition, int startX, int endX, int startY, int endY) {
        this.seatPosition = seatPosition;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    /**
     * Both edges count as inside: a box from 10 to 20 holds x = 10 and x = 20. A point on an edge
     * shared by two boxes matches whichever box is tested first.
     */
    public boolean contains(int x, int y) {
        return x >= startX && x <= endX && y >= startY && y <= endY;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public int getStartX() {
        return startX;
    }

    public int getEndX() {
        return endX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndY() {
        return endY;
    }
}
