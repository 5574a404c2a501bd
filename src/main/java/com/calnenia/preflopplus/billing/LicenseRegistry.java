package com.calnenia.preflopplus.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.TimeUtil;

import java.util.Date;

/**
 * Licence state read by every paywall: what was bought, when the app was installed, and the
 * remotely configured limits. Nothing counts as upgraded until a purchase (or the hidden unlock)
 * is recorded; the constructor only stores the context.
 */
public class LicenseRegistry {

    /**
     * Defaults used until remote config has written a value; they mirror R.xml.remote_config_defaults.
     */
    static final long DEFAULT_FREE_PERIOD_IN_DAYS = 0L;
    static final long DEFAULT_FREE_TRAINING_PER_DAY = 5L;
    static final long DEFAULT_MINIMUM_FREE_TRAINING_PER_DAY = 3L;
    static final long DEFAULT_DAYS_BEFORE_FREE_TRIAL_ACTIVE = 3L;
    static final long DEFAULT_MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT = 14L;
    static final boolean DEFAULT_DISCOUNT_TIMER_SHOWN = true;
    static final boolean DEFAULT_UPGRADE_CARD_AS_TOP_BANNER = false;
    static final boolean DEFAULT_NASH_CHART_DEFAULT_LOCKED_CALL = true;

    /**
     * Poker sessions a user who has not upgraded may create.
     */
    static final long FREE_POKER_SESSIONS = 10L;

    /**
     * After the free-trial offer was shown it stays hidden this long.
     */
    static final long FREE_TRIAL_SHOWN_INTERVAL = TimeUtil.ONE_WEEK;

    /**
     * The heavy discount runs in rounds of this length, counted from installation.
     */
    static final long HEAVY_DISCOUNT_ROUND = TimeUtil.ONE_DAY;

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.LicenseRegistry";

    private static final String INSTALLATION_TIME = "INSTALLATION_TIME";
    private static final String LIFETIME_PURCHASED = "LIFETIME_PURCHASED";
    private static final String SUBSCRIPTION_PURCHASED = "SUBSCRIPTION_PURCHASED";
    private static final String FREE_TRIAL_PURCHASED = "FREE_TRIAL_PURCHASED";
    private static final String EASTER_EGG_UNLOCK_UPGRADE = "EASTER_EGG_UNLOCK_UPGRADE";
    private static final String POKER_SESSIONS_CREATED = "POKER_SESSIONS_CREATED";
    private static final String FREE_TRIAL_SHOWN_AT = "FREE_TRIAL_SHOWN_AT";
    private static final String IMMEDIATE_LOCK = "IMMEDIATE_LOCK";
    private static final String BASIC_PURCHASE_TIER_ENUM_KEY = "BASIC_PURCHASE_TIER_ENUM_KEY";
    private static final String LOYALTY_PURCHASE_TIER_ENUM_KEY = "LOYALTY_PURCHASE_TIER_ENUM_KEY";
    private static final String DISCOUNT_TIMER_SHOWN = "DISCOUNT_TIMER_SHOWN";
    private static final String FREE_TRIAL_OFFER_DAYS_BEFORE_ACTIVE = "FREE_TRIAL_OFFER_DAYS_BEFORE_ACTIVE";
    private static final String NASH_CHART_DEFAULT_LOCKED_CALL = "NASH_CHART_DEFAULT_LOCKED_CALL";
    private static final String UPGRADE_CARD_AS_TOP_BANNER = "UPGRADE_CARD_AS_TOP_BANNER";
    private static final String FREE_PERIOD_IN_DAYS = "FREE_PERIOD_IN_DAYS";
    private static final String FREE_TRAINING_PER_DAY = "FREE_TRAINING_PER_DAY";
    private static final String MINIMUM_FREE_TRAINING_PER_DAY = "MINIMUM_FREE_TRAINING_PER_DAY";
    private static final String MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT = "MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT";

    private final Context context;

    public LicenseRegistry(Context context) {
        this.context = context;
    }

    /**
     * Records now as the installation time unless one is stored already.
     */
    public void markInstalled() {
        if (!getPreferences().contains(INSTALLATION_TIME)) {
            getPreferences().edit().putLong(INSTALLATION_TIME, System.currentTimeMillis()).commit();
        }
    }

    /**
     * Replaces the installation time, e.g. with the earlier one the server knows for a re-install.
     */
    public void setTimeOfInstallation(Long timeOfInstallation) {
        getPreferences().edit().putLong(INSTALLATION_TIME, timeOfInstallation).commit();
    }

    /**
     * The first read marks the app installed now when the database has not done so yet.
     */
    public long getInstallationTime() {
        markInstalled();
        return getPreferences().getLong(INSTALLATION_TIME, System.currentTimeMillis());
    }

