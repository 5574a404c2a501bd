/*
 * Turns raw numbers, durations, dates and money into display text for the app, and parses typed
 * decimal input back into BigDecimal. Money methods hand cents or dollars to PreflopConverter and
 * the shared currency format, then often pass the text through removeExtraneousZeroDecimals. The
 * abbreviated forms walk the ordered suffix table and stop at the first match. The timer methods
 * clamp negative input to zero with normalizeMilliseconds and split the value with HourlyDuration.
 * Date and number formats live in per-thread holders, because SimpleDateFormat and NumberFormat
 * instances must not be shared across threads while formatting.
 */
package com.calnenia.preflopplus.util;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PreflopFormatter
{
   /**
    * Decimal places kept when formatForShortenedCurrencyInDollars scales a value down.
    */
   private static final int SCALE = 1;
   private static final int ROUNDING = BigDecimal.ROUND_HALF_UP;
   
   private static final int ONE_THOUSAND = 1000;
   private static final int ONE_MILLION = 1000000;
   
   /**
    * Must stay ordered from largest to smallest minimum, since both abbreviation loops take the
    * first entry whose minimum the value reaches. With k first, a billion would come out as a
    * million k.
    */
   private static final List<ShortenedDollarValueTranslation> SHORTENED_VALUE_TRANSLATIONS =
         new ArrayList<>(Arrays.asList(
               new ShortenedDollarValueTranslation(1e24, "Y"),
               new ShortenedDollarValueTranslation(1e21, "Z"),
               new ShortenedDollarValueTranslation(1e18, "E"),
               new ShortenedDollarValueTranslation(1e15, "P"),
               new ShortenedDollarValueTranslation(1e12, "T"),
               new ShortenedDollarValueTranslation(1e09, "B"),
               new ShortenedDollarValueTranslation(1e06, "M"),
               new ShortenedDollarValueTranslation(1e03, "k")
               ));
   
   
   /**
    * Each thread lazily builds its own formatter on first get(), so formatting needs no locking.
    */
   private static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>()
   {
      @Override
      protected SimpleDateFormat initialValue()
      {
         return new SimpleDateFormat("d MMM yyyy");
      }
   };
   
   private static ThreadLocal<SimpleDateFormat> TIME_FORMATTER = new ThreadLocal<SimpleDateFormat>()
   {
      @Override
      protected SimpleDateFormat initialValue()
      {
         return new SimpleDateFormat("h:mm a");
      }
   };
   
   /**
    * Uses the default locale's currency symbol and decimal layout, so the text it produces depends
    * on the device locale.
    */
   private static ThreadLocal<NumberFormat> CURRENCY_FORMATTER = new ThreadLocal<NumberFormat>()
   {
      @Override
      protected NumberFormat initialValue()
      {
         return NumberFormat.getCurrencyInstance();
      }
   };
   
   /**
    * Groups thousands and keeps at most two decimals, for example 1234.5 becomes 1,234.5.
    */
   private static ThreadLocal<NumberFormat> NUMBER_FORMATTER = new ThreadLocal<NumberFormat>()
   {
      @Override
      protected NumberFormat initialValue()
      {
         return new DecimalFormat("#,###.##");
      }
   };
   
   /**
    * I.e. 1:30 PM
    */
   public static String formatForTime(Date date)
   {
      return TIME_FORMATTER.get().format(date);
   }
   
   /**
    * i.e. 20 Nov 2010
    */
   public static String formatForDate(Date date)
   {
      return DATE_FORMATTER.get().format(date);
   }
   
   /**
    * i.e. 3d 4:30:20
    */
   public static String formatTimer(long milliseconds)
   {
      return formatTimer(milliseconds, true);
   }
   
   /**
    * With 76 from getHours, days is 3 and hours2 is 4, giving 3d 4:MM:SS. When hours2 is 0 the
    * hour field is dropped and seconds are shown whatever showSeconds says: with 48 hours, 5
    * minutes and 7 seconds the text is 2d 05:07.
    */
   public static String formatTimer(long milliseconds, boolean showSeconds)
   {
      long timestamp = normalizeMilliseconds(milliseconds);
      HourlyDuration hourlyDuration = new HourlyDuration(timestamp);
      long seconds = hourlyDuration.getSeconds();
      long minutes = hourlyDuration.getMinutes();
      long hours = hourlyDuration.getHours();
      
      long days = hours / 24;
      long hours2 = hours % 24;
      DecimalFormat decimalFormat = new DecimalFormat("00");
      
      String daysString = ((days > 0) ? days + "d " : "");
      if (hours2 > 0)
      {
         String timerHoursMinutes = daysString + hours2 + ":" + decimalFormat.format(minutes);
         return (showSeconds) ? timerHoursMinutes + ":" + decimalFormat.format(seconds) : timerHoursMinutes;
      }
      else
      {
         return daysString + decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
      }
   }
   
   /**
    * Hours are not folded into days and are not padded, so 30 hours, 2 minutes and 9 seconds gives
    * 30:02:09. Under one hour only MM:SS is returned.
    */
   public static String formatHoursTimer(long milliseconds)
   {
      long timestamp = normalizeMilliseconds(milliseconds);
      HourlyDuration hourlyDuration = new HourlyDuration(timestamp);
      long seconds = hourlyDuration.getSeconds();
      long minutes = hourlyDuration.getMinutes();
      long hours = hourlyDuration.getHours();
      
      DecimalFormat decimalFormat = new DecimalFormat("00");
      
      if (hours > 0)
      {
         String timerHoursMinutes = hours + ":" + decimalFormat.format(minutes);
         return timerHoursMinutes + ":" + decimalFormat.format(seconds);
      }
      else
      {
         return decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
      }
   }
   
   /**
    * Negative input is logged as a warning and treated as zero, so every caller formats
    * 00:00-style output instead of negative fields.
    */
   private static long normalizeMilliseconds(long milliseconds)
   {
      if (milliseconds < 0)
      {
         PreFlopPlusLogger.w("Milliseconds [" + milliseconds + "]ms is less than 0 ... normalizing to 0");
         return 0L;
      }
      
      return milliseconds;
   }
   
   /**
    * Always shows hours and minutes, both padded to two digits, and never seconds. For example, 25
    * hours and 4 minutes gives 1d 01:04.
    */
   public static String formatReportTimer(long milliseconds)
   {
      long timestamp = normalizeMilliseconds(milliseconds);
      HourlyDuration hourlyDuration = new HourlyDuration(timestamp);
      long minutes = hourlyDuration.getMinutes();
      long hours = hourlyDuration.getHours();
      long days = hours / 24;
      long hours2 = hours % 24;
      DecimalFormat decimalFormat = new DecimalFormat("00");
      
      String daysString = ((days > 0) ? days + "d " : "");
      return daysString + decimalFormat.format(hours2) + ":" + decimalFormat.format(minutes);
   }
   
   public static String formatForCurrencyInDollars(BigDecimal dollars, boolean roundToInteger)
   {
      // Converts to cents by multiplying by 100; longValue truncates any fraction of a cent, so
      // 1.239 becomes 123 cents.
      return formatForCurrency(dollars.multiply(new BigDecimal(100)).longValue(), roundToInteger);
   }
   
   /**
    * $400K, $20.4M, etc.
    */
   public static String formatForShortenedCurrencyInDollars(BigDecimal dollars)
   {
      BigDecimal scaledDollars;
      String appendedText = "";
      // Only the integer part is compared. For example, 20,400,000 is divided by one million at
      // one decimal to 20.4 with an M suffix, and 999.99 stays unscaled.
      if (dollars.intValue() >= ONE_MILLION)
      {
         // Divide by 1M 
         scaledDollars = dollars.divide(new BigDecimal(ONE_MILLION), SCALE, ROUNDING);
         appendedText = "M";
      }
      else if (dollars.intValue() >= ONE_THOUSAND)
      {
         // Divide by 1K 
         scaledDollars = dollars.divide(new BigDecimal(ONE_THOUSAND), SCALE, ROUNDING);
         appendedText = "K";
      }
      else
      {
         scaledDollars = dollars.setScale(SCALE, ROUNDING);
      }
      
      // roundToInteger removes a trailing .00 or .0 from the currency text before the suffix is
      // appended.
      return formatForCurrencyInDollars(scaledDollars, true) + appendedText;
   }
   
   public static String formatForCurrency(long cents)
   {
      return formatForCurrency(cents, false);
   }
   
   public static String formatForCurrency(long cents, boolean roundToInteger)
   {
      BigDecimal dollars = PreflopConverter.convertCentsToDollars(new BigDecimal(cents));
      String formattedCurrency = CURRENCY_FORMATTER.get().format(dollars);
      return (roundToInteger) ? removeExtraneousZeroDecimals(formattedCurrency) : formattedCurrency;
   }
   
   /**
    * The loop compares the absolute whole-dollar value, not cents, against each minimum. If the
    * converter yields 2,500,000 dollars, the 1e06 entry matches first, so the result is the
    * currency text of 2.5 followed by M. Below 1000 the full currency text is used.
    */
   public static String formatAbbreviatedCurrency(long cents)
   {
      BigDecimal dollars = PreflopConverter.convertCentsToDollars(new BigDecimal(cents));
      long centsAbs = Math.abs(dollars.longValue());
      
      String abbreviatedValue = null;
      
      Iterator<ShortenedDollarValueTranslation> iterator = SHORTENED_VALUE_TRANSLATIONS.iterator();
      while (iterator.hasNext())
      {
         ShortenedDollarValueTranslation shortenedDollarValueTranslation = iterator.next();
         double minimum = shortenedDollarValueTranslation.getMinimumValue();
         if (centsAbs >= minimum)
         {
            BigDecimal modifiedDollars = dollars.divide(new BigDecimal(minimum));
            abbreviatedValue = removeExtraneousZeroDecimals(CURRENCY_FORMATTER.get().format(modifiedDollars)) + shortenedDollarValueTranslation.getLabel();
            break;
         }
      }
      
      if (abbreviatedValue == null)
      {
         abbreviatedValue = removeExtraneousZeroDecimals(CURRENCY_FORMATTER.get().format(dollars));
      }
      return abbreviatedValue;
   }
   
   public static String formatAbbreviatedValue(double value)
   {
      // Keeps the sign, and uses the absolute value only to choose the suffix, so -2000 gives -2k
      // and 1500 gives 1.5k.
      BigDecimal bigValue = new BigDecimal(value);
      long valueAbs = Math.abs(bigValue.longValue());
      
      String abbreviatedValue = null;
      
      Iterator<ShortenedDollarValueTranslation> iterator = SHORTENED_VALUE_TRANSLATIONS.iterator();
      while (iterator.hasNext())
      {
         ShortenedDollarValueTranslation shortenedDollarValueTranslation = iterator.next();
         double minimum = shortenedDollarValueTranslation.getMinimumValue();
         if (valueAbs >= minimum)
         {
            BigDecimal modifiedDollars = bigValue.divide(new BigDecimal(minimum));
            abbreviatedValue = removeExtraneousZeroDecimals(NUMBER_FORMATTER.get().format(modifiedDollars)) + shortenedDollarValueTranslation.getLabel();
            break;
         }
      }
      
      if (abbreviatedValue == null)
      {
         abbreviatedValue = removeExtraneousZeroDecimals(NUMBER_FORMATTER.get().format(bigValue));
      }
      return abbreviatedValue;
   }
   
   /**
    * The value is not multiplied by 100, so 0.5f gives 0.50%. Rounding is half-up to two places on
    * the float's exact binary value.
    */
   public static String formatPercentage(float percentage)
   {
      final int percentageScale = 2;
      return (new BigDecimal(percentage).setScale(percentageScale, ROUNDING)).toPlainString() + "%";
   }
   
   public static String formatCentsForInputFormTextField(long cents, boolean roundToInteger)
   {
      BigDecimal dollars = PreflopConverter.convertCentsToDollars(new BigDecimal(cents));
      String formattedCurrency = CURRENCY_FORMATTER.get().format(dollars);
      return (roundToInteger) ? removeExtraneousZeroDecimals(formattedCurrency) : formattedCurrency;
   }
   
   /**
    * Drops any fraction through longValue, so a plain integer string is returned.
    */
   public static String formatCentsForInputFormTextField(BigDecimal cents, boolean removeExtraneousZeros)
   {
      String text = String.valueOf(cents.longValue());
      return (removeExtraneousZeros) ? removeExtraneousZeroDecimals(text) : text;
   }
   
   public static String formatDollarsForInputFormTextField(BigDecimal dollars)
   {
      return CURRENCY_FORMATTER.get().format(dollars);
   }
   
   public static String formatBigBlinds(BigDecimal bigBlinds)
   {
      // toPlainString avoids exponent notation, so 1E+1 big blinds prints as 10 BB.
      return removeExtraneousZeroDecimals(bigBlinds.toPlainString()) + " BB";
   }
   
   public static String formatBigBlinds(int bigBlinds)
   {
      return bigBlinds + " BB";
   }
   
   public static String formatNumber(float number, boolean removeExtraneousZeros, int precision)
   {
      String regularNumber = (new BigDecimal(number).setScale(precision, ROUNDING)).toPlainString();
      return (removeExtraneousZeros) ? removeExtraneousZeroDecimals(regularNumber) : regularNumber;
   }
   
   /**
    * Strips only an exact trailing .00 or .0: 12.00 and 12.0 become 12, while 12.50 is unchanged.
    */
   private static String removeExtraneousZeroDecimals(String number)
   {
      if (number.endsWith(".00"))
      {
         return number.substring(0, (number.length() - 3));
      }
      else if (number.endsWith(".0"))
      {
         return number.substring(0, (number.length() - 2));
      }
      return number;
   }
   
   public static String convertToOrdinal(int value)
   {
      // Indexed by the last digit; 11, 12 and 13 in any hundred are caught first, so 112 gives
      // 112th while 22 gives 22nd.
      final String SUFFIX_ORDINALS[] = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
      switch (value % 100)
      {
         case 11:
         case 12:
         case 13:
            return (value + "th");
         default:
            return (value + SUFFIX_ORDINALS[value % 10]);
         
      }
   }
   
   public static long convertToDays(long milliseconds)
   {
      return (new org.joda.time.Duration(milliseconds)).getStandardDays();
   }
   
   public static long convertToHoursInDay(long milliseconds)
   {
      org.joda.time.Duration durationInMilliseconds = new org.joda.time.Duration(milliseconds);
      // Subtracts the whole days, so 27 hours leaves 3 hours and the result stays in 0 to 23.
      durationInMilliseconds = durationInMilliseconds.minus(org.joda.time.Duration.standardDays(durationInMilliseconds.toStandardDays().getDays()));
      return durationInMilliseconds.getStandardHours();
   }
   
   /**
    * Accept input in the following forms:
    * 
    * <pre>
    * XXX
    * XXX.YY
    * - XXX and YY are integers
    * </pre>
    */
   public static BigDecimal parseNumberDecimalInput(String input)
   {
      if (StringUtils.isBlank(input))
      {
         return null;
      }
      
      try
      {
         return new BigDecimal(input);
      }
      catch (NumberFormatException e)
      {
         return null;
      }
   }
}
