/*
 * Migration to version 33 that rebuilds the built-in sample range from bundled CSV resources. It
 * first deletes every BUILT_IN range and its range_spot rows. It then inserts one new range named
 * after the app and loads the two, three, six and nine player CSV files into range_spot rows under
 * that range id. Each CSV line becomes one spot holding a stacksize, hero action and position,
 * optional villain positions and a percent-joined list of hands. Parsed hands are cached in a map
 * shared by all four table sizes.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

class MigrationInitializePreflopDefaultRange implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {

        Cursor cursor = db.rawQuery("select id from range where range_type = ?", new String[] { RangeType.BUILT_IN.name() });
        cursor.moveToFirst();

        // The ids are collected and the cursor closed before any delete runs, so no rows are
        // removed while the query result is still being read.
        List<Long> rangeIdsToDelete = new ArrayList<Long>();
        while (!cursor.isAfterLast()) {
            long rangeId = cursor.getLong(cursor.getColumnIndex("id"));
            rangeIdsToDelete.add(rangeId);
            cursor.moveToNext();
        }
        cursor.close();

        // Now just delete found data only
        for (Long rangeIdToDelete : rangeIdsToDelete) {
            Object[] params = new Object[] { rangeIdToDelete };
            // Spots are deleted first because they point to the range through range_id.
            db.execSQL("delete from range_spot where range_id = ?", params);
            db.execSQL("delete from range where id = ?", params);
        }

        long t = System.currentTimeMillis();
        insertDefaultPreflopPlusRange(db, context);
        PreFlopPlusLogger.i("Finished creating and initializing default range in [" + (System.currentTimeMillis() - t) + "]ms");

    }

    private void insertDefaultPreflopPlusRange(SQLiteDatabase db, Context context) {

        // The range row is inserted before any CSV is read, so the sample range exists even if
        // every load below fails.
        long rangeId = insertDefaultRange(db, context.getString(R.string.app_name) + " Sample Range");
        PreFlopPlusLogger.i("Created default range with id [" + rangeId + "]");

        try {
            // The map is shared by all four table sizes, so NashHand.valueFromKey parses each
            // distinct hand key only once.
            Map<String, NashHand> standardHandMap = new HashMap<String, NashHand>();

            // An exception in one table size stops the ones after it, while rows already inserted
            // for earlier sizes stay.
            readAndInsertForTablesize(db, context, rangeId, InBuiltRangeTablesizes.TWO, standardHandMap);
            readAndInsertForTablesize(db, context, rangeId, InBuiltRangeTablesizes.THREE, standardHandMap);
            readAndInsertForTablesize(db, context, rangeId, InBuiltRangeTablesizes.SIX, standardHandMap);
            readAndInsertForTablesize(db, context, rangeId, InBuiltRangeTablesizes.NINE, standardHandMap);

        } catch (Exception e) {
            // This just means a failed initial load, not ideal, but we still report
            // and allow for the range to be setup so the user is not blocked indefinetely.
            PreFlopPlusLogger.w("Failure to load in default range", e);
        }
    }

    private void readAndInsertForTablesize(SQLiteDatabase db, Context context, long rangeId, InBuiltRangeTablesizes tablesize,
            Map<String, NashHand> standardHandMap) throws IOException {
        // The raw resource is found by name; a table size reporting 6 players gives
        // preflop_plus_default_builtin_range_6. An unknown name gives id 0, openRawResource then
        // throws, and the caller's catch turns that into a logged warning.
        String rawCsvData = "preflop_plus_default_builtin_range_" + tablesize.getPlayers();
        int resourceId = context.getResources().getIdentifier(rawCsvData, "raw", context.getPackageName());
        InputStream is = context.getResources().openRawResource(resourceId);

        CSVReaderHeaderAware reader = null;
        List<String[]> lines;
        try {
            reader = new CSVReaderHeaderAware(new InputStreamReader(is));
            lines = reader.readAll();
        } finally {
            if (reader != null) {
                reader.close();
            } else {
                is.close();
            }
        }

        for (String[] line : lines) {
            // Columns used are index 1 for stacksize in big blinds, 2 for raise state, 3 for hero
            // position, 4 for villain positions and 5 onward for hands. Index 0 is not read.
            if (line.length < 5) {
                PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(line) + "]");
                continue;
            }

            String rawStacksizeBbsValue = line[1];
            // Text that is not a number parses to -1, so the same check that rejects zero and
            // negative values rejects it too.
            int stacksize = NumberUtils.toInt(rawStacksizeBbsValue, -1);
            if (stacksize < 1) { // No existence of a 0bb position
                PreFlopPlusLogger.w("Stacksize value [" + rawStacksizeBbsValue + "] is not allowed. Ignoring this line: " + ArrayUtils.toString(line));
                continue;
            }

            String raiseState = line[2];
            String positionType = line[3];
            String rawVillainPositionTypesValue = line[4];
            // Semicolons become commas, so BB;SB is stored as BB,SB. A blank cell becomes null and
            // the column is left unset.
            String villainPositionTypes = StringUtils.isBlank(rawVillainPositionTypesValue) ? null : rawVillainPositionTypesValue.replaceAll(";", ",");

            List<NashHand> selectedHands = new ArrayList<NashHand>();
            // A line with exactly five values yields a spot with an empty hand list.
            if (line.length >= 6) {
                for (int handToParseIndex = 5; handToParseIndex < line.length; handToParseIndex++) {
                    String handKey = line[handToParseIndex];
                    NashHand nashHand = standardHandMap.get(handKey);
                    if (nashHand == null) {
                        nashHand = NashHand.valueFromKey(handKey);
                        standardHandMap.put(handKey, nashHand);
                    }
                    selectedHands.add(nashHand);
                }
            }

            insertData(db, rangeId, selectedHands, stacksize, raiseState, positionType, villainPositionTypes, tablesize);

        }
    }

    private void insertData(SQLiteDatabase db, long rangeId, List<NashHand> selectedHands, int stacksizeInBigBlinds,
            String raiseStateFilter, String positionTypeFilter, String villainPositionTypeFilter, InBuiltRangeTablesizes tablesize) {

        ContentValues values = new ContentValues();
        values.put("range_id", rangeId);
        values.put("stacksize", stacksizeInBigBlinds);
        values.put("hero_position_type", positionTypeFilter);
        values.put("hero_action_type", raiseStateFilter);
        // The table size is stored as text, the player count converted with String.valueOf.
        values.put("tablesize", String.valueOf(tablesize.getPlayers()));
        if (villainPositionTypeFilter != null) {
            values.put("villain_position_type", villainPositionTypeFilter);
        }

        // Hands are joined with % using each NashHand's string form, so an empty list is stored as
        // an empty string.
        values.put("selected_hands", StringUtils.join(selectedHands, "%"));
        db.insert("range_spot", null, values);
    }

    private long insertDefaultRange(SQLiteDatabase db, String name) {

        PreFlopPlusLogger.i("Initializing default Preflop+ Range");

        ContentValues rangeValues = new ContentValues();
        rangeValues.put("name", name);
        rangeValues.put("range_type", RangeType.BUILT_IN.name());
        rangeValues.put("sort_order", 0);
        long rangeId = db.insert("range", null, rangeValues);
        return rangeId;
    }

    public int toVersion() {
        return 33;
    }
}
