package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A single range cell in a full range matrix that has been selected by the user.  Cell range is a number between 1 to 100 (not included 0) 1 = 1% whereas 100 = 100%
 */
public class RangeSpotCell {

    /**
     * Storable format: cells are joined with %, and a partial cell appends :frequency to the hand
     * name. A full cell is stored as the bare name, and a 50% cell as name:50.
     */
    private static final String HAND_SEPERATOR_CHAR = "%";
    private static final String FREQUENCY_SEPERATOR_CHAR = ":";
    private static final int FULL = 100;
    private NashHand hand;
    private int frequencyFromOneToHundred;

    public RangeSpotCell(NashHand hand) {
        this(hand, FULL);
    }

    public RangeSpotCell(NashHand hand, int frequencyFromOneToHundred) {
        this.hand = hand;
        this.frequencyFromOneToHundred = frequencyFromOneToHundred;
    }

    public NashHand getHand() {
        return hand;
    }

    /**
     * Whether this hand is 100
     */
    public boolean isFull() {
        return frequencyFromOneToHundred == FULL;
    }

    /**
     * Frequency number between 1 to 100
     */
    public int getFrequency() {
        return frequencyFromOneToHundred;
    }

    /**
     * A frequency float between 0 to 1
     */
    public float getFrequencyFrom0To1() {
        // Float division, for example 25 becomes 0.25.
        return ((float) frequencyFromOneToHundred) / FULL;
    }

    /**
     * Unique key for this cell
     */
    public String getKey() {
        // A full cell leaves out the frequency, so its key equals the hand key.
        return isFull() ? hand.getKey() : hand.getKey() + FREQUENCY_SEPERATOR_CHAR + frequencyFromOneToHundred;
    }

    /**
     * Get a storable string for this range cell
     */
    public static String toStorableString(Set<RangeSpotCell> rangeSpotCellSet) {
        List<String> stringCombo = new ArrayList<>();
        for (RangeSpotCell rangeSpotCell : rangeSpotCellSet) {
            // Stores the hand's name(), which fromStorableString reads back with NashHand.valueOf.
            // Keys from getKey are read by fromKeyedHandFrequencyString instead. Cell order
            // follows HashSet iteration, so it is not fixed.
            String storableString = rangeSpotCell.isFull() ? rangeSpotCell.getHand().name() : rangeSpotCell.getHand().name() + FREQUENCY_SEPERATOR_CHAR + rangeSpotCell.getFrequency();
            stringCombo.add(storableString);
        }
        // An empty set gives an empty string, which fromStorableString treats as blank and parses
        // back to an empty set.
        String returnString = StringUtils.join(stringCombo, HAND_SEPERATOR_CHAR);
        return returnString;
    }

    /**
     * Parse a storable string and return a RangeSpotCell Set
     */
    public static Set<RangeSpotCell> fromStorableString(String storableString) {
        PreFlopPlusLogger.d("Parsing rangeSpotCell storable string: " + storableString);
        Set<RangeSpotCell> cellSet = new HashSet<>();
        if (StringUtils.isNotBlank(storableString)) {
            // split takes a regex, but % and : have no special meaning there, so both split
            // literally.
            String[] handFrequenyKeyCombo = storableString.split(HAND_SEPERATOR_CHAR);
            for (String handFrequencyKey : handFrequenyKeyCombo) {
                RangeSpotCell cell = fromHandFrequencyString(handFrequencyKey, new RangeSpotCellHandParser() {
                    @Override
                    public NashHand parse(String handKey) {
                        return NashHand.valueOf(handKey);
                    }
                });
                // A part whose hand the parser cannot resolve is skipped rather than failing the
                // whole string.
                if (cell != null) {
                    cellSet.add(cell);
                }
            }
        }
        return cellSet;
    }

    /**
     * Get a range spot cell from a keyed hand frequency string
     * So for exmaple: AA would be a full key
     * Whereas AA:50 would represent pocket aces at 50% frequency
     */
    public static RangeSpotCell fromKeyedHandFrequencyString(String keyedHandFrequency) {
        return fromHandFrequencyString(keyedHandFrequency, new RangeSpotCellHandParser() {
            @Override
            public NashHand parse(String handKey) {
                return NashHand.valueFromKey(handKey);
            }
        });
    }

    private static RangeSpotCell fromHandFrequencyString(String handFrequencyString, RangeSpotCellHandParser handParser) {
        String[] split = handFrequencyString.split(FREQUENCY_SEPERATOR_CHAR);
        NashHand cellHand = handParser.parse(split[0]);
        if (cellHand == null) {
            return null;
        }
        // No frequency part means the cell is full (100).
        if (split.length == 1) {
            return new RangeSpotCell(cellHand);
        }

        Integer frequency;
        try {
            // A frequency that is not a number falls back to 100. Text after a second colon is
            // ignored, and the parsed value is not range-checked.
            frequency = Integer.valueOf(split[1]);
        } catch (NumberFormatException e) {
            frequency = FULL;
        }
        return new RangeSpotCell(cellHand, frequency);
    }

    @Override
    public String toString() {
        return isFull() ? hand.getKey() : hand.getKey() + FREQUENCY_SEPERATOR_CHAR + frequencyFromOneToHundred;
    }
}
