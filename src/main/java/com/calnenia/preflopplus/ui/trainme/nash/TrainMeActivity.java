/*
 * Runs the Nash push/fold drill as a loop driven by taps. Each round passes the daily free limit
 * or the paywall, then draws the puzzle and its table bitmap on a background thread and shows them
 * with the answer buttons. An answer is graded and recorded on a plain thread, the result and Elo
 * change are shown on the UI thread, and a second later the chart slides in. Next slides the chart
 * out, stops the Elo animation and starts the next round; the puzzle, bitmap, start time and tap
 * count fields carry one round's state between these steps.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.TrainingInitializer;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageBackground;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageItem;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The Nash push/fold trainer: a rendered spot, shove (or call) versus fold, graded against the Nash
 * data, then the spot's Nash chart slides in.
 */
public class TrainMeActivity extends AbstractPreFlopActivity {

    /**
     * StartTrainMeActivity puts the TrainingOptions under this text.
     */
    public static final String BUNDLE_KEY_TRAINING_OPTIONS = "TrainMeActivity.TRAINING_OPTIONS";

    /**
     * Without options a locked licence trains the same free subset its start screen offers.
     */
    private static final List<ShoveOrCall> RESTRICTED_SHOVE_CALL_OPTIONS = Arrays.asList(ShoveOrCall.SHOVE);
    private static final List<Ante> RESTRICTED_ANTE_OPTIONS = Arrays.asList(Ante.TEN_PERCENT, Ante.TWELVE_POINT_FIVE_PERCENT);
    private static final List<TableSize> RESTRICTED_TABLESIZE_OPTIONS = Arrays.asList(TableSize.SIX, TableSize.NINE);

    /**
     * Counts puzzles done today for the free limit and supplies the Elo shown before each answer
     * is recorded.
     */
    private final TrainMeTrackingRegistry trackingRegistry = new TrainMeTrackingRegistry(this);
    private final TrainingHistoryService historyService = new TrainingHistoryService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    private TrainingOptions options;
    private TrainingInitializer trainingInitializer;
    private GameTableRenderer gameTableRenderer;

    /**
     * Set only in renderPuzzle, so it stays null until the first puzzle is on screen; the bug
     * report menu and handleDecision read it.
     */
    private TrainingPuzzle currentPuzzle;
    /**
     * Written on the background thread just before the puzzle is returned, so renderPuzzle always
     * shows the bitmap of the puzzle it receives; sharing before the first render passes null.
     */
    private Bitmap gameTableBitmap;
    /**
     * Taken once the puzzle is on screen, so the recorded duration leaves out drawing and
     * rendering time.
     */
    private long puzzleShownAt;
    /**
     * Works as a round counter: handleDecision copies it, and the delayed chart slide-in runs only
     * if Next has not been tapped since.
     */
    private int nextTapCount;

    private View loadingView;
    private View train_me_decision_button_container;
    private View train_me_result_container;
    private View train_me_button_fold;
    private AppCompatButton train_me_button_good;
    /**
     * Stored so a tap on the result box or Next can stop the Elo animation; cleared under the
     * activity's lock in stopResultThreadSafely.
     */
    private ResultFeedbackThread resultFeedbackThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options must be settled before the first puzzle is drawn below, since newPuzzle passes
        // them to the initializer.
        loadBundledOptionsIfPresent();

        final DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        trainingInitializer = new TrainingInitializer(this);
        // The table bitmap is rendered to the screen's width in pixels.
        gameTableRenderer = new GameTableRenderer(this, outMetrics.widthPixels);

        loadingView = findViewById(R.id.train_me_loading_spinner);
        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        train_me_button_fold = findViewById(R.id.train_me_button_fold);
        train_me_button_good = findViewById(R.id.train_me_button_good);

