/*
 * Builds the reports hub screen on each resume in a fixed chain: the session summary loads first,
 * then the bankroll history for the chart, and only after both are the cash and tournament cards
 * filled. Each step goes through PreflopAsyncExecutor with a loading command and a view-updating
 * command. The loaded summary and bankroll are kept in fields so the chained listeners can reach
 * them. When the summary has no data, a message card with a link to the bankroll screen replaces
 * the report cards. The cash and tournament cards each get a more link to that game type's
 * detailed reports screen.
 */
package com.calnenia.preflopplus.ui.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.reports.CashOnlySummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.List;

public class ParentReportsActivity extends AbstractPreFlopActivity {

    private DayOfTheWeekReportType dayOfTheWeekReportType = DayOfTheWeekReportType.getDefault();
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private BankrollService bankrollService = new BankrollService(this);
    private final SessionSummaryService sessionSummaryService = new SessionSummaryService(this);
    private final CashSummaryCardInitializer cashSummaryCardInitializer = new CashSummaryCardInitializer(this);
    private final TournamentSummaryCardInitializer tournamentSummaryCardInitializer = new TournamentSummaryCardInitializer(this);
    private final OverallSummaryCardInitializer overallSummaryCardInitializer = new OverallSummaryCardInitializer(this);

    private final BankrollChartCardInitializer bankrollChartCardInitializer = new BankrollChartCardInitializer(this);

    /**
     * Set by the summary loader before the listener chain continues. The cash and tournament cards
     * read this field rather than a parameter, so they depend on loadSummaryReport having finished
     * first.
     */
    private SessionSummary summary;
    /**
     * Set by the chart loader and replaced on every resume.
     */
    private Bankroll bankroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts on every resume rather than in onCreate, so returning from the bankroll
        // or detail screens shows fresh figures. The nesting fixes the order: summary, then chart,
        // then the two detail cards.
        loadSummaryReport(new PreflopGeneralListener() {
            @Override
            public void onEvent() {
                // Running chart after the summary has been loaded.

                loadBankrollChart(new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        // summary here is the activity field filled by the summary loader, since
                        // this inner listener takes no parameter.
                        addCashCard(summary);
                        addTournamentCard(summary);
                    }
                });
            }
        });
    }

    /**
     * The listener fires only when the summary has data. With no data, the chart and the cash and
     * tournament cards are never loaded, and they are hidden along with the summary card.
     */
    private void loadSummaryReport(final PreflopGeneralListener onFinishedListener) {
        asyncExecutor.execute(new BackgroundCommand<SessionSummary>() {
            @Override
            public SessionSummary execute() {
                // Stored in the field as well as returned, so that the later chained listeners can
                // use it.
                summary = sessionSummaryService.getSummary();
                return summary;
            }
        }, new ForegroundCommand<SessionSummary>() {
            @Override
            public void execute(SessionSummary summary) {
                View noDataMessageCard = findViewById(R.id.report_parent_no_data_card);
                if (summary.hasData()) {
                    noDataMessageCard.setVisibility(View.GONE);
                    addSummaryCard(summary);
                    onFinishedListener.onEvent();
                } else {
                    noDataMessageCard.setVisibility(View.VISIBLE);
                    findViewById(R.id.report_parent_summary_card).setVisibility(View.GONE);
                    findViewById(R.id.report_parent_chart_bankroll).setVisibility(View.GONE);
                    findViewById(R.id.report_parent_cash_card).setVisibility(View.GONE);
                    findViewById(R.id.report_parent_tournament_card).setVisibility(View.GONE);
                    View goToSessions = findViewById(R.id.report_parent_no_data_card_open_session_screen);
                    // The link is bound again on each empty-data resume; setOnClickListener
                    // replaces the earlier listener rather than adding a second one.
                    goToSessions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ParentReportsActivity.this, BankrollActivity.class));
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the bankroll, draws its events on the chart and shows the chart card, then fires the
     * listener that adds the cash and tournament cards.
     */
    private void loadBankrollChart(final PreflopGeneralListener onFinishedListener) {
        asyncExecutor.execute(new BackgroundCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                bankroll = bankrollService.fetch();
                return bankroll;
            }
        }, new ForegroundCommand<Bankroll>() {
            @Override
            public void execute(Bankroll bankroll) {
                // The events are handed to the chart initializer newest first, in the order the
                // bankroll returns them.
                List<BankrollEvent> eventsInReverseOrder = bankroll.getEventsInReverseChronologicalOrder();
                bankrollChartCardInitializer.initializeBankrollChart(eventsInReverseOrder, R.id.bankroll_chart);
                // Shown explicitly because the no-data branch hides this card, and a later resume
                // with data must bring it back.
                findViewById(R.id.report_parent_chart_bankroll).setVisibility(View.VISIBLE);
                onFinishedListener.onEvent();
            }
        });

    }


    /**
     * Fills the tournament card from the tournament part of the summary and binds its more link to
     * the tournament reports screen.
     */
    private void addTournamentCard(SessionSummary summary) {
        CardView cardView = findViewById(R.id.report_parent_tournament_card);
        TournamentOnlySummary tournamentOnlySummary = summary.getTournamentOnlySummary();
        tournamentSummaryCardInitializer.initialize(cardView, R.id.report_parent_tournament_card_rows, tournamentOnlySummary);
        View moreLink = findViewById(R.id.tournament_button_more);
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentReportsActivity.this, TournamentGamesReportsActivity.class));
            }
        });
    }

    /**
     * Fills the cash card from the cash part of the summary and binds its more link to the cash
     * reports screen.
     */
    private void addCashCard(SessionSummary summary) {
        CashOnlySummary cashSummary = summary.getCashOnlySummary();
        CardView cardView = findViewById(R.id.report_parent_cash_card);
        cashSummaryCardInitializer.initialize(cardView, R.id.report_parent_cash_card_rows, cashSummary);
        View moreLink = findViewById(R.id.cash_button_more);
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentReportsActivity.this, CashGamesReportsActivity.class));
            }
        });
    }

    /**
     * Runs only in the data branch, before the chain moves on to the chart.
     */
    private void addSummaryCard(SessionSummary summary) {
        CardView cardView = findViewById(R.id.report_parent_summary_card);
        overallSummaryCardInitializer.initialize(cardView, R.id.report_parent_summary_card_rows, summary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_parent;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.reports_title;
    }

    /**
     * Enables the hamburger menu, unlike TournamentGamesReportsActivity, which returns false.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

}
