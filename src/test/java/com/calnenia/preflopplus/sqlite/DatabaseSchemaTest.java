/*
 * Checks that a fresh database and one upgraded from version 3 end the same. dump turns a database
 * into text lines, each schema object's name and DDL and then the rows of the seeded lists, and
 * read formats the rows of one query. The two dumps are compared as lists, so line order counts as
 * well as content.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

    private static final String DB_NAME = "com.calnenia.preflopplus.db";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallAndUpgradeFromVersion3EndWithSameSchemaAndSeeds() {
        // dump closes the database when done, so the file can be deleted and rebuilt below.
        List<String> fresh = dump(PreflopPlusDatabaseHelper.getInstance(context).getWritableDatabase());
        assertTrue(fresh.toString(), fresh.contains("range_stacksizes:100:1"));
        assertTrue(fresh.toString(), fresh.contains("tally_item_position_order:RFI:0:1"));

        File path = context.getDatabasePath(DB_NAME);
        SQLiteDatabase.deleteDatabase(path);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Rebuilds the file as an install at version 3 by running the first three migrations in
        // order and stamping version 3; reopening through the helper must then bring it to the
        // fresh schema and seeds.
        for (MigrationTo migration : new MigrationTo[] {new Migration0001(), new Migration0002(), new Migration0003()}) {
            migration.onUpgrade(old, context);
        }
        old.setVersion(3);
        old.close();

        assertEquals(fresh, dump(PreflopPlusDatabaseHelper.getInstance(context).getWritableDatabase()));
    }

    /**
     * Every table's and index's DDL, then the rows of the seeded lists.
     */
    private List<String> dump(SQLiteDatabase db) {
        List<String> lines = new ArrayList<>();
        read(db, "SELECT name, sql FROM sqlite_master WHERE name NOT LIKE 'sqlite_%' AND name != 'android_metadata' ORDER BY name", "", lines);
        read(db, "SELECT stacksize, enabled FROM range_stacksizes ORDER BY stacksize", "range_stacksizes", lines);
        read(db, "SELECT tablesize, enabled FROM range_tablesizes ORDER BY tablesize", "range_tablesizes", lines);
        read(db, "SELECT item, item_order, item_enabled FROM tally_item_position_order ORDER BY item_order", "tally_item_position_order", lines);
        read(db, "SELECT name, range_type FROM range", "range", lines);
        db.close();
        return lines;
    }

    private void read(SQLiteDatabase db, String sql, String prefix, List<String> lines) {
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder line = new StringBuilder(prefix);
            for (int i = 0; i < c.getColumnCount(); i++) {
                line.append(':').append(c.getString(i));
            }
            // Each line is the prefix and every column joined by colons, such as
            // range_stacksizes:100:1; the schema query passes an empty prefix, and the leading
            // colon that leaves is stripped to give name:sql.
            lines.add(line.toString().replaceFirst("^:", ""));
        }
        c.close();
    }
}
