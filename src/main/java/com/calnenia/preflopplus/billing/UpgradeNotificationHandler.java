/*
 * Runs when the loyalty-discount notification trigger fires and decides, from the license
 * registry, whether to show the heavy-discount notification. Each firing is reported to analytics.
 * A second event is reported only when the notification is actually shown.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class UpgradeNotificationHandler {

  private final Context context;
  private final NotificationService notificationService;
  private final LicenseRegistry licenseRegistry;
  private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

  public UpgradeNotificationHandler(Context context) {
    this.context = context;
    this.notificationService = new NotificationService(this.context);
    this.licenseRegistry = new LicenseRegistry(this.context);

    this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
  }

  public void handleLoyaltyDiscountsNotificationFiring() {
    // The registry decides the timing; the install duration and day count are read here only for
    // logging and analytics.
    boolean timeToShowDiscount = licenseRegistry.isTimeToShowHeavyDiscount().isEnabled();
    long durationSinceInstalledInMilliseconds = licenseRegistry.getDurationSinceInstalledInMilliseconds();
    long daysInstalled = licenseRegistry.getDaysInstalled();
    PreFlopPlusLogger.i("Is time to show heavy discounts? [" + timeToShowDiscount + "] after [" + durationSinceInstalledInMilliseconds + "]ms, daysInstalled: [" + daysInstalled + "]");

    // Regardless, note to our analytics that we received a notification.
    analyticsReporter.reportLoyaltyDiscountReceived(timeToShowDiscount, daysInstalled);
    if (timeToShowDiscount) {
      PreFlopPlusLogger.i("Time to show heavy discounts notification.");

      notificationService.fireHeavyDiscountsNotification();

      // Only reached when timeToShowDiscount is true, so this event always records true.
      analyticsReporter.reportLoyaltyDiscountNotificationShown(timeToShowDiscount, daysInstalled);

    } else {
      // Nothing is shown or rescheduled here; a later firing repeats the check.
      PreFlopPlusLogger.d("Not yet time to show heavy discounts. Ignoring.");
    }
  }
}
