package com.calnenia.preflopplus.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Unit of database work run by DatabaseCommandExecutor, which hands it the open database. Cursors
 * opened through rawQuery are closed by the executor after execute returns.
 */
public abstract class DatabaseCommand<T> {

    private SQLiteDatabase database;
    private final List<Cursor> cursors = new ArrayList<Cursor>();

    public abstract T execute();

    protected SQLiteDatabase getDatabase() {
        return database;
    }

    protected Cursor rawQuery(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        cursors.add(cursor);
        return cursor;
    }

    void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    void closeCursors() {
        for (Cursor cursor : cursors) {
            cursor.close();
        }
        cursors.clear();
    }
}
