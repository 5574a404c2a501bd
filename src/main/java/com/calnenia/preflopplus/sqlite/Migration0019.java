package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class Migration0019 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // Nothing to do: the current code needs no schema change of this version.
    }

    @Override
    public int toVersion() {
        return 19;
    }
}
