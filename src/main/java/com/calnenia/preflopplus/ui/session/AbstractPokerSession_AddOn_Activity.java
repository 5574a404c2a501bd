/*
 * Records an add-on amount: pressing the floating button validates the add-on field and, if it
 * parses as a BigDecimal, hands it to the subclass's saveOrUpdate, shows a completion toast and
 * closes. Blank or unparsable text sets an error on the field and keeps the screen open. A
 * BulletService bound to this activity is kept for subclasses.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractPokerSession_AddOn_Activity extends AbstractPreFlopActivity {

    /**
     * One service per activity instance, built with the activity as its argument when the activity
     * is constructed and exposed through getBulletService.
     */
    private final BulletService bulletService = new BulletService(this);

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

    private void doFinish() {

        final TextInputLayout addOnInputLayout =
                (TextInputLayout) findViewById(R.id.edit_poker_session_add_on_container);
        final TextInputEditText addOnValueEditText =
                (TextInputEditText) findViewById(R.id.edit_poker_session_add_on_value);

        final String addOnText = addOnValueEditText.getEditableText().toString();
        // Blank and whitespace-only text are rejected before parsing, with the same message used
        // for unparsable text.
        if (StringUtils.isBlank(addOnText)) {
            addOnInputLayout.setError(getString(R.string.new_session_error_add_on));
            return;
        } else {
            // Clearing the error here means a second attempt that parses successfully leaves no
            // stale message on the field.
            addOnInputLayout.setError(null);
            final BigDecimal addOnDecimal;
            try {
                // Parsing follows BigDecimal's rules: "25" and "2.5E1" are accepted, while "25,00"
                // throws and keeps the screen open with the add-on error. The value's sign is not
                // checked here.
                addOnDecimal = new BigDecimal(addOnText);
            } catch (NumberFormatException e) {
                addOnInputLayout.setError(getString(R.string.new_session_error_add_on));
                return;
            }
            // Reached only with a parsed value; the toast and finish() run after it returns.
            saveOrUpdate(addOnDecimal);
        }

        Toast.makeText(this, R.string.new_session_add_on_completed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_poker_session_add_on_title;
    }

    protected abstract void saveOrUpdate(final BigDecimal addOn);

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_add_on;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    public BulletService getBulletService() {
        return bulletService;
    }

}
