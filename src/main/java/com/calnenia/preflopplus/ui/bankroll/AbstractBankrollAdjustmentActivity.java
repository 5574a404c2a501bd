/*
 * Collects a note, a date and an amount for one bankroll and hands them to a subclass's
 * saveOrCreate. onCreate first resolves the bankroll id, then switches the amount helper text for
 * deductions, then wires the action button. On click the amount is checked and, for DEDUCT,
 * negated, so subclasses always receive a signed amount. Subclasses supply the button label and
 * the save step.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBankrollAdjustmentActivity extends AbstractPreFlopActivity {

    /**
     * Extra key read in initializeBankrollId; callers put the target bankroll id under it.
     */
    public static final String BUNDLE_KEY_BANKROLL_ID = "NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID";

    /**
     * Both services are built at field initialisation with this activity as their context.
     */
    private BankrollAdjustmentService bankrollAdjustmentService = new BankrollAdjustmentService(this);
    private BankrollService bankrollService = new BankrollService(this);

    private BankrollAdjustmentType bankrollAdjustmentType;
    private long bankrollId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeBankrollId();
        // The adjustment type must already be set through setBankrollAdjustmentType by this point,
        // or the default helper text stays and amounts are saved unsigned.
        if (BankrollAdjustmentType.DEDUCT == bankrollAdjustmentType) {
            ((TextInputLayout) findViewById(R.id.bankroll_adjustment_text_field_amount_layout))
                    .setHelperText(getString(R.string.bankroll_form_amount_hint_remove));
        }
        initializeActionButtons();
    }

    private void initializeBankrollId() {
        Bundle setupConfirmBundle = getIntent().getExtras();
        if (setupConfirmBundle != null) {
            // With extras present but this key missing, getLong returns 0.
            bankrollId = setupConfirmBundle.getLong(BUNDLE_KEY_BANKROLL_ID);
        } else {
            // Without any extras, the id of the bankroll returned by fetch is used instead.
            bankrollId = bankrollService.fetch().getId();
        }
    }

    private void initializeActionButtons() {
        final TextInputLayout amountLayout = (TextInputLayout) findViewById(R.id.bankroll_adjustment_text_field_amount_layout);
        final MaterialButton cancelFabButton = (MaterialButton) findViewById(R.id.extended_fab);
        // The label comes from the subclass's string resource.
        cancelFabButton.setText(getOkButtonResourceId());
        cancelFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String description = ((TextInputEditText)findViewById(R.id.bankroll_adjustment_text_field_note))
                        .getEditableText()
                        .toString();

                Date date = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.bankroll_adjustment_date_time))
                        .getDate()
                        .toDate();

                String amountInput = ((TextInputEditText) findViewById(R.id.bankroll_adjustment_text_field_amount))
                        .getText()
                        .toString();
                // isBlank rejects both an empty field and one holding only spaces.
                if (StringUtils.isBlank(amountInput)) {
                    amountLayout.setError(getString(R.string.bankroll_form_amount_error));
                } else {
                    BigDecimal amount;
                    try {
                        // The BigDecimal constructor throws NumberFormatException on text like
                        // "abc" or " 5 " (surrounding spaces), which falls into the catch below
                        // and shows the same error as a blank field.
                        amount = new BigDecimal(amountInput);
                        // For DEDUCT, an input of "25.50" becomes -25.50; any other type keeps the
                        // value as typed.
                        amount = BankrollAdjustmentType.DEDUCT == bankrollAdjustmentType ?
                                amount.multiply(new BigDecimal(-1)) : amount;
                        saveOrCreate(description, amount, date);
                        // The screen closes only after saveOrCreate returns; on any error shown
                        // above it stays open.
                        finish();
                    } catch (NumberFormatException nfe) {
                        amountLayout.setError(getString(R.string.bankroll_form_amount_error));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bankroll_adjustment;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    public long getBankrollId() {
        return bankrollId;
    }

    BankrollAdjustmentService getBankrollAdjustmentService() {
        return bankrollAdjustmentService;
    }

    BankrollService getBankrollService() {
        return bankrollService;
    }

    void setBankrollAdjustmentType(BankrollAdjustmentType bankrollAdjustmentType) {
        this.bankrollAdjustmentType = bankrollAdjustmentType;
    }

    BankrollAdjustmentType getBankrollAdjustmentType() {
        return bankrollAdjustmentType;
    }

    /**
     * Called only with a parsed, already signed amount, before the activity finishes.
     */
    protected abstract void saveOrCreate(String description, BigDecimal amount, Date date);

    /**
     * Returns a string resource id for the action button's text.
     */
    protected abstract int getOkButtonResourceId();

}
