/*
 * Rejects a bet that is zero, negative or above the remaining stack, returning the matching
 * localized message, or null when the amount passes.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.R;

import java.math.BigDecimal;

/**
 * A bet must be more than zero and at most the remaining stack.
 */
public class BetLineActionBetAmountValidator implements LineActionBetAmountValidator {

    private final Context context;
    private final BigDecimal remainingStack;

    public BetLineActionBetAmountValidator(Context context, BigDecimal remainingStack) {
        this.context = context;
        this.remainingStack = remainingStack;
    }

    @Override
    public String validate(BigDecimal amount) {
        // signum checks the sign whatever the scale, so 0.00 is rejected just like 0.
        if (amount.signum() <= 0) {
            return context.getString(R.string.line_bet_amount_not_positive);
        }
        // An amount equal to the stack passes: with 50 left, 50 is accepted and 50.01 is not.
        if (amount.compareTo(remainingStack) > 0) {
            return context.getString(R.string.line_bet_amount_above_stack);
        }
        return null;
    }
}
