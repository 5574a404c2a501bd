/*
 * Runs a loop of equity puzzles. Each turn checks the daily allowance, generates a puzzle off the
 * UI thread and draws each side as two cards or a range chart, then offers five equity values from
 * EquityDrillOptions. The answer is judged and recorded on a worker thread against the option's
 * difficulty, and the UI thread then shows the result and starts ResultFeedbackThread. The same
 * option object feeds the generator, the button values, the grading and the feedback text. The
 * Next button repeats the loop, and confirming Finished closes the activity.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGenerator;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityPuzzleRange;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistory;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Equity drills: hero's hand or range against villain's on a board of 0, 3 or 4 cards; the player
 * picks hero's equity from five values, graded within the difficulty's tolerance.
 */
public class EquityCalculatorTrainingActivity extends AbstractPreFlopActivity {

    /**
     * The start screen passes an EquityPuzzleGeneratorOption under this key, read with Bundle.get
     * and cast to that type.
     */
    public static String BUNDLE_KEY_OPTIONS = "EquityCalculatorTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * There are four board views because boards here have at most four cards; a preflop puzzle
     * hides all four.
     */
    private static final List<Integer> BOARD_CARD_IDS = Arrays.asList(R.id.board_card_1, R.id.board_card_2, R.id.board_card_3, R.id.board_card_4);
    private static final List<Integer> OPTION_BUTTON_IDS = Arrays.asList(R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5);

    /**
     * Gives the day's remaining count and the rating read before an answer is recorded.
     */
    private final EquityDrillsTrackingRegistry trackingRegistry = new EquityDrillsTrackingRegistry(this);
    private final EquityTrainingHistoryService historyService = new EquityTrainingHistoryService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final CardRenderer cardRenderer = new CardRenderer(this);

    private EquityPuzzleGeneratorOption option;
    /**
     * Assigned in onCreate and used only from newPuzzle's background command.
     */
    private EquityPuzzleGenerator generator;
    private NashHandChartBitmapGenerator chartGenerator;
    /**
     * Holds the puzzle on screen for the bug report menu item; it is null until the first render.
     */
    private EquityPuzzle currentPuzzle;

