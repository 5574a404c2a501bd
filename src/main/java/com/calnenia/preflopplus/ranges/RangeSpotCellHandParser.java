package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

/**
 * Turns the hand part of a stored or exported cell into a hand; null when it names none.
 */
interface RangeSpotCellHandParser {

    NashHand parse(String handKey);
}
