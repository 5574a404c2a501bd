/*
 * Only supplies AbstractTrainMeTrackingRegistry with the combinatorics trainer's preference file
 * name; keep it distinct from other registries' names.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class CombinatoricsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public CombinatoricsTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.CombinatoricsTrackingRegistry";
    }
}
