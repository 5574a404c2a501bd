/*
 * Immutable key of ante, shove-or-call and table size that groups loaded rows into
 * PreFlopDatabase's per-combination lists; it has no getters, so it serves only as a map key
 * through equals and hashCode.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;

import java.util.Objects;

public class CommonOptionType {

    private final Ante ante;
    private final ShoveOrCall shoveOrCall;
    private final TableSize tableSize;

    public CommonOptionType(Ante ante, ShoveOrCall shoveOrCall, TableSize tableSize) {
        this.ante = ante;
        this.shoveOrCall = shoveOrCall;
        this.tableSize = tableSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonOptionType that = (CommonOptionType) o;
        // Fields compare by identity with ==, which works for values that have exactly one shared
        // instance each, such as enum constants.
        return ante == that.ante &&
                shoveOrCall == that.shoveOrCall &&
                tableSize == that.tableSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ante, shoveOrCall, tableSize);
    }

}
