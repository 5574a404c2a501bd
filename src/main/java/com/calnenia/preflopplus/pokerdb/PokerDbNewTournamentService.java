/*
 * Stores details of a featured tournament and sample player statistics in shared preferences, and
 * reads them back as a PokerDbNewTournamentInfo. updateCrossPromoData takes a map of strings keyed
 * by the public KEY_ constants, converts each value to the type its key is stored as, and writes
 * them all in one commit. fetch reads every key back with the same type and uses a bundled default
 * for any key never written. Values that are blank or fail to parse leave whatever was stored
 * before in place.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class PokerDbNewTournamentService {


    /**
     * These keys are shared between the incoming map and the preference file. Each key is always
     * written and read with one type (string, long or float), matching in updateCrossPromoData and
     * fetch.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_LOCATION_NAME = "locationName";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_CREATED_ON = "createdOn";
    public static final String KEY_TRAINING_PLAYER_AVATAR_URL = "trainingPlayerAvatarUrl";
    public static final String KEY_TRAINING_PLAYER_NAME = "trainingPlayerName";
    public static final String KEY_TRAINING_PLAYER_HANDS = "trainingPlayerHands";
    public static final String KEY_PRO_STATS_PLAYER_AVATAR_URL = "proStatsPlayerAvatarUrl";
    public static final String KEY_PRO_STATS_NAME = "proStatsName";
    public static final String KEY_PRO_STATS_VPIP = "proStatsVpip";
    public static final String KEY_PRO_STATS_RAISE = "proStatsRaise";
    public static final String KEY_PRO_STATS_THREE_BET = "proStatsThreeBet";
    public static final String KEY_PRO_STATS_CALL = "proStatsCall";
    public static final String KEY_PRO_STATS_OPEN_SHOVE = "proStatsOpenShove";

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService";

    private final Context context;

    public PokerDbNewTournamentService(Context context) {
        this.context = context;
    }

    /**
     * crossPromoData must be non-null, since every helper calls get on it. Nothing is ever
     * removed: a key absent from the map keeps its old stored value. Example: a map holding only
     * name and proStatsVpip=0.3 changes those two entries and leaves the other twelve as they
     * were.
     */
    public void updateCrossPromoData(Map<String, String> crossPromoData) {
        PreFlopPlusLogger.i("Updating cross promo data with: ");
        PreFlopPlusLogger.i(ArrayUtils.toString(crossPromoData));
        SharedPreferences.Editor editor = getPreferences().edit();

        updateEditor(crossPromoData, editor, KEY_NAME);
        updateEditor(crossPromoData, editor, KEY_LOCATION_NAME);
        updateEditor(crossPromoData, editor, KEY_IMAGE_URL);
        updateEditorWithLong(crossPromoData, editor, KEY_CREATED_ON);

        updateEditor(crossPromoData, editor, KEY_TRAINING_PLAYER_AVATAR_URL);
        updateEditor(crossPromoData, editor, KEY_TRAINING_PLAYER_NAME);
        updateEditorWithLong(crossPromoData, editor, KEY_TRAINING_PLAYER_HANDS);

        updateEditor(crossPromoData, editor, KEY_PRO_STATS_PLAYER_AVATAR_URL);
        updateEditor(crossPromoData, editor, KEY_PRO_STATS_NAME);
        updateEditorWithFloat(crossPromoData, editor, KEY_PRO_STATS_VPIP);
        updateEditorWithFloat(crossPromoData, editor, KEY_PRO_STATS_RAISE);
        updateEditorWithFloat(crossPromoData, editor, KEY_PRO_STATS_THREE_BET);
        updateEditorWithFloat(crossPromoData, editor, KEY_PRO_STATS_CALL);
        updateEditorWithFloat(crossPromoData, editor, KEY_PRO_STATS_OPEN_SHOVE);

        // One commit at the end writes all accepted values together, synchronously.
        editor.commit();
    }

    /**
     * Blank means null, empty or only whitespace, and such values are skipped rather than stored.
     */
    private void updateEditor(Map<String, String> crossPromoData, SharedPreferences.Editor editor, String key) {
        String value = crossPromoData.get(key);
        if (StringUtils.isNotBlank(value)) {
            editor.putString(key, value);
        }
    }

    /**
     * A value such as 12.5 or abc throws NumberFormatException, which is logged and swallowed so
     * the remaining keys still update. The type must stay long because fetch reads these keys with
     * getLong, which throws ClassCastException on a value stored as another type.
     */
    private void updateEditorWithLong(Map<String, String> crossPromoData, SharedPreferences.Editor editor, String key) {
        try {
            String value = crossPromoData.get(key);
            if (StringUtils.isNotBlank(value)) {
                editor.putLong(key, Long.valueOf(value));
            }
        } catch (NumberFormatException e) {
            PreFlopPlusLogger.w("Cannot update", e);
        }
    }

    /**
     * Float.valueOf accepts forms such as 0.27 or 1e-1. Unparsable text is logged and the key is
     * left unchanged. fetch reads these keys with getFloat, so they must stay floats.
     */
    private void updateEditorWithFloat(Map<String, String> crossPromoData, SharedPreferences.Editor editor, String key) {
        try {
            String value = crossPromoData.get(key);
            if (StringUtils.isNotBlank(value)) {
                editor.putFloat(key, Float.valueOf(value));
            }
        } catch (NumberFormatException e) {
            PreFlopPlusLogger.w("Cannot update", e);
        }
    }

    /**
     * Each field falls back to its default only when its key was never written. The createdOn
     * default is the current time, so repeated fetches before any update return different values.
     * The hand count is stored as a long but cast to int, so a value above Integer.MAX_VALUE would
     * wrap.
     */
    public PokerDbNewTournamentInfo fetch() {
        PokerDbNewTournamentInfo newTournamentInfo = new PokerDbNewTournamentInfo(
                getPreferences().getString(KEY_NAME, "WSOP 2019 $100K Highroller"),
                getPreferences().getString(KEY_LOCATION_NAME, "Rio, Las Vegas"),
                getPreferences().getString(KEY_IMAGE_URL, "https://www.apps.example/pokerdb/images/tournaments/location_las_vegas_rio.png"),
                getPreferences().getLong(KEY_CREATED_ON, System.currentTimeMillis()),
                getPreferences().getString(KEY_TRAINING_PLAYER_AVATAR_URL, "https://www.apps.example/pokerdb/images/players/player_avatar_daniel_negreanu.png"),
                getPreferences().getString(KEY_TRAINING_PLAYER_NAME, "Daniel Negreanu"),
                (int) getPreferences().getLong(KEY_TRAINING_PLAYER_HANDS, 208L),
                getPreferences().getString(KEY_PRO_STATS_NAME, "Maria Ho"),
                getPreferences().getString(KEY_PRO_STATS_PLAYER_AVATAR_URL, "https://www.apps.example/pokerdb/images/players/player_avatar_maria_ho.png"),
                getPreferences().getFloat(KEY_PRO_STATS_VPIP, 0.27f),
                getPreferences().getFloat(KEY_PRO_STATS_RAISE, 0.2f),
                getPreferences().getFloat(KEY_PRO_STATS_THREE_BET, 0.1f),
                getPreferences().getFloat(KEY_PRO_STATS_CALL, 0.2f),
                getPreferences().getFloat(KEY_PRO_STATS_OPEN_SHOVE, 0.6f));
        return newTournamentInfo;
    }

    /**
     * Uses a preference file of its own, separate from the other services.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
