/*
 * The apps a promotion can be tied to; Promotion holds one in its app field.
 */
package com.calnenia.preflopplus.promotions;

public enum PromotionApp {

    PREFLOP, POSTFLOP, SOLVER

}
