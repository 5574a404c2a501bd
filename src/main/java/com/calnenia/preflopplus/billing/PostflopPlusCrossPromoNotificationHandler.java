/*
 * Handles a cross-promotion notification for Postflop+. Each firing is reported to analytics as
 * received, and the notification is posted only when OtherAppInfoUtil finds Postflop+ missing.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.ui.util.OtherAppInfoUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PostflopPlusCrossPromoNotificationHandler {

    private final NotificationService notificationService;
    private final OtherAppInfoUtil otherAppInfoUtil;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public PostflopPlusCrossPromoNotificationHandler(Context context) {
        this.notificationService = new NotificationService(context);
        this.otherAppInfoUtil = new OtherAppInfoUtil(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    public void handleCrossPromoNotificationFiring() {

        // Sent ahead of the install check, so received events also count firings that are dropped
        // because the app is present.
        analyticsReporter.reportCrossPromoNotificationPostflopPlusReceived();
        if(otherAppInfoUtil.isPostflopPlusInstalled()){
            PreFlopPlusLogger.d("Postflop+ is already installed... no need to notify");
            return;
        }

        // Only the not-installed path gets here. The fired event is reported before
        // NotificationService posts the promotion.
        analyticsReporter.reportCrossPromoNotificationPostflopPlusFired();
        PreFlopPlusLogger.i("Time to show Postflop+ Cross Promo because not installed.");
        notificationService.firePostflopPlusCrossPromoNotification();
    }
}
