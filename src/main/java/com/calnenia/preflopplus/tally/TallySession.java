package com.calnenia.preflopplus.tally;

import java.util.HashMap;
import java.util.Map;

/**
 * One tally session (started on reset) with the counts of every seat; totals sum over the seats.
 */
public class TallySession {

    private final long id;
    private final long createdOn;
    private Map<TallySeatPosition, TallyPosition> tallyPositions;

    public TallySession(long id, long createdOn) {
        this(id, createdOn, new HashMap<TallySeatPosition, TallyPosition>());
    }

    public TallySession(long id, long createdOn, Map<TallySeatPosition, TallyPosition> tallyPositions) {
        this.id = id;
        this.createdOn = createdOn;
        this.tallyPositions = tallyPositions;
    }

    public void setTallyPositions(Map<TallySeatPosition, TallyPosition> tallyPositions) {
        this.tallyPositions = tallyPositions;
    }

    public TallyPosition getTallyPosition(TallySeatPosition seatPosition) {
        return tallyPositions.get(seatPosition);
    }

    public long getHands() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getHands();
        }
        return total;
    }

    public long getVpipTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getVpipTotal();
        }
        return total;
    }

    public long getPfrTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getPfrTotal();
        }
        return total;
    }

    public long getThreeBetTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getThreeBetTotal();
        }
        return total;
    }

    public long getCallThreeBetTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getCallThreeBetTotal();
        }
        return total;
    }

    public long getFoldToThreeBetTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getFoldToThreeBetTotal();
        }
        return total;
    }

    public long getFourBetTotal() {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += position.getFourBetTotal();
        }
        return total;
    }
}
