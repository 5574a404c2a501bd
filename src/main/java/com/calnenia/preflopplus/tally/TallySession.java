/*
 * Holds one session's seat-to-position map and derives its totals by adding every seat's counts
 * into a temporary TallyPosition and asking that for the same total. The map is kept as passed,
 * not copied, and can be swapped with setTallyPositions, so totals follow its current contents.
 * Each total call rebuilds the sum, looping over every seat and every TallyItem.
 */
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
        // Starts with no seats, so every total is 0 until positions are set.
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
        // Null for a seat with no entry in the map.
        return tallyPositions.get(seatPosition);
    }

    public long getHands() {
        return allSeats().getHands();
    }

    public long getVpipTotal() {
        return allSeats().getVpipTotal();
    }

    public long getPfrTotal() {
        return allSeats().getPfrTotal();
    }

    public long getThreeBetTotal() {
        return allSeats().getThreeBetTotal();
    }

    public long getCallThreeBetTotal() {
        return allSeats().getCallThreeBetTotal();
    }

    public long getFoldToThreeBetTotal() {
        return allSeats().getFoldToThreeBetTotal();
    }

    public long getFourBetTotal() {
        return allSeats().getFourBetTotal();
    }

    /**
     * One position holding every seat's counts added up.
     */
    private TallyPosition allSeats() {
        // All counts zero, id 0 and no seat; only this session's id carries over.
        TallyPosition all = new TallyPosition(0, id, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        for (TallyPosition position : tallyPositions.values()) {
            for (TallyItem item : TallyItem.values()) {
                all.add(item, position.get(item));
            }
        }
        return all;
    }
}
