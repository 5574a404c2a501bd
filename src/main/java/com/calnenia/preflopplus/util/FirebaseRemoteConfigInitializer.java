/*
 * Starts Firebase setup from an activity: it logs the instance ID token when that lookup succeeds
 * and, separately, fetches remote configuration. Both requests are asynchronous, so initialize
 * returns before either finishes. When the fetch completes, successfully or not, the currently
 * active configuration values are copied into a LicenseRegistry. A successful fetch is activated
 * before that copy. Blank tier strings clear the stored keys instead of setting them.
 */
package com.calnenia.preflopplus.util;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.apache.commons.lang3.StringUtils;

public class FirebaseRemoteConfigInitializer {

    /**
     * The two steps are independent; the token lookup does not gate the configuration fetch.
     */
    public static void initialize(final Activity theActivity) {
        spitOutFirebaseInstanceId();
        initializeRemoteConfigurations(theActivity);
    }

    /**
     * Only logs; a failed lookup has no listener attached and goes unlogged.
     */
    private static void spitOutFirebaseInstanceId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        if (instanceIdResult == null) {
                            PreFlopPlusLogger.w("Firebase Instance ID toke NOT FOUND");
                        } else {
                            String deviceToken = instanceIdResult.getToken();
                            PreFlopPlusLogger.d("Firebase Instance ID token: [" + deviceToken +
                                    "]");
                        }
                    }
                });
    }


    private static void initializeRemoteConfigurations(final Activity activity) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, the library applies its normal fetch throttling.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        firebaseRemoteConfig.setConfigSettings(remoteConfigSettings);

        // Defaults are set before the fetch so the getters below fall back to
        // remote_config_defaults even when no fetch has succeeded.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Cached values younger than TimeUtil.ONE_HOUR are reused instead of contacting the
        // server. The listener is tied to the activity, so it is dropped if the activity stops
        // before the fetch ends, and the registry is then not updated.
        firebaseRemoteConfig.fetch(TimeUtil.ONE_HOUR)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if (task.isSuccessful()) {
                            PreFlopPlusLogger.i("Successfully fetched firebase remote config");
                            // Activation makes the fetched values visible to the getters; without
                            // it, the getters would still return the previously active or default
                            // values.
                            firebaseRemoteConfig.activateFetched();
                        } else {
                            PreFlopPlusLogger.w("Failed to fetch firebase remote config");
                        }

                        // Runs on failure too, so each completion refreshes the registry from
                        // earlier activated values or defaults.
                        initializeWithRemoteConfig(activity, firebaseRemoteConfig);
                    }
                });
    }

    /**
     * Keys missing from both the fetched config and the defaults come back as an empty string,
     * false or 0. A missing tier key therefore clears its registry entry, and a missing flag reads
     * as false.
     */
    private static void initializeWithRemoteConfig(final Activity activity, final FirebaseRemoteConfig firebaseRemoteConfig) {

        String basicPurchaseTierEnum = firebaseRemoteConfig.getString("basic_purchase_tier_enum");
        String loyaltyPurchaseTierEnum = firebaseRemoteConfig.getString("loyalty_purchase_tier_enum");

        boolean immediateLock = firebaseRemoteConfig.getBoolean("immediate_lock");
        boolean discountTimerShown = firebaseRemoteConfig.getBoolean("discount_timer_shown");
        boolean nashChartDefaultLockedCall = firebaseRemoteConfig.getBoolean("nash_chart_default_locked_call");
        long daysBeforeFreeTrialActive = firebaseRemoteConfig.getLong("days_before_free_trial_active");
        boolean upgradeCardAsTopBanner = firebaseRemoteConfig.getBoolean("upgrade_card_as_top_banner");
        long freeTrainingPerDay = firebaseRemoteConfig.getLong("free_training_per_day");
        long minimumDaysBeforeHeavyDiscount = firebaseRemoteConfig.getLong("min_days_before_heavy_discount");

        long freePeriodInDays = firebaseRemoteConfig.getLong("free_period_in_days");
        long minimumFreeTrainingPerDay = firebaseRemoteConfig.getLong("min_free_training_per_day");

        final LicenseRegistry registry = new LicenseRegistry(activity);

        PreFlopPlusLogger.i("Immediate lock? [" + immediateLock + "], free period in days: [" +
                freePeriodInDays + "], basic_purchase_tier_enum : [" + basicPurchaseTierEnum +
                "], loyalty_purchase_tier_enum : [" + loyaltyPurchaseTierEnum +
                "], nash_chart_default_locked_call? [" + nashChartDefaultLockedCall +
                "], days_before_free_trial_active: [" + daysBeforeFreeTrialActive +
                "], discount_timer_shown? [" + discountTimerShown + "], free training per day: [" +
                freeTrainingPerDay + "], minimum free training per day : [" +
                minimumFreeTrainingPerDay + "], upgrade_card_as_top_banner : [" +
                upgradeCardAsTopBanner + "], minimumDaysBeforeHeavyDiscount : [" +
                minimumDaysBeforeHeavyDiscount + "]");

        // Both branches write, so switching the flag off remotely undoes an earlier lock rather
        // than leaving it in place.
        if (immediateLock) {
            registry.immediatelyLock();
        } else {
            registry.undoImmediatelyLock();
        }

        // isNotBlank treats null, empty and whitespace-only strings as absent, and those cases
        // clear the stored key.
        if (StringUtils.isNotBlank(basicPurchaseTierEnum)) {
            registry.setBasicPurchaseTierEnumKey(basicPurchaseTierEnum);
        } else {
            registry.clearBasicPurchaseTierEnumKey();
        }

        if (StringUtils.isNotBlank(loyaltyPurchaseTierEnum)) {
            registry.setLoyaltyPurchaseTierEnumKey(loyaltyPurchaseTierEnum);
        } else {
            registry.clearLoyaltyPurchaseTierEnumKey();
        }

        // The remaining values are written unconditionally, so a zero or false from config
        // replaces whatever the registry held.
        registry.setDiscountTimerShown(discountTimerShown);
        registry.setFreeTrialOfferDaysBeforeActive(daysBeforeFreeTrialActive);

        registry.setNashChartDefaultLockedCall(nashChartDefaultLockedCall);

        registry.setUpgradeCardAsTopBanner(upgradeCardAsTopBanner);

        registry.setDefaultFreePeriodInDays(freePeriodInDays);

        registry.setFreeTrainingPerDay(freeTrainingPerDay);

        registry.setMinimumFreeTrainingPerDay(minimumFreeTrainingPerDay);


        registry.setMinimumDaysBeforeHeavyDiscount(minimumDaysBeforeHeavyDiscount);

    }
}
