/*
 * Only supplies AbstractTrainMeTrackingRegistry with the Nash trainer's preference file name; keep
 * it distinct from the other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class TrainMeTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public TrainMeTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.TrainMeTrackingRegistry";
    }
}
