package com.calnenia.preflopplus.lines;

/**
 * What a player does at one point of a street.
 */
public enum LinePlayerActionType {
    CHECK,
    BET,
    RAISE,
    CALL,
    FOLD,
    ALLIN
}
