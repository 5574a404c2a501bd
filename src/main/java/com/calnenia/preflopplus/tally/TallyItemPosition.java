/*
 * Holds one TallyItem's place and on/off state in the user's list: id and item are fixed at
 * construction, while order and enabled change through the setters. Setting them alters only this
 * object; nothing in this class stores the change.
 */
package com.calnenia.preflopplus.tally;

/**
 * Place and on/off state of one tally item in the user's card list.
 */
public class TallyItemPosition {

    private final long id;
    private final TallyItem tallyItem;
    private int order;
    private boolean enabled;

    public TallyItemPosition(long id, TallyItem tallyItem, int order, boolean enabled) {
        this.id = id;
        this.tallyItem = tallyItem;
        this.order = order;
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public TallyItem getTallyItem() {
        return tallyItem;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
