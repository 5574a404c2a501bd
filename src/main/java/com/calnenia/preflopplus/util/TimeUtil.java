/*
 * Millisecond constants for common time spans, plus a conversion from milliseconds to fractional
 * hours.
 */
package com.calnenia.preflopplus.util;

public class TimeUtil
{
   public static long ONE_SECOND = 1000;
   public static long ONE_MINUTE = ONE_SECOND * 60;
   public static long ONE_HOUR = ONE_MINUTE * 60;
   public static long ONE_DAY = ONE_HOUR * 24;
   public static long ONE_WEEK = ONE_DAY * 7;
   
   public static double convertMillisecondsToHours(long milliseconds)
   {
      // Divides in floating point, so 5,400,000 ms gives 1.5.
      return (milliseconds / (double) ONE_SECOND) / 60.0 / 60.0;
   }
}
