package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the line checker tables (lines.LineCheckerService): a line_check row per line with the
 * villain's range per street, its streets in line_check_street and their events, in order, in
 * line_check_action_event. Amounts are kept as plain decimal text.
 */
class Migration0038 implements MigrationTo {

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE IF NOT EXISTS line_check (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, tablesize TEXT, "
                + "starting_pot TEXT, effective_stacksize TEXT, hero_card1 TEXT, hero_card2 TEXT, hero_seat_position TEXT, "
                + "villain_seat_position TEXT, villain_starting_range TEXT, villain_flop_range TEXT, villain_turn_range TEXT, "
                + "villain_river_range TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS line_check_street (id INTEGER PRIMARY KEY AUTOINCREMENT, line_id INTEGER, street TEXT, "
                + "board_cards TEXT, finished INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS line_check_action_event (id INTEGER PRIMARY KEY AUTOINCREMENT, street_id INTEGER, "
                + "event_order INTEGER, seat_position TEXT, action_type TEXT, amount TEXT, player_label TEXT)");
    }

    @Override
    public int toVersion() {
        return 38;
    }
}
