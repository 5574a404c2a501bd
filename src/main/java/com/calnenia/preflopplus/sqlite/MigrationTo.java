package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the database schema; run by PreflopPlusDatabaseHelper on creation and on upgrades
 * past its version.
 */
interface MigrationTo {

    void onUpgrade(SQLiteDatabase db, Context context);

    /**
     * Database version this step brings the schema to.
     */
    int toVersion();
}
