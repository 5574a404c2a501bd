/*
 * Edits one existing bankroll adjustment using the shared adjustment form. performFirstInit loads
 * the adjustment by the id in the intent extras and sets ADD or DEDUCT from it, returning false
 * when nothing can be loaded. onResume refills amount, note and date-time from the loaded record
 * on each resume. saveOrCreate writes the form values back as an update of the same id, and the
 * toolbar delete removes it after confirmation. All of these read the bankrollAdjustment field set
 * in performFirstInit.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;
import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

public class UpdateBankrollAdjustmentActivity extends AbstractBankrollAdjustmentActivity {

    /**
     * Intent extra key under which the caller passes the adjustment id as a long.
     */
    public static final String BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID = "UpdateBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID";

    /**
     * Loaded once in performFirstInit. onResume, saveOrCreate and delete all assume it is
     * non-null.
     */
    private BankrollAdjustment bankrollAdjustment;

    @Override
    protected void onResume() {
        super.onResume();
        final TextInputEditText bankroll_adjustment_text_field_amount = (TextInputEditText) findViewById(R.id.bankroll_adjustment_text_field_amount);
        // The form shows the absolute amount, and the ADD or DEDUCT type set in performFirstInit
        // carries the direction instead of a minus sign.
        final BigDecimal amount = PreflopConverter.convertCentsToDollars(bankrollAdjustment.getAbsoluteTotalInCents());
        bankroll_adjustment_text_field_amount.setText(String.valueOf(amount));
        TextInputEditText bankroll_adjustment_text_field_note = (TextInputEditText) findViewById(R.id.bankroll_adjustment_text_field_note);
        bankroll_adjustment_text_field_note.setText(bankrollAdjustment.getNote());
        PreFlopPlusFormViewDateTimeButton bankroll_adjustment_date_time = (PreFlopPlusFormViewDateTimeButton) findViewById(R.id.bankroll_adjustment_date_time);
        // The stored timestamp is wrapped in a Joda DateTime because that is what the date-time
        // button accepts.
        DateTime timestamp = new DateTime(bankrollAdjustment.getTimestamp());
        bankroll_adjustment_date_time.setDateTime(timestamp);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the menu that supplies the action_delete item handled below.
        getMenuInflater().inflate(R.menu.bankroll_adjustment_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            // Deletion happens only on the positive button; the null negative listener just closes
            // the dialog.
            new AlertDialog.Builder(this, 4)
                    .setTitle(R.string.bankroll_card_adjustment_delete_title)
                    .setMessage(R.string.bankroll_card_adjustment_delete_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            getBankrollAdjustmentService().delete(bankrollAdjustment.getId());
                            Toast.makeText(UpdateBankrollAdjustmentActivity.this, R.string.bankroll_card_adjustment_delete_confirmed,
                                    Toast.LENGTH_SHORT)
                                    .show();
                            // Finishes right after deleting, so this screen never shows an
                            // adjustment that no longer exists.
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void saveOrCreate(final String note, final BigDecimal amount, final Date timestamp) {
        // Always an update of the loaded id; this screen never creates a new adjustment.
        getBankrollAdjustmentService().update(bankrollAdjustment.getId(), amount, note, timestamp);
    }

    @Override
    protected boolean performFirstInit() {

        // Without extras the field stays null and the method returns false below. With extras,
        // getLong yields 0 when the key is missing, and the lookup for that id decides the
        // outcome.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final long bankrollAdjustmentId = bundle.getLong(BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID);
            bankrollAdjustment = getBankrollAdjustmentService().get(bankrollAdjustmentId);
        }
        if (bankrollAdjustment == null) {
            return false;
        }

        // isAdd true maps to ADD and false to DEDUCT, so the form's type matches the stored
        // direction of the amount.
        final BankrollAdjustmentType bankrollAdjustmentType = bundle != null ?
                bankrollAdjustment.isAdd() ? BankrollAdjustmentType.ADD : BankrollAdjustmentType.DEDUCT
                : null;
        if (bankrollAdjustmentType == null) {
            return false;
        }

        setBankrollAdjustmentType(bankrollAdjustmentType);

        return true;
    }

    @Override
    protected int getScreenTitleResource() {
        // Only DEDUCT picks the deduct title; ADD, or no type at all, falls through to the add
        // title.
        if (BankrollAdjustmentType.DEDUCT == getBankrollAdjustmentType()) {
            return R.string.update_bankroll_card_adjustment_title_deduct;
        }
        return R.string.update_bankroll_card_adjustment_title_add;
    }

    @Override
    protected int getOkButtonResourceId() {
        return R.string.form_button_update;
    }

}
