/*
 * Grades a runout answer and stores it under "RUNOUT" with its tracking registry. recordCompleted
 * works out per-pick Elo changes and parks them in a thread-local before calling the base store.
 * Then create, if reached from store on the same thread, attaches them to the entry; otherwise
 * create attaches an empty list. The thread-local is cleared once store returns or throws.
 */
package com.calnenia.preflopplus.training.runout;

import android.content.Context;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.AbstractTrainingHistoryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunoutTrainerHistoryService extends AbstractTrainingHistoryService<RunoutTrainerHistory> {

    /**
     * A pick is good when it is among the 12 cards that help hero most.
     */
    public static final int TOP_CARDS = 12;
    private static final int K_FACTOR = 32;

    /**
     * Carries the current call's card changes from recordCompleted to create; one value per
     * thread, so concurrent recordings don't mix.
     */
    private final ThreadLocal<List<RunoutPuzzleCardEloChange>> pendingChanges = new ThreadLocal<>();

    public RunoutTrainerHistoryService(Context context) {
        super(context, "RUNOUT", new RunoutTrackingRegistry(context));
    }

    /**
     * Grades each pick against the reference cards: within the top 12 earns Elo, outside loses
     * it, each pick weighing an equal share of one answer. The answer is correct when the total
     * is positive.
     */
    public RunoutTrainerHistory recordCompleted(List<RunoutCardEvaluation> picks, List<RunoutCardEvaluation> reference) {
        List<Double> changes = new ArrayList<>();
        for (RunoutCardEvaluation evaluation : reference) {
            changes.add(evaluation.getRawChangeInEquity());
        }
        Collections.sort(changes, Collections.reverseOrder());
        // The 12th best change, or the last one when fewer exist: with 20 reference cards it is
        // the value at index 11, with 5 at index 4. An empty reference makes every pick good.
        double threshold = changes.isEmpty() ? Double.NEGATIVE_INFINITY : changes.get(Math.min(TOP_CARDS, changes.size()) - 1);

        List<RunoutPuzzleCardEloChange> cardChanges = new ArrayList<>();
        int total = 0;
        // The K factor is split evenly with integer division and kept at least 1: 3 picks give
        // 32/3 = 10 each, 40 picks give 0 raised to 1, and no picks divides by 1.
        int kFactorPerPick = Math.max(1, K_FACTOR / Math.max(1, picks.size()));
        for (RunoutCardEvaluation pick : picks) {
            // Ties with the threshold count as good, so more than 12 cards can qualify when
            // changes are equal.
            int eloChange = eloChangeFor(pick.getRawChangeInEquity() >= threshold, PUZZLE_RATING, kFactorPerPick);
            total += eloChange;
            cardChanges.add(new RunoutPuzzleCardEloChange(pick.getPreflopCard(), pick.getChangeInEquity(), eloChange));
        }
        pendingChanges.set(cardChanges);
        try {
            // Only a positive total is correct; zero or less, including no picks at all, is wrong.
            return store(total > 0 ? PuzzleResult.CORRECT : PuzzleResult.WRONG, total, picks.size() + " picks");
        } finally {
            // Cleared in finally so a failed store leaves nothing stale for a later create on this
            // thread.
            pendingChanges.remove();
        }
    }

    @Override
    protected RunoutTrainerHistory create(PuzzleResult result, int eloChange, long createdOn) {
        List<RunoutPuzzleCardEloChange> changes = pendingChanges.get();
        // An empty list when nothing is pending, e.g. an entry created outside recordCompleted.
        return new RunoutTrainerHistory(result, eloChange, createdOn, changes == null ? new ArrayList<RunoutPuzzleCardEloChange>() : changes);
    }
}
