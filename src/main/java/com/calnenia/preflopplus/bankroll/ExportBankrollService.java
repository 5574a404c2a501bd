/*
 * Gathers one bankroll's data, writes it as a README plus several small CSV files in a cache
 * directory on external storage, then packs those files into one zip. The bankroll row, each
 * adjustment, each session and each session bullet get their own file, and the files are written
 * in the bankroll's chronological event order. The zip is then handed to the server broker for
 * backup. The result pairs the zip with the backup message. Every CSV row is built as a list of
 * strings and written through the same join-and-terminate routine.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAction;
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.bankroll.session.BulletCashout;
import com.calnenia.preflopplus.bankroll.session.BulletExpense;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionCashFields;
import com.calnenia.preflopplus.bankroll.session.PokerSessionFinished;
import com.calnenia.preflopplus.bankroll.session.PokerSessionTournamentFields;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Needs a Context, because the export goes under the app's external cache directory and the README
 * text comes from a raw resource.
 */
public class ExportBankrollService {

    /**
     * Appended after every tournament tag name, so a list of tags becomes one CSV cell with a
     * trailing separator.
     */
    public static final String EXPORTED_TOURNAMENT_TAG_SEPERATOR_CHAR = ";";

    /**
     * Labels written into the Event Type column of bullet files, one per kind of row that
     * exportBulletToFile can emit.
     */
    public static final String BULLET_TYPE_NEW = "NEW BULLET";
    public static final String BULLET_TYPE_ADD_ON = "ADD ON";
    public static final String BULLET_TYPE_EXPENSE = "EXPENSE";
    public static final String BULLET_TYPE_CASHOUT = "CASHOUT";
    public static final String BULLET_TYPE_BREAK = "BREAK";

    /**
     * Set once in the constructor: the service that loads the bankroll and the broker that
     * receives the finished zip.
     */
    private final Context context;
    private final BankrollService bankrollService;
    private final PreflopPlusServerBroker serverBroker;

    /**
     * Builds its own BankrollService and server broker from the given context rather than taking
     * them as arguments.
     */
    public ExportBankrollService(final Context context) {
        this.context = context;
        this.bankrollService = new BankrollService(context);
        this.serverBroker = new PreflopPlusServerBroker(context);
    }

    /**
     * Loads the stored bankroll and exports it. The result is null when no external media is
     * mounted, so callers must check for null before using it.
     */
    public ExportedBankrollContent exportAll() {
        PreFlopPlusLogger.i("#exportAll ranges");

        final Bankroll bankroll = bankrollService.fetch();
        final ExportedBankrollContent exportedBankrollContent = doExportFor(bankroll);
        return exportedBankrollContent;
    }

    /**
     * Writes every file before zipping, because zipCsvs reads each one back from disk. Only files
     * recorded in exportedFiles reach the zip.
     */
    private ExportedBankrollContent doExportFor(final Bankroll bankroll) {

        // Nothing is written and no backup is attempted unless external storage reports
        // MEDIA_MOUNTED.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PreFlopPlusLogger.i("Found media mounted to export to. Continuing");
        } else {
            PreFlopPlusLogger.w("No media mounted to export to. Aborting now!");
            return null;
        }

        final File externalCacheDir = context.getExternalCacheDir();
        final File exportFileDir = new File(externalCacheDir, "/export/bankroll");
        // The result of mkdirs is ignored. An existing directory is reused, and FileOutputStream
        // truncates files that already have the same name. Extra files from an earlier, larger
        // export stay in the directory, but they are not zipped because they are not in the list.
        exportFileDir.mkdirs();

        // Insertion order here becomes entry order in the zip: README, then bankroll.csv, then the
        // event files.
        final List<File> exportedFiles = new ArrayList<>();

        final File readMeFile = new File(exportFileDir, "README.txt");
        exportReadmeFile(readMeFile);
        exportedFiles.add(readMeFile);

        final File bankrollFile = new File(exportFileDir, "bankroll.csv");
        exportBankrollFile(bankroll, bankrollFile);
        exportedFiles.add(bankrollFile);

