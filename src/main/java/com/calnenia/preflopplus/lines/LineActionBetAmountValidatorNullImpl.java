package com.calnenia.preflopplus.lines;

import java.math.BigDecimal;

/**
 * For actions whose amount is not entered (check, call, fold, all-in): every amount is fine.
 */
public class LineActionBetAmountValidatorNullImpl implements LineActionBetAmountValidator {

    @Override
    public String validate(BigDecimal amount) {
        return null;
    }
}
