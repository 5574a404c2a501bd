/*
 * Exports saved ranges as CSV files, sends each CSV's text to the server as a backup, and bundles
 * the CSVs into one zip under the app's external cache directory. exportRange and exportAll only
 * choose the ranges. doExportFor drops premium ranges, writes one CSV per range with exportToFile,
 * records the server's reply for each range, and then zips all the CSVs with zipCsvs. The result
 * pairs the zip file with that range-to-reply map, or is null when external storage is not
 * mounted.
 */
package com.calnenia.preflopplus.ranges;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.CloseableUtility;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ExportRangesService {

    /**
     * Commas inside the stored villain position value are replaced by this, so the whole list
     * stays in one CSV column.
     */
    public static final String EXPORTED_VILLAIN_POSITION_SEPERATOR_CHAR = ";";
    private final Context context;
    private final RangeService rangeService;
    private final PreflopPlusServerBroker serverBroker;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    /**
     * Each service instance builds its own RangeService, server broker and analytics reporter from
     * the context.
     */
    public ExportRangesService(final Context context) {
        this.context = context;
        this.rangeService = new RangeService(context);
        this.serverBroker = new PreflopPlusServerBroker(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    /**
     * Wraps the single range in a list so it goes through the same premium filter and export path
     * as exportAll.
     */
    public ExportedRangeContent exportRange(final Long rangeId) {
        PreFlopPlusLogger.i("#exportRange range: [" + rangeId + "]");
        final Range range = rangeService.get(rangeId);
        final List<Range> rangesToExport = new ArrayList<Range>(Arrays.asList(range));
        return doExportFor(rangesToExport);
    }

    public ExportedRangeContent exportAll() {
        PreFlopPlusLogger.i("#exportAll ranges");
        final List<Range> rangesToExport = rangeService.getAllRanges();
        return doExportFor(rangesToExport);
    }

    /**
     * Builds a new list holding only the non-premium ranges, leaving the caller's list unchanged.
     */
    private ExportedRangeContent doExportFor(final List<Range> rangesToExportParam) {
        final List<Range> rangesToExport = new ArrayList<Range>();
        for (final Range range : rangesToExportParam) {
            if (range.getRangeType() != RangeType.PREMIUM) {
                rangesToExport.add(range);
            }
        }

        // Nothing is written, uploaded or reported unless the external storage state equals
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PreFlopPlusLogger.i("Found media mounted to export to. Continuing");

            final File path = context.getExternalCacheDir();
            // File(parent, child) resolves the leading slash under the parent, so this names the
            // export folder inside the cache directory.
            final File exportDir = new File(path, "/export");
            exportDir.mkdirs();

            // The LinkedHashMap keeps the reply entries in the order the ranges were exported.
            final Map<Range, String> rangesToResultFromServerBackup = new LinkedHashMap<Range, String>();
            final List<File> csvs = new ArrayList<File>();
            for (final Range range : rangesToExport) {
                // File names come from the range id, so id 7 gives range_7.csv, and a later export
                // of the same range overwrites that CSV.
                final File file = new File(exportDir, "range_" + range.getId() + ".csv");
                PreFlopPlusLogger.i("Exporting range [" + range.getName() + "] with id [" + range.getId() + "] to file : [" + file.getAbsolutePath() + "]");
                exportToFile(file, range.getId(), range.getName());
                // Each file is uploaded right after it is written. A null reply, from an
                // IOException or from the broker, is replaced by a placeholder text, so every
                // exported range gets a map entry.
                String resultFromServer = backupToServer(file);
                if (resultFromServer == null) {
                    resultFromServer = "(failed to backup to server)";
                }
                rangesToResultFromServerBackup.put(range, resultFromServer);
                csvs.add(file);
            }

            final File exportedFile = zipCsvs(exportDir, csvs);
            PreFlopPlusLogger.i("Zipped export file of ranges to [" + exportedFile.getAbsolutePath() + "]");
            // Analytics is reported once per export call, after zipping, however many uploads
            // failed.
            analyticsReporter.rangeExported();
            return new ExportedRangeContent(exportedFile, rangesToResultFromServerBackup);
        } else {
            PreFlopPlusLogger.w("No media mounted to export to. Aborting now!");
            return null;
        }
    }

    /**
     * Reads the whole CSV as UTF-8, passes the text to the broker, and returns the broker's reply;
     * an IOException is printed and turned into null.
     */
    private String backupToServer(final File file) {
        try {
            final String contentToSendToServer = FileUtils.readFileToString(file, "UTF-8");
            final String backupRangeSpot = serverBroker.backupRangeSpot(contentToSendToServer);
            return backupRangeSpot;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a header row, then one row for each range_spot of the range, ordered by table size,
     * stack size, hero action, hero position and villain position. Any IOException becomes a
     * RuntimeException, and the finally block closes the three streams, outermost writer first.
     */
    private void exportToFile(final File file, final Long rangeId, final String rangeName) {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
            outputStream = new FileOutputStream(file);
            // No charset is given here, so the platform default encoding is used, while
            // backupToServer reads the file back as UTF-8.
            outputStreamWriter = new OutputStreamWriter(outputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            final List<String> headers = getHeaders();
            writeNewLine(bufferedWriter, headers);

            // The anonymous DatabaseCommand can only capture a final local, so the writer is
            // copied into one.
            final BufferedWriter finalBufferedWriter = bufferedWriter;
            databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
                @Override
                public Void execute() {
                    final String query = "SELECT " +
                            "rs.id as rs_id, " +
                            "rs.range_id as rs_range_id, " +
                            "rs.stacksize as rs_stacksize, " +
                            "rs.tablesize as rs_tablesize, " +
                            "rs.hero_position_type as rs_hero_position_type, " +
                            "rs.hero_action_type as rs_hero_action_type, " +
                            "rs.villain_position_type as rs_villain_position_type, " +
                            "rs.selected_hands as rs_selected_hands " +
                            "FROM range_spot rs " +
                            "WHERE rs_range_id = ? " +
                            "ORDER BY " +
                            "rs_tablesize ASC, " +
                            "rs_stacksize ASC, " +
                            "rs_hero_action_type ASC, " +
                            "rs_hero_position_type ASC, " +
                            "rs_villain_position_type ASC";
                    // The WHERE clause filters on the alias rs_range_id, and the id is bound as a
                    // string parameter.
                    final Cursor cursor = rawQuery(query, new String[]{String.valueOf(rangeId)});
                    // On an empty result, moveToFirst leaves the cursor after the last row, so the
                    // loop writes nothing and the file holds only the header.
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        final List<String> data = new ArrayList<String>();
                        final String stacksize = cursor.getString(cursor.getColumnIndex("rs_stacksize"));
                        final String tablesize = cursor.getString(cursor.getColumnIndex("rs_tablesize"));
                        final String heroActionType = cursor.getString(cursor.getColumnIndex("rs_hero_action_type"));
                        final String heroPositionType = cursor.getString(cursor.getColumnIndex("rs_hero_position_type"));
                        String villainPositionType = cursor.getString(cursor.getColumnIndex("rs_villain_position_type"));
                        // A null or blank column becomes an empty cell; without this, the
                        // replaceAll below would fail on null.
                        if (StringUtils.isBlank(villainPositionType)) {
                            villainPositionType = ""; // format as CSV for blank VILLAIN POSITION column
                        }
                        // For example, a stored value "a,b" is written as "a;b".
                        villainPositionType = villainPositionType.replaceAll(",", EXPORTED_VILLAIN_POSITION_SEPERATOR_CHAR);
                        // Commas in the range name become spaces, so the name stays in the first
                        // column.
                        data.add(rangeName.replaceAll(",", " ")); // Range
                        data.add(tablesize); // Tablesize
                        data.add(stacksize); // Stacksize
                        data.add(heroActionType); // Hero action
                        data.add(heroPositionType); // Hero position
                        data.add(villainPositionType); // Villain position
                        final String selectedHands = cursor.getString(cursor.getColumnIndex("rs_selected_hands"));
                        // Each selected cell's key gets its own column after the six fixed ones,
                        // so row width varies with the number of selected hands; the key order
                        // follows the returned Set's iteration order.
                        final Set<RangeSpotCell> selectedCells = RangeSpotCell.fromStorableString(selectedHands);
                        for (final RangeSpotCell selectedCell : selectedCells) {
                            final String key = selectedCell.getKey();
                            data.add(key);
                        }
                        writeNewLine(finalBufferedWriter, data);
                        cursor.moveToNext();
                    }
                    return null;
                }
            });
            // Flushing here lets a write failure surface as an IOException inside the try block
            // and not only during close.
            bufferedWriter.flush();
        } catch (final FileNotFoundException e) {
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
     * Copies each CSV into a zip entry named after the file, using a 4 KB buffer. The zip name
     * includes the current time in milliseconds, so each export adds a new zip next to the earlier
     * ones. Each input stream is closed in its own finally block, and the zip stream is closed
     * last.
     */
    private File zipCsvs(final File exportDir, final List<File> files) {
        final byte[] buffer = new byte[1024 * 4];
        final String zipFileName = "exported_ranges_" + System.currentTimeMillis() + ".zip";
        final File zipFile = new File(exportDir, zipFileName);
        ZipOutputStream zipOutputStream = null;

        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            for (final File file : files) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        zipOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    CloseableUtility.close(in);
                }
            }
        } catch (final FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            CloseableUtility.close(zipOutputStream);
        }
        return zipFile;
    }

    /**
     * Joins the values with commas and ends the row with CRLF. Values are not quoted, so each row
     * relies on the comma replacements done by the caller.
     */
    private void writeNewLine(final BufferedWriter bufferedWriter, final List<String> data) {
        try {
            bufferedWriter.write(StringUtils.join(data, ","));
            bufferedWriter.write("\r\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Seven names: six for the fixed columns and one for the first hand column, with the hand keys
     * continuing over as many columns as there are selected cells.
     */
    private List<String> getHeaders() {
        return new ArrayList<String>(Arrays.asList("RANGE", "TABLESIZE", "STACKSIZE", "HERO ACTION", "HERO POSITION", "VILLAIN POSITION (can be empty)", "SELECTED HANDS (all remaining column seperated by commas)"));
    }

}
