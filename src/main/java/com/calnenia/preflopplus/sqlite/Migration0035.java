/*
 * Creates the tally tables, then seeds tally_item_position_order with a row for each TallyItem not
 * yet stored. The seeding can run again without duplicates: it counts the rows already there,
 * skips any item whose name is present, and gives each new row the next order after the stored
 * ones. Items are stored by enum name, so a renamed constant no longer matches its row and would
 * be added again at the end.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.tally.TallyItem;

/**
 * Creates the tally tables: one tally_sessions row per reset, one tally_positions row of counts per
 * seat and session, and tally_item_position_order, seeded here with every TallyItem enabled in
 * declaration order (the app only updates those rows).
 */
class Migration0035 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tally_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER)");
        // One count column per TallyItem, each DEFAULT 0, so a row inserted with only session id
        // and seat starts with every count at zero.
        db.execSQL("CREATE TABLE IF NOT EXISTS tally_positions (id INTEGER PRIMARY KEY AUTOINCREMENT, tally_session_id INTEGER, "
                + "seat_position TEXT, count_rfi INTEGER DEFAULT 0, count_limp INTEGER DEFAULT 0, count_call INTEGER DEFAULT 0, "
                + "count_three_bet INTEGER DEFAULT 0, count_call_three_bet_after_rfi INTEGER DEFAULT 0, "
                + "count_call_three_bet_after_call INTEGER DEFAULT 0, count_overlimp INTEGER DEFAULT 0, count_squeeze INTEGER DEFAULT 0, "
                + "count_cold_call_three_bet INTEGER DEFAULT 0, count_four_bet INTEGER DEFAULT 0, count_fold INTEGER DEFAULT 0, "
                + "count_raise_limp INTEGER DEFAULT 0, count_fold_to_three_bet_after_rfi INTEGER DEFAULT 0, "
                + "count_fold_to_three_bet_after_call INTEGER DEFAULT 0, count_check_bb INTEGER DEFAULT 0, "
                + "count_four_bet_after_rfi INTEGER DEFAULT 0)");
        // item is UNIQUE, so a second row with the same name cannot be inserted; the existence
        // check below avoids attempting it.
        db.execSQL("CREATE TABLE IF NOT EXISTS tally_item_position_order (id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT UNIQUE, "
                + "item_order INTEGER, item_enabled INTEGER)");

        // Only items not stored yet are added, after the stored ones.
        long order = DatabaseUtils.queryNumEntries(db, "tally_item_position_order");
        // Example: on an empty table the 16 items get orders 0 to 15 in declaration order; with 3
        // items already stored, the 13 others get 3 to 15.
        for (TallyItem item : TallyItem.values()) {
            if (DatabaseUtils.queryNumEntries(db, "tally_item_position_order", "item = ?", new String[] {item.name()}) == 0) {
                ContentValues values = new ContentValues();
                values.put("item", item.name());
                // Post-increment: this row gets the current value and the next new item the one
                // after, so skipped items leave no gap.
                values.put("item_order", order++);
                // New items start enabled.
                values.put("item_enabled", 1);
                db.insert("tally_item_position_order", null, values);
            }
        }
    }

    @Override
    public int toVersion() {
        return 35;
    }
}
