package com.calnenia.preflopplus.bankroll;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Imports an unzipped bankroll export (the files ExportBankrollService writes) into the bankroll:
 * its adjustments, and its sessions with their bullets and actions. With replace, the bankroll's
 * sessions and adjustments are deleted first and its currency taken from the import; otherwise the
 * imported ones are added. Every file is read before the database is touched: an unreadable
 * export imports nothing and changes nothing. Returns the number of sessions and adjustments
 * imported; each session counts as one created for the licence.
 */
public class ImportBankrollDatabaseCommand extends DatabaseCommand<Integer> {

    private static final String[] BANKROLL_TABLES = {"bullet_break", "bullet_misc_expenses", "bullet_cashout", "bullet_add_on", "bullet",
            "session", "bankroll_adjustment", "bankroll_event"};

    private final File importFolder;
    private final LicenseRegistry licenseRegistry;
    private final boolean withReplace;

    public ImportBankrollDatabaseCommand(File importFolder, LicenseRegistry licenseRegistry, boolean withReplace) {
        this.importFolder = importFolder;
        this.licenseRegistry = licenseRegistry;
        this.withReplace = withReplace;
    }

    /**
     * A row to insert into a table; the ids it refers to are put in when inserting.
     */
    private static class Row {
        final String table;
        final ContentValues values = new ContentValues();

        Row(String table) {
            this.table = table;
        }
    }

    @Override
    public Integer execute() {
        String currency;
        List<Row> adjustments = new ArrayList<Row>();
        // Per session: the session row, then per bullet the bullet row followed by its actions.
        List<List<List<Row>>> sessions = new ArrayList<List<List<Row>>>();
        try {
            currency = BankrollCurrency.valueOf(readRows("bankroll.csv").get(0)[1]).name();
            for (int n = 0; new File(importFolder, "adjustment_" + n + ".csv").exists(); n++) {
                adjustments.add(parseAdjustment(readRows("adjustment_" + n + ".csv").get(0)));
            }
            for (int n = 0; new File(importFolder, "session_" + n + ".csv").exists(); n++) {
                List<List<Row>> session = new ArrayList<List<Row>>();
                List<Row> sessionRow = new ArrayList<Row>();
                sessionRow.add(parseSession(readRows("session_" + n + ".csv").get(0)));
                session.add(sessionRow);
                for (int m = 0; new File(importFolder, "session_" + n + "_bullet_" + m + ".csv").exists(); m++) {
                    session.add(parseBullet(readRows("session_" + n + "_bullet_" + m + ".csv")));
                }
                sessions.add(session);
            }
        } catch (IOException | RuntimeException e) {
            PreFlopPlusLogger.w("Unreadable bankroll import in [" + importFolder + "], nothing imported", e);
            return 0;
        }

        SQLiteDatabase db = getDatabase();
        long bankrollId = BankrollService.findOrCreateBankrollId(db);
        if (withReplace) {
            // The app keeps a single bankroll, so all its rows go.
            for (String table : BANKROLL_TABLES) {
                db.delete(table, null, null);
            }
            db.execSQL("update bankroll set currency = ? where id = ?", new Object[] {currency, bankrollId});
        }

        for (Row adjustment : adjustments) {
            long id = db.insert(adjustment.table, null, adjustment.values);
            insertEvent(db, BankrollEventType.ADJUSTMENT, bankrollId, id);
        }
        for (List<List<Row>> session : sessions) {
            Row sessionRow = session.get(0).get(0);
            long sessionId = db.insert(sessionRow.table, null, sessionRow.values);
            insertEvent(db, BankrollEventType.SESSION, bankrollId, sessionId);
            for (List<Row> bullet : session.subList(1, session.size())) {
                bullet.get(0).values.put("session_id", sessionId);
                long bulletId = db.insert(bullet.get(0).table, null, bullet.get(0).values);
                for (Row action : bullet.subList(1, bullet.size())) {
                    action.values.put("bullet_id", bulletId);
                    db.insert(action.table, null, action.values);
                }
            }
            licenseRegistry.markPokerSessionCreated();
        }
        return adjustments.size() + sessions.size();
    }

    private void insertEvent(SQLiteDatabase db, BankrollEventType type, long bankrollId, long foreignTypeId) {
        db.execSQL("insert into bankroll_event(type, bankroll_id, foreign_type_id) values (?, ?, ?)",
                new Object[] {type.name(), bankrollId, foreignTypeId});
    }

