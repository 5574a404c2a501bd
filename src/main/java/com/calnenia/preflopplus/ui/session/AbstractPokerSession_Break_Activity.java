/*
 * Records a break with a start time and, when it is marked finished, an end time. The caller may
 * pass a boolean extra that adds a "No" option, letting the break be saved as still running. The
 * finished flag is shared by the radio listeners, the visibility of the finish-time container and
 * the button handler. On save, the handler rejects an end before the start with a dialog;
 * otherwise it passes both times, with null as the end when the break is unfinished, to the
 * subclass and closes.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Date;

abstract class AbstractPokerSession_Break_Activity extends AbstractPreFlopActivity {

    /**
     * Intent extra key; when it is absent or false, only the "Yes" option is offered, so the break
     * must be saved as finished.
     */
    public static final String BUNDLE_KEY_CAN_MAKE_IN_PROGRESS = "AbstractPokerSession_Break_Activity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS";

    private final BulletService bulletService = new BulletService(this);

    private boolean canMakeInProgress;
    /**
     * Starts as true, so a break counts as finished unless the user picks "No" or a subclass calls
     * setFinished.
     */
    private boolean finished = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras at all, canMakeInProgress keeps its default of false.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canMakeInProgress = bundle.getBoolean(BUNDLE_KEY_CAN_MAKE_IN_PROGRESS);
        }

        PreFlopPlusLogger.i("Can save this in progres? [" + canMakeInProgress + "]");

        final PreflopPlusRadioBoxGroup yesNoGroup = findViewById(R.id.edit_break_yes_no_group);
        if (canMakeInProgress) {
            // The initial selection of each option is taken from finished at this moment, so with
            // the default of true, "Yes" starts selected and "No" does not.
            yesNoGroup.addItem("No", !finished, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    // Each listener updates the shared flag and then immediately shows or hides
                    // the finish-time picker to match it.
                    finished = false;
                    refreshFinishedDateVisibility();
                    return true;
                }
            });
        }
        yesNoGroup.addItem("Yes", finished, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                finished = true;
                refreshFinishedDateVisibility();
                return true;
            }
        });

        final View button = findViewById(R.id.extended_fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PreFlopPlusFormViewDateTimeButton startDateTimeButton =
                        findViewById(R.id.session_break_start_time);
                // The start time is always read; the finish button is consulted only when the
                // break is marked finished.
                final Date startTime = startDateTimeButton.getDate().toDate();
                Date finishTime = null;

                boolean datesCorrect = true;
                if (finished) {
                    final PreFlopPlusFormViewDateTimeButton finishDateTimeButton =
                            findViewById(R.id.session_break_finish_time);
                    finishTime = finishDateTimeButton.getDate().toDate();
                    // before() is strict, so equal start and finish times are accepted. For
                    // example, a start of 20:00 with a finish of 19:30 shows the dialog and
                    // nothing is saved.
                    if (finishTime.before(startTime)) {
                        new AlertDialog.Builder(AbstractPokerSession_Break_Activity.this,
                                AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                .setMessage(R.string
                                        .session_break_add_error_end_date_before_start_date)
                                .setPositiveButton(android.R.string.yes, null)
                                        .show();
                        datesCorrect = false;
                    }
                }

                // When the dialog was shown, the activity stays open so the user can correct the
                // times.
                if (datesCorrect) {
                    // finishTime is null here whenever the break was saved as not finished.
                    saveOrUpdate(startTime, finishTime);
                    finish();
                }
            }
        });
    }

    protected BulletService getBulletService() {
        return bulletService;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on every resume, so the finish-time container reflects finished,
        // including a value set through setFinished after the radio items were created.
        refreshFinishedDateVisibility();
    }

    /**
     * Changes only the flag; the radio group is not re-seeded, and the finish-time visibility
     * updates on the next resume or radio selection.
     */
    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    private void refreshFinishedDateVisibility() {
        final View container = findViewById(R.id.finish_session_date_time_spinner_container);
        if (finished) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_break;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * finishTime may be null; when it is not null, it is never before startTime.
     */
    protected abstract void saveOrUpdate(final Date startTime, final Date finishTime);

}
