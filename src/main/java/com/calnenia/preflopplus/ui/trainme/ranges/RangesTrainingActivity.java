/*
 * Runs a ranges-training drill in which the user says whether the hero should take the shown
 * action with a target hand, answering ACTION or FOLD. Options come from the intent or are built
 * from enabled stacksizes, tablesizes, every hero position and one random range. Each puzzle and
 * its table bitmap are fetched from a pre-rendering cache generator on a worker thread and drawn
 * on the UI thread. Each answer is checked and recorded on a worker thread, then shown with
 * feedback text, an elo animation and a delayed slide-in of the chart. currentPuzzle,
 * gameTableBitmap and sessionHistory are written from worker threads and read on the UI thread;
 * finishing hands sessionHistory to the finished screen.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.ranges.NashCellForRangePuzzle;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.nash.NashChartStyleAdjustment;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageBackground;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageItem;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RangesTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Extras key under which a caller may supply a RangeTrainingGenerationOption; it is read only
     * by loadBundledOptionsIfPresent.
     */
    public static String BUNDLE_KEY_OPTIONS = "PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * Raw pixel size of the default display, captured in onCreate; the width is what sizes the
     * pre-rendered table image.
     */
    private int widthPixels;
    private int heightPixels;

    /**
     * Set once before the generator is built; the same instance goes to every recordCompleted
     * call, so all history entries of a session share it.
     */
    private RangeTrainingGenerationOption option;

    /**
     * Its fetch() returns the next puzzle together with its table bitmap and is only called off
     * the UI thread.
     */
    private RangeTrainingPreRenderingCacheGenerator preRenderingCacheGenerator;

    private View train_me_result_container;
    private TextView range_training_question_title;
    private View train_me_decision_button_container;
    private AppCompatButton train_me_button_good;
    /**
     * Set by startResultFeedback and cleared under the activity lock by stopResultThreadSafely, so
     * a running feedback thread is stopped at most once.
     */
    private ResultFeedbackThread resultFeedbackThread;
    private View train_me_button_fold;
    private View nash_chart_chart;

    /**
     * Null from the moment a new puzzle is requested until the worker thread stores the fetched
     * one; handleDecision snapshots it, and the delayed chart slide-in compares identity with it.
     */
    private RangeTrainingPuzzle currentPuzzle;

    private NashChartStyleAdjustment nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;

    /**
     * Table image of the puzzle on screen, used by the share menu action and replaced on every
     * fetch.
     */
    private Bitmap gameTableBitmap;

    /**
     * One entry per answered puzzle, appended in answer order from the decision worker thread and
     * sent whole to the finished screen as an intent extra.
     */
    private final ArrayList<RangesTrainingHistory> sessionHistory = new ArrayList<>();

    private final RangesTrainingHistoryService trainingHistoryService = new RangesTrainingHistoryService(this);

    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    private final RangesTrainingTrackingRegistry trainMeTrackingRegistry = new RangesTrainingTrackingRegistry(this);

    private final RangeService rangeService = new RangeService(this);

    private final RangeStacksizeService rangeStacksizeService = new RangeStacksizeService(this);
    private final RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

    /**
     * Prefers options passed in the intent; if there are no extras or the key holds null, it
     * builds a default option instead.
     */
    private void loadBundledOptionsIfPresent() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.option = (RangeTrainingGenerationOption) extras.get(BUNDLE_KEY_OPTIONS);
        }

        if (this.option == null) {
            // Default options take every enabled stacksize and tablesize, copied into new lists,
            // and all HeroPosition values.
            final List rangeStacksizeList = rangeStacksizeService.getAllEnabledRangeStacksizes();
            final List rangeTablesizeList = rangeTablesizeService.getAllEnabledRangeTablesizes();
            this.option = new RangeTrainingGenerationOption(
                    new ArrayList(rangeStacksizeList),
                    new ArrayList(rangeTablesizeList),
                    new ArrayList<>(Arrays.asList(HeroPosition.values())));

            // Shuffling the list the service returned in place and taking element 0 picks a random
            // range; an empty range list makes get(0) throw.
            final List<Range> allRanges = rangeService.getAllRanges();
            Collections.shuffle(allRanges);

            this.option.setSelectedRange(allRanges.get(0));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ranges_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.range_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Share sends the current table bitmap, bug report sends the current puzzle, and the finished
     * item asks for confirmation before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreFlopPlusLogger.i("TrainMeActivity#onCreate");
        // Options must be resolved here, before the generator is constructed below with
        // this.option.
        loadBundledOptionsIfPresent();

        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The log divides pixels by density to report dp: 1080 px at density 2.75 gives 392 dp.
        float density = getResources().getDisplayMetrics().density;
        this.widthPixels = outMetrics.widthPixels;
        this.heightPixels = outMetrics.heightPixels;
        PreFlopPlusLogger.d("Screen width/height is : [" + (int) (widthPixels / density) + "/" + (int) (heightPixels / density) + "]dp");

        final SlidingLayer slider = findViewById(R.id.slidingLayer1);

        // This log line and the DEFAULT style are applied unconditionally; no size check happens
        // before them.
        PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use big style ... defaulting to normal style");
        nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;

        // The same small slider height is used both as the layer's layout height and as its
        // preview offset distance.
        int slider_height_in_pixels = getResources().getDimensionPixelSize(R.dimen.train_me_nash_chart_slider_height_small);
        slider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, slider_height_in_pixels));
        slider.setPreviewOffsetDistance(slider_height_in_pixels);
        slider.setOffsetDistanceRes(R.dimen.train_me_nash_chart_slider_offset_small);

        preRenderingCacheGenerator = new RangeTrainingPreRenderingCacheGenerator(this, widthPixels, option);

        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        range_training_question_title = findViewById(R.id.range_training_question_title);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        train_me_button_fold = findViewById(R.id.train_me_button_fold);
        train_me_button_good = findViewById(R.id.train_me_button_good);
        nash_chart_chart = findViewById(R.id.nash_chart_chart);

        // Hides the answer buttons until the first puzzle is rendered, since they have no
        // listeners yet.
        disableActionsOnScreen();

        newPuzzleWithLicenseProtection();
    }

    /**
     * Hides the answer buttons, then checks today's remaining puzzle count; at zero or below the
     * request goes through the paywall, and only passing it produces a new puzzle. The counter
     * itself is incremented in handleDecision, not here.
     */
    private void newPuzzleWithLicenseProtection() {
        disableActionsOnScreen();

        final long remainingToday = trainMeTrackingRegistry.getRemainingToday();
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
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.RANGES_TRAINING);
        } else {
            newPuzzle();
        }
    }

    private void newPuzzle() {
        // Clearing the puzzle first makes a still-pending chart slide-in from the previous answer
        // see a different puzzle and skip itself.
        currentPuzzle = null;
        new Thread() {
            @Override
            public void run() {
                // fetch() may block until a puzzle is ready, which is why it runs on its own
                // thread and rendering is posted back to the UI thread.
                final RangeTrainingPreRenderingCache cache = preRenderingCacheGenerator.fetch();
                currentPuzzle = cache.getPuzzle();
                gameTableBitmap = cache.getGameTableBitmap();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderPuzzle(currentPuzzle, gameTableBitmap);
                    }
                });
            }
        }.start();
    }

    /**
     * Fills the 13x13 chart from the puzzle's cells in list order, row-major: cell index 27 lands
     * in row 27 / 13 = 2, column 27 % 13 = 1. The row view is looked up only when the column is 0,
     * so the list must start at a row boundary.
     */
    private void renderPuzzle(final RangeTrainingPuzzle puzzle, final Bitmap bitmap) {
        train_me_decision_button_container.setVisibility(View.VISIBLE);
        train_me_result_container.setVisibility(View.GONE);

        // The action label is upper-cased into the question, so the same layout serves any hero
        // action.
        range_training_question_title.setText("Do you  " + puzzle.getHeroAction().getLabel().toUpperCase() + "  with this hand?");

        ViewGroup row = null;
        int rowCount = 0;
        for (NashCellForRangePuzzle cell : puzzle.getNashCells()) {

            final int col = rowCount % 13;
            final int rowNum = rowCount / 13;

            if (col == 0) {
                int targetRow = NashChartActivity.ROW_IDS.get(rowNum);
                row = (ViewGroup) findViewById(targetRow);
            }

            int targetCell = NashChartActivity.ROW_CELL_IDS.get(col);
            ViewGroup cellContainer = (ViewGroup) row.findViewById(targetCell);

            RangeCellPercentageBackground background = cellContainer.findViewById(R.id.nash_chart_cell_background);
            background.clearAllItems();

            TextView handLabel = cellContainer.findViewById(R.id.nash_chart_cell_hand);
            handLabel.setText(cell.getNashHand().toLabel());

            // Only the puzzle's target hand gets the highlighted label style; every other hand
            // gets the plain one.
            if (puzzle.getTargetHand().equals(cell.getNashHand())) {
                handLabel.setTextAppearance(this, R.style.range_training_nashChartCell_targetHandLabel);
            } else {
                handLabel.setTextAppearance(this, R.style.range_training_nashChartCell_otherHandLabel);
            }

            int color;
            // ACTION cells use the selected colour; FOLD and any other decision fall through to
            // the unselected colour.
            switch (cell.getDecision()) {
                case ACTION:
                    color = (getResources().getColor(R.color.my_range_selection_cell_selected));
                    break;
                case FOLD:
                default:
                    color = (getResources().getColor(R.color.my_range_selection_cell_selected_unselected));
                    break;
            }

            // Frequency on a 1–100 scale becomes a 0–1 fraction of the cell background: 75 becomes
            // 0.75.
            background.addPercentage(new RangeCellPercentageItem(
                    color,
                    cell.getFrequencyFromOneToHundred() / 100f));
            background.setAlpha(1f);

            rowCount++;
        }

        // Listeners are attached again for every puzzle because handleDecision and the Next button
        // remove their own listeners after one use.
        initializeCallFoldButtons();
        initializeNextButton();

        ((TextView) findViewById(R.id.range_training_card_name)).setText(puzzle.getRangeName());
        View result_card = findViewById(R.id.card_view);
        result_card.setVisibility(View.VISIBLE);

        ImageView tableView = findViewById(R.id.train_me_table_view);
        tableView.setImageBitmap(bitmap);

        // remove the spinner image
        ViewGroup loadingSpinner = findViewById(R.id.train_me_loading_spinner);
        // On the first render this clears and hides the loading spinner; later renders find it
        // already empty and hidden.
        loadingSpinner.removeAllViews();
        loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * Shows both answer buttons and binds the good button to ACTION and the fold button to FOLD.
     */
    private void initializeCallFoldButtons() {
        train_me_button_good.setVisibility(View.VISIBLE);
        train_me_button_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(RangeTrainingDecision.ACTION);
            }
        });

        train_me_button_fold.setVisibility(View.VISIBLE);
        train_me_button_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecision(RangeTrainingDecision.FOLD);
            }
        });
    }

    /**
     * Removes both answer listeners at once so a second tap cannot record a second result for the
     * same puzzle. The worker thread then counts the puzzle toward today's limit, grades it,
     * records history and posts the result display to the UI thread.
     */
    private void handleDecision(final RangeTrainingDecision userDecision) {
        train_me_button_good.setOnClickListener(null);
        train_me_button_fold.setOnClickListener(null);
        new Thread() {
            @Override
            public void run() {
                trainMeTrackingRegistry.incrementForToday();

                // Local snapshot so grading, feedback and the delayed slide-in all refer to this
                // puzzle even if currentPuzzle is replaced meanwhile.
                final RangeTrainingPuzzle puzzle = currentPuzzle;
                final List<RangeTrainingDecision> correctDecisions = puzzle.getCorrectDecision();

                // A puzzle can list more than one correct decision; the answer is correct if it is
                // any of them.
                final PuzzleResult result = correctDecisions.contains(userDecision) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;

                // Elo is read before recordCompleted so the display starts from the pre-answer
                // value and animates by the recorded change.
                final int eloBefore = trainMeTrackingRegistry.getElo();
                final RangesTrainingHistory history = trainingHistoryService.recordCompleted(result, option);
                final long eloChange = history.getEloChange();
                sessionHistory.add(history);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreFlopPlusLogger.i("Chose [" + userDecision + "]. Correct decision is [" + correctDecisions + "]");

                        final ImageView resultIconView = findViewById(R.id.trainMe_result_box_result_icon);
                        final LinearLayout resultIcon_checkBox = findViewById(R.id.trainMe_result_box_result_icon_box);
                        if (correctDecisions.contains(userDecision)) {
                            resultIconView.setImageResource(R.drawable.ic_result_tick);
                            resultIcon_checkBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);

                        } else {
                            resultIconView.setImageResource(R.drawable.ic_result_wrong);
                            resultIcon_checkBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }
                        resultIconView.setImageTintList(getResources().getColorStateList(R.color.white));

                        startResultFeedback(eloBefore, eloChange);

                        train_me_decision_button_container.setVisibility(View.GONE);
                        train_me_result_container.setVisibility(View.VISIBLE);

                        final TextView feedbackView = findViewById(R.id.train_me_nash_chart_feedback);
                        final String heroActionLabel = puzzle.getHeroAction().getLabel();
                        if (result == PuzzleResult.CORRECT) {

                            final String feedback;
                            // When both FOLD and ACTION are correct the "both" text is shown; the
                            // branches below cover a single correct decision.
                            if (correctDecisions.contains(RangeTrainingDecision.FOLD) && correctDecisions.contains(RangeTrainingDecision.ACTION)) {
                                feedback = MessageFormat.format(getString(R.string.ranges_training_feedback_correct_both), heroActionLabel);
                            } else if (correctDecisions.contains(RangeTrainingDecision.FOLD)) {
                                feedback = MessageFormat.format(getString(R.string.ranges_training_feedback_correct_no), heroActionLabel);
                            } else if (correctDecisions.contains(RangeTrainingDecision.ACTION)) {
                                feedback = MessageFormat.format(getString(R.string.ranges_training_feedback_correct_yes), heroActionLabel);
                            } else {
                                // Plain fallback text for an empty correct-decision list.
                                feedback = "Correct.";
                            }

                            feedbackView.setText(feedback);
                            feedbackView.setTextAppearance(RangesTrainingActivity.this, R.style.trainMe_result_feedback_correct);
                        } else {

                            final String feedback;
                            // For a wrong answer the text names the correct decision, FOLD checked
                            // first; a list with both cannot reach this branch, since any answer
                            // is then correct.
                            if (correctDecisions.contains(RangeTrainingDecision.FOLD)) {
                                feedback = MessageFormat.format(getString(R.string.ranges_training_feedback_wrong_no), heroActionLabel);
                            } else if (correctDecisions.contains(RangeTrainingDecision.ACTION)) {
                                feedback = MessageFormat.format(getString(R.string.ranges_training_feedback_wrong_yes), heroActionLabel);
                            } else {
                                feedback = "Wrong.";
                            }

                            feedbackView.setText(feedback);
                            feedbackView.setTextAppearance(RangesTrainingActivity.this, R.style.trainMe_result_feedback_wrong);
                        }

                        // Waits a second before showing the chart, and only if the user has not
                        // moved to another puzzle in that time; otherwise currentPuzzle no longer
                        // matches and nothing slides in.
                        preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>() {
                            @Override
                            public void execute(final Void unused) {
                                if (puzzle == currentPuzzle) {
                                    slideInNashChart();
                                }
                            }
                        });

                    }
                });
            }
        }.start();
    }

    /**
     * The container is made visible before the animation starts so the slide-in is drawn.
     */
    private void slideInNashChart() {
        final View container = findViewById(R.id.slidingLayer1Container);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        container.clearAnimation();
        container.setVisibility(View.VISIBLE);
        container.startAnimation(anim);
    }

    /**
     * Tapping the result box stops the elo animation early. The box is shown with a slide-in, its
     * labels are seeded with the old elo and the delta, and a feedback thread is started with both
     * labels.
     */
    private void startResultFeedback(final int eloBefore, final long eloDelta) {
        final View swipeButton = findViewById(R.id.trainMe_result_box);
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });

        final View card = findViewById(R.id.trainMe_result_box_card);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        card.clearAnimation();
        card.startAnimation(anim);
        swipeButton.setVisibility(View.VISIBLE);

        final TextView labelElo = findViewById(R.id.trainMe_result_box_elo_primary);
        labelElo.setText(String.valueOf(eloBefore));

        final TextView labelEloChange = findViewById(R.id.trainMe_result_elo_change);
        labelEloChange.setText(String.valueOf(eloDelta));

        final ImageView eloDeltaIcon = findViewById(R.id.elo_change_icon);
        // The icon follows the sign of the delta: +12 shows the win icon, -8 shows the lose icon,
        // and 0 hides the icon.
        if (eloDelta > 0) {
            eloDeltaIcon.setVisibility(View.VISIBLE);
            eloDeltaIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloDeltaIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloDelta < 0) {
            eloDeltaIcon.setVisibility(View.VISIBLE);
            eloDeltaIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloDeltaIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloDeltaIcon.setVisibility(View.GONE);
        }

        resultFeedbackThread = new ResultFeedbackThread(this, eloBefore, eloDelta, labelEloChange, labelElo);
        resultFeedbackThread.start();
    }

    /**
     * The finished button always asks for confirmation. The Next button is re-enabled on every
     * render and disables itself and drops its listener on the first tap, so a double tap cannot
     * request two puzzles.
     */
    private void initializeNextButton() {

        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                promptUserToConfirmFinish();
            }
        });

        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        train_me_button_next.setEnabled(true);
        train_me_button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                train_me_button_next.setEnabled(false);
                train_me_button_next.setOnClickListener(null);

                // The chart is slid away and the elo animation stopped before the next puzzle is
                // requested, so neither runs over the new puzzle.
                slideOutNashChart();
                stopResultThreadSafely();

                newPuzzleWithLicenseProtection();
            }
        });
    }

    private void stopResultThreadSafely() {
        // Locking on the activity keeps the check-stop-clear sequence atomic between the
        // result-box tap and the Next tap.
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                //make sure the thread is not stopped twice
                resultFeedbackThread = null;
            }
        }
    }

    /**
     * Animates the chart out and hides the container only after 300 ms, so the slide-out plays on
     * a visible view first.
     */
    private void slideOutNashChart() {
        final View container = findViewById(R.id.slidingLayer1Container);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        container.clearAnimation();
        container.startAnimation(anim);

        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(final Void unused) {
                container.setVisibility(View.GONE);
            }
        });
    }

    private void disableActionsOnScreen() {
        // A do-nothing click listener makes the chart clickable, so taps on it are consumed and go
        // no further.
        nash_chart_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
        train_me_button_good.setVisibility(View.GONE);
        train_me_button_fold.setVisibility(View.GONE);
    }

    /**
     * The positive answer leaves for the finished screen; the negative answer only dismisses the
     * dialog.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.ranges_training_finished_confirmation_title)
                .setMessage(R.string.ranges_training_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Passes the whole session history to the finished screen and finishes this activity, so going
     * back does not return to the drill.
     */
    private void moveToFinishScreen() {
        final Intent intent = new Intent(this, FinishedRangesTrainingActivity.class);
        intent.putExtra(FinishedRangesTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);

        finish();
    }

}
