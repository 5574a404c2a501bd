/*
 * Holds a fixed millisecond duration and splits it into whole hours, the minutes left within the
 * last hour and the seconds left within the last minute. Each part is computed once and cached.
 * Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds.
 */
package com.calnenia.preflopplus.util;

public class HourlyDuration {

    private final long durationInMilliseconds;


    public static HourlyDuration fromMinutes(int minutes) {
        // Calculated in long, so large minute counts do not overflow.
        return new HourlyDuration(minutes * 60L * 1000);
    }

    public HourlyDuration(long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * The caches are boxed so that null can mean not yet computed; because the duration is final,
     * they never go stale.
     */
    private Long cachedHours;

    //this is the 'leftover' minutes within the last hour
    private Long cachedMinutesInHour;

    private Long cachedSecondsInMinutes;

    public int getHours() {

        if (cachedHours == null) {
            // Integer division drops the remainder, and a negative duration truncates toward zero.
            cachedHours = durationInMilliseconds / 1000 / 60 / 60;
        }

        return cachedHours.intValue();
    }

    public int getMinutes() {
        if (cachedMinutesInHour == null) {
            int numHours = getHours();
            cachedMinutesInHour = durationInMilliseconds / 1000 / 60 - numHours * 60;
        }
        return cachedMinutesInHour.intValue();
    }

    public int getSeconds() {
        if (cachedSecondsInMinutes == null) {
            int numHours = getHours();
            int usedMinutes = getMinutes();
            // Subtracts the seconds already counted in minutes and hours, for example 3725 − 120 −
            // 3600 = 5.
            cachedSecondsInMinutes = ((durationInMilliseconds / 1000) - usedMinutes * 60) - numHours * 3600;
        }
        return cachedSecondsInMinutes.intValue();
    }
}
