/*
 * Each public method names one event and packs its parameters, if any, into a Bundle. The private
 * helpers build the shared shapes (one string, days installed, time-to-show with days installed),
 * and every path ends in log(String, Bundle). That method fetches the FirebaseAnalytics instance
 * on the first call and keeps it in a field. RangeAnalyticsReporter is made on demand, holds this
 * object and logs through the same package-private methods, so both share one Firebase instance.
 */
package com.calnenia.preflopplus.util.analytics;

import android.content.Context;
import android.os.Bundle;

import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's analytics events to Firebase Analytics. Firebase is reached on the first event,
 * so the constructor may run as a field initializer.
 */
public class PreflopPlusFirebaseAnalyticsReporter {

    /**
     * Parameter keys used by more than one event; changing one renames the parameter in every
     * event that uses it.
     */
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_DAYS_INSTALLED = "days_installed";
    private static final String PARAM_TIME_TO_SHOW = "time_to_show";
    private static final String PARAM_HEAVY_DISCOUNT = "heavy_discount";

    private final Context context;
    /**
     * Null until the first log call; the constructor never touches it.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until getRangeAnalyticsReporter is first called.
     */
    private RangeAnalyticsReporter rangeAnalyticsReporter;

    public PreflopPlusFirebaseAnalyticsReporter(Context context) {
        this.context = context;
    }

    /**
     * Returns the same instance on every call once made; it holds this reporter and sends its
     * events back through log.
     */
    public RangeAnalyticsReporter getRangeAnalyticsReporter() {
        if (rangeAnalyticsReporter == null) {
            rangeAnalyticsReporter = new RangeAnalyticsReporter(this);
        }
        return rangeAnalyticsReporter;
    }

    /**
     * Package-private so RangeAnalyticsReporter can call it; params is null for events without
     * parameters, as log(String) and exportRanges pass.
     */
    void log(String event, Bundle params) {
        // Getting the instance needs the context; doing it here rather than in the constructor
        // lets the reporter be built before Firebase is wanted.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        // Every event, the range events included, passes through this call.
        firebaseAnalytics.logEvent(event, params);
    }

    void log(String event, String param, String value) {
        // A one-entry Bundle: log("upgrade_continue_clicked", "source", "menu") sends the key
        // source with the value menu.
        Bundle params = new Bundle();
        params.putString(param, value);
        log(event, params);
    }

    /**
     * Events with no parameters send a null Bundle.
     */
    private void log(String event) {
        log(event, null);
    }

    /**
     * The day count goes in as a long under days_installed.
     */
    private void logDaysInstalled(String event, long daysInstalled) {
        Bundle params = new Bundle();
        params.putLong(PARAM_DAYS_INSTALLED, daysInstalled);
        log(event, params);
    }

    /**
     * Shared by the free-trial and loyalty-discount events that report both the time-to-show flag
     * and the days installed.
     */
    private void logTimeToShow(String event, boolean timeToShow, long daysInstalled) {
        Bundle params = new Bundle();
        params.putBoolean(PARAM_TIME_TO_SHOW, timeToShow);
        params.putLong(PARAM_DAYS_INSTALLED, daysInstalled);
        log(event, params);
    }

    public void directLearnMoreButtonClicked(String source) {
        log("direct_learn_more_clicked", PARAM_SOURCE, source);
    }

    public void exportBankroll() {
        log("bankroll_exported");
    }

    public void importBankroll() {
        log("bankroll_imported");
    }

    public void rangeExported() {
        log("range_exported");
    }

    public void freeTrialPurchased(String source) {
        log("free_trial_purchased", PARAM_SOURCE, source);
    }

    public void freeTrialShown(long daysInstalled) {
        logDaysInstalled("free_trial_shown", daysInstalled);
    }

    public void premiumRangePurchased(PremiumRangeType premiumRangeType) {
        // Logs the enum constant's name, so renaming a PremiumRangeType constant changes the value
        // reported.
        log("premium_range_purchased", "premium_range", premiumRangeType.name());
    }

    public void premiumRangeScreenContinueButtonClicked() {
        log("premium_range_continue_clicked");
    }

    public void premiumRangeScreenShown() {
        log("premium_range_screen_shown");
    }

    public void pressedFeaturedScreenBannerOnMenu() {
        log("featured_screen_banner_pressed");
    }

    public void reportCrossPromoNotificationPokerDbCancelled() {
        log("cross_promo_pokerdb_cancelled");
    }

