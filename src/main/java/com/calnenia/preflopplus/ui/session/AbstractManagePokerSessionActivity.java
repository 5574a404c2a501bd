/*
 * Builds the shared create/edit form for a poker session: it shows either the cash fields or the
 * tournament fields depending on getPokerSessionType(), fills the spinners and tag checkboxes, and
 * loads known locations as autocomplete suggestions. When the floating button is pressed, the form
 * validates location, buy-in and, for cash sessions, both blinds. It reads dates, spinner
 * selections and checked tags only if every check passed, then hands the values to the subclass's
 * saveOrCreate and closes the screen. Subclasses decide the session type and what saving means,
 * and may pre-check tags through toggleOnTournamentTags.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.Location;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormCustomCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractManagePokerSessionActivity extends AbstractPreFlopActivity {

    /**
     * One checkbox per tournament tag; they are assigned in initializeTournamentSpinners, so they
     * stay null until onCreate has run.
     */
    private PreFlopPlusFormCustomCheckbox tournament_tags_satellite;
    private PreFlopPlusFormCustomCheckbox tournament_tags_bounty;
    private PreFlopPlusFormCustomCheckbox tournament_tags_shootout;
    private PreFlopPlusFormCustomCheckbox tournament_tags_deepstack;
    private PreFlopPlusFormCustomCheckbox tournament_tags_freezeout;
    private PreFlopPlusFormCustomCheckbox tournament_tags_shotclock;
    private PreFlopPlusFormCustomCheckbox tournament_tags_bigblindante;

    /**
     * Both helpers are created with the activity instance when it is constructed, before onCreate,
     * and are reached by the code below through their package-private getters.
     */
    private final PokerSessionService pokerSessionService = new PokerSessionService(this);
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * Read once in onCreate to pick the visible field group and again on every button press to
     * decide whether blinds are validated, so it should return the same value for the lifetime of
     * the activity.
     */
    protected abstract PokerSessionType getPokerSessionType();

    /**
     * Receives only values that passed validation; smallBlind and bigBlind are null for non-cash
     * sessions, and tournamentTags is never null but may be empty.
     */
    protected abstract void saveOrCreate(final String location, final BigDecimal buyIn,
            final Date startDateTime, final Date finishDateTime, final GameType gameType,
            final TablesizeType tablesizeType, final BigDecimal smallBlind,
            final BigDecimal bigBlind, TournamentSpeed tournamentSpeed,
            final List<TournamentTag> tournamentTags);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View cashFields = findViewById(R.id.new_session_cash_fields_containers);
        final View tournamentFields = findViewById(R.id.new_session_tournament_fields_containers);

        // Exactly one of the two containers is visible: CASH shows the blind fields, and every
        // other session type shows the tournament speed and tag fields.
        final boolean cashSession = PokerSessionType.CASH == getPokerSessionType();
        if (cashSession) {
            cashFields.setVisibility(View.VISIBLE);
            tournamentFields.setVisibility(View.GONE);
        } else {
            cashFields.setVisibility(View.GONE);
            tournamentFields.setVisibility(View.VISIBLE);
        }

        // The tag checkboxes are bound during this sequence, so a subclass that calls
        // toggleOnTournamentTags must do so after super.onCreate has returned.
        initializeLocationTextView();
        initializeTournamentSpinners();
        initializeMandatoryTypeSpinners();
        initializeOkButton();
    }
    
    private void initializeTournamentSpinners() {
        final AppCompatSpinner tournamentSpeedSpinner =
                findViewById(R.id.session_speed_type_spinner);
        // Speed is built with getWithDefaultEmpty, unlike the game type and table size spinners
        // below, so the speed spinner can offer an empty entry.
        tournamentSpeedSpinner.setAdapter(PreflopEnumArrayAdapter
                .getWithDefaultEmpty(this, TournamentSpeed.values()));

        // Each checkbox gets its label from the matching TournamentTag and starts unchecked, so a
        // new session has no tags until the user or a subclass turns them on.
        tournament_tags_satellite = findViewById(R.id.tournament_tags_satellite);
        tournament_tags_satellite.setLabel(TournamentTag.SATELLITE.getLabel());
        tournament_tags_satellite.toggleOff();
        tournament_tags_bounty = findViewById(R.id.tournament_tags_bounty);
        tournament_tags_bounty.setLabel(TournamentTag.BOUNTY.getLabel());
        tournament_tags_bounty.toggleOff();
        tournament_tags_shootout = findViewById(R.id.tournament_tags_shootout);
        tournament_tags_shootout.setLabel(TournamentTag.SHOOTOUT.getLabel());
        tournament_tags_shootout.toggleOff();
        tournament_tags_deepstack = findViewById(R.id.tournament_tags_deepstack);
        tournament_tags_deepstack.setLabel(TournamentTag.DEEPSTACK.getLabel());
        tournament_tags_deepstack.toggleOff();
        tournament_tags_freezeout = findViewById(R.id.tournament_tags_freezeout);
        tournament_tags_freezeout.setLabel(TournamentTag.FREEZEOUT.getLabel());
        tournament_tags_freezeout.toggleOff();
        tournament_tags_shotclock = findViewById(R.id.tournament_tags_shotclock);
        tournament_tags_shotclock.setLabel(TournamentTag.SHOTCLOCK.getLabel());
        tournament_tags_shotclock.toggleOff();
        tournament_tags_bigblindante = findViewById(R.id.tournament_tags_bigblindante);
        tournament_tags_bigblindante.setLabel(TournamentTag.BIG_BLIND_ANTE.getLabel());
        tournament_tags_bigblindante.toggleOff();

    }

    /**
     * Only turns boxes on and never off, so tags absent from the list keep whatever state they
     * already had. Duplicates in the list are harmless because contains is checked once per tag.
     */
    protected void toggleOnTournamentTags(final List<TournamentTag> tournamentTags) {
        if (tournamentTags.contains(TournamentTag.BOUNTY)) {
            tournament_tags_bounty.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.DEEPSTACK)) {
            tournament_tags_deepstack.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.FREEZEOUT)) {
            tournament_tags_freezeout.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.SATELLITE)) {
            tournament_tags_satellite.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.SHOOTOUT)) {
            tournament_tags_shootout.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.SHOTCLOCK)) {
            tournament_tags_shotclock.toggleOn();
        }
        if (tournamentTags.contains(TournamentTag.BIG_BLIND_ANTE)) {
            tournament_tags_bigblindante.toggleOn();
        }
    }

    private void initializeMandatoryTypeSpinners() {
         final AppCompatSpinner gameTypeSpinner =
                findViewById(R.id.session_game_type_spinner);
        // Game type and table size get adapters over every enum value, and the click handler casts
        // their selected items straight to GameType and TablesizeType.
        gameTypeSpinner.setAdapter(new PreflopEnumArrayAdapter(this, GameType.values()));

        final AppCompatSpinner tablesizeSpinner =
                findViewById(R.id.session_tablesize_type_spinner);
        tablesizeSpinner.setAdapter(new PreflopEnumArrayAdapter(this, TablesizeType.values()));
    }
    
    private void initializeLocationTextView() {
        // Two commands go to the executor: the first turns the stored Location objects into a
        // String[] of names, and the second receives that array to build the suggestion adapter.
        // An empty store yields an empty array and therefore no suggestions.
        getAsyncExecutor().execute(new BackgroundCommand<String[]>() {
            @Override
            public String[] execute() {
                final List<Location> knownLocations = getPokerSessionService().getKnownLocations();
                final List<String> locationList = new ArrayList<>();
                for (final Location location : knownLocations) {
                    locationList.add(location.getLocation());
                }
                return locationList.toArray(new String[0]);
            }
        }, new ForegroundCommand<String[]>() {
            @Override
            public void execute(final String[] locations) {
                final EditText editText = findViewById(R.id.new_session_location);
                // The adapter is installed only if the layout's location view really is an
                // AutoCompleteTextView; otherwise the field stays a plain text box without
                // suggestions.
                if (editText instanceof AutoCompleteTextView) {
                    final AutoCompleteTextView autoCompleteTextView =
                            (AutoCompleteTextView) editText;
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            AbstractManagePokerSessionActivity.this,
                            android.R.layout.simple_list_item_1, locations);
                    autoCompleteTextView.setAdapter(adapter);
                }
            }
        });
    }

    private void initializeOkButton() {
        final MaterialButton newPokerSessionBtn = findViewById(R.id.extended_fab);
        newPokerSessionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is checked even after an earlier one has failed, so all error
                // messages appear at once, and inputIsValid only ever moves from true to false.
                boolean inputIsValid = true;

                final TextInputLayout locationContainer =
                        findViewById(R.id.new_session_location_container);
                final EditText locationEditor = findViewById(R.id.new_session_location);
                final String location = locationEditor.getEditableText().toString();
                // isBlank rejects empty text and text made only of whitespace, so "   " shows the
                // location error.
                if (StringUtils.isBlank(location)) {
                    inputIsValid = false;
                    locationContainer
                            .setError(getString(R.string.new_session_error_location));
                } else {
                    locationContainer.setError(null);
                }

                final TextInputLayout buyInContainer =
                        findViewById(R.id.new_session_buy_in_container);
                final TextInputEditText buyInEditor = findViewById(R.id.new_session_buy_in);
                final String buyInValue = buyInEditor.getEditableText().toString();
                BigDecimal buyIn = null;
                if (StringUtils.isBlank(buyInValue)) {
                    inputIsValid = false;
                    buyInContainer.setError(getString(R.string.new_session_error_buy_in));
                } else {
                    try {
                        // BigDecimal parsing is strict, so "12,50" or "12 €" throws and shows the
                        // buy-in error, while "12.50" and "1e3" parse. No sign or range check is
                        // made on the buy-in here.
                        buyIn = new BigDecimal(buyInValue);
                        buyInContainer.setError(null);
                    } catch (final NumberFormatException e) {
                        inputIsValid = false;
                        buyInContainer.setError(getString(R.string.new_session_error_buy_in));
                    }
                }

                BigDecimal bigBlindAmount = null;
                BigDecimal smallBlindAmount = null;
                final TextInputEditText smallBlindEditor =
                        findViewById(R.id.new_session_cash_small_blind);
                final TextInputEditText bigBlindEditor =
                        findViewById(R.id.new_session_cash_big_blind);
                // Both blind texts are read whatever the session type, but they are parsed and
                // checked only inside the CASH branch; for other types both amounts stay null.
                final String bigBlind = bigBlindEditor.getEditableText().toString();
                final String smallBlind = smallBlindEditor.getEditableText().toString();
                if (PokerSessionType.CASH == getPokerSessionType()) {
                    // The old error is cleared first, so after this block the field shows at most
                    // the latest message for the current text.
                    smallBlindEditor.setError(null);
                    if (StringUtils.isBlank(smallBlind)) {
                        inputIsValid = false;
                        smallBlindEditor.setError(
                                getString(R.string.new_session_error_small_blind));
                    } else {
                        try {
                            smallBlindAmount = new BigDecimal(smallBlind);
                        } catch (final NumberFormatException e) {
                            inputIsValid = false;
                            smallBlindEditor.setError(
                                    getString(R.string.new_session_error_small_blind));
                        }
                        // The null check skips this when parsing failed. For "0" or "-1", signum
                        // is 0 or -1, so the greater-than-zero message replaces nothing; for
                        // "abc", only the plain small-blind error is shown.
                        if (smallBlindAmount != null && smallBlindAmount.signum() <= 0) {
                            inputIsValid = false;
                            smallBlindEditor.setError(getString(
                                    R.string.new_session_error_small_blind_bigger_than_zero));
                        }
                    }
                    bigBlindEditor.setError(null);
                    if (StringUtils.isBlank(bigBlind)) {
                        inputIsValid = false;
                        bigBlindEditor.setError(
                                getString(R.string.new_session_error_big_blind));
                    } else {
                        try {
                            bigBlindAmount = new BigDecimal(bigBlind);
                        } catch (final NumberFormatException e) {
                            inputIsValid = false;
                            bigBlindEditor.setError(
                                    getString(R.string.new_session_error_big_blind));
                        }
                        // Same rule as the small blind: for example "0.5" passes, while "0" fails.
                        // No comparison is made between the small and big blind.
                        if (bigBlindAmount != null && bigBlindAmount.signum() <= 0) {
                            inputIsValid = false;
                            bigBlindEditor.setError(getString(
                                    R.string.new_session_error_big_blind_bigger_than_zero));
                        }
                    }
                }

                Date startDateTime = null;
                Date finishDateTime = null;
                GameType gameType = null;
                TablesizeType tablesizeType = null;
                TournamentSpeed tournamentSpeed = null;
                final List<TournamentTag> tournamentTags = new ArrayList<>();
                // Dates, spinner choices and tags are collected only after validation has passed,
                // so none of these lookups run for a form that is going to be rejected anyway.
                if (inputIsValid) {
                    // Parses the same text that already parsed successfully above, so it cannot
                    // throw at this point.
                    buyIn = new BigDecimal(buyInValue);
                    final PreFlopPlusFormViewDateTimeButton startDateTimeButton =
                            findViewById(R.id.new_session_date_time_spinner);
                    // Start and finish come from two separate date-time buttons and are not
                    // compared here, so a finish earlier than the start is passed on unchanged.
                    startDateTime = startDateTimeButton.getDate().toDate();
                    final PreFlopPlusFormViewDateTimeButton finishDateTimeButton =
                            findViewById(R.id.finish_session_date_time_spinner);
                    finishDateTime = finishDateTimeButton.getDate().toDate();
                    final AppCompatSpinner gameTypes =
                            findViewById(R.id.session_game_type_spinner);
                    gameType = (GameType) gameTypes.getSelectedItem();
                    final AppCompatSpinner tableSizes =
                            findViewById(R.id.session_tablesize_type_spinner);
                    tablesizeType = (TablesizeType) tableSizes.getSelectedItem();
                    final AppCompatSpinner tournamentSpeeds =
                            findViewById(R.id.session_speed_type_spinner);
                    // The speed spinner is read for cash sessions as well, even though its
                    // container is hidden for them.
                    tournamentSpeed = (TournamentSpeed) tournamentSpeeds.getSelectedItem();
        
                    // Tags are appended in a fixed order (bounty, deepstack, freezeout, satellite,
                    // shootout, shotclock, big blind ante), whatever order the boxes were checked
                    // in. They are collected for any session type, so a cash session normally
                    // yields an empty list.
                    if (tournament_tags_bounty.isChecked()) {
                        tournamentTags.add(TournamentTag.BOUNTY);
                    }
                    if (tournament_tags_deepstack.isChecked()) {
                        tournamentTags.add(TournamentTag.DEEPSTACK);
                    }
                    if (tournament_tags_freezeout.isChecked()) {
                        tournamentTags.add(TournamentTag.FREEZEOUT);
                    }
                    if (tournament_tags_satellite.isChecked()) {
                        tournamentTags.add(TournamentTag.SATELLITE);
                    }
                    if (tournament_tags_shootout.isChecked()) {
                        tournamentTags.add(TournamentTag.SHOOTOUT);
                    }
                    if (tournament_tags_shotclock.isChecked()) {
                        tournamentTags.add(TournamentTag.SHOTCLOCK);
                    }
                    if (tournament_tags_bigblindante.isChecked()) {
                        tournamentTags.add(TournamentTag.BIG_BLIND_ANTE);
                    }
                }

                // Saving and closing happen together: an invalid form leaves the activity open
                // with its error messages, and finish() runs only after saveOrCreate returns.
                if (inputIsValid) {
                    saveOrCreate(location,
                            buyIn,
                            startDateTime,
                            finishDateTime,
                            gameType,
                            tablesizeType,
                            smallBlindAmount,
                            bigBlindAmount,
                            tournamentSpeed,
                            tournamentTags);
                    finish();
                }
            }
        });
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up above, for both the cash and the
        // tournament field groups.
        return R.layout.new_session;
    }

    /**
     * Package-private so the asynchronous location command above and subclasses in this package
     * share the single instance created with the activity.
     */
    PokerSessionService getPokerSessionService() {
        return pokerSessionService;
    }

    PreflopAsyncExecutor getAsyncExecutor() {
        return asyncExecutor;
    }

}
