/*
 * Only supplies AbstractTrainMeTrackingRegistry with the pot odds trainer's preference file name;
 * keep it distinct from other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class PotOddsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public PotOddsTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.PotOddsTrackingRegistry";
    }
}
