/*
 * Names one ante, table size and shove-or-call combination, which PreFlopDatabase loads as a pair
 * of raw resource files. getFilename builds the EV file's name, and the loader appends
 * "_frequency" to it for the other file. The same key also marks a combination as loaded in a
 * shared set, so equals and hashCode cover all three fields.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;

import java.text.MessageFormat;
import java.util.Objects;

public class LoadedFiletypeKey {

    private static final String FILENAME_TEMPLATE = "ante{0}tablesize{1}{2}";

    private final Ante ante;
    private final TableSize tableSize;
    private final ShoveOrCall shoveOrCall;

    public LoadedFiletypeKey(Ante ante, TableSize tableSize, ShoveOrCall shoveOrCall) {
        this.ante = ante;
        this.tableSize = tableSize;
        this.shoveOrCall = shoveOrCall;
    }

    public String getFilename() {
        String anteKey = this.ante.getFilenameKey();
        // The count is passed as text, not through MessageFormat's default-locale number format.
        int playersCount = this.tableSize.getPlayersCount();
        String shoveOrCallKey = this.shoveOrCall.getFilenameKey();

        // With a players count of 9 the middle reads "tablesize9"; the ante and shove-or-call keys
        // fill the other two slots exactly as their types return them.
        return MessageFormat.format(FILENAME_TEMPLATE, anteKey, String.valueOf(playersCount), shoveOrCallKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoadedFiletypeKey that = (LoadedFiletypeKey) o;
        return ante == that.ante &&
                tableSize == that.tableSize &&
                shoveOrCall == that.shoveOrCall;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ante, tableSize, shoveOrCall);
    }

}
