/*
 * Holds one runout puzzle: the hero and villain evaluators, the board, the dealt player cards and
 * the starting equity, plus per-card evaluations that a generator appends. Evaluations are added
 * under this object's lock and read back as copies, so readers can sort or scan them while more
 * arrive. The volatile flags let other threads see when every deck card has been evaluated and
 * when the puzzle has been answered. Bug reports get a three-line summary of hands, board and
 * equity.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ranking.NativePokerEval;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hero's hand or range against villain's on a flop or turn: which next cards help hero most. Each
 * card still in the deck carries its equity change once all are calculated.
 */
public class RunoutPuzzle implements BugReportable {

    private final NativePokerEval heroEval;
    private final NativePokerEval villainEval;
    private final List<PreflopCard> boardCards;
    private final List<PreflopCard> playerCards;
    private final double heroEquity;
    /**
     * Filled in deck order by addRunoutCardEvaluation and guarded by this object's lock.
     */
    private final List<RunoutCardEvaluation> runoutCardEvaluations = new ArrayList<>();
    /**
     * Volatile so a thread reading the flag sees it set once the generator has finished adding.
     */
    private volatile boolean allDeckEquitiesCalculated;
    private volatile boolean completed;

    public RunoutPuzzle(NativePokerEval heroEval, NativePokerEval villainEval, List<PreflopCard> boardCards, List<PreflopCard> playerCards, double heroEquity) {
        this.heroEval = heroEval;
        this.villainEval = villainEval;
        this.boardCards = boardCards;
        this.playerCards = playerCards;
        this.heroEquity = heroEquity;
    }

    synchronized void addRunoutCardEvaluation(RunoutCardEvaluation evaluation) {
        runoutCardEvaluations.add(evaluation);
    }

    void setAllDeckEquitiesCalculated(boolean allDeckEquitiesCalculated) {
        this.allDeckEquitiesCalculated = allDeckEquitiesCalculated;
    }

    public boolean isAllDeckEquitiesCalculated() {
        return allDeckEquitiesCalculated;
    }

    public synchronized List<RunoutCardEvaluation> getRunoutCardEvaluations() {
        // A copy, so callers iterate without holding the lock and cannot change the stored list.
        return new ArrayList<>(runoutCardEvaluations);
    }

    /**
     * Best card for hero first.
     */
    public List<RunoutCardEvaluation> getSortedRunoutCardEvaluations() {
        List<RunoutCardEvaluation> sorted = getRunoutCardEvaluations();
        Collections.sort(sorted, new Comparator<RunoutCardEvaluation>() {
            @Override
            public int compare(RunoutCardEvaluation first, RunoutCardEvaluation second) {
                // Arguments are swapped for descending order, so a card at +8.2 sorts before one
                // at -3.1. Raw values keep the true order of two cards that both round to 1.2.
                return Double.compare(second.getRawChangeInEquity(), first.getRawChangeInEquity());
            }
        });
        return sorted;
    }

    public RunoutCardEvaluation getCardEvaluationFor(PreflopCard card) {
        // Linear scan over a fresh copy; null when the card has no evaluation, such as one not yet
        // calculated.
        for (RunoutCardEvaluation evaluation : getRunoutCardEvaluations()) {
            if (evaluation.getPreflopCard().equals(card)) {
                return evaluation;
            }
        }
        return null;
    }

    public NativePokerEval getHeroEval() {
        return heroEval;
    }

    public NativePokerEval getVillainEval() {
        return villainEval;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public List<PreflopCard> getPlayerCards() {
        return playerCards;
    }

    public double getHeroEquity() {
        return heroEquity;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        lines.add("hero: " + heroEval.getStringRepresentation());
        lines.add("villain: " + villainEval.getStringRepresentation());
        lines.add("board: " + boardCards + ", hero equity: " + heroEquity);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Runout puzzle";
    }
}
