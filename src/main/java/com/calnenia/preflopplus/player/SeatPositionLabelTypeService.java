/*
 * Turns a seat position into the text shown to the user, following a label style saved in shared
 * preferences. getLabelFor reads the saved style on every call. The classic style returns the enum
 * constant name. The modern style looks up a per-table-size map built once in the static block,
 * and falls back to the constant name whenever no entry exists. setSeatPositionLabelType writes
 * the style that later getLabelFor calls pick up.
 */
package com.calnenia.preflopplus.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.util.HashMap;
import java.util.Map;

public class SeatPositionLabelTypeService {
    // Modern seat labels, keyed by the number of seats at the table
    private static final Map<Integer, Map<SeatPosition, String>> SEAT_POSITION_TRANSLATION_LOOKUP;

    static {
        // Each inner map covers only the positions present at that table size. Labels stay tied to
        // the distance from CO: the seat just before CO is HJ at 9, 8, 7 and 6 seats, whichever
        // constant holds that seat.
        Map<SeatPosition, String> labelsFor9Seats = new HashMap<>();
        labelsFor9Seats.put(SeatPosition.UTG, "UTG");
        labelsFor9Seats.put(SeatPosition.UTG1, "UTG1");
        labelsFor9Seats.put(SeatPosition.MP1, "MP");
        labelsFor9Seats.put(SeatPosition.MP2, "LJ");
        labelsFor9Seats.put(SeatPosition.MP3, "HJ");
        labelsFor9Seats.put(SeatPosition.CO, "CO");
        labelsFor9Seats.put(SeatPosition.BTN, "BTN");
        labelsFor9Seats.put(SeatPosition.SB, "SB");
        labelsFor9Seats.put(SeatPosition.BB, "BB");

        Map<SeatPosition, String> labelsFor8Seats = new HashMap<>();
        labelsFor8Seats.put(SeatPosition.UTG, "UTG");
        labelsFor8Seats.put(SeatPosition.UTG1, "MP");
        labelsFor8Seats.put(SeatPosition.MP1, "LJ");
        labelsFor8Seats.put(SeatPosition.MP2, "HJ");
        labelsFor8Seats.put(SeatPosition.CO, "CO");
        labelsFor8Seats.put(SeatPosition.BTN, "BTN");
        labelsFor8Seats.put(SeatPosition.SB, "SB");
        labelsFor8Seats.put(SeatPosition.BB, "BB");

        Map<SeatPosition, String> labelsFor7Seats = new HashMap<>();
        labelsFor7Seats.put(SeatPosition.UTG, "UTG");
        labelsFor7Seats.put(SeatPosition.MP1, "LJ");
        labelsFor7Seats.put(SeatPosition.MP2, "HJ");
        labelsFor7Seats.put(SeatPosition.CO, "CO");
        labelsFor7Seats.put(SeatPosition.BTN, "BTN");
        labelsFor7Seats.put(SeatPosition.SB, "SB");
        labelsFor7Seats.put(SeatPosition.BB, "BB");

        // Six seats use the single MP constant rather than MP1 to MP3, so MP1 passed with a seat
        // count of 6 has no entry and shows as MP1.
        Map<SeatPosition, String> labelsFor6Seats = new HashMap<>();
        labelsFor6Seats.put(SeatPosition.UTG, "UTG");
        labelsFor6Seats.put(SeatPosition.MP, "HJ");
        labelsFor6Seats.put(SeatPosition.CO, "CO");
        labelsFor6Seats.put(SeatPosition.BTN, "BTN");
        labelsFor6Seats.put(SeatPosition.SB, "SB");
        labelsFor6Seats.put(SeatPosition.BB, "BB");

        Map<SeatPosition, String> labelsFor5Seats = new HashMap<>();
        labelsFor5Seats.put(SeatPosition.UTG, "UTG");
        labelsFor5Seats.put(SeatPosition.CO, "CO");
        labelsFor5Seats.put(SeatPosition.BTN, "BTN");
        labelsFor5Seats.put(SeatPosition.SB, "SB");
        labelsFor5Seats.put(SeatPosition.BB, "BB");

        SEAT_POSITION_TRANSLATION_LOOKUP = new HashMap<>();
        SEAT_POSITION_TRANSLATION_LOOKUP.put(9, labelsFor9Seats);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(8, labelsFor8Seats);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(7, labelsFor7Seats);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(6, labelsFor6Seats);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(5, labelsFor5Seats);
    }

    private static final String PREFERENCE_FILE = "com.calnenia.postflopplus.preferences.SeatPositionLabelTypeService";
    /**
     * The stored value is the enum constant name, not its label, so renaming a constant leaves
     * previously saved values unreadable by valueOf.
     */
    private static final String SEAT_POSITION_LABEL_TYPE = "SEAT_POSITION_LABEL_TYPE";
    private Context context;

    public SeatPositionLabelTypeService(Context context) {
        this.context = context;
    }

    /**
     * Defaults to MODERN when nothing is saved. A saved string that is not a constant name makes
     * valueOf throw IllegalArgumentException.
     */
    public SeatPositionLabelType getSeatPositionLabelType() {
        return SeatPositionLabelType.valueOf(getPreferences()
                .getString(SEAT_POSITION_LABEL_TYPE, SeatPositionLabelType.MODERN.name()));
    }

    /**
     * commit writes synchronously before returning. A null type fails on name() before anything is
     * written.
     */
    public void setSeatPositionLabelType(SeatPositionLabelType type) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SEAT_POSITION_LABEL_TYPE, type.name());
        editor.commit();
    }

    /**
     * Example: with the modern style, BB at 8 seats returns BB and UTG1 at 8 returns MP. UTG1 at
     * 10 seats returns UTG1 because there is no 10-seat map. The classic style ignores seatCount.
     */
    public String getLabelFor(SeatPosition seatPosition, int seatCount) {
        SeatPositionLabelType seatPositionLabelType = getSeatPositionLabelType();
        switch (seatPositionLabelType) {
            case MODERN:
                return translateToModernName(seatPosition, seatCount);
            case CLASSIC:
            default:
                return seatPosition.name();
        }
    }

    private String translateToModernName(SeatPosition seatPosition, int seatCount) {
        Map<SeatPosition, String> seatPositionStringMap = SEAT_POSITION_TRANSLATION_LOOKUP.get(seatCount);
        if (seatPositionStringMap == null) {
            return seatPosition.name();
        }
        String translatedSeatName = seatPositionStringMap.get(seatPosition);
        if (translatedSeatName == null) {
            return seatPosition.name();
        } else {
            return translatedSeatName;
        }
    }

    /**
     * Reads and writes both go through this one preference file, so get and set see each other's
     * values.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
