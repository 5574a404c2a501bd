/*
 * Holds the set of hand groups that BuiltInRangeGenerator reads through getSelectedGroups; with no
 * setter, callers change the selection by adding to or removing from the returned set itself.
 */
package com.calnenia.preflopplus.ranking.ranges;

import java.util.EnumSet;
import java.util.Set;

/**
 * The hand groups chosen for a built-in range; the range is their union.
 */
public class BuiltInRangeSelectedOptions {

    public enum Group {
        POCKET_PAIRS("Pocket pairs"),
        SUITED_ACES("Suited aces"),
        OFFSUIT_ACES("Offsuit aces"),
        BROADWAYS("Broadways"),
        SUITED_CONNECTORS("Suited connectors"),
        SUITED_ONE_GAPPERS("Suited one-gappers");

        private final String label;

        Group(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * An EnumSet, so iteration follows declaration order and a group can be selected only once.
     */
    private final Set<Group> selectedGroups = EnumSet.noneOf(Group.class);

    public Set<Group> getSelectedGroups() {
        return selectedGroups;
    }
}
