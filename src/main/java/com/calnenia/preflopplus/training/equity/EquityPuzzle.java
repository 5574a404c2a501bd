/*
 * Holds one generated equity drill and grades a player's estimate of hero's equity. All fields are
 * set in the constructor and never reassigned. judge compares an estimate with the stored hero
 * equity using the difficulty's tolerance, and getMetadataLines turns the drill into text lines
 * for bug reports.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;

/**
 * An equity drill: hero's hand or range against villain's on a board of 0, 3 or 4 cards. A side
 * with a range also carries two cards, which took no part in the evaluation.
 */
public class EquityPuzzle implements BugReportable {

    private final PreflopCard heroCard1;
    private final PreflopCard heroCard2;
    private final PreflopCard villainCard1;
    private final PreflopCard villainCard2;
    private final List<PreflopCard> boardCards;
    private final EquityPuzzleRange heroRange;
    private final EquityPuzzleRange villainRange;
    /**
     * Both equities are stored as given; judge reads only heroEquity, while villainEquity appears
     * only in its getter and the metadata lines.
     */
    private final double heroEquity;
    private final double villainEquity;

    public EquityPuzzle(PreflopCard heroCard1, PreflopCard heroCard2, PreflopCard villainCard1, PreflopCard villainCard2,
                        List<PreflopCard> boardCards, EquityPuzzleRange heroRange, EquityPuzzleRange villainRange,
                        double heroEquity, double villainEquity) {
        this.heroCard1 = heroCard1;
        this.heroCard2 = heroCard2;
        this.villainCard1 = villainCard1;
        this.villainCard2 = villainCard2;
        this.boardCards = boardCards;
        this.heroRange = heroRange;
        this.villainRange = villainRange;
        this.heroEquity = heroEquity;
        this.villainEquity = villainEquity;
    }

    /**
     * An estimate of hero's equity is right when it is within the difficulty's tolerance.
     */
    public PuzzleResult judge(double estimatedHeroEquity, EquityPuzzleGeneratorOptionDifficulty difficulty) {
        // The bound is inclusive: with hero equity 42 at NORMAL (tolerance 5), any estimate from
        // 37 to 47 is CORRECT, while at HARD (tolerance 2) an estimate of 46 is WRONG.
        return Math.abs(estimatedHeroEquity - heroEquity) <= difficulty.getTolerance() ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
    }

    public PreflopCard getHeroCard1() {
        return heroCard1;
    }

    public PreflopCard getHeroCard2() {
        return heroCard2;
    }

    public PreflopCard getVillainCard1() {
        return villainCard1;
    }

    public PreflopCard getVillainCard2() {
        return villainCard2;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public EquityPuzzleRange getHeroRange() {
        return heroRange;
    }

    public EquityPuzzleRange getVillainRange() {
        return villainRange;
    }

    public double getHeroEquity() {
        return heroEquity;
    }

    public double getVillainEquity() {
        return villainEquity;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        // A side with a non-empty range is shown by its range label; only a side whose range is
        // empty, such as EquityPuzzleRange.EMPTY, shows its two cards.
        lines.add("hero: " + (heroRange.isEmpty() ? heroCard1 + "/" + heroCard2 : heroRange.getLabel()));
        lines.add("villain: " + (villainRange.isEmpty() ? villainCard1 + "/" + villainCard2 : villainRange.getLabel()));
        // The board is printed with the list's toString, so a preflop drill with no board cards
        // shows as [].
        lines.add("board: " + boardCards);
        lines.add("equity hero/villain: " + heroEquity + "/" + villainEquity);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Equity drill";
    }
}
