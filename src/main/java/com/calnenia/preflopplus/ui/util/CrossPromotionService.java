/*
 * Sends the user to one of four related apps from a menu, checking each one's install state
 * through OtherAppInfoUtil. If the app is installed, it is started by an explicit launcher
 * component; otherwise the store details page for its package opens through a market URI. The
 * first three open methods also report whether the user opened the app or was sent to install it.
 * The is*Installed methods only forward to OtherAppInfoUtil, which queries the package manager
 * fresh on each call.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class CrossPromotionService {

    private final Activity activity;

    private final OtherAppInfoUtil otherAppInfoUtil;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public CrossPromotionService(Activity activity) {
        this.activity = activity;
        this.otherAppInfoUtil = new OtherAppInfoUtil(activity);

        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
    }

    /**
     * The install check runs on every call, so an app installed or removed since the menu was
     * built is still routed correctly.
     */
    public void openPokerDb() {
        if(isPokerDbInstalled()) {
            PreFlopPlusLogger.i("Opening PokerDB App.");
            analyticsReporter.reportPokerDbOpenFromMenu();
            Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
            // unflattenFromString parses the "package/class" form into an explicit component. If
            // the installed app has no such activity, startActivity throws
            // ActivityNotFoundException, which this method does not catch.
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.pokerdb" + "/" + "com.calnenia.pokerdb.BootstrapActivity"));
            intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PreFlopPlusLogger.i("Opening Play store to the PokerDB page to allow user to download.");
            analyticsReporter.reportPokerDbInstallFromMenu();
            Intent i = new Intent(Intent.ACTION_VIEW);
            PreFlopPlusLogger.i("Attempting to open packageName [com.calnenia.pokerdb]");
            // The market scheme is resolved by whatever store app is present. If none handles it,
            // startActivity throws ActivityNotFoundException here as well.
            i.setData(Uri.parse("market://details?id=com.calnenia.pokerdb"));
            activity.startActivity(i);
        }
    }

    public void openPostflopPlus() {
        if(isPostflopPlusInstalled()) {
            PreFlopPlusLogger.i("Opening Postflop+ App.");
            analyticsReporter.reportPostflopPlusOpenFromMenu();
            Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.postflopplus" + "/" + "com.calnenia.postflopplus.BootstrapActivity"));
            intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PreFlopPlusLogger.i("Opening Play store to the Postflop+ page to allow user to download.");
            analyticsReporter.reportPostflopPlusInstallFromMenu();
            Intent i = new Intent(Intent.ACTION_VIEW);
            PreFlopPlusLogger.i("Attempting to open packageName [com.calnenia.postflopplus]");
            i.setData(Uri.parse("market://details?id=com.calnenia.postflopplus"));
            activity.startActivity(i);
        }
    }

    /**
     * Same open-or-install flow, with its own pair of analytics events.
     */
    public void openSolverPlus() {
        if(isSolverPlusInstalled()) {
            PreFlopPlusLogger.i("Opening Solver+ App.");
            analyticsReporter.reportSolverPlusOpenFromMenu();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.poker.training.solverplus" + "/" + "com.calnenia.poker.training.solverplus.BootstrapActivity"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PreFlopPlusLogger.i("Opening Play store to the Solver+ page to allow user to download.");
            analyticsReporter.reportSolverPlusInstallFromMenu();
            Intent i = new Intent(Intent.ACTION_VIEW);
            PreFlopPlusLogger.i("Attempting to open packageName [com.calnenia.poker.training.solverplus]");
            i.setData(Uri.parse("market://details?id=com.calnenia.poker.training.solverplus"));
            activity.startActivity(i);
        }
    }

    /**
     * Same open-or-install flow as the other three, but neither branch reports an analytics event.
     */
    public void openGtoRangesPlus() {
        if(isGtoRangesPlusInstalled()) {
            PreFlopPlusLogger.i("Opening GtoRanges+ App.");
            Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.pokerrangesplus" + "/" + "com.calnenia.pokerrangesplus.BootstrapActivity"));
            intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PreFlopPlusLogger.i("Opening Play store to the GtoRanges+ page to allow user to download.");
            Intent i = new Intent(Intent.ACTION_VIEW);
            PreFlopPlusLogger.i("Attempting to open packageName [com.calnenia.pokerrangesplus]");
            i.setData(Uri.parse("market://details?id=com.calnenia.pokerrangesplus"));
            activity.startActivity(i);
        }
    }

    /**
     * Each call performs a package manager lookup and logs it, so callers that need the result
     * repeatedly may want to keep it.
     */
    public boolean isPokerDbInstalled() {
        return otherAppInfoUtil.isPokerDbInstalled();
    }

    public boolean isPostflopPlusInstalled() {
        return otherAppInfoUtil.isPostflopPlusInstalled();
    }

    public boolean isSolverPlusInstalled() {
        return otherAppInfoUtil.isSolverPlusInstalled();
    }

    public boolean isGtoRangesPlusInstalled() {
        return otherAppInfoUtil.isGtoRangesPlusInstalled();
    }

}
