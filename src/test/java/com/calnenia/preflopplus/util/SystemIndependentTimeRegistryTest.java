/*
 * Checks SystemIndependentTimeRegistry against the device clock by writing the latest time it has
 * seen straight into its preferences under Robolectric.
 */
package com.calnenia.preflopplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemIndependentTimeRegistryTest {

    /**
     * A later time seen before wins over the device clock (a clock set back), and an earlier one
     * gives way to it.
     */
    @Test
    public void timeNeverGoesBack() {
        Context context = RuntimeEnvironment.getApplication();
        SystemIndependentTimeRegistry registry = new SystemIndependentTimeRegistry(context);
        long future = System.currentTimeMillis() + TimeUtil.ONE_WEEK;
        storeLatest(context, future);

        assertEquals(future, registry.getSystemIndependentTime());

        // 1000 ms after the epoch is long before now, so the registry must give at least the
        // device clock.
        storeLatest(context, 1000L);
        long before = System.currentTimeMillis();
        assertTrue(registry.getSystemIndependentTime() >= before);
    }

    private void storeLatest(Context context, long time) {
        // The file name and key must match the ones the registry reads; if either changes there,
        // this write no longer reaches it.
        context.getSharedPreferences("com.calnenia.preflopplus.preferences.SystemIndependentTimeRegistry", Context.MODE_PRIVATE)
                .edit().putLong("LATEST_TIME_SEEN", time).commit();
    }
}