    public long getDurationSinceInstalledInMilliseconds() {
        long installationTime = getInstallationTime();
        return System.currentTimeMillis() - installationTime;
    }

    /**
     * Whole days since installation: 0 on the first day.
     */
    public long getDaysInstalled() {
        return getDurationSinceInstalledInMilliseconds() / TimeUtil.ONE_DAY;
    }

    public void markLifetimePurchased() {
        putBoolean(LIFETIME_PURCHASED, true);
    }

    public void revokeLifetimePurchased() {
        putBoolean(LIFETIME_PURCHASED, false);
    }

    public void markSubscriptionPurchased() {
        putBoolean(SUBSCRIPTION_PURCHASED, true);
    }

    public void revokeSubscriptionPurchased() {
        putBoolean(SUBSCRIPTION_PURCHASED, false);
    }

    /**
     * Remembers that the trial was taken, so it is never offered again.
     */
    public void markFreeTrialPurchased() {
        putBoolean(FREE_TRIAL_PURCHASED, true);
    }

    /**
     * The hidden unlock of the upgrade screen is only recorded: the upgrade comes from a purchase
     * alone, so the flag grants nothing.
     */
    public void enableEasterEggUnlockUpgrade() {
        putBoolean(EASTER_EGG_UNLOCK_UPGRADE, true);
    }

    /**
     * Upgraded means a lifetime purchase or an active subscription is recorded.
     */
    public boolean isUpgraded() {
        return getPreferences().getBoolean(LIFETIME_PURCHASED, false)
                || getPreferences().getBoolean(SUBSCRIPTION_PURCHASED, false);
    }

    public boolean isNotUpgraded() {
        return !isUpgraded();
    }

    /**
     * Free-tier restrictions apply when not upgraded and either remote config locks at once or the
     * free period since installation is over.
     */
    public boolean isLocked() {
        return !isUpgraded() && (getPreferences().getBoolean(IMMEDIATE_LOCK, false) || !isWithinFreePeriod());
    }

    /**
     * Features tied to the installation time are open when upgraded or within the free period.
     */
    public boolean isInstallationTimeBasedUnlocked() {
        return isUpgraded() || isWithinFreePeriod();
    }

    /**
     * An installation time in the future (clock set back) does not count as within the period.
     */
    private boolean isWithinFreePeriod() {
        long duration = getDurationSinceInstalledInMilliseconds();
        long freePeriod = getPreferences().getLong(FREE_PERIOD_IN_DAYS, DEFAULT_FREE_PERIOD_IN_DAYS) * TimeUtil.ONE_DAY;
        return duration >= 0 && duration < freePeriod;
    }

    /**
     * A new session is allowed when upgraded or fewer than FREE_POKER_SESSIONS were created.
     */
    public boolean isPokerSessionUnlocked() {
        return isUpgraded() || getPreferences().getLong(POKER_SESSIONS_CREATED, 0L) < FREE_POKER_SESSIONS;
    }

    public void markPokerSessionCreated() {
        long created = getPreferences().getLong(POKER_SESSIONS_CREATED, 0L);
        getPreferences().edit().putLong(POKER_SESSIONS_CREATED, created + 1).commit();
    }

    /**
     * The configured daily allowance, raised to the configured minimum when lower.
     */
    public long getFreeTrainingPerDay() {
        long perDay = getPreferences().getLong(FREE_TRAINING_PER_DAY, DEFAULT_FREE_TRAINING_PER_DAY);
        long minimum = getPreferences().getLong(MINIMUM_FREE_TRAINING_PER_DAY, DEFAULT_MINIMUM_FREE_TRAINING_PER_DAY);
        return Math.max(perDay, minimum);
    }

    public void immediatelyLock() {
        putBoolean(IMMEDIATE_LOCK, true);
    }

    public void undoImmediatelyLock() {
        putBoolean(IMMEDIATE_LOCK, false);
    }

    public void setBasicPurchaseTierEnumKey(String key) {
        getPreferences().edit().putString(BASIC_PURCHASE_TIER_ENUM_KEY, key).commit();
    }

    public void clearBasicPurchaseTierEnumKey() {
        getPreferences().edit().remove(BASIC_PURCHASE_TIER_ENUM_KEY).commit();
    }

    /**
     * A Referrer name or null.
     */
    public String getBasicPurchaseTierEnumKey() {
        return getPreferences().getString(BASIC_PURCHASE_TIER_ENUM_KEY, null);
    }

    public void setLoyaltyPurchaseTierEnumKey(String key) {
        getPreferences().edit().putString(LOYALTY_PURCHASE_TIER_ENUM_KEY, key).commit();
    }

