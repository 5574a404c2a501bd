/*
 * Unlocks a premium range by copying bundled CSV resources into the database on a background
 * thread. unlock's thread runs doUnlock, then marks the type purchased in
 * PurchasedPremiumRangesRegistry, then calls the listener, so the callback comes after both and
 * runs on that worker thread. doUnlock inserts one range row. Then, for each table size and raw
 * resource name that the type's data factory supplies, it reads the CSV and inserts one range_spot
 * row per usable line through insertData.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PremiumRangeInitializer {

    private final Context context;
    private final PurchasedPremiumRangesRegistry premiumRangesRegistry;

    public PremiumRangeInitializer(Context context) {
        this.context = context;
        this.premiumRangesRegistry = new PurchasedPremiumRangesRegistry(context);
    }

    /**
     * File load failures are caught and logged inside insertAllSpotsForFile, so the type is still
     * marked purchased and onComplete still fires when a file could not be read.
     */
    public void unlock(final PremiumRangeType premiumRangeType, final PreflopGeneralListener onComplete) {
        new Thread() {
            @Override
            public void run() {
                doUnlock(premiumRangeType);
                premiumRangesRegistry.markPurchased(premiumRangeType);
                onComplete.onEvent();
            }
        }.start();
    }

    private void doUnlock(final PremiumRangeType premiumRangeType) {
        PreFlopPlusLogger.i("Unlocking premium range [" + premiumRangeType + "]");

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues values = new ContentValues();
                values.put("name", premiumRangeType.getLabel());
                values.put("range_type", RangeType.PREMIUM.name());
                values.put("sort_order", premiumRangeType.getOrder());
                values.put("in_app_identifying_key", premiumRangeType.name());
                // The returned row id links every spot inserted below to this range.
                long addedRangeId = getDatabase().insert("range", null, values);

                Map<InBuiltRangeTablesizes, String> rangeFiles = premiumRangeType.getDataFactory().createTablesizeToRangeFilenames();
                for (Map.Entry<InBuiltRangeTablesizes, String> entry : rangeFiles.entrySet()) {
                    insertAllSpotsForFile(addedRangeId, entry.getKey(), entry.getValue());
                }

                return null;
            }

            // The resource is looked up by name in the raw folder; getIdentifier gives 0 for an
            // unknown name and openRawResource then throws, which the catch below logs. Any
            // exception ends the rest of this file only; other files in the map still load.
            private void insertAllSpotsForFile(long addedRangeId, InBuiltRangeTablesizes rangeTablesize, String fileName) {
                try {
                    int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
                    List<String[]> allElements;
                    try (InputStream inputStream = context.getResources().openRawResource(resourceId);
                         CSVReaderHeaderAware csvReader = new CSVReaderHeaderAware(new InputStreamReader(inputStream))) {
                        // CSVReaderHeaderAware consumes the first row as a header, so readAll
                        // returns only data rows.
                        allElements = csvReader.readAll();
                    }

                    // Columns: 0 is not read, 1 is stack size, 2 hero action, 3 hero position, 4
                    // villain positions with ';' separators, and 5 onward hold one hand each.
                    for (String[] line : allElements) {
                        if (line.length < 5) {
                            PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(line) + "]");
                            continue;
                        }
                        String stacksizeString = line[1];
                        // Non-numeric text maps to -1, so it is skipped along with any value below
                        // 1, such as "0".
                        int stacksizeBbs = NumberUtils.toInt(stacksizeString, -1);
                        if (stacksizeBbs < 1) {
                            PreFlopPlusLogger.w("Stacksize value [" + stacksizeString + "] is not allowed. Ignoring this line: " + ArrayUtils.toString(line));
                            continue;
                        }
                        String heroActionString = line[2];
                        String heroPositionString = line[3];

                        String villainPositionString = line[4];
                        // A blank field becomes null so insertData leaves the villain column
                        // unset; otherwise "A;B" is stored as "A,B".
                        if (StringUtils.isBlank(villainPositionString)) {
                            villainPositionString = null;
                        } else {
                            villainPositionString = villainPositionString.replaceAll(";", ",");
                        }

                        List<NashHand> hands = new ArrayList<>();
                        if (line.length >= 6) {
                            for (int i = 5; i < line.length; i++) {
                                hands.add(NashHand.valueFromKey(line[i]));
                            }
                        }

                        // A line with exactly five columns has no hands and is skipped.
                        if (hands.isEmpty()) {
                            PreFlopPlusLogger.w("Skipping [" + heroActionString + "," + heroPositionString + "," + villainPositionString + "," + stacksizeString + "] because it has no hands specified.");
                            continue;
                        }

                        // valueOf throws on an unknown action or position name, and the catch
                        // turns that into abandoning the remaining lines of this file.
                        insertData(getDatabase(), addedRangeId, hands, stacksizeBbs, HeroAction.valueOf(heroActionString), HeroPosition.valueOf(heroPositionString), villainPositionString, rangeTablesize);
                    }
                } catch (Exception e) {
                    PreFlopPlusLogger.w("Failure to load in range", e);
                }
            }
        });
    }

    /**
     * Stores stack size as a number but table size as the string of the player count. Hands are
     * joined with '%' using each hand's string form, so two hands become their two strings with
     * one '%' between them.
     */
    private void insertData(SQLiteDatabase database, long addedRangeId, List<NashHand> hands, int stacksizeBbs, HeroAction heroAction, HeroPosition heroPosition, String villainPositionString, InBuiltRangeTablesizes rangeTablesize) {
        ContentValues values = new ContentValues();
        values.put("range_id", addedRangeId);
        values.put("stacksize", stacksizeBbs);
        values.put("tablesize", String.valueOf(rangeTablesize.getPlayers()));
        values.put("hero_position_type", heroPosition.name());
        values.put("hero_action_type", heroAction.name());
        if (villainPositionString != null) {
            values.put("villain_position_type", villainPositionString);
        }
        values.put("selected_hands", StringUtils.join(hands, "%"));
        database.insert("range_spot", null, values);
    }

}
