package com.calnenia.preflopplus.nash.calculator;

import java.util.List;

/**
 * One chart: a cell per hand in NashHand order.
 */
public class NashResult {

    private final List<NashCell> results;

    public NashResult(List<NashCell> results) {
        this.results = results;
    }

    public List<NashCell> getResults() {
        return results;
    }

    /**
     * True when both charts hold the same hands with equal probabilities and frequencies, cell by
     * cell, so the one on screen need not be drawn again.
     */
    public boolean isComparableTo(NashResult other) {
        if (other == null || results.size() != other.results.size()) {
            return false;
        }
        for (int i = 0; i < results.size(); i++) {
            NashCell cell = results.get(i);
            NashCell otherCell = other.results.get(i);
            if (cell.getNashHand() != otherCell.getNashHand()
                    || cell.getProbability().compareTo(otherCell.getProbability()) != 0
                    || cell.getFrequencyFrom0To100().compareTo(otherCell.getFrequencyFrom0To100()) != 0) {
                return false;
            }
        }
        return true;
    }
}
