package com.calnenia.preflopplus.training.ranges;

/**
 * Answer to "do you take this action with the hand?": ACTION or FOLD.
 */
public enum RangeTrainingDecision {
    ACTION,
    FOLD
}
