package com.calnenia.preflopplus.util;

import android.content.Context;

import com.calnenia.preflopplus.R;

/**
 * Tells which app of the family this build is, from the string resource feature_toggle_app, and
 * so which menu parts it shows. The resource is read on first use, so the constructor may run as
 * a field initializer.
 */
public class FeatureToggleLookup {

    private static final String PREFLOP_PLUS = "preflop_plus";
    private static final String BANKROLL_PLUS = "bankroll_plus";
    private static final String EQUITY_CALCULATOR_PLUS = "equity_calculator_plus";
    private static final String RANGES_PLUS = "ranges_plus";
    private static final String COMBINATORICS_PLUS = "combinatorics_plus";
    private static final String HAND_RECORDER_PLUS = "hand_recorder_plus";

    private final Context context;
    private String app;

    public FeatureToggleLookup(Context context) {
        this.context = context;
    }

    private boolean isApp(String name) {
        if (app == null) {
            app = context.getString(R.string.feature_toggle_app);
        }
        return name.equals(app);
    }

    public boolean isPreflopPlus() {
        return isApp(PREFLOP_PLUS);
    }

    public boolean isBankrollPlus() {
        return isApp(BANKROLL_PLUS);
    }

    public boolean isEquityCalculatorPlus() {
        return isApp(EQUITY_CALCULATOR_PLUS);
    }

    public boolean isRangesPlus() {
        return isApp(RANGES_PLUS);
    }

    public boolean isCombinatoricsPlus() {
        return isApp(COMBINATORICS_PLUS);
    }

    public boolean isHandRecorderPlus() {
        return isApp(HAND_RECORDER_PLUS);
    }

    // The single-feature apps show what their upgrade pages sell; Preflop+ shows everything,
    // grouping the live-poker and poker-maths cards under their hubs.

    public boolean isNashEnabled() {
        return isPreflopPlus();
    }

    public boolean isLiveTvEnabled() {
        return isPreflopPlus();
    }

    public boolean isFeatureScreenBannerEnabled() {
        return isPreflopPlus();
    }

    public boolean isCrossPromotePokerDb() {
        return isPreflopPlus();
    }

    public boolean isTrainingEnabled() {
        return isPreflopPlus() || isEquityCalculatorPlus() || isRangesPlus() || isCombinatoricsPlus()
                || isHandRecorderPlus();
    }

    public boolean isLivePokerEnabled() {
        return isPreflopPlus();
    }

    public boolean isBankrollEnabled() {
        return isPreflopPlus() || isBankrollPlus();
    }

    public boolean isBankrollReportsEnabled() {
        return isBankrollEnabled();
    }

    public boolean isTallyEnabled() {
        return isBankrollEnabled();
    }

    public boolean isPokerMathsEnabled() {
        return isPreflopPlus();
    }

    public boolean isEquityCalculatorEnabled() {
        return isPreflopPlus() || isEquityCalculatorPlus();
    }

    public boolean isCombinatoricsEnabled() {
        return isPreflopPlus() || isCombinatoricsPlus();
    }

    public boolean isPreflopHandRankingEnabled() {
        return isPreflopPlus();
    }

    /**
     * Line check has no screen in any app yet.
     */
    public boolean isLineCheckerEnabled() {
        return false;
    }

    public boolean isRangesEnabled() {
        return isPreflopPlus() || isRangesPlus();
    }
}
