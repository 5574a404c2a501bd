package com.calnenia.preflopplus.util.referral;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the Referrer an install came from, by constant name.
 */
public class ReferrrerRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.ReferrrerRegistry";
    private static final String REFERRER = "REFERRER";

    private final Context context;

    public ReferrrerRegistry(Context context) {
        this.context = context;
    }

    public void setReferrer(Referrer referrer) {
        getPreferences().edit().putString(REFERRER, referrer.name()).commit();
    }

    /**
     * Null when none is stored or the stored name is no longer a Referrer.
     */
    public Referrer getReferrer() {
        return Referrer.valueOfSafely(getPreferences().getString(REFERRER, null));
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
