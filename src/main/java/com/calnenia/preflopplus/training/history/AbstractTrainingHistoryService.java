package com.calnenia.preflopplus.training.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores the answers of one trainer in the training_history table and keeps the trainer's Elo in
 * its tracking registry. Recording never counts towards the daily allowance; screens do that.
 */
public abstract class AbstractTrainingHistoryService<H extends AbstractTrainingHistory> {

    /**
     * Elo of an average puzzle; the K-factor is the most one answer can move the rating.
     */
    public static final int PUZZLE_RATING = 1000;
    private static final int K_FACTOR = 32;

    private final Context context;
    private final String trainer;
    private final AbstractTrainMeTrackingRegistry registry;

    protected AbstractTrainingHistoryService(Context context, String trainer, AbstractTrainMeTrackingRegistry registry) {
        this.context = context;
        this.trainer = trainer;
        this.registry = registry;
    }

    protected abstract H create(PuzzleResult result, int eloChange, long createdOn);

    /**
     * Standard Elo against a puzzle of the given rating: a win earns K times (1 - expected), a loss
     * costs K times expected. At 1000 against 1000 that is +16 or -16.
     */
    protected int eloChangeFor(boolean correct, int puzzleRating, int kFactor) {
        double expected = 1 / (1 + Math.pow(10, (puzzleRating - registry.getElo()) / 400d));
        return (int) Math.round(kFactor * ((correct ? 1 : 0) - expected));
    }

    protected H record(PuzzleResult result, int puzzleRating, String detail) {
        return store(result, eloChangeFor(result == PuzzleResult.CORRECT, puzzleRating, K_FACTOR), detail);
    }

    /**
     * Writes the row, moves the registry's Elo by the change (and its best Elo when passed) and
     * returns the stored answer.
     */
    protected H store(final PuzzleResult result, final int eloChange, final String detail) {
        final long createdOn = System.currentTimeMillis();
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues cv = new ContentValues();
                cv.put("trainer", trainer);
                cv.put("created_on", createdOn);
                cv.put("result", result.name());
                cv.put("elo_change", eloChange);
                cv.put("detail", detail);
                return getDatabase().insert("training_history", null, cv);
            }
        });
        synchronized (registry) {
            int newElo = registry.getElo() + eloChange;
            registry.setElo(newElo);
            if (newElo > registry.getHighestElo()) {
                registry.setHighestElo(newElo);
            }
        }
        return create(result, eloChange, createdOn);
    }

    /**
     * Counts every stored answer of this trainer: CORRECT as a pass, WRONG as a fail.
     */
    public TrainingHistorySummary fetchSummary() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<TrainingHistorySummary>() {
            @Override
            public TrainingHistorySummary execute() {
                int pass = 0;
                int fail = 0;
                Cursor cursor = rawQuery("SELECT result, COUNT(*) FROM training_history WHERE trainer = ? GROUP BY result", new String[]{trainer});
                while (cursor.moveToNext()) {
                    if (PuzzleResult.CORRECT.name().equals(cursor.getString(0))) {
                        pass = cursor.getInt(1);
                    } else {
                        fail += cursor.getInt(1);
                    }
                }
                return new TrainingHistorySummary(pass, fail);
            }
        });
    }

    /**
     * The latest x answers, oldest first.
     */
    public List<H> fetchPastX(final int x) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<H>>() {
            @Override
            public List<H> execute() {
                List<H> histories = new ArrayList<>();
                Cursor cursor = rawQuery("SELECT result, elo_change, created_on FROM training_history WHERE trainer = ? ORDER BY _id DESC LIMIT ?",
                        new String[]{trainer, String.valueOf(x)});
                while (cursor.moveToNext()) {
                    histories.add(create(PuzzleResult.valueOf(cursor.getString(0)), cursor.getInt(1), cursor.getLong(2)));
                }
                Collections.reverse(histories);
                return histories;
            }
        });
    }
}
