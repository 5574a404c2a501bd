/*
 * Runs the form for recording a new deposit or withdrawal. performFirstInit checks that the
 * launching intent carries both a bankroll id and an adjustment type, and stores the type so the
 * title and later steps can read it. saveOrCreate then passes the entered values to the adjustment
 * service as a new record for that bankroll.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Records a new deposit or withdrawal; the type comes from the intent extra and the bankroll from
 * AbstractBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID.
 */
public class NewBankrollAdjustmentActivity extends AbstractBankrollAdjustmentActivity {

    public static final String BUNDLE_KEY_BANKROLL_ADJUSTMENT_TYPE = "NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_TYPE";

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras or a missing bankroll id return false before the type is even read.
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_BANKROLL_ID)) {
            return false;
        }
        // getSerializable yields null when the type key is absent, and the next check turns that
        // into false as well.
        BankrollAdjustmentType type = (BankrollAdjustmentType) bundle.getSerializable(BUNDLE_KEY_BANKROLL_ADJUSTMENT_TYPE);
        if (type == null) {
            return false;
        }
        setBankrollAdjustmentType(type);
        return true;
    }

    @Override
    protected void saveOrCreate(String description, BigDecimal amount, Date date) {
        // create takes its arguments in a different order than they arrive here: bankroll id,
        // amount, description, then date.
        getBankrollAdjustmentService().create(getBankrollId(), amount, description, date);
    }

    @Override
    protected int getScreenTitleResource() {
        // Only DEDUCT picks the deduct title, and every other type falls through to the add title.
        return BankrollAdjustmentType.DEDUCT == getBankrollAdjustmentType()
                ? R.string.new_bankroll_adjustment_title_deduct
                : R.string.new_bankroll_adjustment_title_add;
    }

    @Override
    protected int getOkButtonResourceId() {
        return R.string.form_button_save;
    }
}
