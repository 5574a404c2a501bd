package com.calnenia.preflopplus.ranges;

/**
 * A row of range_tablesizes whose enabled flag can be switched and saved through
 * RangeTablesizeService.update.
 */
public class UpdatableRangeTablesize {

    private final long id;
    private final int players;
    private boolean enabled;

    UpdatableRangeTablesize(long id, int players, boolean enabled) {
        this.id = id;
        this.players = players;
        this.enabled = enabled;
    }

    long getId() {
        return id;
    }

    public int getPlayers() {
        return players;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
