package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates training_history (training.history.AbstractTrainingHistoryService): one row per answer of
 * a trainer with its result and Elo change, newest by highest _id.
 */
class Migration0039 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS training_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, trainer TEXT, created_on INTEGER, "
                + "result TEXT, elo_change INTEGER, detail TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS training_history_trainer ON training_history (trainer)");
    }

    @Override
    public int toVersion() {
        return 39;
    }
}
