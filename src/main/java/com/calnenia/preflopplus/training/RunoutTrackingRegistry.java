/*
 * Only supplies AbstractTrainMeTrackingRegistry with the runout trainer's preference file name;
 * keep it distinct from other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class RunoutTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public RunoutTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.RunoutTrackingRegistry";
    }
}
