package com.calnenia.preflopplus.bankroll;

import java.io.File;
import java.util.Map;

/**
 * The exported zip and, per bankroll, the id the server gave its backup (or a failure text).
 */
public class ExportedBankrollContent {

    private final File exportFile;
    private final Map<Bankroll, String> bankrollToSyncGuid;

    public ExportedBankrollContent(File exportFile, Map<Bankroll, String> bankrollToSyncGuid) {
        this.exportFile = exportFile;
        this.bankrollToSyncGuid = bankrollToSyncGuid;
    }

    public File getExportFile() {
        return exportFile;
    }

    public Map<Bankroll, String> getBankrollToSyncGuid() {
        return bankrollToSyncGuid;
    }
}
