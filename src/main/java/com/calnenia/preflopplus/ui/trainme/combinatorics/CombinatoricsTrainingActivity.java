/*
 * Runs a loop of puzzles. Each turn checks the daily allowance, generates a puzzle off the UI
 * thread and renders it, then waits for one of five buttons. The answer is graded and recorded on
 * a worker thread, and the UI thread then shows a result card while ResultFeedbackThread counts
 * the rating. currentPuzzle and resultFeedbackThread carry state from one step to the next, and
 * sessionHistory collects one entry per answer. The Next button starts the loop again, and the
 * Finished button or menu item passes sessionHistory to the finish screen.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzle;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGenerator;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Combinatorics trainer: given hero's cards (or none), the board and villain's range, the player
 * picks how many villain combos make the asked hand class from five counts.
 */
public class CombinatoricsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * The start screen passes a CombinatoricsPuzzleGeneratorOption under this key. The value is
     * read with Bundle.get and cast, so anything else stored here makes the cast throw.
     */
    public static String BUNDLE_KEY_OPTIONS = "CombinatoricsTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * These five views cover the longest board. Puzzles with fewer board cards hide the views they
     * do not use.
     */
    private static final List<Integer> BOARD_CARD_IDS = Arrays.asList(R.id.board_card_1, R.id.board_card_2, R.id.board_card_3,
            R.id.board_card_4, R.id.board_card_5);
    /**
     * The position in this list is the index into puzzle.getOptions(), so the first button shows
     * the first option.
     */
    private static final List<Integer> OPTION_BUTTON_IDS = Arrays.asList(R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5);

    /**
     * Gets one entry per answered puzzle, always added on the UI thread, and goes whole to the
     * finish screen.
     */
    private final ArrayList<CombinatoricsTrainerHistory> sessionHistory = new ArrayList<>();
    private final CombinatoricsTrackingRegistry trackingRegistry = new CombinatoricsTrackingRegistry(this);
    private final CombinatoricsTrainerHistoryService historyService = new CombinatoricsTrainerHistoryService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final CombinatoricsPuzzleGenerator generator = new CombinatoricsPuzzleGenerator();
    private final CardRenderer cardRenderer = new CardRenderer(this);

    private CombinatoricsPuzzleGeneratorOption option;
    private NashHandChartBitmapGenerator chartGenerator;
    /**
     * Holds the last rendered puzzle for the bug report menu item; it stays null until the first
     * puzzle arrives.
     */
    private CombinatoricsPuzzle currentPuzzle;

    private View loadingView;
    private View card_view;
    private View option_button_container;
    private View train_me_result_container;
    /**
     * Points to the running rating count, or is null once stopSafely has been called through
     * stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options must be in place before newPuzzle, because the background command reads them.
        loadBundledOptionsIfPresent();
        // One generator, sized from a dimension resource, draws both the villain range chart and
        // the matching-hands chart.
        chartGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.equity_drills_train_me_nash_chart_width));
        loadingView = findViewById(R.id.train_me_loading_spinner);
        card_view = findViewById(R.id.card_view);
        option_button_container = findViewById(R.id.option_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        // The first puzzle is requested last, after the views it needs are looked up, because the
        // render callback uses those view fields.
        newPuzzleWithLicenseProtection();
    }

    /**
     * Without options every board is trained, or the flop only for a locked licence, as its start
     * screen offers.
     */
    private void loadBundledOptionsIfPresent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (CombinatoricsPuzzleGeneratorOption) extras.get(BUNDLE_KEY_OPTIONS);
        }
        if (option == null) {
            // A locked licence gets flop boards only. Otherwise the no-argument option is used.
            option = getLicenseRegistry().isLocked()
                    ? new CombinatoricsPuzzleGeneratorOption(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP))
                    : new CombinatoricsPuzzleGeneratorOption();
        }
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
                // Passes whatever puzzle is on screen, which is null if no puzzle has been
                // rendered yet.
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
        // At zero or below, the paywall runs instead of a puzzle: a remaining count of 0 shows the
        // upgrade dialog, while a count of 3 goes straight to newPuzzle.
        final long remainingToday = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        if (remainingToday <= 0) {
            // Only onPassedPaywall leads to a puzzle; on a failed paywall nothing is generated
            // here. The blurb has the free daily count formatted into it.
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    newPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_COMBINATORICS_TRAINER);
        } else {
            newPuzzle();
        }
    }

    private void newPuzzle() {
        // The spinner stays visible until the foreground command hides it and renders the result.
        loadingView.setVisibility(View.VISIBLE);
        preflopAsyncExecutor.execute(new BackgroundCommand<CombinatoricsPuzzle>() {
            @Override
            public CombinatoricsPuzzle execute() {
                // Reads the shared option on the executor's background side, so the generator gets
                // whatever boards are set when it runs.
                return generator.generateNew(option);
            }
        }, new ForegroundCommand<CombinatoricsPuzzle>() {
            @Override
            public void execute(CombinatoricsPuzzle puzzle) {
                loadingView.setVisibility(View.GONE);
                renderPuzzle(puzzle);
            }
        });
    }

    private void renderPuzzle(final CombinatoricsPuzzle puzzle) {
        currentPuzzle = puzzle;
        // Hides the previous answer's result before the new puzzle is filled in.
        train_me_result_container.setVisibility(View.GONE);

        // About a quarter of the puzzles have no hero cards.
        final TextView heroTitle = findViewById(R.id.combinatorics_training_hero_title);
        // Only the first hero card is tested, so a puzzle with a first card is expected to carry
        // the second as well.
        if (puzzle.getHeroCard1() != null) {
            ((ImageView) findViewById(R.id.hero_card_1)).setImageBitmap(cardRenderer.createCard(puzzle.getHeroCard1()));
            ((ImageView) findViewById(R.id.hero_card_2)).setImageBitmap(cardRenderer.createCard(puzzle.getHeroCard2()));
            findViewById(R.id.hero_card_container).setVisibility(View.VISIBLE);
            heroTitle.setText(R.string.equity_calculator_training_hand_hero_title);
        } else {
            findViewById(R.id.hero_card_container).setVisibility(View.GONE);
            heroTitle.setText(R.string.combinatorics_training_no_hero_cards);
        }

        final List<PreflopCard> board = puzzle.getBoardCards();
        // A flop puzzle has three board cards, so views 1 to 3 show cards and views 4 and 5 are
        // hidden. A board with more than five cards would show only its first five.
        for (int i = 0; i < BOARD_CARD_IDS.size(); i++) {
            final ImageView view = findViewById(BOARD_CARD_IDS.get(i));
            if (i < board.size()) {
                view.setImageBitmap(cardRenderer.createCard(board.get(i)));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        final ImageView chart = findViewById(R.id.villain_card_ranges_chart);
        chart.setImageBitmap(chartGenerator.generateChartFor(puzzle.getVillainRange()));
        // The listener is replaced on every render, so each tap opens the range of the puzzle
        // currently shown.
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TrainingRangeChartDialog(CombinatoricsTrainingActivity.this, puzzle.getVillainRange(),
                        getString(R.string.combinatorics_training_villain_range_title)).show();
            }
        });

        ((TextView) findViewById(R.id.combinatorics_training_question)).setText(
                MessageFormat.format(getString(R.string.combinatorics_training_question), getString(puzzle.getComboType().getLabel())));
        // The buttons and the Next button are set up before card_view becomes visible, so the card
        // never appears half filled.
        renderOptionButtons(puzzle);
        initializeNextButton();
        card_view.setVisibility(View.VISIBLE);
    }

    /**
     * Answers are graded by value, so a button repeating the right count is right too.
     */
    private void renderOptionButtons(final CombinatoricsPuzzle puzzle) {
        // Only the first five options are used, one per button, and fewer than five makes
        // options.get throw.
        final List<Integer> options = puzzle.getOptions();
        for (int i = 0; i < OPTION_BUTTON_IDS.size(); i++) {
            final AppCompatButton button = findViewById(OPTION_BUTTON_IDS.get(i));
            // Each listener captures its own value, so a tap grades the number printed on that
            // button.
            final int value = options.get(i);
            button.setText(String.valueOf(value));
            // The tint and text style are applied again on every render, not just once.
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

    private void handleDecision(final CombinatoricsPuzzle puzzle, final int answer) {
        // Hiding the buttons at once stops a second tap from grading the same puzzle twice.
        option_button_container.setVisibility(View.GONE);
        // The registry and history work runs on this plain thread; views are touched only inside
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // The day's count goes up for every answer, right or wrong, and before grading.
                trackingRegistry.incrementForToday();
                final PuzzleResult result = puzzle.isCorrect(answer) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
                // Read before recordCompleted, so it holds whatever the registry had before this
                // answer was recorded, and it becomes the start of the count.
                final int eloBefore = trackingRegistry.getElo();
                final CombinatoricsTrainerHistory history = historyService.recordCompleted(result);
                final long eloChange = history.getEloChange();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // sessionHistory is changed only here, on the UI thread, so it needs no
                        // locking.
                        sessionHistory.add(history);
                        // The order matters: showResult fills the answer views,
                        // startResultFeedback starts the count, and only then is the container
                        // shown.
                        showResult(puzzle, result, answer);
                        startResultFeedback(eloBefore, eloChange);
                        train_me_result_container.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the right count and, as the explanation, the chart of villain's hands that make the hand
     * class.
     */
    private void showResult(CombinatoricsPuzzle puzzle, PuzzleResult result, int answer) {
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
            // For a wrong answer, the chosen count appears on its own button next to the correct
            // one.
            incorrect.setText(String.valueOf(answer));
            incorrect.setVisibility(View.VISIBLE);
        }
        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));
        ((AppCompatButton) findViewById(R.id.option_button_correct)).setText(String.valueOf(puzzle.getCorrectAnswer()));
        ((TextView) findViewById(R.id.combinatorics_training_feedback)).setText(MessageFormat.format(getString(R.string.combinatorics_training_feedback),
                puzzle.getCorrectAnswer(), getString(puzzle.getComboType().getLabel())));
        ((ImageView) findViewById(R.id.combinatorics_training_matching_chart)).setImageBitmap(chartGenerator.generateChartFor(puzzle.getMatchingNashHands()));
    }

    private void startResultFeedback(int eloBefore, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        // Tapping the result box ends the count early and jumps to the final rating.
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });
        final View card = findViewById(R.id.trainMe_result_box_card);
        // clearAnimation lets the slide-in play again for every answer, even if the last one has
        // not finished.
        card.clearAnimation();
        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in));
        resultBox.setVisibility(View.VISIBLE);

        final TextView eloView = findViewById(R.id.trainMe_result_box_elo_primary);
        // Take eloBefore 1200 and a change of -15: this shows 1200 and "-15" with the lose icon.
        // The thread then steps down to 1185, sleeping max(10, 1000 / 15) = 66 ms per step.
        eloView.setText(String.valueOf(eloBefore));
        final TextView eloChangeView = findViewById(R.id.trainMe_result_elo_change);
        // The value is shown here without a plus sign; ResultFeedbackThread rewrites it with "+"
        // for a positive change when it starts.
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
            // A change of zero hides the icon, and the thread has no steps, so it shows the final
            // value at once.
            eloChangeIcon.setVisibility(View.GONE);
        }
        // A new thread starts for each answer, and the field now points to it.
        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloChange, eloChangeView, eloView);
        resultFeedbackThread.start();
    }

    private void stopResultThreadSafely() {
        // Locks on the activity and clears the field after stopping, so a second tap on the box or
        // on Next skips the stop.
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
        // Enabled again here because the previous Next tap disabled it.
        next.setEnabled(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the next puzzle is shown, so a double tap asks for one puzzle.
                next.setEnabled(false);
                next.setOnClickListener(null);
                // The count is stopped before the next puzzle is requested, so it no longer writes
                // step values into the result views.
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    private void promptUserToConfirmFinish() {
        // Only the Yes button acts; No closes the dialog and leaves the session running.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.combinatorics_training_finished_confirmation_title)
                .setMessage(R.string.combinatorics_training_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void moveToFinishScreen() {
        final Intent intent = new Intent(this, FinishedCombinatoricsTrainingActivity.class);
        // The ArrayList goes as a Serializable extra, so every history entry must be serializable
        // for the intent to be delivered.
        intent.putExtra(FinishedCombinatoricsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        // Finishing removes this trainer from the back stack, so Back on the finish screen does
        // not return to a spent session.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.combinatorics_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.combinatorics_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
