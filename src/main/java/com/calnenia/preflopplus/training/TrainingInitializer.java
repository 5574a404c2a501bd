/*
 * Builds a TrainingPuzzle from a random Nash push/fold spot. It turns the chosen stack size ranges
 * into a set of stack sizes, then walks shuffled shove/call, ante and table size options and, for
 * each one with a raw resource, asks PreFlopDatabase for a random combination until one matches
 * the stack and seat criteria. The chosen combination's values become one NashCell per NashHand,
 * by index. One cell is drawn at random, from all cells or, for marginal spots, from the 15
 * closest to zero, and returned with the whole chart.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.database.LoadedFiletypeKey;
import com.calnenia.preflopplus.database.NashRawDataCombination;
import com.calnenia.preflopplus.database.PreFlopDatabase;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Picks a random Nash spot matching the options from the Nash data and a hand to decide with.
 */
public class TrainingInitializer {

    /**
     * Marginal spots draw from the hands whose Nash value is closest to zero.
     */
    private static final int MARGINAL_HANDS = 15;

    private final Context context;
    private final PreFlopDatabase preFlopDatabase;
    private final Random random = new Random();

    public TrainingInitializer(Context context) {
        this.context = context;
        this.preFlopDatabase = new PreFlopDatabase(context);
    }

    public TrainingPuzzle reInitialize(TrainingOptions options) {
        // Keeps each stack size lying in any selected range; the set drops repeats where ranges
        // overlap, and no selected ranges give an empty set.
        Set<EffectiveStacksize> stacksizes = EnumSet.noneOf(EffectiveStacksize.class);
        for (EffectiveStacksize stacksize : EffectiveStacksize.values()) {
            for (EffectiveStacksizeRange range : options.getStacksizeRanges()) {
                if (range.contains(stacksize)) {
                    stacksizes.add(stacksize);
                }
            }
        }
        // Only combinations shipped as raw data are tried, found by file name as PreFlopDatabase looks
        // them up; one whose rows miss the stack or seat criteria gives way to the next. With none
        // shipped, the database's fallback picks any loaded spot.
        NashRawDataCombination combination = null;
        search:
        for (ShoveOrCall shoveOrCall : shuffled(options.getShoveOrCalls())) {
            for (Ante ante : shuffled(options.getAntes())) {
                for (TableSize tableSize : shuffled(options.getTableSizes())) {
                    // getIdentifier returns 0 when no raw resource has that name, so combinations
                    // without shipped data are skipped before the database is queried.
                    if (context.getResources().getIdentifier(new LoadedFiletypeKey(ante, tableSize, shoveOrCall).getFilename(), "raw", context.getPackageName()) == 0) {
                        continue;
                    }
                    // Single-element sets pin the database to this one shove/call, ante and table
                    // size.
                    combination = preFlopDatabase.getRandomCombination(EnumSet.of(shoveOrCall), EnumSet.of(ante), EnumSet.of(tableSize),
                            stacksizes, options.getSeatPositions());
                    DataLookupKey key = combination.getDataLookupKey();
                    // If no tried combination passes, the loops end with the last one tried still
                    // in combination, so the fallback below runs only when nothing was queried.
                    if (stacksizes.contains(key.getStacksize()) && options.getSeatPositions().contains(key.getHeroPosition().getSeatPosition())) {
                        break search;
                    }
                }
            }
        }
        if (combination == null) {
            // Empty option sets leave shove/call, ante and table size unrestricted.
            combination = preFlopDatabase.getRandomCombination(EnumSet.noneOf(ShoveOrCall.class), EnumSet.noneOf(Ante.class),
                    EnumSet.noneOf(TableSize.class), stacksizes, options.getSeatPositions());
        }

        List<BigDecimal> values = combination.getNashRawData().getData();
        final List<NashCell> cells = new ArrayList<>();
        for (int index = 0; index < values.size(); index++) {
            // The value at index i belongs to NashHand.values()[i], so the data must follow
            // NashHand order and hold no more entries than there are hands.
            cells.add(new NashCell(NashHand.values()[index], values.get(index)));
        }

        List<NashCell> candidates = new ArrayList<>(cells);
        if (options.isMarginalSpotsOnly()) {
            Collections.sort(candidates, new Comparator<NashCell>() {
                @Override
                public int compare(NashCell first, NashCell second) {
                    // Compares absolute values, so 0.01 sorts before -0.02 and -0.02 before 0.5.
                    return first.getProbability().abs().compareTo(second.getProbability().abs());
                }
            });
            // Takes at most 15; a shorter chart keeps all its cells.
            candidates = candidates.subList(0, Math.min(MARGINAL_HANDS, candidates.size()));
        }
        // An empty candidate list throws here, since nextInt needs a positive bound.
        NashCell target = candidates.get(random.nextInt(candidates.size()));
        return new TrainingPuzzle(combination.getDataLookupKey(), target.getNashHand(), target.getProbability(), cells);
    }

    private <T> List<T> shuffled(Set<T> options) {
        List<T> list = new ArrayList<>(options);
        // Shuffles a copy so the option set itself is untouched, using the initializer's shared
        // Random.
        Collections.shuffle(list, random);
        return list;
    }
}
