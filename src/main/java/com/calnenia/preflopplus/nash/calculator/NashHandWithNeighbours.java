/*
 * Holds one field per direction around a chart cell, plus a separate set of neighbours. The
 * setters only assign their own field, so setting a direction does not add that hand to the set;
 * nothing here keeps the two in step. Whoever fills this object must fill both the direction
 * fields and the set.
 */
package com.calnenia.preflopplus.nash.calculator;

import java.util.HashSet;
import java.util.Set;

/**
 * The up to eight hands around one cell of the 13x13 chart; a side off the grid stays null.
 */
public class NashHandWithNeighbours {

    private NashHand topLeft;
    private NashHand topMiddle;
    private NashHand topRight;
    private NashHand middleLeft;
    private NashHand middleRight;
    private NashHand bottomLeft;
    private NashHand bottomMiddle;
    private NashHand bottomRight;
    /**
     * Starts as an empty mutable HashSet, so getAll is never null unless setAll is given null.
     * Being a set, it stores a hand once even if it is added twice.
     */
    private Set<NashHand> all = new HashSet<>();

    public NashHand getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(NashHand topLeft) {
        this.topLeft = topLeft;
    }

    public NashHand getTopMiddle() {
        return topMiddle;
    }

    public void setTopMiddle(NashHand topMiddle) {
        this.topMiddle = topMiddle;
    }

    public NashHand getTopRight() {
        return topRight;
    }

    public void setTopRight(NashHand topRight) {
        this.topRight = topRight;
    }

    public NashHand getMiddleLeft() {
        return middleLeft;
    }

    public void setMiddleLeft(NashHand middleLeft) {
        this.middleLeft = middleLeft;
    }

    public NashHand getMiddleRight() {
        return middleRight;
    }

    public void setMiddleRight(NashHand middleRight) {
        this.middleRight = middleRight;
    }

    public NashHand getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(NashHand bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public NashHand getBottomMiddle() {
        return bottomMiddle;
    }

    public void setBottomMiddle(NashHand bottomMiddle) {
        this.bottomMiddle = bottomMiddle;
    }

    public NashHand getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(NashHand bottomRight) {
        this.bottomRight = bottomRight;
    }

    /**
     * Returns the live set itself, so a caller's additions or removals change this object's
     * contents.
     */
    public Set<NashHand> getAll() {
        return all;
    }

    public void setAll(Set<NashHand> all) {
        this.all = all;
    }
}
