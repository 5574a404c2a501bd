/*
 * Holds one Nash push/fold spot and the hero hand drawn from it, and judges answers by the sign of
 * that hand's value. judge compares a Decision with getCorrectDecision, and getMetadataLines
 * reports spot, hand, value and correct decision for bug reports. The key, value and chart list
 * are kept as passed, so later changes to the list show here.
 */
package com.calnenia.preflopplus.training;

import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A Nash push/fold spot and hero's hand. Shoving or calling is right when the hand's Nash value is
 * positive, folding otherwise.
 */
public class TrainingPuzzle implements BugReportable {

    private final DataLookupKey key;
    private final NashHand targetHand;
    private final BigDecimal handValue;
    private final List<NashCell> nashCells;

    public TrainingPuzzle(DataLookupKey key, NashHand targetHand, BigDecimal handValue, List<NashCell> nashCells) {
        this.key = key;
        this.targetHand = targetHand;
        this.handValue = handValue;
        this.nashCells = nashCells;
    }

    public Decision getCorrectDecision() {
        // Only a positive value makes GOOD right: 0.35 gives GOOD, while -0.1 and exactly 0 both
        // give FOLD. A null value throws here.
        return handValue.signum() > 0 ? Decision.GOOD : Decision.FOLD;
    }

    public PuzzleResult judge(Decision decision) {
        // Enum identity comparison; a null decision is judged WRONG.
        return decision == getCorrectDecision() ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
    }

    public DataLookupKey getKey() {
        return key;
    }

    public NashHand getTargetHand() {
        return targetHand;
    }

    public BigDecimal getHandValue() {
        return handValue;
    }

    /**
     * The whole chart of the spot, in NashHand order.
     */
    public List<NashCell> getNashCells() {
        return nashCells;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        lines.add("spot: " + key);
        lines.add("hand: " + targetHand + ", value: " + handValue + ", correct: " + getCorrectDecision());
        return lines;
    }

    @Override
    public String getLabel() {
        return "Nash push/fold puzzle";
    }
}
