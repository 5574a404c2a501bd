package com.calnenia.preflopplus.ui.util.layouts;

/**
 * Follows the progress animation of a CircleBackgroundView. Called on its rendering thread.
 */
public interface AchievementAnimationProgressListener {

    void setTargetSweepAngle(int targetSweepAngle);

    void onSweepAngleChanged(int sweepAngle);

    void onStartBackgroundFadeIn();

    void onFinishedAnimation(int sweepAngle);
}
