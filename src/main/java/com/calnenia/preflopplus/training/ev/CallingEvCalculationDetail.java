/*
 * Keeps the pot and the bet to call for a calling-EV answer; with 40% equity, a pot of 10 and a
 * call of 5 the formula gives 0.4 x 15 - 5 = 1.
 */
package com.calnenia.preflopplus.training.ev;

/**
 * Terms of EV = equity x (pot + call) - call.
 */
public class CallingEvCalculationDetail {

    private final int totalPotSize;
    private final int betToCall;

    public CallingEvCalculationDetail(int totalPotSize, int betToCall) {
        this.totalPotSize = totalPotSize;
        this.betToCall = betToCall;
    }

    public int getTotalPotSize() {
        return totalPotSize;
    }

    public int getBetToCall() {
        return betToCall;
    }
}
