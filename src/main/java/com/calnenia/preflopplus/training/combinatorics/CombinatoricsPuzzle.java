/*
 * Holds one counting quiz: hero's two cards, the board, the villain range, the combo type asked
 * for, the correct count, the answer choices offered, and the hands and hole card combos that make
 * up that count. isCorrect checks an answer against the stored count, and getMetadataLines writes
 * the quiz setup for bug reports. Every value is kept as passed; the matching hands and hole cards
 * are only returned, not used by any method here.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A counting quiz: how many combos of the villain range make the combo type on this board, given
 * hero's cards (both null when hero holds none). The answer is right when it equals the count.
 */
public class CombinatoricsPuzzle implements BugReportable {

    private final PreflopCard heroCard1;
    private final PreflopCard heroCard2;
    private final List<PreflopCard> boardCards;
    private final Set<NashHand> villainRange;
    private final CombinatoricsComboType comboType;
    /**
     * Boxed, so it may be null; isCorrect then throws when unboxing it.
     */
    private final Integer correctAnswer;
    private final List<Integer> options;
    private final Set<NashHand> matchingNashHands;
    private final List<PreflopHoleCards> matchingHoleCards;

    public CombinatoricsPuzzle(PreflopCard heroCard1, PreflopCard heroCard2, List<PreflopCard> boardCards, Set<NashHand> villainRange,
                               CombinatoricsComboType comboType, Integer correctAnswer, List<Integer> options,
                               Set<NashHand> matchingNashHands, List<PreflopHoleCards> matchingHoleCards) {
        this.heroCard1 = heroCard1;
        this.heroCard2 = heroCard2;
        this.boardCards = boardCards;
        this.villainRange = villainRange;
        this.comboType = comboType;
        this.correctAnswer = correctAnswer;
        this.options = options;
        this.matchingNashHands = matchingNashHands;
        this.matchingHoleCards = matchingHoleCards;
    }

    public boolean isCorrect(int answer) {
        // Comparing an Integer with an int unboxes it, so the values compare as numbers rather
        // than as references: a stored 200 matches an answer of 200.
        return correctAnswer == answer;
    }

    public PreflopCard getHeroCard1() {
        return heroCard1;
    }

    public PreflopCard getHeroCard2() {
        return heroCard2;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public Set<NashHand> getVillainRange() {
        return villainRange;
    }

    public CombinatoricsComboType getComboType() {
        return comboType;
    }

    public Integer getCorrectAnswer() {
        return correctAnswer;
    }

    public List<Integer> getOptions() {
        return options;
    }

    public Set<NashHand> getMatchingNashHands() {
        return matchingNashHands;
    }

    public List<PreflopHoleCards> getMatchingHoleCards() {
        return matchingHoleCards;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        // With no hero cards both are null, and this line reads null/null.
        lines.add("hero: " + heroCard1 + "/" + heroCard2);
        lines.add("board: " + boardCards);
        lines.add("villain range: " + villainRange);
        // The matching hands and hole cards are left out of the report.
        lines.add("combo type: " + comboType + ", answer: " + correctAnswer + ", options: " + options);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Combinatorics puzzle";
    }
}
