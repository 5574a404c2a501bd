package com.calnenia.preflopplus.ranges;

/**
 * A row of range_stacksizes whose enabled flag can be switched and saved through
 * RangeStacksizeService.update.
 */
public class UpdatableRangeStacksize {

    private final long id;
    private final int bbs;
    private boolean enabled;

    UpdatableRangeStacksize(long id, int bbs, boolean enabled) {
        this.id = id;
        this.bbs = bbs;
        this.enabled = enabled;
    }

    long getId() {
        return id;
    }

    public int getBbs() {
        return bbs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
