/*
 * Reads the session type from the intent, hides the finish picker, and on save creates either a
 * cash or a tournament session in the current bankroll. performFirstInit fails when the type extra
 * is missing, and onCreate changes the layout only once a type is known. On save, the finish time
 * and any fields that do not belong to the chosen type are not passed to the service.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Starts a new cash or tournament session (type from the intent extra) with its first buy-in. A
 * new session is always in progress, so the finish picker is hidden.
 */
public class NewPokerSessionActivity extends AbstractManagePokerSessionActivity {

    /**
     * Intent extra holding a serialized PokerSessionType.
     */
    public static final String BUNDLE_KEY_POKER_SESSION_TYPE = "NewPokerSessionActivity.BUNDLE_KEY_POKER_SESSION_TYPE";

    private PokerSessionType pokerSessionType;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null when the key is absent, which makes the init below
            // fail.
            pokerSessionType = (PokerSessionType) bundle.getSerializable(BUNDLE_KEY_POKER_SESSION_TYPE);
        }
        return pokerSessionType != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This follows performFirstInit's result: without a type, the picker is left as it is.
        if (pokerSessionType != null) {
            findViewById(R.id.finish_session_date_time_spinner).setVisibility(View.GONE);
        }
    }

    @Override
    protected PokerSessionType getPokerSessionType() {
        return pokerSessionType;
    }

    @Override
    protected void saveOrCreate(String location, BigDecimal buyIn, Date startDateTime, Date finishDateTime, GameType gameType,
            TablesizeType tablesizeType, BigDecimal smallBlind, BigDecimal bigBlind, TournamentSpeed tournamentSpeed,
            List<TournamentTag> tournamentTags) {
        // The bankroll is fetched on every save, so the session goes into whichever bankroll fetch
        // returns at that moment.
        long bankrollId = new BankrollService(this).fetch().getId();
        // Every type other than CASH takes the tournament branch. finishDateTime is used in
        // neither branch.
        if (PokerSessionType.CASH == pokerSessionType) {
            getPokerSessionService().createCashGame(bankrollId, startDateTime, location, buyIn, gameType, tablesizeType, smallBlind, bigBlind);
        } else {
            getPokerSessionService().createTournamentGame(bankrollId, startDateTime, location, buyIn, gameType, tablesizeType,
                    tournamentSpeed, tournamentTags);
        }
    }

    @Override
    protected int getScreenTitleResource() {
        // Every type other than CASH gets the tournament title.
        return PokerSessionType.CASH == pokerSessionType ? R.string.new_session_cash_title : R.string.new_session_tournament_title;
    }
}
