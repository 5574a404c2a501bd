package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs a DatabaseCommand in one transaction against the app database, one command at a time
 * (the class lock is shared with the migrations). The first use creates or upgrades the database.
 */
public class DatabaseCommandExecutor {

    private final Context context;

    public DatabaseCommandExecutor(Context context) {
        this.context = context;
    }

    /**
     * Commits when the command returns, rolls back when it throws; the connection is closed after.
     */
    public <T> T execute(DatabaseCommand<T> command) {
        synchronized (DatabaseCommandExecutor.class) {
            PreflopPlusDatabaseHelper helper = PreflopPlusDatabaseHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            command.setDatabase(db);
            db.beginTransaction();
            try {
                T result = command.execute();
                db.setTransactionSuccessful();
                return result;
            } finally {
                command.closeCursors();
                db.endTransaction();
                command.setDatabase(null);
                helper.close();
            }
        }
    }
}