    /**
     * Data rows of a file (header and blank lines dropped), split on commas, empty fields kept.
     */
    private List<String[]> readRows(String fileName) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = FileUtils.readFileToString(new File(importFolder, fileName), "UTF-8").split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (StringUtils.isNotBlank(lines[i])) {
                rows.add(lines[i].split(",", -1));
            }
        }
        return rows;
    }

    /**
     * Event Date, Total (In Cents, signed), Note (optional).
     */
    private Row parseAdjustment(String[] fields) {
        Row row = new Row("bankroll_adjustment");
        row.values.put("timestamp", Long.parseLong(fields[0]));
        row.values.put("total_in_cents", Long.parseLong(fields[1]));
        row.values.put("note", fields.length > 2 ? StringUtils.defaultIfEmpty(fields[2], null) : null);
        return row;
    }

    /**
     * Start, End, Location, Session Type, Game Type, Tablesize, Winnings, Position, Speed, Tags
     * (each followed by ';'), Small Blind, Big Blind; times in epoch ms, amounts in cents.
     */
    private Row parseSession(String[] fields) {
        Row row = new Row("session");
        row.values.put("start_time_on", Long.parseLong(fields[0]));
        row.values.put("end_time_on", parseOptionalLong(fields[1]));
        row.values.put("location", fields[2]);
        row.values.put("type", PokerSessionType.valueOf(fields[3]).name());
        row.values.put("game_type", GameType.valueOf(fields[4]).name());
        row.values.put("tablesize_type", TablesizeType.valueOf(fields[5]).name());
        row.values.put("winning_in_cents", parseOptionalLong(fields[6]));
        row.values.put("position", parseOptionalLong(fields[7]));
        row.values.put("tournament_speed_type", fields[8].isEmpty() ? null : TournamentSpeed.valueOf(fields[8]).name());
        List<String> tags = new ArrayList<String>();
        for (String tag : fields[9].split(ExportBankrollService.EXPORTED_TOURNAMENT_TAG_SEPERATOR_CHAR)) {
            if (TournamentTag.valueOfSafely(tag) != null) {
                tags.add(tag);
            }
        }
        row.values.put("tournament_tags", tags.isEmpty() ? null : StringUtils.join(tags, PokerSessionService.TAGS_DELIMITER));
        row.values.put("cash_stakes_small_blind_in_cents", parseOptionalLong(fields[10]));
        row.values.put("cash_stakes_big_blind_in_cents", parseOptionalLong(fields[11]));
        return row;
    }

    /**
     * Rows of Event Date, Event Type, Amount, Expense Type, Break End, Note: first the NEW BULLET
     * buy-in, then its actions.
     */
    private List<Row> parseBullet(List<String[]> rows) {
        List<Row> bullet = new ArrayList<Row>();
        for (String[] fields : rows) {
            long date = Long.parseLong(fields[0]);
            String type = fields[1];
            Row row;
            if (bullet.isEmpty()) {
                if (!ExportBankrollService.BULLET_TYPE_NEW.equals(type)) {
                    throw new IllegalArgumentException("Bullet does not start with its buy-in: " + type);
                }
                row = new Row("bullet");
                row.values.put("buy_in_in_cents", Long.parseLong(fields[2]));
            } else if (ExportBankrollService.BULLET_TYPE_ADD_ON.equals(type)) {
                row = new Row("bullet_add_on");
                row.values.put("amount_in_cents", Long.parseLong(fields[2]));
            } else if (ExportBankrollService.BULLET_TYPE_EXPENSE.equals(type)) {
                row = new Row("bullet_misc_expenses");
                row.values.put("total_in_cents", Long.parseLong(fields[2]));
                row.values.put("type", fields[3]);
            } else if (ExportBankrollService.BULLET_TYPE_CASHOUT.equals(type)) {
                row = new Row("bullet_cashout");
                row.values.put("total_in_cents", Long.parseLong(fields[2]));
            } else if (ExportBankrollService.BULLET_TYPE_BREAK.equals(type)) {
                row = new Row("bullet_break");
                row.values.put("start_at", date);
                row.values.put("stop_at", parseOptionalLong(fields[4]));
            } else {
                throw new IllegalArgumentException("Unknown bullet event type: " + type);
            }
            row.values.put("created_on", date);
            if (!bullet.isEmpty()) {
                row.values.put("note", StringUtils.defaultIfEmpty(fields[5], null));
            }
            bullet.add(row);
        }
        if (bullet.isEmpty()) {
            throw new IllegalArgumentException("Bullet without buy-in");
        }
        return bullet;
    }

    private Long parseOptionalLong(String value) {
        return value.isEmpty() ? null : Long.valueOf(value);
    }
}
