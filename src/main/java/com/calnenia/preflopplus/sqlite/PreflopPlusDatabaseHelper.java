/*
 * Opens the app's SQLite database at version 39 and brings it up to date by running migration
 * objects in a fixed order. A fresh database runs every migration whose target version is at most
 * 39. An existing one runs only those whose target is above the stored version and at or below the
 * new one. Both paths walk the array in declaration order while holding the lock on the
 * DatabaseCommandExecutor class, and each migration receives the context kept by this helper.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PreflopPlusDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 39;
    private static final String DATABASE_NAME = "com.calnenia.preflopplus.db";

    /**
     * Migrations run in array order, not sorted by toVersion, so new entries must be appended in
     * version order. The default range entry reports version 33.
     */
    private static final MigrationTo[] migrations = new MigrationTo[] {
            new Migration0001(),
            new Migration0002(),
            new Migration0003(),
            new Migration0004(),
            new Migration0005(),
            new Migration0006(),
            new Migration0007(),
            new Migration0008(),
            new Migration0009(),
            new Migration0010(),
            new Migration0011(),
            new Migration0012(),
            new Migration0013(),
            new Migration0018(),
            new Migration0019(),
            new Migration0020(),
            new Migration0021(),
            new Migration0022(),
            new Migration0024(),
            new Migration0025(),
            new Migration0026(),
            new Migration0027(),
            new Migration0028(),
            new Migration0029(),
            /* version 33 */
            new MigrationInitializePreflopDefaultRange(),
            new Migration0034(),
            new Migration0035(),
            new Migration0036(),
            new Migration0037(),
            new Migration0038(),
            new Migration0039()
    };

    private final Context context;

    /**
     * Each call builds a new helper, and the synchronized modifier only serialises that
     * construction.
     */
    public static synchronized PreflopPlusDatabaseHelper getInstance(Context context) {
        return new PreflopPlusDatabaseHelper(context, DATABASE_NAME);
    }

    private PreflopPlusDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        synchronized (DatabaseCommandExecutor.class) {
            for (MigrationTo migration : migrations) {
                int migrationToVersion = migration.toVersion();
                if (DATABASE_VERSION >= migrationToVersion) {
                    PreFlopPlusLogger.i("Performing database #onCreate migration for version [" + migrationToVersion + "]");
                    migration.onUpgrade(db, context);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (DatabaseCommandExecutor.class) {
            for (MigrationTo migration : migrations) {

                int migrationToVersion = migration.toVersion();
                // For example, an upgrade from 36 to 39 runs Migration0037 (version 37) but skips
                // Migration0003 (version 3) and the default range migration (version 33).
                if (migrationToVersion <= newVersion && migrationToVersion > oldVersion) {
                    PreFlopPlusLogger.i("Performing database #onUpgrade migration for version [" + migrationToVersion + "]");
                    migration.onUpgrade(db, context);
                }
            }
        }
    }

}
