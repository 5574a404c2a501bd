/*
 * Holds one scheduled stream (texts, platform links and a start/end window in epoch milliseconds)
 * and answers whether it is complete and where the current clock falls relative to its window.
 * isValid gates every time query: isLiveNow, isLiveFuture and isExpired all return false for an
 * incomplete schedule, so a false from them does not by itself mean the stream is over or not yet
 * started. Each call compares against System.currentTimeMillis(), so results change as time passes
 * without any field changing.
 */
package com.calnenia.preflopplus.streaming;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PreflopTvLiveSchedule {

    /**
     * Lower bound that both times must exceed for isValid; a time of 0, the default for a field
     * never set, always fails it.
     */
    private static final long MINIMUM_TIME_IN_MILLIS = 1577844000000L;

    private String title;
    private String message;
    private long startTimeInMillisFromEpoch;
    private long endTimeInMillisFromEpoch;
    private String youtubeUrl;
    private String channelName;
    private String longHtmlDescription;
    private String youtubeChannelId;
    private StreamingPlatformType streamingPlatformType;
    private String twitchChannel;

    /**
     * Leaves every field null or 0, so the instance fails isValid until setters fill it in.
     */
    public PreflopTvLiveSchedule() {
    }

    public PreflopTvLiveSchedule(String title, String message, long startTimeInMillisFromEpoch, long endTimeInMillisFromEpoch, String youtubeUrl, String channelName, String longHtmlDescription, String youtubeChannelId, StreamingPlatformType streamingPlatformType, String twitchChannel) {
        this.twitchChannel = twitchChannel;
        this.streamingPlatformType = streamingPlatformType;
        this.youtubeChannelId = youtubeChannelId;
        this.title = title;
        this.message = message;
        this.startTimeInMillisFromEpoch = startTimeInMillisFromEpoch;
        this.endTimeInMillisFromEpoch = endTimeInMillisFromEpoch;
        this.youtubeUrl = youtubeUrl;
        this.channelName = channelName;
        this.longHtmlDescription = longHtmlDescription;
    }

    /**
     * Same as the long-based constructor, but each time string is parsed only when
     * NumberUtils.isNumber accepts it; otherwise that time stays 0 and the schedule fails isValid.
     * For example "1600000000000" becomes that long, while null or "soon" leaves 0.
     */
    public PreflopTvLiveSchedule(String title, String message, String startTimeInMillisFromEpoch, String endTimeInMillisFromEpoch, String youtubeUrl, String channelName, String longHtmlDescription, String youtubeChannelId, StreamingPlatformType streamingPlatformType, String twitchChannel) {
        this.twitchChannel = twitchChannel;
        this.streamingPlatformType = streamingPlatformType;
        this.youtubeChannelId = youtubeChannelId;
        this.title = title;
        this.message = message;
        this.youtubeUrl = youtubeUrl;
        this.channelName = channelName;
        this.longHtmlDescription = longHtmlDescription;

        if (NumberUtils.isNumber(startTimeInMillisFromEpoch)) {
            this.startTimeInMillisFromEpoch = Long.valueOf(startTimeInMillisFromEpoch);
        }
        if (NumberUtils.isNumber(endTimeInMillisFromEpoch)) {
            this.endTimeInMillisFromEpoch = Long.valueOf(endTimeInMillisFromEpoch);
        }
    }

    public String getTwitchChannel() {
        return twitchChannel;
    }

    public void setTwitchChannel(String twitchChannel) {
        this.twitchChannel = twitchChannel;
    }

    public StreamingPlatformType getStreamingPlatformType() {
        return streamingPlatformType;
    }

    public void setStreamingPlatformType(StreamingPlatformType streamingPlatformType) {
        this.streamingPlatformType = streamingPlatformType;
    }

    public String getYoutubeChannelId() {
        return youtubeChannelId;
    }

    public void setYoutubeChannelId(String youtubeChannelId) {
        this.youtubeChannelId = youtubeChannelId;
    }

    public String getLongHtmlDescription() {
        return longHtmlDescription;
    }

    public void setLongHtmlDescription(String longHtmlDescription) {
        this.longHtmlDescription = longHtmlDescription;
    }

    public String getVideoId() {
        String[] split = youtubeUrl.split("v=");
        if (split.length == 2) {
            return split[1];
        }
        return null;
    }

    /**
     * True only for a valid schedule whose end is strictly in the past; at exactly the end
     * millisecond isLiveNow holds instead.
     */
    public boolean isExpired() {
        return isValid() && System.currentTimeMillis() > endTimeInMillisFromEpoch;
    }

    /**
     * Text fields must be non-blank, not merely non-null (" " fails), the platform type must be
     * set, and both times must exceed MINIMUM_TIME_IN_MILLIS.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(title)
                && StringUtils.isNotBlank(message)
                && StringUtils.isNotBlank(youtubeUrl)
                && StringUtils.isNotBlank(twitchChannel)
                && StringUtils.isNotBlank(channelName)
                && StringUtils.isNotBlank(longHtmlDescription)
                && StringUtils.isNotBlank(youtubeChannelId)
                && streamingPlatformType != null
                && startTimeInMillisFromEpoch > MINIMUM_TIME_IN_MILLIS
                && endTimeInMillisFromEpoch > MINIMUM_TIME_IN_MILLIS;
    }

    /**
     * Inclusive at both ends: with start S and end E, now == S and now == E both count as live,
     * while E+1 makes isExpired true instead.
     */
    public boolean isLiveNow() {
        if (!isValid()) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= startTimeInMillisFromEpoch && now <= endTimeInMillisFromEpoch;
    }

    /**
     * Strictly before start, so at now == start this turns false and isLiveNow turns true.
     */
    public boolean isLiveFuture() {
        if (!isValid()) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now < startTimeInMillisFromEpoch;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStartTimeInMillisFromEpoch() {
        return startTimeInMillisFromEpoch;
    }

    public void setStartTimeInMillisFromEpoch(long startTimeInMillisFromEpoch) {
        this.startTimeInMillisFromEpoch = startTimeInMillisFromEpoch;
    }

    public long getEndTimeInMillisFromEpoch() {
        return endTimeInMillisFromEpoch;
    }

    public void setEndTimeInMillisFromEpoch(long endTimeInMillisFromEpoch) {
        this.endTimeInMillisFromEpoch = endTimeInMillisFromEpoch;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Includes every field, and is what the refresher and the service write to the log.
     */
    @Override
    public String toString() {
        return "{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", streamingPlatformType='" + streamingPlatformType + '\'' +
                ", startTimeInMillisFromEpoch=" + startTimeInMillisFromEpoch +
                ", endTimeInMillisFromEpoch=" + endTimeInMillisFromEpoch +
                ", twitchChannel='" + twitchChannel + '\'' +
                ", youtubeUrl='" + youtubeUrl + '\'' +
                ", youtubeChannelId='" + youtubeChannelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", longHtmlDescription='" + longHtmlDescription + '\'' +
                '}';
    }
}
