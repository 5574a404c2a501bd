/*
 * Limits how often a featured-menu slide-in may happen. It is allowed only when the install is at
 * least a day old and more than an hour has passed since the last allowed one, tracked in a static
 * timestamp shared by all instances.
 */
package com.calnenia.preflopplus.ui.menu.featured;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.TimeUtil;

public class FeaturedMenuManager {

	private final static long DURATION_BETWEEN_SLIDE_IN_IN_MILLISECONDS = TimeUtil.ONE_HOUR;

	private static long timeOfLastSlideInInMilliseconds = 0L;

	private final Context context;
	private final LicenseRegistry licenseRegistry;

	public FeaturedMenuManager(Context applicationContext) {
		this.context = applicationContext;
		this.licenseRegistry = new LicenseRegistry(applicationContext);
	}

	public boolean isTimeToSlideIn() {
		long daysInstalled = licenseRegistry.getDaysInstalled();
		if (daysInstalled < 1) {
			return false;
		}

		long now = System.currentTimeMillis();
		boolean enoughTimeHasPassedToShowAgain = (now - timeOfLastSlideInInMilliseconds) > DURATION_BETWEEN_SLIDE_IN_IN_MILLISECONDS;
		if (enoughTimeHasPassedToShowAgain) {

			// The timestamp is recorded only when the call returns true, so a refused call does
			// not push back the next attempt. Because it starts at 0, the first eligible check
			// after launch passes.
			timeOfLastSlideInInMilliseconds = System.currentTimeMillis();

		}

		return enoughTimeHasPassedToShowAgain;
	}

}
