/*
 * Shows the cash-game reports screen. Each time the screen resumes, it loads the cash-only summary
 * through PreflopAsyncExecutor and then fills four cards: the overall cash card, the big-blind
 * card, and the breakdowns by game type and by table size. One shared CashSummaryCardInitializer
 * builds all four cards, and each of its methods clears its container first, so reloading on every
 * resume replaces rows instead of adding more. The base activity gets the layout, the title and
 * the hamburger setting through the overridden getters.
 */
package com.calnenia.preflopplus.ui.reports;

import android.os.Bundle;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

public class CashGamesReportsActivity extends AbstractPreFlopActivity {

    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();
    /**
     * Created during field initialization with this activity as its argument, before onCreate has
     * run.
     */
    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    private final CashSummaryCardInitializer cashSummaryCardInitializer = new CashSummaryCardInitializer(this);
    private CashOnlySummary cashOnlySummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the cards whenever the screen comes back. The summary
        // query sits in the background command, and the views are touched only in the foreground
        // command.
        asyncExecutor.execute(new BackgroundCommand<CashOnlySummary>() {
            @Override
            public CashOnlySummary execute() {
                // The result is also stored in the field, which is written from inside the
                // background command.
                cashOnlySummary = sessionSummaryService.getSummary().getCashOnlySummary();
                return cashOnlySummary;
            }
        }, new ForegroundCommand<CashOnlySummary>() {
            @Override
            public void execute(CashOnlySummary result) {
                addCashCard(result);
                addBB(result);
                addTablesize(result);
                addGameType(result);
            }
        });
    }

    /**
     * GameType.values() sets the row order and which summaries are looked up, so the map must hold
     * an entry for every GameType.
     */
    private void addGameType(CashOnlySummary result) {
        CardView cardView = findViewById(R.id.report_cash_gametype_card);
        cashSummaryCardInitializer.initializeColumnSummary(cardView, R.id.report_cash_gametype_card_rows, GameType.values(), result.getGameTypeSummaries());
    }

    private void addTablesize(CashOnlySummary result) {
        CardView cardView = findViewById(R.id.report_cash_tablesize_card);
        // Works the same way as the game-type card, with TablesizeType.values() setting the order
        // and the keys that must be present.
        cashSummaryCardInitializer.initializeColumnSummary(cardView, R.id.report_cash_tablesize_card_rows, TablesizeType.values(), result.getTablesizeSummaries());
    }


    private void addBB(CashOnlySummary result) {
        CardView cardView = findViewById(R.id.report_cash_bb_card);
        cashSummaryCardInitializer.initializeBB(cardView, R.id.report_cash_bb_card_rows, result);
    }

    private void addCashCard(CashOnlySummary result) {
        CardView cardView = findViewById(R.id.report_parent_cash_card);
        cashSummaryCardInitializer.initialize(cardView, R.id.report_parent_cash_card_rows, result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_games_reports;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.report_parent_cash_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
