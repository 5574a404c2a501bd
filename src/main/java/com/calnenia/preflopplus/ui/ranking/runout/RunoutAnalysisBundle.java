/*
 * A Serializable value object with thirteen final fields: the hero's two cards, the cards of three
 * further players, four ranges and the board. The constructor copies each set and the board list,
 * and every getter returns the bundle's own field, so a caller that changes a returned set or list
 * changes the bundle. RunoutEquityCalculator reads every field and passes them on to the
 * evaluator.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The equity calculator's table handed to the runout analysis: every player's cards and range
 * (empty when the player has cards) and the complete board cards, fewer than five. The collections
 * are copied so the bundle can be serialized into an Intent.
 */
public class RunoutAnalysisBundle implements Serializable {

    /**
     * Declared explicitly, so serialization does not fall back to a UID derived from the class's
     * shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A player given only by a range may have incomplete cards here; the calculator leaves
     * incomplete cards out of its dead set.
     */
    private final PreflopCard hero1;
    private final PreflopCard hero2;
    /**
     * villain1 and villain2 are one player's two cards and go with villainRange; they are separate
     * from villain2Card1 and villain2Card2, which go with villain2Range.
     */
    private final PreflopCard villain1;
    private final PreflopCard villain2;
    private final HashSet<NashHand> heroRange;
    private final HashSet<NashHand> villainRange;
    private final ArrayList<PreflopCard> board;
    private final PreflopCard villain2Card1;
    private final PreflopCard villain2Card2;
    private final PreflopCard villain3Card1;
    private final PreflopCard villain3Card2;
    private final HashSet<NashHand> villain2Range;
    private final HashSet<NashHand> villain3Range;

    public RunoutAnalysisBundle(PreflopCard hero1, PreflopCard hero2, PreflopCard villain1, PreflopCard villain2,
                                Set<NashHand> heroRange, Set<NashHand> villainRange, List<PreflopCard> board,
                                PreflopCard villain2Card1, PreflopCard villain2Card2, PreflopCard villain3Card1, PreflopCard villain3Card2,
                                Set<NashHand> villain2Range, Set<NashHand> villain3Range) {
        this.hero1 = hero1;
        this.hero2 = hero2;
        this.villain1 = villain1;
        this.villain2 = villain2;
        // Each set and the board must be non-null, since the HashSet and ArrayList copy
        // constructors throw NullPointerException on null; later changes to the caller's
        // collections do not reach these copies.
        this.heroRange = new HashSet<>(heroRange);
        this.villainRange = new HashSet<>(villainRange);
        this.board = new ArrayList<>(board);
        this.villain2Card1 = villain2Card1;
        this.villain2Card2 = villain2Card2;
        this.villain3Card1 = villain3Card1;
        this.villain3Card2 = villain3Card2;
        this.villain2Range = new HashSet<>(villain2Range);
        this.villain3Range = new HashSet<>(villain3Range);
    }

    public PreflopCard getHero1() {
        return hero1;
    }

    public PreflopCard getHero2() {
        return hero2;
    }

    public PreflopCard getVillain1() {
        return villain1;
    }

    public PreflopCard getVillain2() {
        return villain2;
    }

    /**
     * Returns the bundle's own set rather than a copy; the calculator hands it straight to the
     * evaluator.
     */
    public HashSet<NashHand> getHeroRange() {
        return heroRange;
    }

    public HashSet<NashHand> getVillainRange() {
        return villainRange;
    }

    /**
     * Declared as a List but backed by the ArrayList copy; the calculator copies it before adding
     * a card, so this list stays unchanged.
     */
    public List<PreflopCard> getBoard() {
        return board;
    }

    public PreflopCard getVillain2Card1() {
        return villain2Card1;
    }

    public PreflopCard getVillain2Card2() {
        return villain2Card2;
    }

    public PreflopCard getVillain3Card1() {
        return villain3Card1;
    }

    public PreflopCard getVillain3Card2() {
        return villain3Card2;
    }

    public HashSet<NashHand> getVillain2Range() {
        return villain2Range;
    }

    public HashSet<NashHand> getVillain3Range() {
        return villain3Range;
    }
}
