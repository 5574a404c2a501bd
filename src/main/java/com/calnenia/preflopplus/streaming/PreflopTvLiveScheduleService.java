/*
 * Persists the latest live-stream schedule in a private SharedPreferences file, one key per field,
 * and returns it on demand, falling back to a fixed built-in schedule when the stored one is
 * missing or incomplete. updateSchedule is the only write path: it rejects null or invalid
 * schedules, saves the rest, and only when asked to notify checks the clock and, for a stream that
 * is live now, fires a notification if the user setting allows it.
 */
package com.calnenia.preflopplus.streaming;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PreflopTvLiveScheduleService {

    /**
     * File and key names identify stored data; renaming any of them leaves earlier saved values
     * unread, so getLiveSchedule returns the default until the next save.
     */
    private static final String PREFERENCE_FILE = "com.calnenia.postflopplus.streaming.PostflopTvLiveScheduleService";

    private static final String TITLE = "PostflopTvLiveScheduleService.TITLE";
    private static final String MESSAGE = "PostflopTvLiveScheduleService.MESSAGE";
    private static final String STREAMING_PLATFORM_TYPE = "PostflopTvLiveScheduleService.STREAMINGPLATFORMTYPE";
    private static final String STARTTIMEINMILLISFROMEPOCH = "PostflopTvLiveScheduleService.STARTTIMEINMILLISFROMEPOCH";
    private static final String ENDTIMEINMILLISFROMEPOCH = "PostflopTvLiveScheduleService.ENDTIMEINMILLISFROMEPOCH";
    private static final String YOUTUBEURL = "PostflopTvLiveScheduleService.YOUTUBEURL";
    private static final String TWITCH_CHANNEL = "PostflopTvLiveScheduleService.TWITCHCHANNEL";
    private static final String YOUTUBE_CHANNEL_ID = "PostflopTvLiveScheduleService.YOUTUBE_CHANNEL_ID";
    private static final String CHANNELNAME = "PostflopTvLiveScheduleService.CHANNELNAME";
    private static final String LONG_HTML_DESCRIPTION = "PostflopTvLiveScheduleService.LONG_HTML_DESCRIPTION";

    private final NotificationService notificationService;
    private final Context context;
    private final SettingsRegistry settingsRegistry;

    public PreflopTvLiveScheduleService(Context context) {
        this.context = context;
        this.notificationService = new NotificationService(context);
        this.settingsRegistry = new SettingsRegistry(context);
    }

    /**
     * Missing keys read as null or 0, which fails isValid, so before the first save this returns
     * createDefaultLiveVideo; the result is therefore always a schedule that passes isValid. The
     * stored platform name is turned back into the enum with valueOfSafely, and a null from it
     * also routes to the default.
     */
    public PreflopTvLiveSchedule getLiveSchedule() {
        String title = getPreferences().getString(TITLE, null);
        String message = getPreferences().getString(MESSAGE, null);
        String youtubeUrl = getPreferences().getString(YOUTUBEURL, null);
        String channelName = getPreferences().getString(CHANNELNAME, null);
        String longHtmlDescription = getPreferences().getString(LONG_HTML_DESCRIPTION, null);
        String youtubeChannelId = getPreferences().getString(YOUTUBE_CHANNEL_ID, null);
        String streamingPlatformType = getPreferences().getString(STREAMING_PLATFORM_TYPE, null);
        String twitchChannel = getPreferences().getString(TWITCH_CHANNEL, null);
        long startTimeInMillisFromEpoch = getPreferences().getLong(STARTTIMEINMILLISFROMEPOCH, 0l);
        long endTimeInMillisFromEpoch = getPreferences().getLong(ENDTIMEINMILLISFROMEPOCH, 0l);

        PreflopTvLiveSchedule schedule = new PreflopTvLiveSchedule(
                title,
                message,
                startTimeInMillisFromEpoch,
                endTimeInMillisFromEpoch,
                youtubeUrl,
                channelName,
                longHtmlDescription,
                youtubeChannelId,
                StreamingPlatformType.valueOfSafely(streamingPlatformType),
                twitchChannel
        );

        if (!schedule.isValid()) {
            return createDefaultLiveVideo();
        }
        return schedule;
    }

    /**
     * Saving happens before the notify check, so an expired schedule, or one passed with
     * notify=false, still replaces the stored one; only null or invalid input leaves storage
     * untouched.
     */
    public void updateSchedule(PreflopTvLiveSchedule latest, boolean notify) {
        PreFlopPlusLogger.i("Updating schedule with : " + latest);

        if (latest == null) {
            PreFlopPlusLogger.w("No Live Tv Schedule was found ... ignoring.");
            return;
        } else if (!latest.isValid()) {
            PreFlopPlusLogger.w("Live TV Schedule is not valid ... ignoring");
            return;
        }

        save(latest);

        if (!notify) {
            PreFlopPlusLogger.w("Notifications not required... not scheduling any live tv notifications");
            return;
        }

        // Expiry is checked first, so the live checks below only see a schedule whose end has not
        // passed; a future stream is only logged, and nothing here schedules a later notification
        // for it.
        if (latest.isExpired()) {
            long expiredForMillis = (System.currentTimeMillis() - latest.getEndTimeInMillisFromEpoch());
            PreFlopPlusLogger.w("Live TV Schedule is expired [" + expiredForMillis + "]ms ago... ignoring");
            return;
        }

        if (latest.isLiveFuture()) {
            long timeUntilLiveInMillis = latest.getStartTimeInMillisFromEpoch() - System.currentTimeMillis();
            PreFlopPlusLogger.i("Stream is live in future [" + timeUntilLiveInMillis + "]ms from now... Not sending any notification.");
        }

        // The notification fires on each call made while the stream is live, so repeated updates
        // with notify=true inside the window send it again.
        if (latest.isLiveNow()) {
            PreFlopPlusLogger.i("Stream is live now... sending LIVE notification");
            scheduleStreamIsLiveNotification(latest);
        }
    }

    /**
     * Fires at once rather than at a later time; the user setting from SettingsRegistry decides
     * whether anything is sent, and the schedule's title and message become the notification text.
     */
    private void scheduleStreamIsLiveNotification(PreflopTvLiveSchedule latest) {
        boolean preflopTvNotificationsEnabled = settingsRegistry.isPreflopTvNotificationsEnabled();
        if (preflopTvNotificationsEnabled) {
            notificationService.firePreflopLiveTvNotification(latest.getTitle(), latest.getMessage());
        } else {
            PreFlopPlusLogger.w("Postflop TV Notifications disabled... ignoring this push request");
        }
    }

    /**
     * Callers must pass a schedule that passed isValid, since the platform type is dereferenced
     * for its name; storing the enum name is what lets getLiveSchedule restore it. commit writes
     * synchronously, and its success result is not checked.
     */
    private void save(PreflopTvLiveSchedule latest) {
        SharedPreferences.Editor preferencesEdit = getPreferences().edit();
        preferencesEdit.putString(TITLE, latest.getTitle());
        preferencesEdit.putString(MESSAGE, latest.getMessage());
        preferencesEdit.putString(YOUTUBEURL, latest.getYoutubeUrl());
        preferencesEdit.putString(CHANNELNAME, latest.getChannelName());
        preferencesEdit.putString(YOUTUBE_CHANNEL_ID, latest.getYoutubeChannelId());
        preferencesEdit.putString(LONG_HTML_DESCRIPTION, latest.getLongHtmlDescription());
        preferencesEdit.putLong(STARTTIMEINMILLISFROMEPOCH, latest.getStartTimeInMillisFromEpoch());
        preferencesEdit.putLong(ENDTIMEINMILLISFROMEPOCH, latest.getEndTimeInMillisFromEpoch());
        preferencesEdit.putString(STREAMING_PLATFORM_TYPE, latest.getStreamingPlatformType().name());
        preferencesEdit.putString(TWITCH_CHANNEL, latest.getTwitchChannel());
        preferencesEdit.commit();
    }

    /**
     * Fixed fallback whose text fields are all non-blank and whose times exceed the minimum, so it
     * passes isValid; since its times are constants, whether it counts as live, future or expired
     * depends only on the current clock.
     */
    private PreflopTvLiveSchedule createDefaultLiveVideo() {
        return new PreflopTvLiveSchedule(
                "Solver+ Tutorial",
                "Another study session with Solver+",
                1588302000000L,
                1588305600000L,
                "https://www.youtube.com/watch?v=sDkfr9r4oU4",
                "Postflop+ Bot",
                "<p>\n" +
                        "\n" +
                        "In this video,  we give a run-through of all important features of Solver+ - looking up preflop ranges for different spots, go through postflop game tree and dive deep by looking into range splits, combinatorics and range distribution using EV/Equity explorer. And more! If you are using Solver+, this is one video not to be missed.\n" +
                        "\n" +
                        "\n" +
                        "</p>\n" +
                        "\n" +
                        "<p>\n" +
                        "For the best viewing experience then tap the \"OPEN IN YOUTUBE\" button below to open this video in the Youtube app on your device.\n" +
                        "</p>\n",
                "UCxD16aCvSyYKfsFH_xGZ2jw",
                StreamingPlatformType.YOUTUBE,
                "preflopplus"
        );
    }

    /**
     * Looked up by the same name in private mode on every access, so each read and write in this
     * class targets the same file.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
