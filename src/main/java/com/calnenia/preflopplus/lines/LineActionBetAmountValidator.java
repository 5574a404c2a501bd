package com.calnenia.preflopplus.lines;

import java.math.BigDecimal;

/**
 * Checks the amount a player enters for an action.
 */
public interface LineActionBetAmountValidator {

    /**
     * Returns the message to show for a wrong amount, or null when the amount is fine.
     */
    String validate(BigDecimal amount);
}
