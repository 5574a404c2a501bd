/*
 * Edits one buy-in amount: pressing the floating button validates the text field and, on success,
 * passes the parsed BigDecimal to the subclass's saveOrUpdate, shows a short confirmation toast
 * and closes the screen. On blank or unparsable input, it shows an error on the field and the
 * screen stays open.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractPokerSessionCard_BuyIn_Activity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeOkButton();
    }

    private void initializeOkButton() {
        final View button = findViewById(R.id.extended_fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
    }

    /**
     * Both failure branches return before the toast and finish(), so a rejected value is never
     * saved and the user can correct it in place.
     */
    private void doFinish() {

        final TextInputLayout buyInInputLayout =
                (TextInputLayout) findViewById(R.id.new_session_buy_in_container);
        final TextInputEditText buyInSaveButtonEditText =
                (TextInputEditText) findViewById(R.id.new_session_buy_in);

        final String buyInText = buyInSaveButtonEditText.getEditableText().toString();
        // Whitespace-only text counts as blank and gets the same message as text that cannot be
        // parsed.
        if (StringUtils.isBlank(buyInText)) {
            buyInInputLayout.setError(getString(R.string.new_session_error_buy_in));
            return;
        } else {
            // The previous error is cleared before parsing, and the catch below sets it again if
            // parsing fails, so the field shows only the result of the current attempt.
            buyInInputLayout.setError(null);
            final BigDecimal buyInValue;
            try {
                // Any text BigDecimal accepts passes, including "0", "-5" or "1e2". A comma
                // decimal such as "7,5" throws and is reported as a buy-in error.
                buyInValue = new BigDecimal(buyInText);
            } catch (NumberFormatException e) {
                buyInInputLayout.setError(getString(R.string.new_session_error_buy_in));
                return;
            }
            saveOrUpdate(buyInValue);
        }

        Toast.makeText(this, R.string.edit_poker_session_card_buyin_completed,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Called only with a successfully parsed value; the toast and finish() follow after it
     * returns.
     */
    protected abstract void saveOrUpdate(final BigDecimal buyIn);

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_card_buyin;  
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
