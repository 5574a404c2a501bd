/*
 * Builds the chart for one NashChartState. It looks up stored probability and frequency lists
 * under a key built from that state, then pairs the value at each index with the hand at the same
 * position in NashHand.values() and wraps the cells in a NashResult.
 */
package com.calnenia.preflopplus.nash.calculator;

import android.content.Context;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.database.NashRawData;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NashShoveCallCalculator {

    private final PreFlopDatabase preFlopDatabase;

    /**
     * One database instance is created per calculator and reused for every calculate call.
     */
    public NashShoveCallCalculator(Context context) {
        this.preFlopDatabase = new PreFlopDatabase(context);
    }

    public NashResult calculate(NashChartState nashChartState) {
    	long start = System.currentTimeMillis();
        PreFlopPlusLogger.d("Calculating nash result for state: " + nashChartState);
        List<NashCell> results = new ArrayList<>();

        // The key combines shove-or-call mode, ante, table size, both positions and effective
        // stack size, so any change in these selects different stored data.
        DataLookupKey dataLookupKey = new DataLookupKey(nashChartState.getShoveOrCall(), nashChartState.getAnte(), nashChartState.getTableSize(), nashChartState.getHeroPosition(), nashChartState.getVillainPosition(), nashChartState.getEffectiveStacksize());
        NashRawData foundData = preFlopDatabase.get(dataLookupKey);
        NashRawData foundFrecuencyData = preFlopDatabase.getFrequencyFor(dataLookupKey);
        // When no probability list is stored, both lists are replaced by the default data so they
        // come from the same source.
        if (foundData == null) {
            PreFlopPlusLogger.w("Could not find any data for this state ... using default values");
            foundData = NashRawData.getDefaultRawData();
            foundFrecuencyData = NashRawData.getDefaultRawData();
        }

        NashHand[] hands = NashHand.values();
        List<BigDecimal> probabilities = foundData.getData();
        List<BigDecimal> frequencies = foundFrecuencyData.getData();
        // Entry i belongs to the i-th declared NashHand, so the frequencies and the hands array
        // must have at least as many entries as the probabilities. Each cell keeps the raw
        // probability and frequency, which NashCell later scales or rounds.
        for (int index = 0; index < probabilities.size(); index = index + 1) {
            BigDecimal probability = probabilities.get(index);
            BigDecimal frequency = frequencies.get(index);
            NashHand hand = hands[index];
            results.add(new NashCell(hand, probability, frequency));
        }

        long totalTime = System.currentTimeMillis() - start;
        PreFlopPlusLogger.i("Calculated [" + results.size() + "] results in [" + totalTime + "]ms");
        NashResult nashResult = new NashResult(results);
        return nashResult;
    }

}