        // Starts the first round through the same limit check that Next uses.
        newPuzzleWithLicenseProtection();
    }

    private void loadBundledOptionsIfPresent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key leaves options null, which the fallback below then fills.
            options = (TrainingOptions) extras.get(BUNDLE_KEY_TRAINING_OPTIONS);
        }
        // Fallback with no options passed in: a locked licence gets shove only, the two listed
        // antes, six or nine players and every seat; otherwise the default TrainingOptions are
        // used.
        if (options == null) {
            if (getLicenseRegistry().isLocked()) {
                options = new TrainingOptions(RESTRICTED_SHOVE_CALL_OPTIONS, RESTRICTED_ANTE_OPTIONS, RESTRICTED_TABLESIZE_OPTIONS,
                        Arrays.asList(SeatPosition.values()));
            } else {
                options = new TrainingOptions();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.train_me_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Shares the last rendered table image, which is null if no puzzle has been
                // rendered yet.
                shareService.shareImage(gameTableBitmap);
                return true;
            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With no free puzzles left today a new puzzle comes only through the paywall.
     */
    private void newPuzzleWithLicenseProtection() {
        // Answer buttons are hidden first so nothing can be answered while the next puzzle loads
        // or the paywall is open; renderPuzzle shows them again.
        disableActionsOnScreen();
        final long remainingToday = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        // Zero or a negative count both go through the paywall, and passing it loads the puzzle
        // just as the free path does.
        if (remainingToday <= 0) {
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    newPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    // On a failed paywall no puzzle is loaded and the answer buttons stay hidden.
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.START_TRAIN_ME);
        } else {
            newPuzzle();
        }
    }

    /**
     * Draws the spot and renders its table off the UI thread.
     */
    private void newPuzzle() {
        // The spinner stays visible until renderPuzzle hides it.
        loadingView.setVisibility(View.VISIBLE);
        preflopAsyncExecutor.execute(new BackgroundCommand<TrainingPuzzle>() {
            @Override
            public TrainingPuzzle execute() {
                // Both the draw and the bitmap render run in the background command, and only the
                // finished puzzle is handed to the foreground command.
                final TrainingPuzzle puzzle = trainingInitializer.reInitialize(options);
                gameTableBitmap = gameTableRenderer.renderGame(puzzle);
                return puzzle;
            }
        }, new ForegroundCommand<TrainingPuzzle>() {
            @Override
            public void execute(TrainingPuzzle puzzle) {
                renderPuzzle(puzzle);
            }
        });
    }

    private void renderPuzzle(TrainingPuzzle puzzle) {
        currentPuzzle = puzzle;
        // The key's shove or call label, player count, stack size, ante label and hero position
        // fill the spot title's placeholders in that order.
        final DataLookupKey key = puzzle.getKey();
        ((TextView) findViewById(R.id.train_me_spot_name)).setText(MessageFormat.format(getString(R.string.train_me_spot_name),
                getString(key.getShoveOrCall().getLabelStringResourceId()), key.getTableSize().getPlayersCount(),
                key.getStacksize().getStackSize(), key.getAnte().getLabel(), key.getHeroPosition().toLabel()));
        ((ImageView) findViewById(R.id.train_me_table_view)).setImageBitmap(gameTableBitmap);
        findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        // Resets the previous round's view: result hidden, decision buttons shown.
        train_me_result_container.setVisibility(View.GONE);
        train_me_decision_button_container.setVisibility(View.VISIBLE);
        // The positive answer is labelled Shove or Call to match the spot.
        train_me_button_good.setText(key.getShoveOrCall().getLabelStringResourceId());
        train_me_button_good.setVisibility(View.VISIBLE);
        // Listeners are set again each round; both buttons lead to handleDecision and differ only
        // in the Decision passed.
        train_me_button_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(Decision.GOOD);
            }
        });
        train_me_button_fold.setVisibility(View.VISIBLE);
        train_me_button_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(Decision.FOLD);
            }
        });
        // The chart is filled now so it is ready when it slides in after the answer.
        renderNashChart(puzzle);
        // Re-arms Next, which disabled itself and removed its listener when tapped.
        initializeNextButton();
        // The answer time is measured from here to the tap in handleDecision.
        puzzleShownAt = System.currentTimeMillis();
    }

    /**
     * Fills the 13 by 13 chart of the spot: hands with a positive Nash value are shoved or called,
     * the puzzle's hand is highlighted.
     */
    private void renderNashChart(TrainingPuzzle puzzle) {
        final List<NashCell> cells = puzzle.getNashCells();
        // Cells are laid out row by row in a 13-column grid: index 27 goes to row 27 / 13 = 2,
        // column 27 % 13 = 1.
        for (int index = 0; index < cells.size(); index++) {
            final NashCell cell = cells.get(index);
            final ViewGroup row = findViewById(NashChartActivity.ROW_IDS.get(index / 13));
            final ViewGroup cellContainer = row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13));

            final RangeCellPercentageBackground background = cellContainer.findViewById(R.id.nash_chart_cell_background);
            // Cell views are reused across rounds, so the old fill is cleared before the new one
            // is added.
            background.clearAllItems();
            // A positive value marks a hand that is shoved or called; zero or negative gets the
            // unselected colour.
            final int color = getResources().getColor(cell.getProbability().signum() > 0
                    ? R.color.my_range_selection_cell_selected : R.color.my_range_selection_cell_selected_unselected);
            // A single item with fraction 1f fills the whole cell in one colour.
            background.addPercentage(new RangeCellPercentageItem(color, 1f));

            final TextView handLabel = cellContainer.findViewById(R.id.nash_chart_cell_hand);
            handLabel.setText(cell.getNashHand().toLabel());
            // The style is set on every cell, so the last round's highlighted hand is reset to the
            // normal style.
            handLabel.setTextAppearance(this, puzzle.getTargetHand() == cell.getNashHand()
                    ? R.style.range_training_nashChartCell_targetHandLabel : R.style.range_training_nashChartCell_otherHandLabel);
        }
    }

    /**
     * Grades and records the answer off the UI thread, then shows the result and slides in the
     * chart.
     */
    private void handleDecision(final Decision userDecision) {
        // Hiding the buttons at once keeps a second tap from grading the same puzzle twice.
        disableActionsOnScreen();
        // Puzzle, duration and tap count are captured on the UI thread before the worker starts,
        // so a new round cannot change what this answer is graded against.
        final TrainingPuzzle puzzle = currentPuzzle;
        final long durationMs = System.currentTimeMillis() - puzzleShownAt;
        final int nextTapCountAtDecision = nextTapCount;
        new Thread() {
            @Override
            public void run() {
                // Every answer counts toward today's limit, whether right or wrong.
                trackingRegistry.incrementForToday();
                final PuzzleResult result = puzzle.judge(userDecision);
                // Elo is read before the answer is recorded, so the display starts from the old
                // value and adds the history's change.
                final int eloBefore = trackingRegistry.getElo();
                final DataLookupKey key = puzzle.getKey();
                final TrainingHistory history = historyService.recordCompleted(durationMs, key.getShoveOrCall(), key.getAnte(),
                        key.getTableSize(), key.getStacksize(), key.getHeroPosition(), key.getVillainPosition(), puzzle.getTargetHand(),
                        puzzle.getHandValue(), userDecision, puzzle.getCorrectDecision(), result);
                final long eloChange = history.getEloChange();

                // Views are changed only on the UI thread; the worker thread only grades and
                // records.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView resultIcon = findViewById(R.id.trainMe_result_box_result_icon);
                        final LinearLayout resultIconBox = findViewById(R.id.trainMe_result_box_result_icon_box);
                        final TextView feedbackView = findViewById(R.id.train_me_nash_chart_feedback);
                        final String hand = puzzle.getTargetHand().toLabel();
                        if (result == PuzzleResult.CORRECT) {
                            resultIcon.setImageResource(R.drawable.ic_result_tick);
                            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                            feedbackView.setText(MessageFormat.format(getString(R.string.train_me_feedback_correct), hand, puzzle.getHandValue()));
                            feedbackView.setTextAppearance(TrainMeActivity.this, R.style.trainMe_result_feedback_correct);
                        } else {
                            resultIcon.setImageResource(R.drawable.ic_result_wrong);
                            resultIconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                            feedbackView.setText(MessageFormat.format(getString(R.string.train_me_feedback_wrong), hand, puzzle.getHandValue()));
                            feedbackView.setTextAppearance(TrainMeActivity.this, R.style.trainMe_result_feedback_wrong);
                        }
                        // Both icons are tinted white over the coloured box behind them.
                        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));
                        startResultFeedback(eloBefore, eloChange);
                        train_me_decision_button_container.setVisibility(View.GONE);
                        train_me_result_container.setVisibility(View.VISIBLE);
                        // One second after the result appears the chart slides in, unless Next was
                        // tapped in that time; otherwise a late slide-in would cover the next
                        // puzzle.
                        preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>() {
                            @Override
                            public void execute(Void unused) {
                                if (nextTapCount == nextTapCountAtDecision) {
                                    slideChart(true);
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    private void startResultFeedback(int eloBefore, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        // Tapping the result box stops the Elo count animation early.
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });
        final View card = findViewById(R.id.trainMe_result_box_card);
        // Clearing first restarts the slide-in when the card is still animating from an earlier
        // round.
        card.clearAnimation();
        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in));
        resultBox.setVisibility(View.VISIBLE);

        final TextView eloView = findViewById(R.id.trainMe_result_box_elo_primary);
        eloView.setText(String.valueOf(eloBefore));
        final TextView eloChangeView = findViewById(R.id.trainMe_result_elo_change);
        eloChangeView.setText(String.valueOf(eloChange));

        final ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        // The icon follows the sign of the change: win icon above zero, lose icon below, hidden at
        // zero.
        if (eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }
        // The thread gets the start value, the change and both text views to animate; the field
        // keeps it so it can be stopped.
        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloChange, eloChangeView, eloView);
        resultFeedbackThread.start();
    }

    private void stopResultThreadSafely() {
        // Locks on the activity and nulls the field, so a second stop from the result box and Next
        // does nothing.
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    private void initializeNextButton() {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });
        final View next = findViewById(R.id.train_me_button_next);
        // Each round re-enables Next, since its own tap disables it.
        next.setEnabled(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the next puzzle is shown, so a double tap asks for one puzzle.
                next.setEnabled(false);
                next.setOnClickListener(null);
                // Raising the count cancels the pending one-second slide-in from handleDecision.
                nextTapCount++;
                // Order: chart out, Elo animation stopped, then the next round through the limit
                // check.
                slideChart(false);
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    private void slideChart(boolean in) {
        final View container = findViewById(R.id.slidingLayer1Container);
        container.clearAnimation();
        if (in) {
            container.setVisibility(View.VISIBLE);
            container.startAnimation(AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in));
        } else {
            final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
            container.startAnimation(slideOut);
            // The container is set to GONE 300 ms after the slide-out starts.
            preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
                @Override
                public void execute(Void unused) {
                    container.setVisibility(View.GONE);
                }
            });
        }
    }

    private void disableActionsOnScreen() {
        // Only the two answer buttons are hidden; Next and Finished stay usable.
        train_me_button_good.setVisibility(View.GONE);
        train_me_button_fold.setVisibility(View.GONE);
    }

    /**
     * The Nash trainer has no summary screen: finishing returns to its start screen, which shows the
     * totals.
     */
    private void promptUserToConfirmFinish() {
        // Yes closes the activity; No just closes the dialog and the round goes on.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.train_me_finished_confirmation_title)
                .setMessage(R.string.train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.train_me;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.train_me_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