    public void reportCrossPromoNotificationPokerDbFired() {
        log("cross_promo_pokerdb_fired");
    }

    public void reportCrossPromoNotificationPokerDbInstall() {
        log("cross_promo_pokerdb_install");
    }

    public void reportCrossPromoNotificationPokerDbReceived() {
        log("cross_promo_pokerdb_received");
    }

    public void reportCrossPromoNotificationPokerDbScreenShown() {
        log("cross_promo_pokerdb_screen_shown");
    }

    public void reportCrossPromoNotificationPostflopPlusCancelled() {
        log("cross_promo_postflopplus_cancelled");
    }

    public void reportCrossPromoNotificationPostflopPlusFired() {
        log("cross_promo_postflopplus_fired");
    }

    public void reportCrossPromoNotificationPostflopPlusInstall() {
        log("cross_promo_postflopplus_install");
    }

    public void reportCrossPromoNotificationPostflopPlusReceived() {
        log("cross_promo_postflopplus_received");
    }

    public void reportCrossPromoNotificationPostflopPlusScreenShown() {
        log("cross_promo_postflopplus_screen_shown");
    }

    /**
     * Same parameters as the two loyalty-discount events below, under a different event name.
     */
    public void reportFreeTrialNotificationReceived(boolean timeToShow, long daysInstalled) {
        logTimeToShow("free_trial_notification_received", timeToShow, daysInstalled);
    }

    public void reportFreeTrialNotificationShown(long daysInstalled) {
        logDaysInstalled("free_trial_notification_shown", daysInstalled);
    }

    public void reportLoyaltyDiscountNotificationShown(boolean timeToShow, long daysInstalled) {
        logTimeToShow("loyalty_discount_notification_shown", timeToShow, daysInstalled);
    }

    public void reportLoyaltyDiscountReceived(boolean timeToShow, long daysInstalled) {
        logTimeToShow("loyalty_discount_received", timeToShow, daysInstalled);
    }

    public void reportPokerDbInstallFromMenu() {
        log("menu_pokerdb_install");
    }

    public void reportPokerDbOpenFromMenu() {
        log("menu_pokerdb_open");
    }

    public void reportPostflopPlusInstallFromMenu() {
        log("menu_postflopplus_install");
    }

    public void reportPostflopPlusOpenFromMenu() {
        log("menu_postflopplus_open");
    }

    public void reportSolverPlusInstallFromMenu() {
        log("menu_solverplus_install");
    }

    public void reportSolverPlusOpenFromMenu() {
        log("menu_solverplus_open");
    }

    /**
     * Both referrer events use the parameter key "key"; only the event name tells them apart.
     */
    public void reportPreflopReferrerKey(String preflopReferrerKey) {
        log("preflop_referrer", "key", preflopReferrerKey);
    }

    public void reportReferrerKey(String referrerKey) {
        log("install_referrer", "key", referrerKey);
    }

    public void reportReInstall() {
        log("reinstall");
    }

    public void reportStreamingTvHomeBannerClickedToClose() {
        log("tv_home_banner_closed");
    }

    public void reportStreamingTvHomeBannerClickedToOpen() {
        log("tv_home_banner_opened");
    }

    public void reportStreamingTvHomeBannerShown() {
        log("tv_home_banner_shown");
    }

    public void reportStreamingTvOpenTwitchButtonClicked() {
        log("tv_open_twitch_clicked");
    }

    public void reportStreamingTvOpenYoutubeButtonClicked() {
        log("tv_open_youtube_clicked");
    }

    public void upgradePropositionScreenContinueButtonClicked(String source) {
        log("upgrade_continue_clicked", PARAM_SOURCE, source);
    }

    /**
     * Two parameters in one Bundle, so a single event records both the source and the
     * heavy_discount flag.
     */
    public void upgradePropositionScreenShown(String source, boolean heavyDiscount) {
        Bundle params = new Bundle();
        params.putString(PARAM_SOURCE, source);
        params.putBoolean(PARAM_HEAVY_DISCOUNT, heavyDiscount);
        log("upgrade_screen_shown", params);
    }

    /**
     * The item name goes under a literal "item" key, not one of the shared constants.
     */
    public void upgradePurchased(String source, String itemName, boolean heavyDiscount) {
        Bundle params = new Bundle();
        params.putString(PARAM_SOURCE, source);
        params.putString("item", itemName);
        params.putBoolean(PARAM_HEAVY_DISCOUNT, heavyDiscount);
        log("upgrade_purchased", params);
    }
}