        // The two counters number adjustments and sessions separately. For the events adjustment,
        // session with two bullets, adjustment, the loop writes adjustment_0.csv, session_0.csv,
        // session_0_bullet_0.csv, session_0_bullet_1.csv, and adjustment_1.csv.
        int countAdjustments = 0;
        int countSessions = 0;
        // Holds a single entry keyed by the exported bankroll, whose value is either the broker's
        // message or a fallback text.
        final Map<Bankroll, String> bankrollBackupToServerMessageMap = new LinkedHashMap<>();
        final List<BankrollEvent> bankrollEvents = bankroll.getEventsInChronologicalOrder();

        for(int i = 0; i < bankrollEvents.size(); i++) {
            final BankrollEvent bankrollEvent = bankrollEvents.get(i);
            PreFlopPlusLogger.i("Exporting bankroll Event [" + bankrollEvent.getType() + "] with id [" + bankroll.getId() + "]");
            // Events that are neither adjustments nor sessions are logged but produce no file.
            if(bankrollEvent instanceof BankrollAdjustment) {
                final File adjustmentFile = new File(exportFileDir, "adjustment_" + countAdjustments + ".csv");
                PreFlopPlusLogger.d("Export adjustmentFile file is at [" + adjustmentFile.getAbsolutePath() +"]");
                exportAdjustmentToFile(adjustmentFile, (BankrollAdjustment) bankrollEvent);
                exportedFiles.add(adjustmentFile);
                countAdjustments++;
            } else if(bankrollEvent instanceof PokerSession) {
                final PokerSession pokerSession = (PokerSession) bankrollEvent;
                final File sessionFile = new File(exportFileDir, "session_" + countSessions + ".csv");

                PreFlopPlusLogger.d("Export sessionFile file is at [" + sessionFile.getAbsolutePath() +"]");
                exportSessionToFile(sessionFile, pokerSession);
                exportedFiles.add(sessionFile);

                final List<Bullet> bullets = pokerSession.getBullets();

                // Bullet files use the bullet's position j within its session, so the numbering
                // restarts at 0 for each session.
                for(int j = 0; j < bullets.size(); j++) {
                    final Bullet bullet = bullets.get(j);
                    final File bulletFile = new File(exportFileDir, "session_" + countSessions + "_bullet_" + j + ".csv");
                    PreFlopPlusLogger.d("Export bulletFile file is at [" + bulletFile.getAbsolutePath() +"]");
                    exportBulletToFile(bulletFile, bullet);
                    exportedFiles.add(bulletFile);
                }
                // Incremented only after all of this session's bullets are written, so the bullet
                // file names share the session's index.
                countSessions++;
            }
        }

        // Runs only after every CSV and the README have been written and closed.
        final File zippedFile = zipCsvs(exportFileDir, exportedFiles);
        final String backupMessage = serverBroker.backupBankrollSpot(zippedFile);
        // A null reply from the broker is replaced by a fixed failure text, so the map never holds
        // a null message.
        bankrollBackupToServerMessageMap.put(bankroll, backupMessage != null ? backupMessage : "(failed to backup to server)");

        PreFlopPlusLogger.i("Zipped export file of bankroll to [" + zippedFile.getAbsolutePath() + "]");

