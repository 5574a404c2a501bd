/*
 * Migration to version 37 that adds any in-built stacksize missing from the range_stacksizes table
 * and leaves existing rows untouched. A new row is enabled only if it matches the default
 * stacksize.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;

import java.util.ArrayList;
import java.util.List;

class Migration0037 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        int defaultStacksize = InBuiltRangeStacksizes.getDefault().getBbs();
        Cursor cursor = db.rawQuery("select r.stacksize as rs_stacksize from range_stacksizes r", new String[] {});
        cursor.moveToFirst();

        // Starts with every in-built size and removes those already stored. For example, with
        // in-built sizes 10 and 20 and a stored 20, only 10 is inserted.
        List<Integer> stacksizesInserted = new ArrayList<Integer>();
        for (InBuiltRangeStacksizes inBuiltStacksize : InBuiltRangeStacksizes.values()) {
            stacksizesInserted.add(inBuiltStacksize.getBbs());
        }

        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // every in-built size is inserted.
        while (!cursor.isAfterLast()) {
            int stacksize = cursor.getInt(cursor.getColumnIndex("rs_stacksize"));
            // Integer.valueOf makes this remove by value rather than by index.
            stacksizesInserted.remove(Integer.valueOf(stacksize));
            cursor.moveToNext();
        }
        cursor.close();

        // Only enable a missing stacksize if it is also the app default. 
        for (Integer stacksize : stacksizesInserted) {
            ContentValues values = new ContentValues();
            values.put("stacksize", stacksize);
            values.put("enabled", stacksize.equals(defaultStacksize) ? 1 : 0);

            db.insert("range_stacksizes", null, values);
        }
    }

    @Override
    public int toVersion() {
        return 37;
    }
}
