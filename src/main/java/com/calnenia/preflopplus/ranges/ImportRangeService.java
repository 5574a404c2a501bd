package com.calnenia.preflopplus.ranges;

import android.content.Context;

import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Imports into a range the spots of an export backed up on the server under a RANGE ID.
 */
public class ImportRangeService {

    private final Context context;

    public ImportRangeService(Context context) {
        this.context = context;
    }

    /**
     * Returns how many spots were written; 0 when the server gave nothing back.
     */
    public int importForGuid(Long rangeId, String guid) {
        String content = new PreflopPlusServerBroker(context).restoreRangeSpot(guid);
        if (StringUtils.isBlank(content)) {
            PreFlopPlusLogger.w("No range content found for guid [" + guid + "]");
            return 0;
        }
        return new DatabaseCommandExecutor(context).execute(new ImportRangeDatabaseCommand(content, rangeId));
    }
}
