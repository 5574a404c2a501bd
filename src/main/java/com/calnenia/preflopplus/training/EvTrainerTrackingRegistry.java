/*
 * Only supplies AbstractTrainMeTrackingRegistry with the EV trainer's preference file name; keep
 * it distinct from the other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class EvTrainerTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public EvTrainerTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.EvTrainerTrackingRegistry";
    }
}
