package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;

/**
 * Creates the stack and table size lists of the range charts. range_stacksizes is filled by
 * version 37; range_tablesizes is seeded here with every built-in table size, only the default
 * one enabled.
 */
class Migration0036 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS range_stacksizes (id INTEGER PRIMARY KEY AUTOINCREMENT, stacksize INTEGER UNIQUE, enabled INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS range_tablesizes (id INTEGER PRIMARY KEY AUTOINCREMENT, tablesize INTEGER UNIQUE, enabled INTEGER)");

        if (DatabaseUtils.queryNumEntries(db, "range_tablesizes") == 0) {
            for (InBuiltRangeTablesizes tablesize : InBuiltRangeTablesizes.values()) {
                ContentValues values = new ContentValues();
                values.put("tablesize", tablesize.getPlayers());
                values.put("enabled", tablesize == InBuiltRangeTablesizes.getDefault() ? 1 : 0);
                db.insert("range_tablesizes", null, values);
            }
        }
    }

    @Override
    public int toVersion() {
        return 36;
    }
}
