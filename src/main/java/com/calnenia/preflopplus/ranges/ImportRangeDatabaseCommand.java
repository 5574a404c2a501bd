/*
 * Imports comma-separated range text into the range_spot table for one range and returns how many
 * lines were stored. execute first loads every existing spot of the range into a map from
 * RawRangeSpotKey to row id. It then checks each line's table size, stack size, hero position,
 * hero action, villain positions and hands in turn. A valid line either overwrites selected_hands
 * of the matching spot or inserts a new row; a failing line is logged, skipped and not counted.
 * Database access comes from the DatabaseCommand base through getDatabase and rawQuery.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

class ImportRangeDatabaseCommand extends DatabaseCommand<Integer> {

    private final String rawContent;
    private final Long rangeId;

    public ImportRangeDatabaseCommand(String rawContent, Long rangeId) {
        this.rawContent = rawContent;
        this.rangeId = rangeId;
    }

    /**
     * Field layout per line: index 0 is not read, 1 is table size, 2 stack size, 3 hero action, 4
     * hero position, 5 villain positions separated by ';', and 6 onward hold one hand each. The
     * returned count includes updated as well as inserted spots.
     */
    @Override
    public Integer execute() {
        int importedSpotCount = 0;
        // Built once before the loop, so only spots present at the start are matched; rows
        // inserted for earlier lines are not added to it.
        Map<RawRangeSpotKey, String> existingRangeSpotKeysToIds = getExistingRangeSpotKeysToIds();
        Set<RawRangeSpotKey> existingRawRangeSpotKeys = existingRangeSpotKeysToIds.keySet();
        // Any run of CR and LF characters counts as one separator, so blank lines between entries
        // and CRLF endings produce no extra lines.
        String[] lines = rawContent.split("[\\r\\n]+");
        PreFlopPlusLogger.i("Found [" + lines.length + "] lines to import for rangeId [" + rangeId + "]");
        for (String line : lines) {
            String[] parts = line.split(",");
            // String.split drops trailing empty fields, so a line passes only with a non-empty
            // seventh field, meaning at least one hand; an empty villain field in the middle is
            // kept as an empty string.
            if (parts.length >= 7) {
                String tablesize = parts[1];
                String stacksize = parts[2];
                String heroActionType = parts[3];
                String heroPositionType = parts[4];
                String villainPositionTypes = parts[5];
                boolean villainPositionTypesAreValid = true;
                if (StringUtils.isNotBlank(villainPositionTypes)) {
                    // The ';' separators become ',' so both the lookup key and the stored value
                    // use commas, e.g. "A;B" becomes "A,B" and both A and B are then checked.
                    villainPositionTypes = villainPositionTypes.replaceAll(";", ",");
                    for (String villainPositionType : villainPositionTypes.split(",")) {
                        if (VillainPosition.valueOfSafely(villainPositionType) == null) {
                            PreFlopPlusLogger.w("Found invalid villain position [" + villainPositionType + "]. Aborting this line.");
                            villainPositionTypesAreValid = false;
                            break;
                        }
                    }
                }

                Integer tablesizeValue = parseNumber(tablesize);
                Integer stacksizeValue = parseNumber(stacksize);
                HeroPosition heroPositionValue = HeroPosition.valueOfSafely(heroPositionType);
                HeroAction heroActionValue = HeroAction.valueOfSafely(heroActionType);

                if (tablesizeValue == null) {
                    PreFlopPlusLogger.w("Line does not contain a valid tablesize: " + line);
                } else if (stacksizeValue == null) {
                    PreFlopPlusLogger.w("Line does not contain a valid stacksize: " + line);
                } else if (heroPositionValue == null) {
                    PreFlopPlusLogger.w("Line does not contain a valid heroPosition: " + line);
                } else if (heroActionValue == null) {
                    PreFlopPlusLogger.w("Line does not contain a valid heroAction: " + line);
                } else if (!villainPositionTypesAreValid) {
                    PreFlopPlusLogger.w("Line contains at least one invalid villainPosition: " + line);
                } else {
                    Set<RangeSpotCell> spotCells = new HashSet<>();
                    boolean handsValid = true;
                    // Hands go into a set, so entries that RangeSpotCell treats as equal are
                    // stored once.
                    for (int i = 6; i < parts.length; i++) {
                        String handString = parts[i];
                        RangeSpotCell handFrequency = RangeSpotCell.fromKeyedHandFrequencyString(handString);
                        if (handFrequency == null) {
                            PreFlopPlusLogger.w("Found invalid hand [" + handString + "]. Aborting this line.");
                            handsValid = false;
                            break;
                        }
                        spotCells.add(handFrequency);
                    }

                    // One bad hand rejects the whole line rather than storing the valid hands.
                    if (!handsValid) {
                        PreFlopPlusLogger.w("Line does contains at least one invalid hand: " + line);
                        continue;
                    }

                    String selectedHandsString = RangeSpotCell.toStorableString(spotCells);

                    // The key uses the raw, untrimmed field text, with villains already converted
                    // to commas, in the same argument order as getExistingRangeSpotKeysToIds, so a
                    // match needs the text written the same way as the stored columns.
                    RawRangeSpotKey rawRangeSpotKey = new RawRangeSpotKey(stacksize, heroPositionType, heroActionType, villainPositionTypes, tablesize);
                    // For an existing spot only selected_hands is replaced; the other columns are
                    // the ones the key was built from.
                    if (existingRawRangeSpotKeys.contains(rawRangeSpotKey)) {
                        String rangeSpotId = existingRangeSpotKeysToIds.get(rawRangeSpotKey);
                        PreFlopPlusLogger.i("Spot exists for this line ... updating for rangespotId[" + rangeSpotId + "]: " + line);
                        ContentValues values = new ContentValues();
                        values.put("selected_hands", selectedHandsString);
                        getDatabase().update("range_spot", values, "id = ? ", new String[]{rangeSpotId});
                    } else {
                        PreFlopPlusLogger.i("New spot for this line ... inserting: " + line);
                        ContentValues values = new ContentValues();
                        values.put("range_id", rangeId);
                        values.put("stacksize", stacksize);
                        values.put("tablesize", tablesize);
                        values.put("hero_position_type", heroPositionType);
                        values.put("hero_action_type", heroActionType);
                        // A blank villain field leaves villain_position_type unset in the inserted
                        // row.
                        if (StringUtils.isNotBlank(villainPositionTypes)) {
                            values.put("villain_position_type", villainPositionTypes);
                        }
                        values.put("selected_hands", selectedHandsString);
                        getDatabase().insert("range_spot", null, values);
                    }

                    importedSpotCount++;
                }
            } else {
                PreFlopPlusLogger.w("Line does not contain enough fields: " + line);
            }
        }
        return importedSpotCount;
    }

    /**
     * Builds the lookup execute uses to choose between update and insert, keyed by the same five
     * columns a line supplies.
     */
    private Map<RawRangeSpotKey, String> getExistingRangeSpotKeysToIds() {
        Map<RawRangeSpotKey, String> existingRawRangeSpotKeys = new HashMap<>();
        Cursor cursor = rawQuery("SELECT rs.id as rs_id, rs.range_id as rs_range_id, rs.stacksize as rs_stacksize, rs.hero_position_type as rs_hero_position_type, rs.hero_action_type as rs_hero_action_type, rs.villain_position_type as rs_villain_position_type, rs.tablesize as rs_tablesize, rs.selected_hands as rs_selected_hands FROM range_spot rs WHERE rs_range_id = ?", new String[]{String.valueOf(rangeId)});
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop never runs and
        // the map stays empty.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("rs_id"));
            String stacksize = cursor.getString(cursor.getColumnIndex("rs_stacksize"));
            String tablesize = cursor.getString(cursor.getColumnIndex("rs_tablesize"));
            String villainPositionType = cursor.getString(cursor.getColumnIndex("rs_villain_position_type"));
            String heroActionType = cursor.getString(cursor.getColumnIndex("rs_hero_action_type"));
            String heroPositionType = cursor.getString(cursor.getColumnIndex("rs_hero_position_type"));
            // Two rows with equal keys leave only the id read last.
            existingRawRangeSpotKeys.put(new RawRangeSpotKey(stacksize, heroPositionType, heroActionType, villainPositionType, tablesize), id);
        }

        return existingRawRangeSpotKeys;
    }

    /**
     * Returns null for blank or non-integer text so execute can log and skip the line; surrounding
     * spaces are trimmed, e.g. " 100 " gives 100 while "10bb" gives null.
     */
    private Integer parseNumber(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }

        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
