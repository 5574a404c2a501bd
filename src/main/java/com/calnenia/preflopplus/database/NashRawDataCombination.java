package com.calnenia.preflopplus.database;

/**
 * A row picked for the push/fold trainer, with the key of the spot it belongs to.
 */
public class NashRawDataCombination {

    private final NashRawData nashRawData;
    private final DataLookupKey dataLookupKey;

    public NashRawDataCombination(NashRawData nashRawData, DataLookupKey dataLookupKey) {
        this.nashRawData = nashRawData;
        this.dataLookupKey = dataLookupKey;
    }

    public NashRawData getNashRawData() {
        return nashRawData;
    }

    public DataLookupKey getDataLookupKey() {
        return dataLookupKey;
    }
}
