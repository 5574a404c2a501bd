/*
 * Names the table seats; a seat can be looked up by its name ignoring case, and each label is the
 * constant's name.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.util.PreflopEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SeatPosition implements PreflopEnum {

    UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN, SB, BB;

    /**
     * Starts with the blinds and ends at the button, returned as a new mutable list on each call.
     */
    public static List<SeatPosition> allInOrderOfAction() {
        return new ArrayList<>(Arrays.asList(SB, BB, UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN));
    }

    /**
     * Returns null instead of throwing when no constant matches, which also covers a null name.
     */
    public static SeatPosition valueOfSafely(final String name) {
        for (SeatPosition seatPosition : SeatPosition.values()) {
            if(seatPosition.name().equalsIgnoreCase(name)) {
                return seatPosition;
            }
        }
        return null;
    }

    public boolean isDealer() {
        return BTN == this;
    }

    @Override
    public String getLabel() {
        return name();
    }
}
