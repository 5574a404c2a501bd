/*
 * Downloads a bankroll archive for an identifier through the server broker, unpacks it into a
 * fresh folder in the external cache, and hands that folder to a database command that writes its
 * contents. importForGuid is the only public entry point: it calls restoreBankroll, then
 * explodeZip, then doTheImport, and reports the import to analytics only after the database step
 * returns. The downloaded archive is deleted in every outcome. I/O failures are logged rather than
 * thrown, so callers only see the returned item count.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

public class ImportBankrollService {

    private final Context     context;
    private final PreflopPlusServerBroker serverBroker;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public static final String ENCODING = "UTF-8";

    public ImportBankrollService(Context context) {
        this.context = context;
        this.serverBroker = new PreflopPlusServerBroker(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    /**
     * Returns the number of items written. It returns 0 when the identifier is null or blank, when
     * the server returns no file, or when an IOException ends the import.
     */
    public int importForGuid(String guid, boolean withReplace) {
        int itemsImported = 0;
        long start = System.currentTimeMillis();
        File bankrollFile = null;
        try {
            if (StringUtils.isNotBlank(guid)) {
                bankrollFile = serverBroker.restoreBankroll(guid);
                if (bankrollFile != null) {
                    File importFolder = explodeZip(bankrollFile);
                    itemsImported = doTheImport(importFolder, withReplace);
                    analyticsReporter.importBankroll();
                    PreFlopPlusLogger.i("Successfully imported [" + itemsImported + "] bankroll items.");
                } else {
                    PreFlopPlusLogger.e("No bankroll zip file returned... aborting now");
                }
            }
        } catch (IOException e) {
            PreFlopPlusLogger.e("Error during import of Bankroll.", e);
        } finally {
            // This runs even after an IOException, so the downloaded archive does not linger in
            // storage whether or not the import succeeded.
            if (bankrollFile != null) {
                bankrollFile.delete();
            }
            PreFlopPlusLogger.i("Bankroll finished import in [" + (System.currentTimeMillis() - start) + "]ms");
        }
        return itemsImported;
    }

    /**
     * The executor's result is unboxed and used as the item count, so whatever number the command
     * returns is what importForGuid reports.
     */
    private int doTheImport(File importFolder, boolean withReplace) {
        ImportBankrollDatabaseCommand databaseCommand = new ImportBankrollDatabaseCommand(importFolder, new LicenseRegistry(context), withReplace);
        return new DatabaseCommandExecutor(context).execute(databaseCommand).intValue();
    }

    private File explodeZip(File zipFile) throws IOException {
        File externalCacheDir = context.getExternalCacheDir();

        // A timestamped subfolder keeps each import's extracted files apart from those of earlier
        // imports.
        File outputFolder = new File(externalCacheDir, "/bankroll/import/exploded/" + System.currentTimeMillis());
        outputFolder.mkdirs();
        // The trailing separator makes the prefix check below reject sibling folders, such as one
        // whose longer timestamp merely starts with the same digits.
        String outputFolderPath = outputFolder.getCanonicalPath() + File.separator;

        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        byte[] buffer = new byte[1024];
        try {
        while ((entry = zis.getNextEntry()) != null) {
            String name = entry.getName();
            if (entry.isDirectory()) {
                continue;
            }
            File file = new File(outputFolder, name);
            // Skip entries that would be written outside the output folder
            if (!file.getCanonicalPath().startsWith(outputFolderPath)) {
                // closeEntry discards the rest of the skipped entry, so getNextEntry starts at the
                // next header.
                zis.closeEntry();
                continue;
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                int count;
                // read returns -1 at the end of the current entry, not the whole archive, so this
                // loop copies exactly one file through the 1024-byte buffer.
                while ((count = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                fos.close();
            }
            zis.closeEntry();
        }
        } finally {
            // Closing the zip stream also closes the wrapped FileInputStream.
            zis.close();
        }
        return outputFolder;
    }
}
