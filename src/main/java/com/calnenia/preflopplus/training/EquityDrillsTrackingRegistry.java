/*
 * Only supplies AbstractTrainMeTrackingRegistry with the equity drills' preference file name; keep
 * it distinct from the other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class EquityDrillsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public EquityDrillsTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.EquityDrillsTrackingRegistry";
    }
}
