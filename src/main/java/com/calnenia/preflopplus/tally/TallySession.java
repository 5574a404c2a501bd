package com.calnenia.preflopplus.tally;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToLongFunction;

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
        return sum(TallyPosition::getHands);
    }

    public long getVpipTotal() {
        return sum(TallyPosition::getVpipTotal);
    }

    public long getPfrTotal() {
        return sum(TallyPosition::getPfrTotal);
    }

    public long getThreeBetTotal() {
        return sum(TallyPosition::getThreeBetTotal);
    }

    public long getCallThreeBetTotal() {
        return sum(TallyPosition::getCallThreeBetTotal);
    }

    public long getFoldToThreeBetTotal() {
        return sum(TallyPosition::getFoldToThreeBetTotal);
    }

    public long getFourBetTotal() {
        return sum(TallyPosition::getFourBetTotal);
    }

    private long sum(ToLongFunction<TallyPosition> count) {
        long total = 0;
        for (TallyPosition position : tallyPositions.values()) {
            total += count.applyAsLong(position);
        }
        return total;
    }
}
