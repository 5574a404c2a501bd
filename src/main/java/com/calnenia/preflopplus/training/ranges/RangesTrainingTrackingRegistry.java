/*
 * Names the preference file where ranges-training tracking is kept; every other tracking behaviour
 * comes from the shared registry base type.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.Context;

import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;

public class RangesTrainingTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public RangesTrainingTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.RangesTrainingTrackingRegistry";
    }
}
