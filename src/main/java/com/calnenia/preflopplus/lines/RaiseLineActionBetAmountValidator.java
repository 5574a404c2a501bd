/*
 * Checks a raise against the previous bet and the remaining stack, returning the message of the
 * first rule that fails, or null.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.R;

import java.math.BigDecimal;

/**
 * A raise must go above the previous bet and be at most the remaining stack.
 */
public class RaiseLineActionBetAmountValidator implements LineActionBetAmountValidator {

    private final Context context;
    private final BigDecimal remainingStack;
    private final BigDecimal previousBet;

    public RaiseLineActionBetAmountValidator(Context context, BigDecimal remainingStack, BigDecimal previousBet) {
        this.context = context;
        this.remainingStack = remainingStack;
        this.previousBet = previousBet;
    }

    @Override
    public String validate(BigDecimal amount) {
        // An amount equal to the previous bet fails: after a bet of 10, an amount of 10 is
        // rejected and 10.5 passes. compareTo ignores scale, so 10.00 counts as 10.
        if (amount.compareTo(previousBet) <= 0) {
            return context.getString(R.string.line_raise_amount_not_above_bet);
        }
        // Checked only after the bet rule, so an amount that breaks both reports the bet message;
        // exactly the stack is allowed.
        if (amount.compareTo(remainingStack) > 0) {
            return context.getString(R.string.line_bet_amount_above_stack);
        }
        return null;
    }
}
