/*
 * Receives the Play Store install-referrer broadcast and decodes its URL-encoded referrer extra
 * into key/value pairs. It reports the decoded string and the preflop_referrer value to Firebase
 * analytics, then saves the matching Referrer to the referrer registry. A null intent, another
 * action or missing extras are logged and ignored.
 */
package com.calnenia.preflopplus.util.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String KEY_REFERRER = "referrer";

    private static final String PREFLOP_KEY_REFERRER = "preflop_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            PreFlopPlusLogger.e("Intent is null");
            return;
        }

        if (!ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            PreFlopPlusLogger.e("Wrong action! Expected: " + ACTION_INSTALL_REFERRER + " but was: " + intent.getAction());
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            PreFlopPlusLogger.e("No data in intent");
            return;
        }

        // Exceptions from parsing, reporting or saving are caught and printed here, so they do not
        // escape onReceive.
        try {
            PreflopPlusFirebaseAnalyticsReporter firebaseAnalytics = new PreflopPlusFirebaseAnalyticsReporter(context);

            String preflopReferrerKey = parseReferrerKey(firebaseAnalytics, extras).get(PREFLOP_KEY_REFERRER);
            if (preflopReferrerKey != null) {
                firebaseAnalytics.reportPreflopReferrerKey(preflopReferrerKey);
            }

            // fromPromoCode returns null for a missing key as well as an unknown one. Both cases
            // end in the warning branch, and nothing is saved.
            Referrer referrer = Referrer.fromPromoCode(preflopReferrerKey);
            if (referrer != null) {
                PreFlopPlusLogger.i("Parsed correctly referrer: [" + referrer + "]... saving now");
                ReferrrerRegistry referrrerRegistry = new ReferrrerRegistry(context);
                referrrerRegistry.setReferrer(referrer);
            } else {
                PreFlopPlusLogger.w("Failed to find a known referrer for string [" + preflopReferrerKey + "]. Ignoring.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the decoded string on & and each piece on =, keeping only pieces with exactly two
     * parts. So utm_source=x&preflop_referrer=GOLD yields both pairs, while a=b=c or a= are
     * dropped. A repeated key keeps its last value, and a missing referrer extra gives an empty
     * map.
     */
    private Map<String, String> parseReferrerKey(PreflopPlusFirebaseAnalyticsReporter firebaseAnalytics, Bundle extras) {
        // The cast throws ClassCastException if the extra is not a String, and onReceive's catch
        // absorbs it.
        String referrerKey = (String) extras.get(KEY_REFERRER);
        PreFlopPlusLogger.i("Found referrer key : [" + referrerKey + "]");

        Map<String, String> referrersMap = new HashMap<>();

        if (referrerKey != null) {
            String decodedReferrerKey = URLDecoder.decode(referrerKey);
            PreFlopPlusLogger.i("decodedReferrerKey: [" + decodedReferrerKey + "]");
            firebaseAnalytics.reportReferrerKey(decodedReferrerKey);

            String[] pairs = decodedReferrerKey.split("&");
            for (String pair : pairs) {
                String[] parts = pair.split("=");
                if (parts.length == 2) {
                    String value = parts[1];
                    String key = parts[0];

                    PreFlopPlusLogger.i("Found key/value: [" + key + "/" + value + "]");
                    referrersMap.put(key, value);
                }
            }
        }
        return referrersMap;
    }
}
