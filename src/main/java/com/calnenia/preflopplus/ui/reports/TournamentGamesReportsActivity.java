/*
 * Shows the tournament reports screen. On every resume it loads the full session summary, keeps
 * only its tournament part, and fills a totals card plus three breakdown cards by table size, game
 * type and speed. Loading runs through PreflopAsyncExecutor, and the cards are filled in the
 * view-updating command once the summary is available. TournamentSummaryCardInitializer builds the
 * rows for all four cards.
 */
package com.calnenia.preflopplus.ui.reports;

import android.os.Bundle;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

public class TournamentGamesReportsActivity extends AbstractPreFlopActivity {

    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();
    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private final TournamentSummaryCardInitializer tournamentSummaryCardInitializer = new TournamentSummaryCardInitializer(this);

    private TournamentOnlySummary summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        asyncExecutor.execute(new BackgroundCommand<TournamentOnlySummary>() {
            @Override
            public TournamentOnlySummary execute() {
                // Only the tournament part of the summary is kept. The field stores it alongside
                // the returned value.
                summary = sessionSummaryService.getSummary().getTournamentOnlySummary();
                return summary;
            }
        }, new ForegroundCommand<TournamentOnlySummary>() {
            @Override
            public void execute(TournamentOnlySummary summary) {
                addCashCard(summary);
                addTablesize(summary);
                addGameType(summary);
                addSpeed(summary);
            }
        });
    }

    private void addSpeed(TournamentOnlySummary summary) {
        // The speed card is left as laid out when the summary has no speed breakdown, while the
        // table-size and game-type cards are always filled.
        if (!summary.hasSpeedSummary()) {
            return;
        }
        CardView cardView = (CardView) findViewById(R.id.report_cash_speed_card);
        // Passes every TournamentSpeed constant together with the per-speed summaries. The
        // table-size and game-type cards follow the same pattern with their own enums.
        tournamentSummaryCardInitializer.initializeColumnSummary(cardView, R.id.report_cash_speed_card_rows, TournamentSpeed.values(), summary.getSpeedSummaries());
    }

    private void addGameType(TournamentOnlySummary summary) {
        CardView cardView = (CardView) findViewById(R.id.report_cash_gametype_card);
        tournamentSummaryCardInitializer.initializeColumnSummary(cardView, R.id.report_cash_gametype_card_rows, GameType.values(), summary.getGameTypeSummaries());
    }

    private void addTablesize(TournamentOnlySummary summary) {
        CardView cardView = (CardView) findViewById(R.id.report_cash_tablesize_card);
        tournamentSummaryCardInitializer.initializeColumnSummary(cardView, R.id.report_cash_tablesize_card_rows, TablesizeType.values(), summary.getTablesizeSummaries());
    }

    /**
     * Fills the tournament totals card. This layout reuses the hub screen's tournament card and
     * row ids, which lets the initializer's final visibility call find the card.
     */
    private void addCashCard(TournamentOnlySummary summary) {
        CardView cardView = findViewById(R.id.report_parent_tournament_card);
        tournamentSummaryCardInitializer.initialize(cardView, R.id.report_parent_tournament_card_rows, summary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tournament_games_reports;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.report_parent_tournaments_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Returning false disables the hamburger menu on this screen, unlike the reports hub.
        return false;
    }
}
