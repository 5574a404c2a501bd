package com.calnenia.preflopplus.preflop_hand_ranking;

/**
 * Which table ranks the starting hands: their raw equity, or their equity against nine random
 * hands.
 */
public enum HandRankingModel {
    RAW_EQUITY, EQUITY_VS_RANDOM_NINE_HANDS
}
