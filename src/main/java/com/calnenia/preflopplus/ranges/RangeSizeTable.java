/*
 * Wraps one size table. Its table name and size column come from the constructor and are spliced
 * into the SQL text, while ids go in as bound arguments. getRows reads every row; getSizes filters
 * those rows in memory; create inserts an enabled row. updateEnabled changes one row's flag but
 * refuses to disable it when no other row is enabled.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared access to the two size lists (range_stacksizes, range_tablesizes): rows of id, size and
 * a 0/1 enabled flag, read in ascending size order.
 */
class RangeSizeTable {

    private final Context context;
    private final String table;
    private final String sizeColumn;

    RangeSizeTable(Context context, String table, String sizeColumn) {
        this.context = context;
        this.table = table;
        this.sizeColumn = sizeColumn;
    }

    /**
     * Rows as {id, size, enabled}.
     */
    List<long[]> getRows() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<long[]>>() {
            @Override
            public List<long[]> execute() {
                // Columns are read by position, so the select order id, size, enabled must match
                // indexes 0, 1 and 2 below. The empty array binds no parameters.
                Cursor cursor = rawQuery("SELECT id, " + sizeColumn + ", enabled FROM " + table + " ORDER BY " + sizeColumn, new String[]{});
                List<long[]> rows = new ArrayList<>();
                // On an empty cursor, isAfterLast is true at once, so a table with no rows gives
                // an empty list.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    rows.add(new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)});
                }
                return rows;
            }
        });
    }

    List<Integer> getSizes(boolean enabledOnly) {
        List<Integer> sizes = new ArrayList<>();
        for (long[] row : getRows()) {
            // With enabledOnly false every row passes; otherwise only rows whose flag is exactly
            // 1. Rows {1,8,1} and {2,10,0} give [8, 10] or [8].
            if (!enabledOnly || row[2] == 1) {
                sizes.add((int) row[1]);
            }
        }
        return sizes;
    }

    void create(final int size) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues values = new ContentValues();
                values.put(sizeColumn, size);
                // A newly added size starts enabled.
                values.put("enabled", 1);
                getDatabase().insert(table, null, values);
                return null;
            }
        });
    }

    boolean updateEnabled(final long id, final boolean enabled) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Boolean>() {
            @Override
            public Boolean execute() {
                // Counts the enabled rows other than this id. Disabling is refused when that count
                // is 0, and enabling always goes ahead. If only id 3 is enabled, updateEnabled(3,
                // false) returns false, while updateEnabled(4, false) runs because id 3 is
                // counted.
                Cursor cursor = rawQuery("SELECT count(1) FROM " + table + " WHERE enabled = 1 AND id != ?", new String[]{String.valueOf(id)});
                cursor.moveToFirst();
                if (!enabled && cursor.getInt(0) == 0) {
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("enabled", enabled ? 1 : 0);
                // An id with no row updates nothing, yet the method still returns true.
                getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
                return true;
            }
        });
    }
}