    private View loadingView;
    private View card_view;
    private View option_button_container;
    private View train_me_result_container;
    /**
     * Points to the running rating count, or is null after stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are loaded first because newPuzzle and the button setup read them.
        loadBundledOptionsIfPresent();
        // Built here rather than as a field, because getApplication is only set once the activity
        // is attached.
        generator = new EquityPuzzleGenerator(getApplication());
        // One generator draws both sides' range charts at the same size.
        chartGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.equity_drills_train_me_nash_chart_width));
        loadingView = findViewById(R.id.equity_calculator_training_loading);
        card_view = findViewById(R.id.card_view);
        option_button_container = findViewById(R.id.option_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        // The first puzzle is requested after the views it needs are looked up.
        newPuzzleWithLicenseProtection();
    }

    /**
     * Without options every board is trained, or preflop only for a locked licence, as its start
     * screen offers.
     */
    private void loadBundledOptionsIfPresent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (EquityPuzzleGeneratorOption) extras.get(BUNDLE_KEY_OPTIONS);
        }
        if (option == null) {
            // A locked licence gets preflop boards only. Otherwise the no-argument option is used.
            option = getLicenseRegistry().isLocked()
                    ? new EquityPuzzleGeneratorOption(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP))
                    : new EquityPuzzleGeneratorOption();
        }
        // This runs on bundled and default options alike, before any puzzle is generated.
        option.ensureAllOptionsSet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.equity_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bug_report:
                // Passes the puzzle on screen, or null before the first render.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void newPuzzleWithLicenseProtection() {
        // At zero or below, the upgrade dialog runs and only a passed paywall leads to a puzzle; a
        // positive count goes straight to newPuzzle.
        final long remainingToday = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        if (remainingToday <= 0) {
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    newPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.EQUITY_DRILLS);
        } else {
            newPuzzle();
        }
    }

    private void newPuzzle() {
        // The spinner stays until the foreground command hides it and renders.
        loadingView.setVisibility(View.VISIBLE);
        preflopAsyncExecutor.execute(new BackgroundCommand<EquityPuzzle>() {
            @Override
            public EquityPuzzle execute() {
                // The generator reads the option's fields on the background side, so it gets
                // whatever they hold when it runs.
                return generator.generateNew(option.getHero(), option.getVillain(), option.getBoardOptions(), option.getHeroCardType());
            }
        }, new ForegroundCommand<EquityPuzzle>() {
            @Override
            public void execute(EquityPuzzle puzzle) {
                loadingView.setVisibility(View.GONE);
                renderPuzzle(puzzle);
            }
        });
    }

    private void renderPuzzle(EquityPuzzle puzzle) {
        currentPuzzle = puzzle;
        // Hides the previous result before the new puzzle is drawn.
        train_me_result_container.setVisibility(View.GONE);
        // Each side is drawn on its own, so hero can show two cards while villain shows a range,
        // or the other way round.
        renderSide(puzzle.getHeroRange(), puzzle.getHeroCard1(), puzzle.getHeroCard2(), R.id.equity_calculator_training_hand_hero_title,
                R.string.equity_calculator_training_hand_hero_title, R.string.equity_calculator_training_range_hero_title,
                R.string.equity_calculator_training_range_hero_title_popup, R.id.hero_card_1, R.id.hero_card_2, R.id.hero_card_container,
                R.id.hero_range_container, R.id.hero_card_ranges_chart);
        // Same call as for hero, with villain's range, cards, titles and view ids.
        renderSide(puzzle.getVillainRange(), puzzle.getVillainCard1(), puzzle.getVillainCard2(), R.id.equity_calculator_training_hand_villain_title,
                R.string.equity_calculator_training_hand_villain_title, R.string.equity_calculator_training_range_villain_title,
                R.string.equity_calculator_training_range_villain_title_popup, R.id.villain_card_1, R.id.villain_card_2, R.id.villain_card_container,
                R.id.villain_range_container, R.id.villain_card_ranges_chart);

        final List<PreflopCard> board = puzzle.getBoardCards();
        // A flop puzzle fills views 1 to 3 and hides view 4, and a preflop puzzle hides all four.
        for (int i = 0; i < BOARD_CARD_IDS.size(); i++) {
            final ImageView view = findViewById(BOARD_CARD_IDS.get(i));
            if (i < board.size()) {
                view.setImageBitmap(cardRenderer.createCard(board.get(i)));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        renderOptionButtons(puzzle);
        initializeNextButton();
        card_view.setVisibility(View.VISIBLE);
    }

    /**
     * A side holding a range shows its chart, which opens large on a tap; otherwise its two cards.
     */
    private void renderSide(final EquityPuzzleRange range, PreflopCard card1, PreflopCard card2, int titleId, int handTitle, int rangeTitle,
                            final int popupTitle, int card1Id, int card2Id, int cardContainerId, int rangeContainerId, int chartId) {
        final TextView title = findViewById(titleId);
        // An empty range means the side is a fixed hand, so the card views are shown and the range
        // views hidden.
        if (range.isEmpty()) {
            ((ImageView) findViewById(card1Id)).setImageBitmap(cardRenderer.createCard(card1));
            ((ImageView) findViewById(card2Id)).setImageBitmap(cardRenderer.createCard(card2));
            findViewById(cardContainerId).setVisibility(View.VISIBLE);
            findViewById(rangeContainerId).setVisibility(View.GONE);
            title.setText(handTitle);
        } else {
            final ImageView chart = findViewById(chartId);
            // The chart bitmap is drawn again on every render.
            final Bitmap bitmap = chartGenerator.generateChartFor(range.getRangeOfNashHands());
            chart.setImageBitmap(bitmap);
            // The listener captures this render's range, so a tap opens the range shown, with the
            // popup title formatted around the range's label.
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TrainingRangeChartDialog(EquityCalculatorTrainingActivity.this, range.getRangeOfNashHands(),
                            MessageFormat.format(getString(popupTitle), range.getLabel())).show();
                }
            });
            findViewById(cardContainerId).setVisibility(View.GONE);
            findViewById(rangeContainerId).setVisibility(View.VISIBLE);
            title.setText(rangeTitle);
        }
    }

    private void renderOptionButtons(final EquityPuzzle puzzle) {
        // The values come from hero's equity and the difficulty. Only the first five are used, and
        // fewer than five makes options.get throw.
        final List<Integer> options = EquityDrillOptions.optionsFor(puzzle.getHeroEquity(), option.getDifficulty());
        for (int i = 0; i < OPTION_BUTTON_IDS.size(); i++) {
            final AppCompatButton button = findViewById(OPTION_BUTTON_IDS.get(i));
            final int value = options.get(i);
            // A value of 45 shows as "45%"; the click handler keeps the plain integer.
            button.setText(value + "%");
            button.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_tint));
            button.setTextAppearance(this, R.style.EvTrainMeButtonParent);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDecision(puzzle, value);
                }
            });
        }
        option_button_container.setVisibility(View.VISIBLE);
    }

    private void handleDecision(final EquityPuzzle puzzle, final int chosenEquity) {
        // Hiding the buttons at once blocks a second grading of the same puzzle.
        option_button_container.setVisibility(View.GONE);
        // The registry and history calls run on this plain thread; views are touched only inside
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // The day's count goes up for every answer, before grading.
                trackingRegistry.incrementForToday();
                // The same difficulty that chose the button values sets the tolerance used here.
                final PuzzleResult result = puzzle.judge(chosenEquity, option.getDifficulty());
                // Read before recordCompleted, so it is the registry's rating before this answer,
                // and it becomes the start of the count.
                final int eloBefore = trackingRegistry.getElo();
                // The option is recorded along with the result.
                final EquityTrainingHistory history = historyService.recordCompleted(result, option);
                final long eloChange = history.getEloChange();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showResult fills the views, startResultFeedback starts the count, and
                        // the container is shown last.
                        showResult(puzzle, result, chosenEquity);
                        startResultFeedback(eloBefore, eloChange);
                        train_me_result_container.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    private void showResult(EquityPuzzle puzzle, PuzzleResult result, int chosenEquity) {
        final ImageView resultIcon = findViewById(R.id.trainMe_result_box_result_icon);
        final LinearLayout resultIconBox = findViewById(R.id.trainMe_result_box_result_icon_box);
        final AppCompatButton incorrect = findViewById(R.id.option_button_incorrect);
        if (result == PuzzleResult.CORRECT) {
            resultIcon.setImageResource(R.drawable.ic_result_tick);
            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
            incorrect.setVisibility(View.GONE);
        } else {
            resultIcon.setImageResource(R.drawable.ic_result_wrong);
            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
            // For a wrong answer, the chosen value appears on its own button next to the correct
            // one.
            incorrect.setText(chosenEquity + "%");
            incorrect.setVisibility(View.VISIBLE);
        }
        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));
        ((AppCompatButton) findViewById(R.id.option_button_correct)).setText(Math.round(puzzle.getHeroEquity()) + "%");
        ((TextView) findViewById(R.id.equity_drills_feedback)).setText(MessageFormat.format(getString(R.string.equity_drills_feedback),
                Math.round(puzzle.getHeroEquity()), Math.round(puzzle.getVillainEquity()), option.getDifficulty().getTolerance()));
    }

    private void startResultFeedback(int eloBefore, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        // Tapping the box ends the count early and shows the final rating.
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });
        final View card = findViewById(R.id.trainMe_result_box_card);
        // clearAnimation lets the slide-in start over on every answer.
        card.clearAnimation();
        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in));
        resultBox.setVisibility(View.VISIBLE);

        final TextView eloView = findViewById(R.id.trainMe_result_box_elo_primary);
        // Take eloBefore 1500 and a change of +40: this shows 1500, then the thread writes "+40"
        // and steps up to 1540, max(10, 1000 / 40) = 25 ms per step.
        eloView.setText(String.valueOf(eloBefore));
        final TextView eloChangeView = findViewById(R.id.trainMe_result_elo_change);
        eloChangeView.setText(String.valueOf(eloChange));
        final ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        if (eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            // A change of zero hides the icon, and the thread shows the final value at once.
            eloChangeIcon.setVisibility(View.GONE);
        }
        // A new thread starts for each answer, and this field now refers to it.
        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloChange, eloChangeView, eloView);
        resultFeedbackThread.start();
    }

    private void stopResultThreadSafely() {
        // Locks on the activity and clears the field after stopping, so a repeated call skips the
        // stop.
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    private void initializeNextButton() {
        // Both listeners are set again on every render.
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });
        final View next = findViewById(R.id.train_me_button_next);
        // Enabled again here after the last Next tap disabled it.
        next.setEnabled(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the next puzzle is shown, so a double tap asks for one puzzle.
                next.setEnabled(false);
                next.setOnClickListener(null);
                // The count is stopped before the next puzzle so it no longer writes step values
                // into the shared result views.
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Equity drills have no summary screen: finishing returns to the start screen, which shows the
     * totals.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.equity_drills_train_me_finished_confirmation_title)
                .setMessage(R.string.equity_drills_train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is handed on; the recorded history lives with historyService.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
