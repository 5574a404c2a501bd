/*
 * Keeps one seat's per-action counts in an EnumMap keyed by TallyItem, filled for every item by
 * the constructor, and derives the summary totals from them. get, the per-item getters and all
 * totals read that map, while increment, decrement and the package-private add change it in place.
 * TallySession sums seats by calling add for every item on a fresh zeroed position, so the map
 * must hold an entry for each TallyItem constant: a new constant needs its own constructor
 * parameter and put, or get fails when unboxing.
 */
package com.calnenia.preflopplus.tally;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * Action counts of one seat in one tally session. Every tallied action counts as one hand.
 */
public class TallyPosition implements Serializable {

    private final long id;
    private final long sessionId;
    private final TallySeatPosition seatPosition;
    /**
     * EnumMap iterates in TallyItem declaration order, which fixes the order of counts in toString
     * and in the getHands loop.
     */
    private final EnumMap<TallyItem, Long> counts = new EnumMap<>(TallyItem.class);

    public TallyPosition(long id, long sessionId, TallySeatPosition seatPosition, long rfi, long limp, long call, long threeBet,
            long callThreeBetAfterRfi, long callThreeBetAfterCall, long overlimp, long squeeze, long coldCallThreeBet, long fourBet,
            long fold, long raiseLimp, long foldToThreeBetAfterRfi, long foldToThreeBetAfterCall, long checkBb, long fourBetAfterRfi) {
        this.id = id;
        this.sessionId = sessionId;
        this.seatPosition = seatPosition;
        counts.put(TallyItem.RFI, rfi);
        counts.put(TallyItem.LIMP, limp);
        counts.put(TallyItem.CALL, call);
        counts.put(TallyItem.THREE_BET, threeBet);
        counts.put(TallyItem.CALL_THREE_BET_AFTER_RFI, callThreeBetAfterRfi);
        counts.put(TallyItem.CALL_THREE_BET_AFTER_CALL, callThreeBetAfterCall);
        counts.put(TallyItem.OVERLIMP, overlimp);
        counts.put(TallyItem.SQUEEZE, squeeze);
        counts.put(TallyItem.COLD_CALL_THREE_BET, coldCallThreeBet);
        counts.put(TallyItem.FOUR_BET, fourBet);
        counts.put(TallyItem.FOLD, fold);
        counts.put(TallyItem.RAISE_LIMP, raiseLimp);
        counts.put(TallyItem.FOLD_TO_THREE_BET_AFTER_RFI, foldToThreeBetAfterRfi);
        counts.put(TallyItem.FOLD_TO_THREE_BET_AFTER_CALL, foldToThreeBetAfterCall);
        counts.put(TallyItem.CHECK_BB, checkBb);
        counts.put(TallyItem.FOUR_BET_AFTER_RFI, fourBetAfterRfi);
    }

    public long getId() {
        return id;
    }

    /**
     * Unboxes the map value, so an item without an entry, or a null item, throws
     * NullPointerException instead of giving 0.
     */
    public long get(TallyItem item) {
        return counts.get(item);
    }

    /**
     * Adds count to the item's current value; TallySession uses it to sum seats, and a negative
     * count would subtract.
     */
    void add(TallyItem item, long count) {
        counts.put(item, get(item) + count);
    }

    /**
     * Returns the new count.
     */
    public long increment(TallyItem item) {
        // Changes only this object's map; from a count of 5 it stores and returns 6.
        counts.put(item, get(item) + 1);
        return get(item);
    }

    /**
     * Returns the new count.
     */
    public long decrement(TallyItem item) {
        // No lower bound is applied: from 0 this stores and returns -1.
        counts.put(item, get(item) - 1);
        return get(item);
    }

    /**
     * Sum of all counts, as TallySessionService.getCountOfHands counts them.
     */
    public long getHands() {
        // Example: rfi 2, call 3, fold 5 and every other count 0 give 10 hands.
        long hands = 0;
        for (long count : counts.values()) {
            hands += count;
        }
        return hands;
    }

    /**
     * Same value as getRfi, since RFI is a single item.
     */
    public long getRfiTotal() {
        return getRfi();
    }

    /**
     * Actions that put money in voluntarily: all but folds and the big blind's check.
     */
    long getVpipTotal() {
        // Example: rfi 2, call 3, fold 5, checkBb 1 give 11 hands and 11 - 5 - 0 - 0 - 1 = 5 VPIP;
        // limps, overlimps and every kind of call count as VPIP.
        return getHands() - getFold() - getFoldToThreeBetAfterRfi() - getFoldToThreeBetAfterCall() - getCheckBb();
    }

    /**
     * Raising actions.
     */
    long getPfrTotal() {
        // Example: rfi 2, threeBet 1, squeeze 1 give 4. None of these items is subtracted in
        // getVpipTotal, so with non-negative counts PFR never exceeds VPIP.
        return getRfi() + getThreeBet() + getSqueeze() + getFourBet() + getRaiseLimp() + getFourBetAfterRfi();
    }

    /**
     * Squeeze counts as a 3-bet here, so it is in both this total and the PFR total.
     */
    long getThreeBetTotal() {
        return getThreeBet() + getSqueeze();
    }

    long getCallThreeBetTotal() {
        // Cold calls of a 3-bet count alongside calls of a 3-bet after one's own RFI or call.
        return getCallThreeBetAfterRfi() + getCallThreeBetAfterCall() + getColdCallThreeBet();
    }

    long getFoldToThreeBetTotal() {
        return getFoldToThreeBetAfterRfi() + getFoldToThreeBetAfterCall();
    }

    /**
     * Both 4-bet items, which also both count toward PFR.
     */
    long getFourBetTotal() {
        return getFourBet() + getFourBetAfterRfi();
    }

    public long getRfi() {
        return get(TallyItem.RFI);
    }

    public long getLimp() {
        return get(TallyItem.LIMP);
    }

    public long getCall() {
        return get(TallyItem.CALL);
    }

    public long getThreeBet() {
        return get(TallyItem.THREE_BET);
    }

    public long getCallThreeBetAfterRfi() {
        return get(TallyItem.CALL_THREE_BET_AFTER_RFI);
    }

    public long getCallThreeBetAfterCall() {
        return get(TallyItem.CALL_THREE_BET_AFTER_CALL);
    }

    public long getOverlimp() {
        return get(TallyItem.OVERLIMP);
    }

    public long getSqueeze() {
        return get(TallyItem.SQUEEZE);
    }

    public long getColdCallThreeBet() {
        return get(TallyItem.COLD_CALL_THREE_BET);
    }

    public long getFourBet() {
        return get(TallyItem.FOUR_BET);
    }

    public long getFold() {
        return get(TallyItem.FOLD);
    }

    public long getRaiseLimp() {
        return get(TallyItem.RAISE_LIMP);
    }

    public long getFoldToThreeBetAfterRfi() {
        return get(TallyItem.FOLD_TO_THREE_BET_AFTER_RFI);
    }

    public long getFoldToThreeBetAfterCall() {
        return get(TallyItem.FOLD_TO_THREE_BET_AFTER_CALL);
    }

    public long getCheckBb() {
        return get(TallyItem.CHECK_BB);
    }

    public long getFourBetAfterRfi() {
        return get(TallyItem.FOUR_BET_AFTER_RFI);
    }

    @Override
    public String toString() {
        return "TallyPosition{id=" + id + ", sessionId=" + sessionId + ", seat=" + seatPosition + ", counts=" + counts + "}";
    }
}
