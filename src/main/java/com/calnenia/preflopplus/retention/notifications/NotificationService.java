/*
 * Builds and posts Android notifications, each opening a given activity when tapped. Public
 * methods fix the id, target activity and title and text, as resource ids or, for live TV, as
 * caller strings. Training reminders first consult SettingsRegistry and then build their text from
 * a shared template. All paths end in the private fire that takes strings, which registers the
 * channel, wraps the activity in a PendingIntent and posts under the id.
 */
package com.calnenia.preflopplus.retention.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.billing.freetrial.FreeTrialActivity;
import com.calnenia.preflopplus.ui.pokerdb.NewPokerDbTournamentActivity;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.StartTrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;

/**
 * Posts the app's notifications; tapping one opens its screen. Each kind has its own id, so a new
 * one replaces the previous of its kind. Training reminders are posted only while the user's
 * setting allows them.
 */
public class NotificationService {

    /**
     * Every notification goes to this one channel; registering the same id again on each post
     * keeps the existing channel rather than adding a second.
     */
    private static final String CHANNEL_ID = "preflopplus_general";

    /**
     * Each id is both the notification id and the PendingIntent request code; a shared id makes
     * kinds replace each other's notification, as all seven training reminders do with id 6.
     */
    private static final int ID_FREE_TRIAL = 1;
    private static final int ID_HEAVY_DISCOUNTS = 2;
    private static final int ID_POKER_DB_CROSS_PROMO = 3;
    private static final int ID_POSTFLOP_PLUS_CROSS_PROMO = 4;
    private static final int ID_PREFLOP_LIVE_TV = 5;
    private static final int ID_TRAINING_REMINDER = 6;

    private final Context context;
    private final SettingsRegistry settingsRegistry;

    /**
     * The SettingsRegistry is built once from the same context and read on every training
     * reminder.
     */
    public NotificationService(Context context) {
        this.context = context;
        this.settingsRegistry = new SettingsRegistry(context);
    }

    public void fireFreeTrialNotification() {
        fire(ID_FREE_TRIAL, FreeTrialActivity.class, R.string.notification_free_trial_title, R.string.notification_free_trial_text);
    }

    public void fireHeavyDiscountsNotification() {
        fire(ID_HEAVY_DISCOUNTS, UpgradePropositionActivity.class, R.string.notification_heavy_discounts_title, R.string.notification_heavy_discounts_text);
    }

    public void firePokerDbCrossPromoNotification() {
        fire(ID_POKER_DB_CROSS_PROMO, NewPokerDbTournamentActivity.class, R.string.notification_poker_db_title, R.string.notification_poker_db_text);
    }

    public void firePostflopPlusCrossPromoNotification() {
        fire(ID_POSTFLOP_PLUS_CROSS_PROMO, PostflopPlusCrossPromoInterstitialActivity.class, R.string.notification_postflop_plus_title, R.string.notification_postflop_plus_text);
    }

    /**
     * Unlike the other kinds, title and message arrive as text from the caller instead of resource
     * ids.
     */
    public void firePreflopLiveTvNotification(String title, String message) {
        fire(ID_PREFLOP_LIVE_TV, PreflopTvActivity.class, title, message);
    }

    public void fireTrainMeNotification() {
        fireTrainingReminder(StartTrainMeActivity.class, R.string.notification_trainer_train_me);
    }

    public void fireEquityDrillsNotification() {
        fireTrainingReminder(StartEquityCalculatorTrainingActivity.class, R.string.notification_trainer_equity_drills);
    }

    public void firePotOddsNotification() {
        fireTrainingReminder(StartPotOddsTrainingActivity.class, R.string.notification_trainer_pot_odds);
    }

    public void fireRangeTrainerNotification() {
        fireTrainingReminder(StartRangesTrainingActivity.class, R.string.notification_trainer_ranges);
    }

    public void fireRunoutTrainerNotification() {
        fireTrainingReminder(StartRunoutTrainingActivity.class, R.string.notification_trainer_runouts);
    }

    public void fireCombinatoricsTrainingNotification() {
        fireTrainingReminder(StartCombinatoricsTrainingActivity.class, R.string.notification_trainer_combinatorics);
    }

    public void fireEvTrainerNotification() {
        fireTrainingReminder(StartEvTrainingActivity.class, R.string.notification_trainer_ev);
    }

    private void fireTrainingReminder(Class<?> startActivity, int trainerNameId) {
        // Only training reminders are gated by this setting; the other kinds post regardless, and
        // when it is off just an info line is logged.
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            PreFlopPlusLogger.i("Training reminders disabled ... not notifying");
            return;
        }
        // MessageFormat fills the trainer name in as argument 0 of the shared text; it treats
        // single quotes as escapes, so an apostrophe in that string must be doubled to appear.
        String text = MessageFormat.format(context.getString(R.string.notification_training_text), context.getString(trainerNameId));
        fire(ID_TRAINING_REMINDER, startActivity, context.getString(R.string.notification_training_title), text);
    }

    /**
     * Resolves both resource ids to strings in the context's current locale, then delegates.
     */
    private void fire(int id, Class<?> activity, int titleId, int textId) {
        fire(id, activity, context.getString(titleId), context.getString(textId));
    }

    private void fire(int id, Class<?> activity, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older devices NotificationCompat ignores the channel
        // id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, activity);
        // NEW_TASK lets a context that is not an activity start one; CLEAR_TOP reuses a running
        // instance of the target in its task and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier PendingIntent with this
        // request code instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification from the shade once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }
}
