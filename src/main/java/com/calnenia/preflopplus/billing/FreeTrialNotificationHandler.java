/*
 * Reacts to a free-trial notification firing by asking LicenseRegistry whether the trial offer is
 * due and, if it is, posting the notification through NotificationService. Every firing is
 * reported to analytics together with the decision and the days installed. A second "shown" event
 * follows only when the notification is actually posted. All three collaborators are built from
 * the one Context passed to the constructor.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class FreeTrialNotificationHandler {
    private final Context context;
    private final NotificationService notificationService;
    private final LicenseRegistry licenseRegistry;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public FreeTrialNotificationHandler(Context context) {
        this.context = context;
        this.notificationService = new NotificationService(context);
        this.licenseRegistry = new LicenseRegistry(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    public void handleFreeTrialNotificationFiring() {

        //resetting the time first
        licenseRegistry.resetFreeTrialShownAtTime();

        // The decision is read only after the reset call, so isTimeToShowFreeTrial sees whatever
        // registry state the reset leaves behind.
        boolean timeToShowFreeTrial = licenseRegistry.isTimeToShowFreeTrial();
        long durationSinceInstalledInMilliseconds = licenseRegistry.getDurationSinceInstalledInMilliseconds();
        long daysInstalled = licenseRegistry.getDaysInstalled();
        PreFlopPlusLogger.i("Is time to show free trial? [" + timeToShowFreeTrial + "] after [" + durationSinceInstalledInMilliseconds + "]ms, daysInstalled: [" + daysInstalled + "]");
        // Sent before the branch, so the received event covers both outcomes while the shown event
        // below marks only the posted ones.
        analyticsReporter.reportFreeTrialNotificationReceived(timeToShowFreeTrial, daysInstalled);

        if (timeToShowFreeTrial) {
            PreFlopPlusLogger.i("Time to show free trial notification.");
            notificationService.fireFreeTrialNotification();

            analyticsReporter.reportFreeTrialNotificationShown(daysInstalled);
        } else {
            PreFlopPlusLogger.d("Not yet time to show free trial. Ignoring.");
        }
    }
}
