/*
 * Runs a pot-odds training session in which each puzzle is shown as a rendered table, the user
 * answers call or fold, and the result feeds a running ELO display. Puzzles come from a
 * pre-rendering cache generator on a background thread, after a daily-limit check that may route
 * through a paywall. renderPuzzle then wires the table image, the equity and pot figures and the
 * buttons on the UI thread. handleDecision grades the answer off the UI thread, records history
 * and ELO, and posts the feedback views. The Next button repeats the cycle, and finishing hands
 * the accumulated session history to the finished-training screen.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzleHandType;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity to perform Training exercises
 */
public class PotOddsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key under which callers pass the PotOddsGeneratorOption that configures this
     * session.
     */
    public static String BUNDLE_KEY_OPTIONS = "PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS";
    /**
     * One entry is appended per answered puzzle, and the whole list is sent to the finish screen
     * when the session ends.
     */
    private final ArrayList<PotOddsTrainingHistory> sessionHistory = new ArrayList<>();
    /**
     * Current ELO feedback thread, or null once it has been stopped; it is only replaced or
     * cleared inside stopResultThreadSafely and startResultFeedback.
     */
    private ResultFeedbackThread resultFeedbackThread;
    private View train_me_button_fold;
    private View train_me_button_good;
    private View train_me_result_container;
    private View train_me_decision_button_container;
    private ViewGroup train_me_loading_spinner;
    /**
     * Image of the table with additional stats for the current puzzle, kept so the share menu
     * action can send it.
     */
    private Bitmap gameTableBitmap;
    private int widthPixels;
    private int heightPixels;
    private PotOddsPuzzle currentPuzzle;
    /**
     * Defaults to a fresh option, and is overwritten from the intent extras in onCreate before the
     * cache generator is built.
     */
    private PotOddsGeneratorOption option = new PotOddsGeneratorOption();
    /**
     * Registry that supplies the daily remaining count, the per-day increment and the current ELO
     * used in this activity.
     */
    private PotOddsTrackingRegistry potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);
    private final PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
    private PotOddsPreRenderingCacheGenerator potOddsPreRenderingCacheGenerator;
    private SeatPositionLabelTypeService seatLabelService;
    /**
     * Whether the stats overlay is currently shown, carried across puzzles so each new table opens
     * in the mode the user last chose.
     */
    private boolean showingAdditionalStats;
    /**
     * Used to run short delayed UI steps such as hiding the slider and sliding in the feedback.
     */
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs before any findViewById call below.
        super.onCreate(savedInstanceState);
        PreFlopPlusLogger.i("PotOddsTrainingActivity#onCreate");
        seatLabelService = new SeatPositionLabelTypeService(this);
        // Options must be loaded before the cache generator is created, because the generator
        // receives the option instance.
        loadBundledOptionsIfPresent();

        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        d.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        // Pixel sizes divided by density give dp for the log, e.g. 1080 px at density 2.625 logs
        // 411 dp.
        PreFlopPlusLogger.d("Screen width/height is : [" + (int) (widthPixels / density) + "/" + (int) (heightPixels / density) + "]dp");
        // The generator is given the screen width in pixels along with the session options.
        potOddsPreRenderingCacheGenerator = new PotOddsPreRenderingCacheGenerator(this, widthPixels, option);
        train_me_loading_spinner = findViewById(R.id.train_me_loading_spinner);
        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        train_me_button_fold = findViewById(R.id.train_me_button_fold);
        train_me_button_good = findViewById(R.id.train_me_button_good);
        // Decision buttons stay hidden until the first puzzle is rendered, so no answer can be
        // given against a null puzzle.
        disableActionsOnScreen();

        // The overlay starts visible only when the options ask for additional stats; otherwise it
        // is off and the toggle is hidden in renderPuzzle.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == option.getAdditionalStats()) {
            showingAdditionalStats = true;
        } else {
            showingAdditionalStats = false;
        }
        newPuzzleWithLicenseProtection();
    }

    /**
     * Replaces the default option whenever the intent carries any extras, so callers are expected
     * to put the option under BUNDLE_KEY_OPTIONS.
     */
    private void loadBundledOptionsIfPresent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (PotOddsGeneratorOption) extras.get(BUNDLE_KEY_OPTIONS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pot_odds_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Bug reports attach the current puzzle, share sends the with-stats table image, help
        // opens the help screen, and finish asks for confirmation first.
        switch (item.getItemId()) {
            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
            case R.id.action_share:
                shareService.shareImage(gameTableBitmap);
                return true;
            case R.id.action_menu_pot_odds_help:
                Intent help = new Intent(this, PotOddsTrainingHelpActivity.class);
                startActivity(help);
                return true;
            case R.id.action_menu_pot_odds_finished:
                promptUserToConfirmFinish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for every new puzzle, used both at startup and from the Next button.
     */
    private void newPuzzleWithLicenseProtection() {
        // Hides the answer buttons and shows the spinner before the limit check, so nothing can be
        // answered while a puzzle is loading or the paywall is up.
        disableActionsOnScreen();
        train_me_loading_spinner.setVisibility(View.VISIBLE);
        long remainingToday = potOddsTrackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        // When no free puzzles remain today, the paywall runs and a new puzzle is loaded only from
        // onPassedPaywall.
        if (remainingToday <= 0) {
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    newPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    // Returns false from the failure callback and loads no puzzle.
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.POT_ODDS_TRAINER);
        } else {
            newPuzzle();
        }
    }

    private void newPuzzle() {
        // Clearing the puzzle first lets the delayed feedback check in handleDecision see that the
        // user has moved on.
        currentPuzzle = null;
        new Thread() {
            @Override
            public void run() {
                // The fetch runs on a plain worker thread, so any wait for the cache stays off the
                // UI thread.
                PotOddsPreRenderingCache potOddsPreRenderingCache = potOddsPreRenderingCacheGenerator.fetch();
                currentPuzzle = potOddsPreRenderingCache.getPuzzle();
                PotOddsGameTable potOddsGameTableWithStats = potOddsPreRenderingCache.getPotOddsGameTableWithStats();
                PotOddsGameTable potOddsGameTableWithoutStats = potOddsPreRenderingCache.getPotOddsGameTableWithoutStats();
                // The with-stats image is kept for sharing whichever table is being displayed.
                gameTableBitmap = potOddsGameTableWithStats.getGameTable();
                // View updates must happen on the UI thread, so rendering is posted back with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        renderPuzzle(potOddsGameTableWithStats, potOddsGameTableWithoutStats);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the view for the current puzzle: swaps the result panel for the decision buttons,
     * fills the figures, rebinds all buttons, then sets the table image and touch handling and
     * hides the spinner.
     */
    private void renderPuzzle(PotOddsGameTable potOddsGameTableWithStats, PotOddsGameTable potOddsGameTableWithoutStats) {
        train_me_decision_button_container.setVisibility(View.VISIBLE);
        train_me_result_container.setVisibility(View.GONE);

        initializeSliderDetails();
        initializeCallFoldButtons();
        initializeNextButton();
        final FloatingActionButton toggleAdditionalStatsButton = findViewById((R.id.toggle_additional_stats_button));
        final ImageView train_me_table_view = findViewById(R.id.train_me_table_view);
        // The stats toggle is active only when the options enable additional stats; otherwise it
        // is made transparent, unbound, and the plain table is shown.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == option.getAdditionalStats()) {
            toggleAdditionalStatsButton.setAlpha(1f);
            final LinkedList<PotOddsGameTableToggleIcon> gameTables;
            // The queue is ordered so the first pop shows the mode in use. With the overlay on,
            // the list is [with, without], the first pop shows the stats table with the hide icon
            // and leaves [without, with].
            if (showingAdditionalStats) {
                gameTables = new LinkedList<>(Arrays.asList(
                        new PotOddsGameTableToggleIcon(potOddsGameTableWithStats, R.drawable.ic_additional_stats_hide),
                        new PotOddsGameTableToggleIcon(potOddsGameTableWithoutStats, R.drawable.ic_additional_stats_show)));
            } else {
                gameTables = new LinkedList<>(Arrays.asList(
                        new PotOddsGameTableToggleIcon(potOddsGameTableWithoutStats, R.drawable.ic_additional_stats_show),
                        new PotOddsGameTableToggleIcon(potOddsGameTableWithStats, R.drawable.ic_additional_stats_hide)));
            }
            // Called once here to show the first table of the queue before any click.
            toggleAdditionalStats(gameTables, train_me_table_view, toggleAdditionalStatsButton);

            toggleAdditionalStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAdditionalStats(gameTables, train_me_table_view, toggleAdditionalStatsButton);
                    // The flag is flipped after each toggle so the next puzzle starts with the
                    // same table choice.
                    showingAdditionalStats = !showingAdditionalStats;
                }
            });
        } else {
            toggleAdditionalStatsButton.setAlpha(0f);
            toggleAdditionalStatsButton.setOnClickListener(null);
            train_me_table_view.setImageBitmap(potOddsGameTableWithoutStats.getGameTable());
        }

        // Touch handling uses seat coordinates from the table without stats, whichever image is
        // showing.
        List<GameSeatCoOrdinate> seatCoOrdinates = potOddsGameTableWithoutStats.getSeatCoOrdinates();
        train_me_table_view.setOnTouchListener(new PotOddsGameTableTouchedListener(this, currentPuzzle, seatCoOrdinates));
        train_me_loading_spinner.setVisibility(View.GONE);
    }

    /**
     * Rotates the two-entry queue: the head is taken, moved to the tail and displayed, so each
     * call alternates between the two tables and their icons.
     */
    private void toggleAdditionalStats(LinkedList<PotOddsGameTableToggleIcon> gameTables, ImageView train_me_table_view, FloatingActionButton toggleAdditionalStatsButton) {
        PotOddsGameTableToggleIcon nextGameTable = gameTables.pop();
        gameTables.addLast(nextGameTable);
        train_me_table_view.setImageBitmap(nextGameTable.getPotOddsGameTable().getGameTable());
        toggleAdditionalStatsButton.setImageResource(nextGameTable.getIconResourceId());
    }

    /**
     * Fills the equity, to-call, pot and required-equity figures from currentPuzzle, which must be
     * set before this runs.
     */
    private void initializeSliderDetails() {
        TextView heroEquityValue = (TextView) findViewById(R.id.hero_equity);
        heroEquityValue.setText(currentPuzzle.getHero().getEquity().toString() + "%");

        final String villainEquityLabelFormat = getString(R.string.pot_odds_training_feedback_cards_label_villain_equity);
        TextView villainEquityValue = (TextView) findViewById(R.id.villain_equity);
        villainEquityValue.setText(currentPuzzle.getVillain().getEquity().toString() + "%");
        TextView villainEquityLabel = (TextView) findViewById(R.id.villain_equity_label);
        // Villain labels insert the seat label for the villain's seat and the table's player count
        // into the shared format string.
        villainEquityLabel.setText(MessageFormat.format(villainEquityLabelFormat, seatLabelService.getLabelFor(currentPuzzle.getVillain().getSeatPosition(), currentPuzzle.getTableSize().getPlayersCount())));

        // Raising players come before the other players, so the first raiser takes the second
        // villain card when there is one.
        List<PotOddsLivePlayer> otherPlayers = new ArrayList<>();
        otherPlayers.addAll(currentPuzzle.getRaisingPlayers());
        otherPlayers.addAll(currentPuzzle.getOtherPlayers());
        View villain2Card = findViewById(R.id.villain_2_card);
        if (otherPlayers.size() >= 1) {
            PotOddsLivePlayer otherPlayer = otherPlayers.get(0);
            TextView villain2EquityValue = (TextView) findViewById(R.id.villain_2_equity);
            villain2EquityValue.setText(otherPlayer.getEquity().toString() + "%");
            TextView villain2EquityLabel = (TextView) findViewById(R.id.villain_2_equity_label);
            villain2EquityLabel.setText(MessageFormat.format(villainEquityLabelFormat, seatLabelService.getLabelFor(otherPlayer.getSeatPosition(), currentPuzzle.getTableSize().getPlayersCount())));
            villain2Card.setAlpha(1);
        } else {
            // The second card is hidden through alpha, so it keeps its layout space when there is
            // no other player.
            villain2Card.setAlpha(0);
        }
        View villain3Card = findViewById(R.id.villain_3_card);
        // Only the first two other players are shown; the third card collapses with GONE when
        // there is no second one.
        if (otherPlayers.size() >= 2) {
            PotOddsLivePlayer otherPlayer = otherPlayers.get(1);
            TextView villain3EquityValue = (TextView) findViewById(R.id.villain_3_equity);
            villain3EquityValue.setText(otherPlayer.getEquity().toString() + "%");
            TextView villain3EquityLabel = (TextView) findViewById(R.id.villain_3_equity_label);
            villain3EquityLabel.setText(MessageFormat.format(villainEquityLabelFormat, seatLabelService.getLabelFor(otherPlayer.getSeatPosition(), currentPuzzle.getTableSize().getPlayersCount())));
            villain3Card.setVisibility(View.VISIBLE);
        } else {
            villain3Card.setVisibility(View.GONE);
        }

        TextView toCallValue = (TextView) findViewById(R.id.to_call_value);
        // The amount to call is the opponent's raise minus what the hero has already put in, e.g.
        // a 6 bb raise against a 2 bb hero raise leaves 4 bb to call.
        BigDecimal bbsToCall = currentPuzzle.getOpponentBbsRaise().subtract(currentPuzzle.getHeroRaise());
        // The amount is formatted from big blinds by the puzzle's currency converter.
        toCallValue.setText(currentPuzzle.getCurrencyConverter().formatFromBbs(bbsToCall));

        TextView potValue = (TextView) findViewById(R.id.pot_value);
        potValue.setText(currentPuzzle.getCurrencyConverter().formatFromBbs(currentPuzzle.getBbsPotsize()));

        TextView requiredEquityValue = (TextView) findViewById(R.id.equity_required_value);
        requiredEquityValue.setText(currentPuzzle.getEquityRequiredToCall().toString() + "%");
    }

    /**
     * Rebinds the Finished and Next buttons for each puzzle; Next is re-enabled here because its
     * own click disables it.
     */
    private void initializeNextButton() {
        View finished = findViewById(R.id.train_me_button_finished);
        finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });
        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        train_me_button_next.setEnabled(true);
        train_me_button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling Next and removing its listener stops a second tap from starting
                // another load before this puzzle is replaced.
                train_me_button_next.setEnabled(false);
                train_me_button_next.setOnClickListener(null);
                // The feedback slider is closed and the ELO animation stopped before the next
                // puzzle is requested.
                slideOutFeedbackSlider();
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Finishing needs a confirmation; choosing No only closes the dialog and the session
     * continues.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.pot_odds_finished_confirmation_title)
                .setMessage(R.string.pot_odds_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void moveToFinishScreen() {
        Intent intent = new Intent(this, FinishedPotOddsTrainingActivity.class);
        // The collected session history is sent to the finish screen as an intent extra.
        intent.putExtra(FinishedPotOddsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        // This activity is finished, so going back from the finish screen does not return to the
        // training session.
        finish();
    }

    private void slideInFeedbackSlider() {
        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        // Clearing any running animation first lets a new slide-in start cleanly even if a
        // slide-out is still playing.
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.setVisibility(View.VISIBLE);
        slidingLayer1Container.startAnimation(slideIn);
    }

    private void slideOutFeedbackSlider() {
        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.startAnimation(slideOut);
        // The view is made GONE 300 ms later so the slide-out animation can play while it is still
        // visible.
        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void ignored) {
                slidingLayer1Container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the answer buttons visible again and binds them to the two possible decisions.
     */
    private void initializeCallFoldButtons() {
        train_me_button_good.setVisibility(View.VISIBLE);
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
    }

    /**
     * Grades the answer off the UI thread, updates tracking and history, then shows the result
     * views and ELO feedback on the UI thread.
     */
    private void handleDecision(final Decision userDecision) {
        // Buttons are hidden at once so the same puzzle cannot be answered twice.
        disableActionsOnScreen();
        // The answered puzzle is captured so the delayed slide-in can tell whether a newer puzzle
        // has replaced it.
        final PotOddsPuzzle answeredPuzzle = currentPuzzle;
        new Thread() {
            @Override
            public void run() {
                final Decision correctDecision = currentPuzzle.getCorrectDecision();
                // The answer is CORRECT only when it equals the puzzle's correct decision, and
                // WRONG in every other case.
                final PuzzleResult puzzleResult = userDecision.equals(correctDecision) ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
                potOddsTrackingRegistry.incrementForToday();
                // ELO is read before the result is recorded, so the feedback starts from the
                // rating before this answer.
                final int eloBefore = potOddsTrackingRegistry.getElo();
                // ELO Logic
                PotOddsPuzzleHandType handType = !currentPuzzle.getHero().getRange().isEmpty() && !currentPuzzle.getVillain().getRange().isEmpty() ? PotOddsPuzzleHandType.RANGE_VS_RANGE
                        : currentPuzzle.getHero().getRange().isEmpty() && currentPuzzle.getVillain().getRange().isEmpty() ? PotOddsPuzzleHandType.CARD_CARD : PotOddsPuzzleHandType.CARD_VS_RANGE;
                // Recording the result with the options and hand type returns the history entry
                // that holds this answer's ELO change.
                PotOddsTrainingHistory potOddsTrainingHistory = potOddsTrainingHistoryService.recordCompleted(puzzleResult, option, handType);
                final long eloChange = potOddsTrainingHistory.getEloChange();
                sessionHistory.add(potOddsTrainingHistory);

                runOnUiThread(new Runnable() {
                    public void run() {
                        PreFlopPlusLogger.i("Chose [" + userDecision + "]. Correct decision? [" + correctDecision + "]");
                        ImageView icon = findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout iconBox = findViewById(R.id.trainMe_result_box_result_icon_box);
                        TextView potOddsResult = (TextView) findViewById(R.id.pot_odds_feedback);

                        int feedbackFormatResourceId;
                        int feedbackValueStringResourceId;
                        // Colour, icon and result word follow whether the answer matched the
                        // correct decision.
                        if (userDecision.equals(correctDecision)) {
                            potOddsResult.setTextAppearance(PotOddsTrainingActivity.this, R.style.pot_odds_feedback_value_correct);
                            icon.setImageResource(R.drawable.ic_result_tick);
                            iconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                            feedbackValueStringResourceId = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_correct;
                        } else {
                            potOddsResult.setTextAppearance(PotOddsTrainingActivity.this, R.style.pot_odds_feedback_value_wrong);
                            icon.setImageResource(R.drawable.ic_result_wrong);
                            iconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                            feedbackValueStringResourceId = R.string.pot_odds_training_feedback_cards_pot_odds_feedback_wrong;
                        }

                        ColorStateList color = getResources().getColorStateList(R.color.white);
                        icon.setImageTintList(color);
                        // The message template depends on whether the hero had enough equity to
                        // call, and the correct or wrong word is filled into it by MessageFormat.
                        feedbackFormatResourceId = currentPuzzle.isHasEnoughEquityToCall() ? R.string.pot_odds_training_feedback_cards_pot_odds_feedback_call : R.string.pot_odds_training_feedback_cards_pot_odds_feedback_nocall;
                        String formatString = getString(feedbackFormatResourceId);
                        String resultString = getString(feedbackValueStringResourceId);
                        potOddsResult.setText(MessageFormat.format(formatString, resultString));

                        startResultFeedback(eloBefore, eloChange);
                        // The decision buttons are swapped for the result panel once the feedback
                        // text is ready.
                        train_me_decision_button_container.setVisibility(View.GONE);
                        train_me_result_container.setVisibility(View.VISIBLE);
                        // After one second the slider slides in, but only if the user has not
                        // already moved on to another puzzle.
                        preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>() {
                            @Override
                            public void execute(Void ignored) {
                                if (answeredPuzzle == currentPuzzle) {
                                    slideInFeedbackSlider();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the ELO from before the answer and the change, picks an up, down or no icon from the
     * sign of the change, and starts the feedback thread with these values.
     */
    private void startResultFeedback(int newELO, final long eloChange) {
        View train_me_result_box = findViewById(R.id.trainMe_result_box);
        train_me_result_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the result box stops the running ELO feedback thread.
                stopResultThreadSafely();
            }
        });
        View train_me_result_box_card = findViewById(R.id.trainMe_result_box_card);
        final Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);

        train_me_result_box_card.clearAnimation();
        train_me_result_box_card.startAnimation(slideIn);

        train_me_result_box.setVisibility(View.VISIBLE);
        final TextView primaryELO = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
        primaryELO.setText(String.valueOf(newELO));

        final TextView eloChangeTextView = (TextView) findViewById(R.id.trainMe_result_elo_change);
        eloChangeTextView.setText(String.valueOf(eloChange));

        ImageView eloChangeIcon = (ImageView) findViewById(R.id.elo_change_icon);
        // A positive change shows the win icon, a negative one the lose icon, and zero hides the
        // icon.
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
        // The thread gets the starting ELO, the change and both text views to update.
        resultFeedbackThread = new ResultFeedbackThread(this, newELO, eloChange, eloChangeTextView, primaryELO);
        resultFeedbackThread.start();
    }

    /**
     * Locking on the activity and clearing the field after stopping means repeated calls from Next
     * and the result box stop the thread at most once.
     */
    private void stopResultThreadSafely() {
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    /**
     * Only hides the two answer buttons; initializeCallFoldButtons shows them again.
     */
    private void disableActionsOnScreen() {
        train_me_button_good.setVisibility(View.GONE);
        train_me_button_fold.setVisibility(View.GONE);
    }

    /**
     * Layout the base activity inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.pot_odds_training;
    }

    @Override
    protected int getScreenTitleResource() {
        // Title resource the base activity shows for this screen.
        return R.string.pot_odds_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // The navigation hamburger is turned off for this screen.
        return false;
    }


}
