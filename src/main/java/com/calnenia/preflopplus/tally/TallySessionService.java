/*
 * Stores poker tally sessions in SQLite: each session row in tally_sessions owns one
 * tally_positions row per TallySeatPosition, and each position row holds sixteen action counters.
 * createNew inserts a session with its nine zeroed seat rows and returns them as a TallySession.
 * Callers change counters on a TallyPosition and pass it to update, which rewrites all sixteen
 * counters of that row by id. getLatest rebuilds the newest session with its seat map, while
 * getCountOfSessions and getCountOfHands give totals over every stored session. Each method runs
 * its SQL inside a DatabaseCommand handed to a new DatabaseCommandExecutor built from the stored
 * Context.
 */
package com.calnenia.preflopplus.tally;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class TallySessionService {

    private final Context context;

    public TallySessionService(Context context) {
        this.context = context;
    }

    public TallySession createNew() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TallySession>() {
            @Override
            public TallySession execute() {

                ContentValues cv = new ContentValues();
                // created_on holds wall-clock milliseconds, and getLatest orders sessions by this
                // value, so the session with the newest clock reading counts as the latest.
                long createdOn = System.currentTimeMillis();
                cv.put("created_on", createdOn);
                // The new row id becomes the tally_session_id of every seat row below.
                // SQLiteDatabase.insert returns -1 when the insert fails, and that -1 would then
                // be stored in each seat row.
                long sessionId = getDatabase().insert("tally_sessions", null, cv);

                Map<TallySeatPosition, TallyPosition> tallyPositions = new HashMap<>();
                TallySeatPosition[] tallySeatPositions = TallySeatPosition.values();
                // One row is inserted per seat, nine in all, with every counter set to 0, so
                // update has a row to rewrite for each seat.
                for (TallySeatPosition tallySeatPosition : tallySeatPositions) {
                    ContentValues positionCv = new ContentValues();
                    positionCv.put("tally_session_id", sessionId);
                    positionCv.put("seat_position", tallySeatPosition.name());
                    positionCv.put("count_rfi", 0);
                    positionCv.put("count_limp", 0);
                    positionCv.put("count_call", 0);
                    positionCv.put("count_three_bet", 0);
                    positionCv.put("count_call_three_bet_after_rfi", 0);
                    positionCv.put("count_call_three_bet_after_call", 0);
                    positionCv.put("count_overlimp", 0);
                    positionCv.put("count_squeeze", 0);
                    positionCv.put("count_cold_call_three_bet", 0);
                    positionCv.put("count_four_bet", 0);
                    positionCv.put("count_fold", 0);
                    positionCv.put("count_raise_limp", 0);
                    positionCv.put("count_fold_to_three_bet_after_rfi", 0);
                    positionCv.put("count_fold_to_three_bet_after_call", 0);
                    positionCv.put("count_check_bb", 0);
                    positionCv.put("count_four_bet_after_rfi", 0);
                    long positionId = getDatabase().insert("tally_positions", null, positionCv);

                    // The in-memory TallyPosition mirrors the row just inserted: its database id,
                    // the session id, the seat and sixteen zero counters. The returned session can
                    // therefore be changed and saved with update without a reload.
                    tallyPositions.put(tallySeatPosition, new TallyPosition(positionId, sessionId, tallySeatPosition, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L));
                }

                // Here the constructor receives the seat map directly, while getLatest builds the
                // session first and attaches the map afterwards.
                return new TallySession(sessionId, createdOn, tallyPositions);
            }
        });
    }

    public void update(final TallyPosition tallyPosition) {
        PreFlopPlusLogger.i("Updating tally position: " + tallyPosition);
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                ContentValues cv = new ContentValues();
                // Every counter is written on each call, so the row ends up equal to the
                // TallyPosition passed in; a counter that was not changed in memory is rewritten
                // with its current value.
                cv.put("count_rfi", tallyPosition.getRfi());
                cv.put("count_limp", tallyPosition.getLimp());
                cv.put("count_call", tallyPosition.getCall());
                cv.put("count_three_bet", tallyPosition.getThreeBet());
                cv.put("count_call_three_bet_after_rfi", tallyPosition.getCallThreeBetAfterRfi());
                cv.put("count_call_three_bet_after_call", tallyPosition.getCallThreeBetAfterCall());
                cv.put("count_overlimp", tallyPosition.getOverlimp());
                cv.put("count_squeeze", tallyPosition.getSqueeze());
                cv.put("count_cold_call_three_bet", tallyPosition.getColdCallThreeBet());
                cv.put("count_four_bet", tallyPosition.getFourBet());
                cv.put("count_fold", tallyPosition.getFold());
                cv.put("count_raise_limp", tallyPosition.getRaiseLimp());
                cv.put("count_fold_to_three_bet_after_rfi", tallyPosition.getFoldToThreeBetAfterRfi());
                cv.put("count_fold_to_three_bet_after_call", tallyPosition.getFoldToThreeBetAfterCall());
                cv.put("count_check_bb", tallyPosition.getCheckBb());
                cv.put("count_four_bet_after_rfi", tallyPosition.getFourBetAfterRfi());
                // The row is matched by the position's id, so only a TallyPosition that carries a
                // stored row id changes anything. The session id and the seat are left as they
                // are.
                getDatabase().update("tally_positions",
                        cv,
                        "id = ?",
                        new String[] {String.valueOf(tallyPosition.getId())});

                return null;
            }
        });
    }

    public int getCountOfSessions() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {

                // count(1) with no GROUP BY yields exactly one row, which is 0 on an empty table,
                // so the fallback return below is reached only if the cursor holds no row.
                Cursor cursor = rawQuery("SELECT count(1) as total_sessions FROM tally_sessions", new String[] {});
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getInt(cursor.getColumnIndex("total_sessions"));
                }

                return 0;
            }
        });
    }

    public int getCountOfHands() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {

                // Each of the sixteen counters is summed per column across the rows of every
                // session, and the Java side then adds the sixteen totals, so every tallied action
                // counts as one hand.
                Cursor cursor = rawQuery("SELECT SUM(count_rfi) as total_count_rfi, " +
                        "SUM(count_limp) as total_count_limp, " +
                        "SUM(count_call) as total_count_call, " +
                        "SUM(count_three_bet) as total_count_three_bet, " +
                        "SUM(count_call_three_bet_after_rfi) as total_count_call_three_bet_after_rfi, " +
                        "SUM(count_call_three_bet_after_call) as total_count_call_three_bet_after_call, " +
                        "SUM(count_overlimp) as total_count_overlimp, " +
                        "SUM(count_squeeze) as total_count_squeeze, " +
                        "SUM(count_cold_call_three_bet) as total_count_cold_call_three_bet, " +
                        "SUM(count_four_bet) as total_count_four_bet, " +
                        "SUM(count_fold) as total_count_fold, " +
                        "SUM(count_raise_limp) as total_count_raise_limp, " +
                        "SUM(count_fold_to_three_bet_after_rfi) as total_count_fold_to_three_bet_after_rfi, " +
                        "SUM(count_fold_to_three_bet_after_call) as total_count_fold_to_three_bet_after_call, " +
                        "SUM(count_check_bb) as total_count_check_bb, " +
                        "SUM(count_four_bet_after_rfi) as total_count_four_bet_after_rfi " +
                        "FROM tally_positions", new String[] {});
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Example: two seat rows, one with count_rfi 3 and count_fold 5 and the other
                    // with count_call 2 and all else 0, give 3 + 5 + 2 = 10.
                    return cursor.getInt(cursor.getColumnIndex("total_count_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_limp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_three_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call_three_bet_after_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call_three_bet_after_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_overlimp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_squeeze")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_cold_call_three_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_four_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_raise_limp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold_to_three_bet_after_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold_to_three_bet_after_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_check_bb")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_four_bet_after_rfi"));
                }

                return 0;
            }
        });
    }

    public TallySession getLatest() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TallySession>() {
            @Override
            public TallySession execute() {

                // LIMIT 1 after the descending sort keeps only the newest session. With no
                // sessions the cursor is empty, tallySession stays null, and null is returned
                // without loading any positions.
                Cursor cursor = rawQuery("SELECT id, created_on FROM tally_sessions ORDER BY created_on DESC LIMIT 1 ", new String[] {});
                cursor.moveToFirst();
                TallySession tallySession = null;
                if (!cursor.isAfterLast()) {
                    long id = getLongFromCursor(cursor, "id");
                    long createdOn = getLongFromCursor(cursor, "created_on");
                    tallySession = new TallySession(id, createdOn);
                }

                // Positions are read only when a session was found, so a null result never carries
                // a seat map.
                if (tallySession != null) {
                    Map<TallySeatPosition, TallyPosition> tallyPositions = new HashMap<>();
                    Cursor positionsCursor = rawQuery("SELECT id, tally_session_id, seat_position, count_rfi, count_limp, count_call, count_three_bet, count_call_three_bet_after_rfi, count_call_three_bet_after_call, count_overlimp, count_squeeze, count_cold_call_three_bet, count_four_bet, count_raise_limp, count_fold_to_three_bet_after_rfi, count_fold_to_three_bet_after_call, count_check_bb, count_four_bet_after_rfi, count_fold FROM tally_positions", new String[]{});
                    positionsCursor.moveToFirst();
                    while (!positionsCursor.isAfterLast()) {
                        long id = getLongFromCursor(positionsCursor, "id");
                        long sessionId = getLongFromCursor(positionsCursor, "tally_session_id");
                        // TallySeatPosition.valueOf throws IllegalArgumentException if a stored
                        // seat name is not a constant of the enum, so renaming a constant stops
                        // rows written under the old name from loading.
                        TallySeatPosition seatPosition = TallySeatPosition.valueOf(positionsCursor.getString(positionsCursor.getColumnIndex("seat_position")));
                        long rfi = getLongFromCursor(positionsCursor, "count_rfi");
                        long limp = getLongFromCursor(positionsCursor, "count_limp");
                        long call = getLongFromCursor(positionsCursor, "count_call");
                        long threeBet = getLongFromCursor(positionsCursor, "count_three_bet");
                        long callThreeBetAfterRfi = getLongFromCursor(positionsCursor, "count_call_three_bet_after_rfi");
                        long callThreeBetAfterCall = getLongFromCursor(positionsCursor, "count_call_three_bet_after_call");
                        long overlimp = getLongFromCursor(positionsCursor, "count_overlimp");
                        long squeeze = getLongFromCursor(positionsCursor, "count_squeeze");
                        long coldCallThreeBet = getLongFromCursor(positionsCursor, "count_cold_call_three_bet");
                        long fourBet = getLongFromCursor(positionsCursor, "count_four_bet");
                        long fold = getLongFromCursor(positionsCursor, "count_fold");
                        long foldToThreeBetAfterCall = getLongFromCursor(positionsCursor, "count_fold_to_three_bet_after_call");
                        long foldToThreeBetAfterRfi = getLongFromCursor(positionsCursor, "count_fold_to_three_bet_after_rfi");
                        long raiseLimp = getLongFromCursor(positionsCursor, "count_raise_limp");
                        long checkBb = getLongFromCursor(positionsCursor, "count_check_bb");
                        long fourBetAfterRfi = getLongFromCursor(positionsCursor, "count_four_bet_after_rfi");

                        // Arguments are passed in an order that differs from the SELECT list: fold
                        // comes right after fourBet, then raiseLimp, then foldToThreeBetAfterRfi
                        // before foldToThreeBetAfterCall. Any change to the TallyPosition
                        // constructor must keep this order in step.
                        tallyPositions.put(seatPosition, new TallyPosition(id, sessionId, seatPosition, rfi, limp, call, threeBet, callThreeBetAfterRfi, callThreeBetAfterCall, overlimp, squeeze, coldCallThreeBet, fourBet, fold, raiseLimp, foldToThreeBetAfterRfi, foldToThreeBetAfterCall, checkBb, fourBetAfterRfi));

                        positionsCursor.moveToNext();
                    }
                    // The seat map is attached after the loop, once every row has been read.
                    tallySession.setTallyPositions(tallyPositions);
                }

                return tallySession;
            }
        });
    }

    /**
     * Looks up the column index by name on each call, so callers can read a column by name
     * whatever its place in the SELECT list.
     */
    private long getLongFromCursor(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

}
