/*
 * Loads Nash chart data from CSV raw resources into static maps shared by every instance, and
 * serves lookups and random training picks from those maps. Each ante, table size and
 * shove-or-call combination has an EV file and a "_frequency" file. initialize loads only the
 * default combination, and get, getFrequencyFor and getRandomCombination load any other
 * combination the first time it is asked for. Each loader parses into local maps and then merges
 * them into the shared ones under a lock. LOADED_FILETYPE_KEYS records the merged combinations so
 * the lazy paths do not read a file again.
 */
package com.calnenia.preflopplus.database;

import android.content.Context;
import android.content.res.Resources;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PreFlopDatabase {

    private static final boolean EAGERLY_LOAD_ON_BOOTSTRAP = false;

    /**
     * EV rows by full key; this map's monitor also guards DATABASE_BY_COMMON_TYPES and
     * LOADED_FILETYPE_KEYS, which are only touched while it is held.
     */
    private static final Map<DataLookupKey, NashRawData> DATABASE = new HashMap<>();
    /**
     * Frequency rows keyed the same way as DATABASE, guarded by their own monitor.
     */
    private static final Map<DataLookupKey, NashRawData> FREQUENCY_DATABASE = new HashMap<>();
    /**
     * Every EV row of a combination, in file order until getRandomCombination shuffles the list in
     * place.
     */
    private static final Map<CommonOptionType, List<NashRawData>> DATABASE_BY_COMMON_TYPES = new HashMap<>();
    /**
     * Combinations seen in merged EV rows, filled from the rows' own columns rather than from the
     * requested filename.
     */
    private static final Set<LoadedFiletypeKey> LOADED_FILETYPE_KEYS = new HashSet<>();

    /**
     * Used only by lazy loads from instance methods; the maps themselves are static.
     */
    private final Context context;

    public PreFlopDatabase(Context context) {
        this.context = context;
    }

    /**
     * Loads only the default combination's two files, on the calling thread; other combinations
     * wait for a lazy load. Being static synchronized, it locks the class monitor, which
     * serializes initialize calls but not the lazy loads that lock DATABASE.
     */
    public static synchronized void initialize(Context context) {

        long startTimeMillis = System.currentTimeMillis();

        Ante ante = NashChartState.DEFAULT_ANTE;
        TableSize tableSize = NashChartState.DEFAULT_TABLESIZE;
        ShoveOrCall shoveOrCall = NashChartState.DEFAULT_SHOVE_OR_CALL;

        PreFlopPlusLogger.i("Default ante, tablesize, shove/call is [" + ante + "/" + tableSize + "/" + shoveOrCall + "] so initializing that file first");
        initializeForKey(context, ante, tableSize, shoveOrCall);

        PreFlopPlusLogger.i("Skipping eager load of all data... going to load on demand");

        long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        PreFlopPlusLogger.i("Initialized all data in [" + elapsedTimeMillis + "]ms");
    }

    private static void initializeForKey(Context context, Ante ante, TableSize tableSize, ShoveOrCall shoveOrCall) {

        LoadedFiletypeKey key = new LoadedFiletypeKey(ante, tableSize, shoveOrCall);

        // The EV file goes first, and its rows alone decide LOADED_FILETYPE_KEYS, which also gates
        // later frequency loads.
        initializeEvDatabaseForFile(context, key.getFilename());
        initializeFrequencyDatabaseForFile(context, key.getFilename());

    }

    private static void initializeEvDatabaseForFile(Context context, String filename) {

        PreFlopPlusLogger.i("Loading EV data from [" + filename + "]");

        // Rows are staged in local collections and merged only after the whole file has parsed, so
        // an exception partway through leaves the shared maps unchanged.
        Map<DataLookupKey, NashRawData> in_memory_database = new HashMap<>();
        Map<CommonOptionType, List<NashRawData>> in_memory_database_by_common_types = new HashMap<>();
        Set<LoadedFiletypeKey> loaded_filetype_keys = new HashSet<>();

        long overallStartTime = System.currentTimeMillis();
        long currentTimeMillis;

        try {
            Resources resources = context.getResources();
            // getIdentifier gives 0 for an unknown name, and openRawResource then throws
            // Resources.NotFoundException, which is caught below.
            int resourceId = resources.getIdentifier(filename, "raw", context.getPackageName());
            List<String[]> csvRows;
            // The reader decodes with the platform default charset. The header-aware reader
            // consumes the first line as the header, so readAll returns data rows only.
            try (InputStream inputStream = context.getResources().openRawResource(resourceId);
                 InputStreamReader reader = new InputStreamReader(inputStream);
                 CSVReaderHeaderAware csvReaderHeaderAware = new CSVReaderHeaderAware(reader)) {
                csvRows = csvReaderHeaderAware.readAll();
            }

            // Rows shorter than six key columns plus one per NashHand are skipped with a warning,
            // and extra trailing columns are ignored. An unknown name passed to a valueOf, or an
            // unparsable number, throws out of this loop and aborts the whole file.
            for (String[] values : csvRows) {

                //
                // Columns are: ShoveOrCall,Ante,TableSize,HeroPosition,VillainPosition,Stacksize, then one value per NashHand
                if (values.length < (NashHand.values().length + 6)) {
                    PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(values) + "]");
                    continue;
                }

                int headerColumnIndex = 0;
                ShoveOrCall valueShoveOrCall = ShoveOrCall.valueOf(values[headerColumnIndex++].trim());
                Ante valueAnte = Ante.valueOf(values[headerColumnIndex++].trim());
                TableSize valueTableSize = TableSize.valueOf(values[headerColumnIndex++].trim());
                HeroPosition valueHeroPosition = HeroPosition.valueOf(values[headerColumnIndex++].trim());
                String villainValue = values[headerColumnIndex++].trim();
                // A blank villain column means no villain, stored as null in the key.
                VillainPosition valueVillainPosition = StringUtils.isBlank(villainValue) ? null : VillainPosition.valueOf(villainValue);
                EffectiveStacksize valueEffectiveStacksize = EffectiveStacksize.valueOf(values[headerColumnIndex++].trim());

                List<BigDecimal> nashValues = new ArrayList<>();
                // Values are read in NashHand declaration order, so index i of nashValues belongs
                // to NashHand.values()[i].
                for (int i = 0; i < NashHand.values().length; i++) {
                    String value = values[headerColumnIndex++].trim();
                    nashValues.add(new BigDecimal(value));
                }

                DataLookupKey dataLookupKey = new DataLookupKey(valueShoveOrCall, valueAnte, valueTableSize, valueHeroPosition, valueVillainPosition, valueEffectiveStacksize);
                NashRawData nashRawData = new NashRawData(nashValues, dataLookupKey);

                // If a key repeats, the later row wins in this map, yet both rows are still added
                // to the combination list below.
                in_memory_database.put(dataLookupKey, nashRawData);

                CommonOptionType commonOptionType = new CommonOptionType(valueAnte, valueShoveOrCall, valueTableSize);
                List<NashRawData> nashRawDataForCommonType = addRawDataKeyedByTypeSafely(in_memory_database_by_common_types, commonOptionType);
                nashRawDataForCommonType.add(nashRawData);

                LoadedFiletypeKey loadedFiletypeKey = new LoadedFiletypeKey(valueAnte, valueTableSize, valueShoveOrCall);
                // Recorded from each row's columns, so a file with no valid rows never marks its
                // combination as loaded, and the next lazy request reads it again.
                loaded_filetype_keys.add(loadedFiletypeKey);
            }

            synchronized (DATABASE) {
                DATABASE.putAll(in_memory_database);
                for (Map.Entry<CommonOptionType, List<NashRawData>> inMemoryEntry : in_memory_database_by_common_types.entrySet()) {
                    CommonOptionType commonOptionType = inMemoryEntry.getKey();
                    List<NashRawData> inMemoryNashRawDataForCommonType = inMemoryEntry.getValue();
                    // Appends to any list already held for the combination rather than replacing
                    // it.
                    List<NashRawData> databaseNashRawDataForCommonType = addRawDataKeyedByTypeSafely(DATABASE_BY_COMMON_TYPES, commonOptionType);
                    databaseNashRawDataForCommonType.addAll(inMemoryNashRawDataForCommonType);
                }
                LOADED_FILETYPE_KEYS.addAll(loaded_filetype_keys);
            }
        } catch (Resources.NotFoundException e) {
            // Wrapped with the filename so the error names the resource that could not be found.
            throw new RuntimeException("Could not find resource with name [" + filename + "]", e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        currentTimeMillis = System.currentTimeMillis() - overallStartTime;
        PreFlopPlusLogger.d("Load of file [" + filename + "] took [" + currentTimeMillis + "]ms");

    }

    /**
     * Same parsing as the EV loader, but only the full-key map is filled; combination lists and
     * loaded keys come from the EV file alone.
     */
    private static void initializeFrequencyDatabaseForFile(Context context, String filename) {

        String frequencyFilename = filename + "_frequency";

        PreFlopPlusLogger.i("Loading frequency data from [" + frequencyFilename + "]");

        Map<DataLookupKey, NashRawData> in_memory_database = new HashMap<>();

        long overallStartTime = System.currentTimeMillis();
        long currentTimeMillis;

        // Only IOException is caught here; Resources.NotFoundException is a RuntimeException and
        // leaves this method unwrapped.
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(frequencyFilename, "raw", context.getPackageName());
            List<String[]> csvRows;
            try (InputStream inputStream = context.getResources().openRawResource(resourceId);
                 InputStreamReader reader = new InputStreamReader(inputStream);
                 CSVReaderHeaderAware csvReaderHeaderAware = new CSVReaderHeaderAware(reader)) {
                csvRows = csvReaderHeaderAware.readAll();
            }

            for (String[] values : csvRows) {

                //
                // Columns are: ShoveOrCall,Ante,TableSize,HeroPosition,VillainPosition,Stacksize, then one value per NashHand
                if (values.length < (NashHand.values().length + 6)) {
                    PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(values) + "]");
                    continue;
                }

                int headerColumnIndex = 0;
                ShoveOrCall valueShoveOrCall = ShoveOrCall.valueOf(values[headerColumnIndex++].trim());
                Ante valueAnte = Ante.valueOf(values[headerColumnIndex++].trim());
                TableSize valueTableSize = TableSize.valueOf(values[headerColumnIndex++].trim());
                HeroPosition valueHeroPosition = HeroPosition.valueOf(values[headerColumnIndex++].trim());
                String villainValue = values[headerColumnIndex++].trim();
                VillainPosition valueVillainPosition = StringUtils.isBlank(villainValue) ? null : VillainPosition.valueOf(villainValue);
                EffectiveStacksize valueEffectiveStacksize = EffectiveStacksize.valueOf(values[headerColumnIndex++].trim());

                List<BigDecimal> nashValues = new ArrayList<>();
                for (int i = 0; i < NashHand.values().length; i++) {
                    String value = values[headerColumnIndex++].trim();
                    nashValues.add(new BigDecimal(value));
                }

                DataLookupKey dataLookupKey = new DataLookupKey(valueShoveOrCall, valueAnte, valueTableSize, valueHeroPosition, valueVillainPosition, valueEffectiveStacksize);
                NashRawData nashRawData = new NashRawData(nashValues, dataLookupKey);

                in_memory_database.put(dataLookupKey, nashRawData);
            }

            synchronized (FREQUENCY_DATABASE) {
                FREQUENCY_DATABASE.putAll(in_memory_database);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        currentTimeMillis = System.currentTimeMillis() - overallStartTime;
        PreFlopPlusLogger.d("Load of file [" + frequencyFilename + "] took [" + currentTimeMillis + "]ms");

    }

    private static <T> List<NashRawData> addRawDataKeyedByTypeSafely(Map<T, List<NashRawData>> map, T key) {
        // Get-or-create: returns the live list stored in the map, so callers add to it in place,
        // and a new key gets an empty list.
        List<NashRawData> vals = map.get(key);
        if (vals == null) {
            vals = new ArrayList<>();
            map.put(key, vals);
        }

        return vals;
    }

    /**
     * Shuffles the shove-or-call, ante and table-size choices, then walks them nested in that
     * order. Each combination is loaded if needed, and its rows are scanned in shuffled order. The
     * first row whose stack size and hero seat are in the given sets is returned. An empty stack
     * or seat set rejects every row, and an empty outer set skips the loops entirely; both cases
     * end in the fallback below.
     */
    public NashRawDataCombination getRandomCombination(
            Set<ShoveOrCall> shoveOrCall,
            Set<Ante> ante,
            Set<TableSize> tableSize,
            Set<EffectiveStacksize> effectiveStackSize,
            Set<SeatPosition> heroPosition
    ) {

        List<TableSize> selectedTableSizes = shuffleSet(tableSize);
        PreFlopPlusLogger.w("Found table sizes: " + Arrays.asList(selectedTableSizes));
        List<ShoveOrCall> selectedShoveOrCall = shuffleSet(shoveOrCall);
        List<Ante> selectedAntes = shuffleSet(ante);

        // Held for the whole search, so loading and in-place shuffling of shared lists cannot
        // interleave with other lookups.
        synchronized (DATABASE) {
            for (ShoveOrCall soc : selectedShoveOrCall) {
                for (Ante a : selectedAntes) {
                    for (TableSize ts : selectedTableSizes) {
                        LoadedFiletypeKey loadedFiletypeKey = new LoadedFiletypeKey(a, ts, soc);
                        if (!LOADED_FILETYPE_KEYS.contains(loadedFiletypeKey)) {
                            initializeForKey(context, a, ts, soc);
                        }
                        CommonOptionType commonOptionType = new CommonOptionType(a, soc, ts);
                        List<NashRawData> dataList = DATABASE_BY_COMMON_TYPES.get(commonOptionType);
                        // Shuffles the shared stored list itself, so its order changes with every
                        // call.
                        Collections.shuffle(dataList);
                        for (NashRawData nashRawData : dataList) {
                            DataLookupKey dataLookupKey = nashRawData.getDataLookupKey();
                            PreFlopPlusLogger.d("Found data lookup key [" + dataLookupKey + "]. Checking if it matches the training criteria");
                            EffectiveStacksize dataStacksize = dataLookupKey.getStacksize();
                            // Hero positions are compared by seat, so any HeroPosition that maps
                            // to a requested SeatPosition matches.
                            SeatPosition dataHeroPosition = dataLookupKey.getHeroPosition().getSeatPosition();
                            if (!effectiveStackSize.contains(dataStacksize)) {
                                PreFlopPlusLogger.d("This datas stacksize [" + dataStacksize + "] is not included in training criteria. Skipping.");
                                continue;
                            }
                            if (!heroPosition.contains(dataHeroPosition)) {
                                PreFlopPlusLogger.d("This datas hero seat [" + dataHeroPosition + "] is not included in training criteria. Skipping.");
                                continue;
                            }
                            PreFlopPlusLogger.i("Using data matching training criteria with key : " + dataLookupKey);
                            return new NashRawDataCombination(nashRawData, dataLookupKey);
                        }
                    }
                }
            }

            PreFlopPlusLogger.w("Could not find any data matching the required training criteria... Loading combination from GLOBAL dataset.");
            // The fallback ignores every criterion and picks a random key from all EV rows loaded
            // so far. It needs at least one loaded row, since get(0) on an empty list throws.
            List<DataLookupKey> allKeys = new ArrayList<>(DATABASE.keySet());
            Collections.shuffle(allKeys);
            DataLookupKey lookupKey = allKeys.get(0);
            // get re-enters the DATABASE monitor this thread already holds, which Java's reentrant
            // locks allow.
            NashRawData data = get(lookupKey);
            List<NashRawData> dataCopy = new ArrayList<>(Arrays.asList(data));
            NashRawData shuffledData = dataCopy.get(0);
            return new NashRawDataCombination(shuffledData, lookupKey);
        }

    }

    /**
     * Copies the set into a list and shuffles it, leaving the caller's set untouched; each call
     * returns a fresh list.
     */
    private <T> List<T> shuffleSet(Set<T> someSet) {
        List<T> aList = new ArrayList<>(someSet);
        Collections.shuffle(aList);
        return new ArrayList<>(aList);
    }

    /**
     * A cache miss on a combination not yet loaded loads both files of that combination, then
     * reads again. Returns null if that file has no row for the key.
     */
    public NashRawData get(DataLookupKey key) {
        NashRawData data;
        synchronized (DATABASE) {
            data = DATABASE.get(key);

            // The loaded check uses only the key's three combination fields, so stack size and
            // seat positions never decide whether to load.
            if (data == null && !LOADED_FILETYPE_KEYS.contains(new LoadedFiletypeKey(key.getAnte(), key.getTableSize(), key.getShoveOrCall()))) {
                PreFlopPlusLogger.i("Could not find cached EV data for key... will now initialize and then try re-load for : " + key);
                // The loader runs under the DATABASE lock, so concurrent misses load a file only once.
                initializeForKey(context, key.getAnte(), key.getTableSize(), key.getShoveOrCall());
            } else if (data != null) {
                PreFlopPlusLogger.i("Found cached EV data for key: " + key);
            }

            // Read again after a possible load; on a hit this is the same entry as the first read.
            return DATABASE.get(key);
        }
    }

    /**
     * Same lazy lookup as get; a miss on an unloaded combination loads the EV file too, since both
     * load together.
     */
    public NashRawData getFrequencyFor(DataLookupKey key) {
        NashRawData data;
        synchronized (FREQUENCY_DATABASE) {
            // Read under its own lock, which is released before DATABASE is taken. No method here
            // takes DATABASE while holding FREQUENCY_DATABASE, so the loader's
            // DATABASE-then-FREQUENCY_DATABASE nesting cannot deadlock with this method.
            data = FREQUENCY_DATABASE.get(key);
        }

        synchronized (DATABASE) {
            // Loaded state comes from EV rows, so once a combination's EV file is merged it is not
            // reloaded, even when its frequency file lacks this key.
            if (data == null && !LOADED_FILETYPE_KEYS.contains(new LoadedFiletypeKey(key.getAnte(), key.getTableSize(), key.getShoveOrCall()))) {
                PreFlopPlusLogger.i("Could not find cached frequency data for key... will now initialize and then try re-load for : " + key);
                initializeForKey(context, key.getAnte(), key.getTableSize(), key.getShoveOrCall());
            } else if (data != null) {
                PreFlopPlusLogger.i("Found cached frquency data for key: " + key);
            }
        }

        synchronized (FREQUENCY_DATABASE) {
            // Returns null when the frequency file has no row for the key.
            return FREQUENCY_DATABASE.get(key);
        }
    }

}
