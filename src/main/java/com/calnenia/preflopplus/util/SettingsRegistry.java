/*
 * Persists a handful of user settings in one private SharedPreferences file, one key per setting.
 * Each setter opens an editor, writes one value and commits it synchronously. Each getter reads
 * from the same file with a fixed default: false for the chart demarcation, true for the
 * notification, tip and reminder flags. The display-type getter returns DEFAULT without reading
 * the file.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calnenia.preflopplus.ui.nash.NashChartFilterOptionsDisplayType;

public class SettingsRegistry
{
   /**
    * Name of the preferences file that every getter and setter reads and writes.
    */
   private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.SettingsRegistry";
   
   private static final String NASH_CHART_CLEAR_DEMARCATION = "NASH_CHART_CLEAR_DEMARCATION";
   private static final String PREFLOP_TV_NOTIFICATIONS = "PREFLOP_TV_NOTIFICATIONS";
   private static final String NASH_CHART_FILTER_OPTION_DISPLAY_TYPE = "NASH_CHART_FILTER_OPTION_DISPLAY_TYPE";
   private static final String FEATURED_SCREEN_TIP = "FEATURED_SCREEN_TIP";
   private static final String TRAINING_REMINDERS = "TRAINING_REMINDERS";
   
   /**
    * Used only to open the preferences file on every call.
    */
   private final Context context;
   
   public SettingsRegistry(Context context)
   {
      this.context = context;
   }
   
   public boolean isNashChartClearDemarcation()
   {
      return getPreferences().getBoolean(NASH_CHART_CLEAR_DEMARCATION, false);
   }
   
   public void setNashChartClearDemarcation(boolean nashChartClearDemarcation)
   {
      Editor editor = getPreferences().edit();
      editor.putBoolean(NASH_CHART_CLEAR_DEMARCATION, nashChartClearDemarcation);
      editor.commit();
   }
   
   public void setPreflopTvNotificationsEnabled(boolean preflopTvNotificationsEnabled)
   {
      Editor editor = getPreferences().edit();
      editor.putBoolean(PREFLOP_TV_NOTIFICATIONS, preflopTvNotificationsEnabled);
      editor.commit();
   }
   
   public boolean isPreflopTvNotificationsEnabled()
   {
      // True until the user turns it off.
      return getPreferences().getBoolean(PREFLOP_TV_NOTIFICATIONS, true);
   }
   
   public NashChartFilterOptionsDisplayType getNashChartFilterOptionsDisplayType()
   {
      // The name stored by the setter below is not read here, so the result is always DEFAULT.
      return NashChartFilterOptionsDisplayType.DEFAULT;
   }
   
   public void setNashChartFilterOptionsDisplayType(NashChartFilterOptionsDisplayType nashChartFilterOptionsDisplayType)
   {
      Editor editor = getPreferences().edit();
      // Stored by enum name, so renaming a constant changes the text saved for it.
      editor.putString(NASH_CHART_FILTER_OPTION_DISPLAY_TYPE, nashChartFilterOptionsDisplayType.name());
      editor.commit();
   }
   
   public void setFeaturedScreenTipEnabled(boolean featuredScreenTipEnabled)
   {
      Editor editor = getPreferences().edit();
      editor.putBoolean(FEATURED_SCREEN_TIP, featuredScreenTipEnabled);
      editor.commit();
   }
   
   public boolean isFeaturedScreenTipEnabled()
   {
      return getPreferences().getBoolean(FEATURED_SCREEN_TIP, true);
   }
   
   public void setTrainingRemindersEnabled(boolean trainingRemindersEnabled)
   {
      Editor editor = getPreferences().edit();
      editor.putBoolean(TRAINING_REMINDERS, trainingRemindersEnabled);
      editor.commit();
   }
   
   public boolean isTrainingRemindersEnabled()
   {
      return getPreferences().getBoolean(TRAINING_REMINDERS, true);
   }
   
   /**
    * Opened on every call rather than cached, so writes by any instance are seen by the others.
    */
   private SharedPreferences getPreferences()
   {
      return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
   }
}
