package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The 169 values of one CSV row, in NashHand order, with the key from its leading columns.
 */
public class NashRawData {

    private final List<BigDecimal> data;
    private final DataLookupKey dataLookupKey;

    public NashRawData(List<BigDecimal> data, DataLookupKey dataLookupKey) {
        this.data = data;
        this.dataLookupKey = dataLookupKey;
    }

    /**
     * Stands in for a spot without data: zero for every hand and no key.
     */
    public static NashRawData getDefaultRawData() {
        return new NashRawData(Collections.nCopies(NashHand.values().length, BigDecimal.ZERO), null);
    }

    public List<BigDecimal> getData() {
        return data;
    }

    public DataLookupKey getDataLookupKey() {
        return dataLookupKey;
    }
}
