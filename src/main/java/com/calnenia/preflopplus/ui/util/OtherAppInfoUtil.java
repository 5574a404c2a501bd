/*
 * Tells whether each of four related apps is installed by asking the package manager for that
 * package's info. The four public checks share the package-name constants and one private lookup.
 */
package com.calnenia.preflopplus.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class OtherAppInfoUtil {

    private final Context context;

    /**
     * These names must match the related apps' real package ids for the checks to work.
     */
    public static final String PACKAGE_NAME_GTORANGES_PLUS = "com.calnenia.pokerrangesplus";
    public static final String PACKAGE_NAME_POKERDB = "com.calnenia.pokerdb";
    public static final String PACKAGE_NAME_POSTFLOP_PLUS = "com.calnenia.postflopplus";
    public static final String PACKAGE_NAME_SOLVER_PLUS = "com.calnenia.poker.training.solverplus";

    public OtherAppInfoUtil(Context context) {
        this.context = context;
    }

    public boolean isGtoRangesPlusInstalled() {
        return isPackageInstalled(PACKAGE_NAME_GTORANGES_PLUS);
    }

    public boolean isPokerDbInstalled() {
        return isPackageInstalled(PACKAGE_NAME_POKERDB);
    }

    public boolean isPostflopPlusInstalled() {
        return isPackageInstalled(PACKAGE_NAME_POSTFLOP_PLUS);
    }

    public boolean isSolverPlusInstalled() {
        return isPackageInstalled(PACKAGE_NAME_SOLVER_PLUS);
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException when the package is absent. That
     * exception alone makes the result false; any other failure propagates. Each call writes two
     * log lines.
     */
    private boolean isPackageInstalled(String packageName) {
        PreFlopPlusLogger.i("Checking if [" + packageName + "] is installed.");
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            PreFlopPlusLogger.i("Yes... app with package name [" + packageName+ "] is installed");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            PreFlopPlusLogger.i("No... app with package name [" + packageName+ "] is NOT installed");
            return false;
        }
    }

}