        final ExportedBankrollContent exportedBankrollContent = new ExportedBankrollContent(zippedFile, bankrollBackupToServerMessageMap);
        return exportedBankrollContent;
    }

    /**
     * Writes a two-line CSV with the header and one row of creation time (epoch millis) and
     * currency enum name.
     */
    private void exportBankrollFile(final Bankroll bankroll, final File bankrollFile) {

        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            outputStream = new FileOutputStream(bankrollFile);
            outputStreamWriter = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            final List<String> headerLineItems = new ArrayList<>();
            // The header is a single list item, so join leaves it as-is, with comma-plus-space
            // separators, while data rows are joined with a bare comma.
            headerLineItems.add("Created On, Currency");
            writeNewLine(bufferedWriter, headerLineItems);

            final List<String> lineItems = new ArrayList<>();
            lineItems.add(getTimeSafely(bankroll.getCreatedOn()));
            lineItems.add(bankroll.getCurrency().name());
            writeNewLine(bufferedWriter, lineItems);

            // Flushed inside the try, so a write failure surfaces as an IOException here instead
            // of during close in the finally block.
            bufferedWriter.flush();

        } catch(FileNotFoundException e) {
            // Both I/O failures are rethrown unchecked, which aborts the whole export. Files
            // already written stay on disk.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(bufferedWriter);
            CloseableUtility.close(outputStreamWriter);
            CloseableUtility.close(outputStream);
        }
    }

    /**
     * Copies a raw text resource into README.txt as UTF-8. An IOException is only printed, and the
     * caller still adds the file to the zip list.
     */
    private void exportReadmeFile(final File readmeFile) {
        try {
            FileUtils.write(readmeFile,
                    ReadRawResourceService.readRawTextFile(context, R.raw.import_bankroll_explained),
                    "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a header and one row of twelve cells, in the same order as the twelve header columns.
     * Missing optional values become empty cells, so the column count stays fixed.
     */
    private void exportSessionToFile(final File sessionFile, final PokerSession pokerSession) {

        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            outputStream = new FileOutputStream(sessionFile);
            outputStreamWriter = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            final List<String> headerLineItems = new ArrayList<>();
            headerLineItems.add("Start Time, End Time, Location, Session Type, Game Type, Tablesize, Winnings (In Cents), Position, Tournament Speed, Tournament Tags, Cash Game Small Blind (In Cents), Cash Game Big Blind (In Cents)");
            writeNewLine(bufferedWriter, headerLineItems);

            final List<String> lineItems = new ArrayList<>();
            lineItems.add(getTimeSafely(pokerSession.getStartTime()));
            lineItems.add(getTimeSafely(pokerSession.getEndTime()));
            // Location is free text, so commas and line breaks are replaced with spaces to keep
            // the row on one line with twelve cells.
            lineItems.add(escapeStringForCsvFile(pokerSession.getLocation()));
            lineItems.add(pokerSession.getPokerSessionType().name());
            lineItems.add(pokerSession.getGameType().name());
            lineItems.add(pokerSession.getTablesizeType().name());

            final PokerSessionFinished sessionFinished = pokerSession.getSessionFinished();
            final String winningInCents;
            final String position;
            // An unfinished session, or a finished one lacking a value, leaves the winnings or
            // position cell empty rather than writing "null".
            if(sessionFinished != null) {
                winningInCents = sessionFinished.getWinningInCents() != null ? sessionFinished.getWinningInCents().toString() : "";
                position = sessionFinished.getPosition() != null ? sessionFinished.getPosition().toString() : "";
            } else {
                winningInCents = "";
                position = "";
            }
            lineItems.add(winningInCents);
            lineItems.add(position);

            String tournamentSpeed = "";
            String tournamentTags = "";
            final PokerSessionTournamentFields tournamentFields = pokerSession.getTournamentFields();
            if(tournamentFields != null) {
                tournamentSpeed = tournamentFields.getSpeed() != null ? tournamentFields.getSpeed().name() : "";
                // Tags are joined into one cell by their enum names, each followed by ';'. For
                // example, two tags A and B give "A;B;". With no tags, the cell stays empty.
                for(final TournamentTag tournamentTag : tournamentFields.getTags()) {
                    tournamentTags += (tournamentTag.name() + EXPORTED_TOURNAMENT_TAG_SEPERATOR_CHAR);
                }
            }
            lineItems.add(tournamentSpeed);
            lineItems.add(tournamentTags);

            String smallBlindInCents = "";
            String bigBlindInCents = "";
            // Blinds are written only when cash fields exist. Tournament sessions without them get
            // two empty cells.
            final PokerSessionCashFields cashFields = pokerSession.getCashFields();
            if(cashFields != null) {
                smallBlindInCents = cashFields.getSmallBlindInCents() != null ? cashFields.getSmallBlindInCents().toString() : "";
                bigBlindInCents = cashFields.getBigBlindInCents() != null ? cashFields.getBigBlindInCents().toString() : "";
            }
            lineItems.add(smallBlindInCents);
            lineItems.add(bigBlindInCents);

            writeNewLine(bufferedWriter, lineItems);

            bufferedWriter.flush();



        } catch(FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(bufferedWriter);
            CloseableUtility.close(outputStreamWriter);
            CloseableUtility.close(outputStream);
        }


    }

    /**
     * Formats a Date as epoch milliseconds. For example, a Date 1500 ms after the epoch gives
     * "1500", and null gives an empty cell.
     */
    private String getTimeSafely(final Date time) {
        return time == null ? "" : String.valueOf(time.getTime());
    }

    /**
     * The first row is always the bullet's own buy-in, followed by one row per action in the order
     * getActions returns them. Each row has six cells, matching the header.
     */
    private void exportBulletToFile(final File bulletFile, final Bullet bullet) {

        OutputStream bulletOutputStream = null;
        OutputStreamWriter bulletOutputStreamWriter = null;
        BufferedWriter bulletBufferedWriter = null;

        try {
            bulletOutputStream = new FileOutputStream(bulletFile);
            bulletOutputStreamWriter = new OutputStreamWriter(bulletOutputStream);
            bulletBufferedWriter = new BufferedWriter(bulletOutputStreamWriter);

            final List<String> headerLineItems = new ArrayList<>();
            headerLineItems.add("Event Date, Event Type, Amount (In Cents), Expense Type, Break End, Note");
            writeNewLine(bulletBufferedWriter, headerLineItems);

            // The buy-in row fills date, type and amount, then leaves expense type, break end and
            // note empty.
            final List<String> buyInLineItems = new ArrayList<>();
            buyInLineItems.add(getTimeSafely(bullet.getCreatedOn()));
            buyInLineItems.add(BULLET_TYPE_NEW);
            buyInLineItems.add(String.valueOf(bullet.getBuyInInCents()));
            buyInLineItems.add("");
            buyInLineItems.add("");
            buyInLineItems.add("");
            writeNewLine(bulletBufferedWriter, buyInLineItems);

            // Each helper returns five cells (date, type, amount, expense type, break end), and
            // the note is appended afterwards as the sixth.
            for(final BulletAction action :bullet.getActions()) {
                List<String> actionLine = new ArrayList<>();
                // An action of any other type keeps the empty list, so its row contains only the
                // note cell.
                if(action instanceof BulletExpense) {
                    actionLine = createBulletExpenseLine((BulletExpense) action);
                } else if(action instanceof BulletCashout) {
                    actionLine = createBulletCashoutLine((BulletCashout) action);
                } else if(action instanceof BulletBreak) {
                    actionLine = createBulletBreakLine((BulletBreak) action);
                } else if(action instanceof BulletAddOn) {
                    actionLine = createBulletAddOnLine((BulletAddOn) action);
                }
                // A blank or null note becomes an empty cell. Otherwise, it is escaped so commas
                // or newlines cannot split the row.
                actionLine.add(StringUtils.isNotBlank(action.getNote()) ? escapeStringForCsvFile(action.getNote()) : "");
                writeNewLine(bulletBufferedWriter, actionLine);
            }

            bulletBufferedWriter.flush();
        } catch(FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(bulletBufferedWriter);
            CloseableUtility.close(bulletOutputStreamWriter);
            CloseableUtility.close(bulletOutputStream);
        }
    }

    /**
     * The amount cell uses toString, so this path expects a non-null amount.
     */
    private List<String> createBulletAddOnLine(final BulletAddOn action) {
        final List<String> bulletAddOnLine = new ArrayList<>();
        bulletAddOnLine.add(getTimeSafely(action.getCreatedOn()));
        bulletAddOnLine.add(BULLET_TYPE_ADD_ON);
        bulletAddOnLine.add(action.getAmountInCents().toString());
        bulletAddOnLine.add("");
        bulletAddOnLine.add("");
        return bulletAddOnLine;
    }

    /**
     * The expense type is free text and is escaped like location and notes, unlike the enum names
     * elsewhere.
     */
    private List<String> createBulletExpenseLine(final BulletExpense action) {
        final List<String> bulletExpenseLine = new ArrayList<>();
        bulletExpenseLine.add(getTimeSafely(action.getCreatedOn()));
        bulletExpenseLine.add(BULLET_TYPE_EXPENSE);
        bulletExpenseLine.add(action.getTotalInCents().toString());
        bulletExpenseLine.add(escapeStringForCsvFile(action.getType()));
        bulletExpenseLine.add("");
        return bulletExpenseLine;
    }

    private List<String> createBulletCashoutLine(final BulletCashout action) {
        final List<String> cashoutLine = new ArrayList<>();
        cashoutLine.add(getTimeSafely(action.getCreatedOn()));
        cashoutLine.add(BULLET_TYPE_CASHOUT);
        cashoutLine.add(action.getTotalInCents().toString());
        cashoutLine.add("");
        cashoutLine.add("");
        return cashoutLine;
    }

    /**
     * The date column holds the break start, and the fifth column holds the break end. The amount
     * and expense cells stay empty.
     */
    private List<String> createBulletBreakLine(final BulletBreak action) {
        final List<String> breakLine = new ArrayList<>();
        breakLine.add(getTimeSafely(action.getStartAt()));
        breakLine.add(BULLET_TYPE_BREAK);
        breakLine.add("");
        breakLine.add("");
        breakLine.add(getTimeSafely(action.getStopAt()));
        return breakLine;
    }

    /**
     * Writes a header and one row. When the note is blank, the row has only two cells, although
     * the header names three.
     */
    private void exportAdjustmentToFile(final File adjustmentFile, final BankrollAdjustment adjustment) {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            outputStream = new FileOutputStream(adjustmentFile);
            outputStreamWriter = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            final List<String> headerItems = new ArrayList<>();
            headerItems.add("Event Date, Total (In Cents), Note (optional)");
            writeNewLine(bufferedWriter, headerItems);

            final List<String> lineItems = new ArrayList<>();
            lineItems.add(getTimeSafely(adjustment.getTimestamp()));
            lineItems.add(String.valueOf(adjustment.getTotalInCents()));

            final String note = adjustment.getNote();
            // There is no empty placeholder here, so a note-less adjustment row ends after the
            // total instead of with a trailing comma.
            if(StringUtils.isNotBlank(note)) {
                lineItems.add(escapeStringForCsvFile(note));
            }

            writeNewLine(bufferedWriter, lineItems);
            bufferedWriter.flush();
        } catch(FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(bufferedWriter);
            CloseableUtility.close(outputStreamWriter);
            CloseableUtility.close(outputStream);
        }
    }

    /**
     * Replaces commas, tabs and CR/LF characters with single spaces, so each character keeps its
     * own space. For example, "Club, Main\nRoom" becomes "Club  Main Room". Null and blank strings
     * are returned unchanged.
     */
    private String escapeStringForCsvFile(final String stringToEscape) {
        if(StringUtils.isNotBlank(stringToEscape)) {
            return stringToEscape.replaceAll(",", " ")
                    .replaceAll("\n", " ")
                    .replaceAll("\n\r", " ")
                    .replaceAll("\r\n", " ")
                    .replaceAll("\t", " ")
                    .replaceAll("\r", " ");
        }
        return stringToEscape;
    }

    /**
     * StringUtils.join writes null items as empty text, so a null returned by
     * escapeStringForCsvFile becomes an empty cell.
     */
    private void writeNewLine(final BufferedWriter writer, final List<String> lineItems) {
        try {
            writer.write(StringUtils.join(lineItems, ","));
            //Lines end with \r\n.
            writer.write("\r\n");
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Zips the listed files in list order into a new archive in the same directory. A failure
     * opening or reading any file aborts the export with a RuntimeException.
     */
    private File zipCsvs(final File exportFileDir, final List<File> exportedFiles) {
        byte[] buffer = new byte[4096];

        // The millisecond timestamp gives each export a new zip name, so earlier zips in the
        // directory are not overwritten.
        final String zipFileName = "exported_bankroll_" + System.currentTimeMillis() + ".zip";
        final File zipFile = new File(exportFileDir, zipFileName);
        ZipOutputStream zipOutputStream = null;

        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            for(final File csvFileToZip : exportedFiles) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(csvFileToZip);
                    // Entries use only the file name, so the archive is flat. putNextEntry also
                    // closes the previous entry.
                    zipOutputStream.putNextEntry(new ZipEntry(csvFileToZip.getName()));
                    int length;
                    // The 4096-byte buffer is reused for every file, and only the first length
                    // bytes of each read are copied.
                    while((length = fileInputStream.read(buffer)) != -1) {
                        zipOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    CloseableUtility.close(fileInputStream);
                }
            }

        } catch(FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the zip stream writes the archive's central directory. Without it, the
            // returned file would be incomplete.
            CloseableUtility.close(zipOutputStream);
        }

        return zipFile;
    }

}
