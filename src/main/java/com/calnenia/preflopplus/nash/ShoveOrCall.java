package com.calnenia.preflopplus.nash;

import androidx.annotation.StringRes;

import com.calnenia.preflopplus.R;

import java.util.Random;

/**
 * The spot on the Nash chart: open shove, call a shove, re-shove over a raise, or call a re-shove.
 */
public enum ShoveOrCall {

    SHOVE(R.string.shove_call_options_shove, "shove"),
    CALL(R.string.shove_call_options_call, "call"),
    REJAM(R.string.shove_call_options_rejam, "rejam"),
    CALL_REJAM(R.string.shove_call_options_callrejam, "callrejam");

    private static final Random RANDOM = new Random();

    private final int labelStringResourceId;
    private final String filenameKey;

    ShoveOrCall(int labelStringResourceId, String filenameKey) {
        this.labelStringResourceId = labelStringResourceId;
        this.filenameKey = filenameKey;
    }

    public static ShoveOrCall getRandom() {
        return values()[RANDOM.nextInt(values().length)];
    }

    @StringRes
    public int getLabelStringResourceId() {
        return labelStringResourceId;
    }

    /**
     * Lower-case token that ends the raw data file names.
     */
    public String getFilenameKey() {
        return filenameKey;
    }
}