    public void clearLoyaltyPurchaseTierEnumKey() {
        getPreferences().edit().remove(LOYALTY_PURCHASE_TIER_ENUM_KEY).commit();
    }

    /**
     * A Referrer name or null.
     */
    public String getLoyaltyPurchaseTierEnumKey() {
        return getPreferences().getString(LOYALTY_PURCHASE_TIER_ENUM_KEY, null);
    }

    public void setDiscountTimerShown(boolean shown) {
        putBoolean(DISCOUNT_TIMER_SHOWN, shown);
    }

    public boolean isDiscountTimerShown() {
        return getPreferences().getBoolean(DISCOUNT_TIMER_SHOWN, DEFAULT_DISCOUNT_TIMER_SHOWN);
    }

    public void setFreeTrialOfferDaysBeforeActive(long days) {
        getPreferences().edit().putLong(FREE_TRIAL_OFFER_DAYS_BEFORE_ACTIVE, days).commit();
    }

    public void setNashChartDefaultLockedCall(boolean lockedCall) {
        putBoolean(NASH_CHART_DEFAULT_LOCKED_CALL, lockedCall);
    }

    public boolean isNashChartDefaultLockedCall() {
        return getPreferences().getBoolean(NASH_CHART_DEFAULT_LOCKED_CALL, DEFAULT_NASH_CHART_DEFAULT_LOCKED_CALL);
    }

    public void setUpgradeCardAsTopBanner(boolean asTopBanner) {
        putBoolean(UPGRADE_CARD_AS_TOP_BANNER, asTopBanner);
    }

    public boolean isUpgradeCardAsTopBanner() {
        return getPreferences().getBoolean(UPGRADE_CARD_AS_TOP_BANNER, DEFAULT_UPGRADE_CARD_AS_TOP_BANNER);
    }

    public void setDefaultFreePeriodInDays(long days) {
        getPreferences().edit().putLong(FREE_PERIOD_IN_DAYS, days).commit();
    }

    public void setFreeTrainingPerDay(long perDay) {
        getPreferences().edit().putLong(FREE_TRAINING_PER_DAY, perDay).commit();
    }

    public void setMinimumFreeTrainingPerDay(long minimum) {
        getPreferences().edit().putLong(MINIMUM_FREE_TRAINING_PER_DAY, minimum).commit();
    }

    public void setMinimumDaysBeforeHeavyDiscount(long days) {
        getPreferences().edit().putLong(MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT, days).commit();
    }

    /**
     * The trial is offered when not upgraded, never taken, installed for at least the configured
     * days, and not shown within FREE_TRIAL_SHOWN_INTERVAL.
     */
    public boolean isTimeToShowFreeTrial() {
        if (isUpgraded() || getPreferences().getBoolean(FREE_TRIAL_PURCHASED, false)) {
            return false;
        }
        long daysBeforeActive = getPreferences().getLong(FREE_TRIAL_OFFER_DAYS_BEFORE_ACTIVE, DEFAULT_DAYS_BEFORE_FREE_TRIAL_ACTIVE);
        if (getDaysInstalled() < daysBeforeActive) {
            return false;
        }
        long shownAt = getPreferences().getLong(FREE_TRIAL_SHOWN_AT, 0L);
        return shownAt == 0L || System.currentTimeMillis() - shownAt > FREE_TRIAL_SHOWN_INTERVAL;
    }

    public void freeTrialShown() {
        getPreferences().edit().putLong(FREE_TRIAL_SHOWN_AT, System.currentTimeMillis()).commit();
    }

    public void resetFreeTrialShownAtTime() {
        getPreferences().edit().remove(FREE_TRIAL_SHOWN_AT).commit();
    }

    /**
     * Offered when not upgraded and installed for at least the configured days. The offer runs in
     * rounds of HEAVY_DISCOUNT_ROUND from installation; the remaining time is that of the current
     * round, as of the time queried.
     */
    public HeavyDiscountStatus isTimeToShowHeavyDiscount() {
        Date now = new Date();
        long minimumDays = getPreferences().getLong(MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT, DEFAULT_MINIMUM_DAYS_BEFORE_HEAVY_DISCOUNT);
        if (isUpgraded() || getDaysInstalled() < minimumDays) {
            return new HeavyDiscountStatus(false, now, 0L);
        }
        long millisRemaining = HEAVY_DISCOUNT_ROUND - (getDurationSinceInstalledInMilliseconds() % HEAVY_DISCOUNT_ROUND);
        return new HeavyDiscountStatus(true, now, millisRemaining);
    }

    private void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
