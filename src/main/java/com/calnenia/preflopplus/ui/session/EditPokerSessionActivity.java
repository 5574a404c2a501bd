/*
 * Loads a stored session by the id in the intent, fills the shared session form with its values,
 * and sends the edited values to the session service's update. performFirstInit sets the
 * pokerSession field. onCreate reads that field once super.onCreate returns, and leaves the form
 * unfilled if it is still null. saveOrCreate uses the same field again for the session id and its
 * finished state, so the three steps all depend on that one lookup.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Changes a stored session. The buy-in belongs to the first bullet and is shown but not edited
 * here; the finish time is offered only for a finished session.
 */
public class EditPokerSessionActivity extends AbstractManagePokerSessionActivity {

    /**
     * Intent extra holding the session's long id. Without it, performFirstInit leaves the session
     * null and returns false.
     */
    public static final String BUNDLE_KEY_POKER_SESSION_ID = "EditPokerSessionActivity.BUNDLE_KEY_POKER_SESSION_ID";

    private PokerSession pokerSession;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_POKER_SESSION_ID)) {
            // If the lookup gives null, the return below reports a failed init.
            pokerSession = getPokerSessionService().get(bundle.getLong(BUNDLE_KEY_POKER_SESSION_ID));
        }
        return pokerSession != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session loaded there is nothing to fill, and returning here avoids dereferencing
        // null below.
        if (pokerSession == null) {
            return;
        }
        ((EditText) findViewById(R.id.new_session_location)).setText(pokerSession.getLocation());
        EditText buyIn = findViewById(R.id.new_session_buy_in);
        // The amount shown is the first bullet's, converted from cents. The field is disabled
        // because saveOrCreate never passes the buy-in on to update.
        buyIn.setText(toDollarText(pokerSession.getFirstBullet().getBuyInInCents()));
        buyIn.setEnabled(false);
        select(R.id.session_game_type_spinner, pokerSession.getGameType());
        select(R.id.session_tablesize_type_spinner, pokerSession.getTablesizeType());
        // Blinds are filled only when the session has cash fields; otherwise those inputs keep
        // their defaults.
        if (pokerSession.getCashFields() != null) {
            ((EditText) findViewById(R.id.new_session_cash_small_blind)).setText(toDollarText(pokerSession.getCashFields().getSmallBlindInCents()));
            ((EditText) findViewById(R.id.new_session_cash_big_blind)).setText(toDollarText(pokerSession.getCashFields().getBigBlindInCents()));
        }
        // Speed and tags are read only when tournament fields exist.
        if (pokerSession.getTournamentFields() != null) {
            select(R.id.session_speed_type_spinner, pokerSession.getTournamentFields().getSpeed());
            toggleOnTournamentTags(pokerSession.getTournamentFields().getTags());
        }
        ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.new_session_date_time_spinner)).setDateTime(new DateTime(pokerSession.getStartTime()));
        PreFlopPlusFormViewDateTimeButton finish = findViewById(R.id.finish_session_date_time_spinner);
        // A running session has no end time to show, so its finish picker is taken out of the
        // layout with GONE rather than left empty.
        if (pokerSession.isFinished()) {
            finish.setDateTime(new DateTime(pokerSession.getEndTime()));
        } else {
            finish.setVisibility(View.GONE);
        }
    }

    /**
     * Null cents give an empty field instead of a number. toPlainString keeps the BigDecimal from
     * printing in exponent notation.
     */
    private static String toDollarText(Long cents) {
        return cents == null ? "" : PreflopConverter.convertCentsToDollars(new BigDecimal(cents)).toPlainString();
    }

    @SuppressWarnings("unchecked")
    private void select(int spinnerId, Object value) {
        Spinner spinner = findViewById(spinnerId);
        // getPosition finds the adapter entry equal to value and gives -1 when no entry matches.
        // The cast is unchecked, hence the suppression.
        spinner.setSelection(((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(value));
    }

    @Override
    protected PokerSessionType getPokerSessionType() {
        // Gives null until a session is loaded, so callers must handle a missing type.
        return pokerSession != null ? pokerSession.getPokerSessionType() : null;
    }

    /**
     * An in-progress session keeps no end time, so editing it does not finish it.
     */
    @Override
    protected void saveOrCreate(String location, BigDecimal buyIn, Date startDateTime, Date finishDateTime, GameType gameType,
            TablesizeType tablesizeType, BigDecimal smallBlind, BigDecimal bigBlind, TournamentSpeed tournamentSpeed,
            List<TournamentTag> tournamentTags) {
        // The buyIn argument is not passed on, which matches the disabled buy-in field.
        getPokerSessionService().update(pokerSession.getId(), location, gameType, tablesizeType, smallBlind, bigBlind, tournamentSpeed,
                tournamentTags, startDateTime, pokerSession.isFinished() ? finishDateTime : null);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_session_title;
    }
}
