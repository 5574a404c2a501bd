package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the range tables, which the sample range of version 33 fills: range holds one row per
 * range, range_spot its charts (hands joined with '%', villain positions with ',').
 */
class Migration0029 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS range (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, range_type TEXT, "
                + "sort_order INTEGER, in_app_identifying_key TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS range_spot (id INTEGER PRIMARY KEY AUTOINCREMENT, range_id INTEGER, stacksize INTEGER, "
                + "tablesize INTEGER, hero_position_type TEXT, hero_action_type TEXT, villain_position_type TEXT, selected_hands TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS range_spot_range_id ON range_spot (range_id)");
    }

    @Override
    public int toVersion() {
        return 29;
    }
}
