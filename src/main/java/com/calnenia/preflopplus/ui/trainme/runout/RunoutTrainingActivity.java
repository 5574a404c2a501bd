/*
 * Runs a drill in which the user picks up to five next cards for a puzzle: hero and villain hands
 * or ranges plus a three- or four-card board, all supplied by a pre-rendering generator. onResume
 * fetches puzzles through a daily-limit and paywall check, and renderPuzzle draws each one and
 * clears the selection. The grid and slot click listeners keep selectedCards, the five selection
 * slots and the grid's dimming in step. goButtonClicked marks the puzzle completed, waits if
 * needed until every deck equity is calculated, then go() shows the first twelve sorted card
 * evaluations, records the user's picks and Elo change on a worker thread, and slides in the
 * result layer. currentPuzzle and selectedCards are shared between UI listeners and worker
 * threads, and sessionHistory collects each result for the finish screen.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzle;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleCardEloChange;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutTrainerPreRenderingCacheGenerator;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunoutTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key under which loadBundledOptionsIfPresent reads a
     * RunoutPuzzleGenerationOption.
     */
    public static String BUNDLE_KEY_OPTIONS = "RunoutTrainingActivity.BUNDLE_KEY_OPTIONS";
    /**
     * Full opacity, given to grid cards that can still be picked.
     */
    public static final float AVAILABLE_CARD_ALPHA_UNSELECTED = 1.0f;
    /**
     * Dimmed opacity, given by reInitializeAvailableCardsHighlights to grid cards that are in a
     * player's hand, on the board or already picked.
     */
    public static final float AVAILABLE_CARD_ALPHA_SELECTED = 0.3f;
    /**
     * Never null once loadBundledOptionsIfPresent has run, so the generator built in onCreate
     * always receives an option.
     */
    private RunoutPuzzleGenerationOption option;

    private ViewGroup availableCardsContainer;

    /**
     * Keyed by rank: maps each PreflopDigit to its ImageView id inside one inflated
     * runout_trainer_all_cards grid. Each suit inflates its own copy of that layout, so the same
     * id resolves to a different view in each suit's grid.
     */
    private static final Map<PreflopDigit, Integer> SUIT_TO_AVAILALBE_CARD_ID = new HashMap<PreflopDigit, Integer>();

    static {
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.DEUCE, R.id.runout_trainer_all_cards_2);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.THREE, R.id.runout_trainer_all_cards_3);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FOUR, R.id.runout_trainer_all_cards_4);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FIVE, R.id.runout_trainer_all_cards_5);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SIX, R.id.runout_trainer_all_cards_6);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SEVEN, R.id.runout_trainer_all_cards_7);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.EIGHT, R.id.runout_trainer_all_cards_8);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.NINE, R.id.runout_trainer_all_cards_9);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.TEN, R.id.runout_trainer_all_cards_10);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.JACK, R.id.runout_trainer_all_cards_j);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.QUEEN, R.id.runout_trainer_all_cards_q);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.KING, R.id.runout_trainer_all_cards_k);
        SUIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.ACE, R.id.runout_trainer_all_cards_a);
    }

    /**
     * One inflated rank grid per suit. The suit toggle buttons keep exactly one of them visible.
     */
    private Map<PreflopSuit, View> availableButtonsView = new HashMap<>();
    /**
     * The grid ImageView for every suit-and-rank card, so the highlights can be recomputed without
     * searching the views.
     */
    private Map<PreflopCard, ImageView> availableButtonImageViews = new HashMap<>();
    /**
     * Picks in tap order. Entry i is drawn in slot SELECTED_CARDS_LAYOUT_IDS.get(i), and the list
     * never grows past that list's size of five.
     */
    private List<PreflopCard> selectedCards = new ArrayList<>();

    /**
     * The five selection slots. Their count is also the cap on how many cards can be picked.
     */
    private static List<Integer> SELECTED_CARDS_LAYOUT_IDS = new ArrayList<>(Arrays.asList(R.id.runout_trainer_selected_card_1,
            R.id.runout_trainer_selected_card_2,
            R.id.runout_trainer_selected_card_3,
            R.id.runout_trainer_selected_card_4,
            R.id.runout_trainer_selected_card_5));

    /**
     * Twelve result rows, parallel to RESULT_CARDS_EQUITY_LAYOUT_ID. go() reads sorted evaluations
     * 0 to 11, so every puzzle must provide at least twelve.
     */
    private static final List<Integer> RESULT_CARDS_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_1,
            R.id.runout_trainer_result_card_2,
            R.id.runout_trainer_result_card_3,
            R.id.runout_trainer_result_card_4,
            R.id.runout_trainer_result_card_5,
            R.id.runout_trainer_result_card_6,
            R.id.runout_trainer_result_card_7,
            R.id.runout_trainer_result_card_8,
            R.id.runout_trainer_result_card_9,
            R.id.runout_trainer_result_card_10,
            R.id.runout_trainer_result_card_11,
            R.id.runout_trainer_result_card_12));

    /**
     * Equity label for each result row, matched by index with RESULT_CARDS_LAYOUT_ID.
     */
    private static final List<Integer> RESULT_CARDS_EQUITY_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_equity_1,
            R.id.runout_trainer_result_card_equity_2,
            R.id.runout_trainer_result_card_equity_3,
            R.id.runout_trainer_result_card_equity_4,
            R.id.runout_trainer_result_card_equity_5,
            R.id.runout_trainer_result_card_equity_6,
            R.id.runout_trainer_result_card_equity_7,
            R.id.runout_trainer_result_card_equity_8,
            R.id.runout_trainer_result_card_equity_9,
            R.id.runout_trainer_result_card_equity_10,
            R.id.runout_trainer_result_card_equity_11,
            R.id.runout_trainer_result_card_equity_12));

    /**
     * This list and the next three are parallel lists of five, indexed by the position of an entry
     * in the trainer history's Elo changes.
     */
    public static final List<Integer> USER_RESULT_CARDS_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_user_1,
            R.id.runout_trainer_result_card_user_2,
            R.id.runout_trainer_result_card_user_3,
            R.id.runout_trainer_result_card_user_4,
            R.id.runout_trainer_result_card_user_5));

    public static final List<Integer> USER_RESULT_CARDS_EQUITY_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_user_equity_1,
            R.id.runout_trainer_result_card_user_equity_2,
            R.id.runout_trainer_result_card_user_equity_3,
            R.id.runout_trainer_result_card_user_equity_4,
            R.id.runout_trainer_result_card_user_equity_5));

    public static final List<Integer> USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_user_result_mark_1,
            R.id.runout_trainer_result_card_user_result_mark_2,
            R.id.runout_trainer_result_card_user_result_mark_3,
            R.id.runout_trainer_result_card_user_result_mark_4,
            R.id.runout_trainer_result_card_user_result_mark_5));

    public static final List<Integer> USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID = new ArrayList<>(Arrays.asList(R.id.runout_trainer_result_card_elo_change_1,
            R.id.runout_trainer_result_card_elo_change_2,
            R.id.runout_trainer_result_card_elo_change_3,
            R.id.runout_trainer_result_card_elo_change_4,
            R.id.runout_trainer_result_card_elo_change_5));


    /**
     * View fields from here down are looked up once in onCreate and reused for every puzzle.
     */
    private TextView boardTitle;
    private TextView heroTitle;
    private TextView villainTitle;
    private ImageView villainRangeChart;
    private ImageView heroRangeChart;
    private View hero_range_container;
    private View hero_card_container;
    private View villain_card_container;
    private View villain_range_container;

    /**
     * One entry per completed puzzle, appended from the worker thread in go(). Being an ArrayList,
     * it goes into the finish-screen intent through the Serializable overload of putExtra.
     */
    private final ArrayList<RunoutTrainerHistory> sessionHistory = new ArrayList<>();

    /**
     * Draws every card bitmap used here: grid, selection slots, hands, board and result rows.
     */
    private final CardRenderer cardRenderer = new CardRenderer(this);
    /**
     * Created in onCreate with the chart width dimension; renders hero and villain range charts.
     */
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;

    /**
     * Runs background and foreground command pairs, and delayed foreground commands such as the
     * one in slideOut.
     */
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    /**
     * Holds the daily puzzle count and the Elo figure. go() increments the count for each
     * completed puzzle, and newPuzzleWithLicenseProtection checks what remains.
     */
    private final RunoutTrackingRegistry trackingRegistry = new RunoutTrackingRegistry(this);
    private final RunoutTrainerHistoryService historyService = new RunoutTrainerHistoryService(this);

    /**
     * Non-null only while the wait-for-equities dialog is showing.
     */
    private ProgressDialog progressDialog;
    private FloatingActionButton go_button;

    private View loadingView;
    private View card_view;
    private View fab_container;
    /**
     * Built in onCreate from option. Its fetch() supplies each puzzle, and it is resumed and
     * paused together with the activity.
     */
    private RunoutTrainerPreRenderingCacheGenerator runoutTrainerPreRenderingCacheGenerator;

    @Override
    protected int getLayoutId() {
        return R.layout.runout_trainer;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the generator is constructed on the next line, which takes option.
        loadBundledOptionsIfPresent();

        runoutTrainerPreRenderingCacheGenerator = new RunoutTrainerPreRenderingCacheGenerator(this, option);

        card_view = findViewById(R.id.card_view);
        fab_container = findViewById(R.id.fab_container);

        // Sized from a dimension resource, so range charts come out at a fixed pixel width.
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this,
                                                                        getResources().getDimensionPixelSize(R.dimen.equity_drills_train_me_nash_chart_width));

        go_button = findViewById(R.id.fab);
        // The button's enabled state is driven by checkGoButtonForEnabledStatus, so taps only
        // arrive when at least one card is picked.
        go_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goButtonClicked();
            }
        });

        loadingView = findViewById(R.id.equity_calculator_training_loading);
        train_me_result_container = findViewById(R.id.train_me_result_container);
        boardTitle = findViewById(R.id.equity_drills_train_me_board_box_title);
        heroTitle = findViewById(R.id.equity_calculator_training_hand_hero_title);
        villainTitle = findViewById(R.id.equity_calculator_training_hand_villain_title);
        villainRangeChart = findViewById(R.id.villain_card_ranges_chart);
        heroRangeChart = findViewById(R.id.hero_card_ranges_chart);
        hero_range_container = findViewById(R.id.hero_range_container);
        hero_card_container = findViewById(R.id.hero_card_container);
        villain_card_container = findViewById(R.id.villain_card_container);
        villain_range_container = findViewById(R.id.villain_range_container);
        // Runs last because it uses the views found above and needs the layout already set by the
        // superclass.
        initializeAvailableCards();
    }

    /**
     * Falls back to a default option both when the intent has no extras and when the key is absent
     * or maps to null.
     */
    private void loadBundledOptionsIfPresent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            option = (RunoutPuzzleGenerationOption) extras.get(BUNDLE_KEY_OPTIONS);

        }
        if (option == null) {
            option = new RunoutPuzzleGenerationOption();
        }
    }

    private void goButtonClicked() {
        // The go button stays tappable while it slides out, so a second tap is ignored here.
        if (currentPuzzle.isCompleted()) {
            return;
        }
        // Hides the card picker so the selection cannot change while the result is being computed.
        card_view.setVisibility(View.GONE);
        // Set before any asynchronous work. This blocks a second go, and it also makes onResume
        // keep this puzzle rather than fetch a new one.
        currentPuzzle.setCompleted(true);
        slideOutGoButton();

        // The top-twelve list can only be sorted once every deck card's equity exists, so go()
        // runs either at once or after the wait below.
        if (currentPuzzle.isAllDeckEquitiesCalculated()) {
            go();
        } else {
            // The dialog is not cancelable, so the user waits until the polling thread below
            // dismisses it.
            showWaitForAllDeckEquitiesCalculated();

            // Polls every 300 ms off the UI thread, then moves to the UI thread to dismiss the
            // dialog and call go().
            new Thread() {
                @Override
                public void run() {
                    while (!currentPuzzle.isAllDeckEquitiesCalculated()) {
                        ThreadUtil.sleepFor(300);
                        PreFlopPlusLogger.d("Waiting for all runouts to finish calculating");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWaitForAllDeckEquitiesCalculated();
                            go();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Plays the slide-out animation, then sets the container to GONE from a plain thread after 300
     * ms, giving the animation time to run before the view stops taking space.
     */
    private void slideOutGoButton() {

        Animation animation;
        animation = AnimationUtils.loadAnimation(this,
                                                 R.anim.runout_go_button_slide_out);

        // Clearing first stops a slide-in that may still be running from replacing this animation
        // midway.
        fab_container.clearAnimation();
        fab_container.startAnimation(animation);

        new Thread() {
            @Override
            public void run() {
                ThreadUtil.sleepFor(300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fab_container.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Reverses slideOutGoButton. The container is made visible before the animation starts so that
     * the slide-in can be seen.
     */
    private void slideInGoButton() {

        Animation animation;
        animation = AnimationUtils.loadAnimation(this,
                                                 R.anim.runout_go_button_slide_in);

        fab_container.clearAnimation();
        fab_container.setVisibility(View.VISIBLE);
        fab_container.startAnimation(animation);
    }

    /**
     * Does nothing when no dialog is showing. Setting the field to null means a later show builds
     * a new dialog.
     */
    private void hideWaitForAllDeckEquitiesCalculated() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The message is a fixed English literal rather than a string resource.
     */
    private void showWaitForAllDeckEquitiesCalculated() {
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage("Calculating all runouts. Won't be long!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Fills the twelve top rows from the sorted evaluations, clears the five user rows, then
     * records the picks off the UI thread and draws the verdict, per-card marks and Elo changes
     * back on the UI thread.
     */
    private void go() {
        List<RunoutCardEvaluation> sortedRunoutCardEvaluations = currentPuzzle.getSortedRunoutCardEvaluations();
        // Row i shows sorted evaluation i. The three null arguments skip the mark and Elo parts of
        // renderResultCardView.
        for (int i = 0; i < RESULT_CARDS_LAYOUT_ID.size(); i++) {
            Integer cardLayoutId = RESULT_CARDS_LAYOUT_ID.get(i);
            Integer cardEquityLayoutId = RESULT_CARDS_EQUITY_LAYOUT_ID.get(i);
            RunoutCardEvaluation runoutCardEvaluation = sortedRunoutCardEvaluations.get(i);
            renderResultCardView(cardLayoutId, cardEquityLayoutId, runoutCardEvaluation.getChangeInEquity(), runoutCardEvaluation.getPreflopCard(), null, null, null);
        }

        // Needed because fewer picks than last time would otherwise leave the previous puzzle's
        // cards in the unused user rows.
        resetAllUserResultCardsLayer();

        // Evaluations in the order the cards were picked. They are gathered on the UI thread
        // before the worker starts, because selectedCards can change later.
        final List<RunoutCardEvaluation> results = new ArrayList<>();
        for (PreflopCard selectedCard : selectedCards) {
            RunoutCardEvaluation result = currentPuzzle.getCardEvaluationFor(selectedCard);
            results.add(result);
        }

        new Thread() {
            @Override
            public void run() {
                // Counts this puzzle against today's allowance; newPuzzleWithLicenseProtection
                // reads the result.
                trackingRegistry.incrementForToday();
                // Read before recordCompleted, so the feedback animation starts from the Elo held
                // before this puzzle.
                final int previousElo = trackingRegistry.getElo();


                // Takes the user's evaluations and every card evaluation. The returned history
                // carries the verdict, the total Elo change and the per-card Elo changes used
                // below.
                final RunoutTrainerHistory trainerHistory = historyService.recordCompleted(results, currentPuzzle.getRunoutCardEvaluations());
                sessionHistory.add(trainerHistory);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView resultIcon = findViewById(R.id.trainMe_result_box_result_icon);
                        LinearLayout trainMe_result_box_result_icon_box = findViewById(R.id.trainMe_result_box_result_icon_box);
                        // Only CORRECT gets the tick and the green box. Every other result gets
                        // the cross.
                        if (PuzzleResult.CORRECT == trainerHistory.getResult()) {
                            resultIcon.setImageResource(R.drawable.ic_result_tick);
                            trainMe_result_box_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                        } else {
                            resultIcon.setImageResource(R.drawable.ic_result_wrong);
                            trainMe_result_box_result_icon_box.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }
                        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));
                        final long eloChange = trainerHistory.getEloChange();

                        startResultFeedback(previousElo, eloChange);

                        train_me_result_container.setVisibility(View.VISIBLE);

                        List<RunoutPuzzleCardEloChange> cardEloChanges = trainerHistory.getEloChanges();

                        // Entry i goes to user row i, so the history may hold at most five
                        // per-card Elo changes, matching the five row lists.
                        for (int i = 0; i < cardEloChanges.size(); i++) {
                            RunoutPuzzleCardEloChange runoutCardElo = cardEloChanges.get(i);

                            PreflopCard preflopCard = runoutCardElo.getCard();

                            Integer cardLayoutId = USER_RESULT_CARDS_LAYOUT_ID.get(i);
                            Integer cardEquityLayoutId = USER_RESULT_CARDS_EQUITY_LAYOUT_ID.get(i);
                            Integer cardResultMarkLayoutId = USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID.get(i);
                            Integer cardEloChangeLayoutId = USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID.get(i);
                            renderResultCardView(cardLayoutId, cardEquityLayoutId, runoutCardElo.getChangeInEquity(), preflopCard, cardResultMarkLayoutId, runoutCardElo.getEloChange(), cardEloChangeLayoutId);
                        }

                        TextView runout_trainer_result_slider_labels_top_cards = findViewById(R.id.runout_trainer_result_slider_labels_top_cards);

                        // A three-card board labels the list TURN and a four-card board labels it
                        // RIVER; any other size leaves the word empty.
                        String turnOrFlopText = "";
                        if(currentPuzzle.getBoardCards().size() == 3) {
                            turnOrFlopText = "TURN";
                        } else if(currentPuzzle.getBoardCards().size() == 4) {
                            turnOrFlopText = "RIVER";
                        }
                        runout_trainer_result_slider_labels_top_cards.setText("TOP 12 CARDS ON " + turnOrFlopText);


                        // Waits 500 ms so the result box animation is under way before the result
                        // layer slides in.
                        new Thread() {
                            @Override
                            public void run() {
                                ThreadUtil.sleepFor(500);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideIn();
                                    }
                                });
                            }
                        }.start();
                    }
                });
            }
        }.start();
    }

    /**
     * Empties the image, equity text, mark image and Elo text of all five user rows.
     */
    private void resetAllUserResultCardsLayer() {
        for (Integer cardLayoutId : USER_RESULT_CARDS_LAYOUT_ID) {
            ImageView resultCardImageView = findViewById(cardLayoutId);
            resultCardImageView.setImageBitmap(null);
        }

        for (Integer cardEquityLayoutId : USER_RESULT_CARDS_EQUITY_LAYOUT_ID) {
            TextView resultCardEquityImageView = findViewById(cardEquityLayoutId);
            resultCardEquityImageView.setText(null);
        }

        for (Integer cardResultMarkLayoutId : USER_RESULT_CARDS_RESULT_MARK_LAYOUT_ID) {
            ImageView resultCardImageView = findViewById(cardResultMarkLayoutId);
            resultCardImageView.setImageBitmap(null);
        }

        for (Integer cardEloChangeLayoutId : USER_RESULT_CARDS_ELO_CHANGE_LAYOUT_ID) {
            TextView resultCardEquityImageView = findViewById(cardEloChangeLayoutId);
            resultCardEquityImageView.setText(null);
        }
    }


    /**
     * Draws one result row: card image, signed equity change and, for user rows only, a tick or
     * cross and the Elo change. Top rows pass null for the last three arguments, which skips both
     * optional blocks.
     */
    private void renderResultCardView(Integer cardLayoutId, Integer equityLayoutId, BigDecimal changeInEquity, PreflopCard preflopCard, Integer cardEloPositiveLayoutId, Integer finalEloChange, Integer eloChangeLayoutId) {
        ImageView resultCardImageView = findViewById(cardLayoutId);
        TextView resultCardEquityImageView = findViewById(equityLayoutId);
        Bitmap bitmapCard = cardRenderer.createCard(preflopCard);
        resultCardImageView.setImageBitmap(bitmapCard);
        final String prefix;
        final int resourceColorId;
        // The sign decides colour and prefix. For example, 2.5 becomes "+2.5%" in the positive
        // colour, -1.25 becomes "-1.25%" because toPlainString keeps the minus, and zero gets the
        // neutral colour with no sign.
        if (changeInEquity.doubleValue() > 0.0) {
            resourceColorId = R.color.runout_trainer_result_card_equity_positive;
            prefix = "+";

        } else if (changeInEquity.doubleValue() < 0.0) {
            resourceColorId = R.color.runout_trainer_result_card_equity_negative;
            prefix = "";
        } else {
            resourceColorId = R.color.runout_trainer_result_card_equity_neutral;
            prefix = "";
        }

        resultCardEquityImageView.setText(prefix + changeInEquity.toPlainString() + "%");
        resultCardEquityImageView.setTextColor(getResources().getColor(resourceColorId));

        // A tick only for an Elo change above zero; zero and negative changes both show a cross.
        if (cardEloPositiveLayoutId != null && finalEloChange != null) {
            ImageView resultMarkImageView = findViewById(cardEloPositiveLayoutId);
            if (finalEloChange > 0.0) {
                resultMarkImageView.setImageResource(R.drawable.runout_trainer_tick);
            } else {
                resultMarkImageView.setImageResource(R.drawable.runout_trainer_cross);
            }
        }

        // Whenever this id is given, finalEloChange must be non-null too, since it is unboxed
        // here. A change of 3 shows "+3", -2 shows "-2" and 0 shows "0".
        if (eloChangeLayoutId != null) {
            TextView eloChangeTextView = findViewById(eloChangeLayoutId);
            String eloPrefix = "";
            if (finalEloChange > 0) {
                eloPrefix = "+";
            }
            eloChangeTextView.setText(eloPrefix + finalEloChange);
        }

    }

    /**
     * Shows and animates the container, and only opens the sliding layer inside it once the
     * container's slide-in has ended.
     */
    private void slideIn() {
        final View container = findViewById(R.id.slidingLayer1Container);
        Animation animation = AnimationUtils.loadAnimation(this,
                                                           R.anim.train_me_nash_chart_slide_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                SlidingLayer slidingLayer1 = findViewById(R.id.slidingLayer1);
                slidingLayer1.openLayer(true);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });

        container.clearAnimation();
        container.setVisibility(View.VISIBLE);
        container.startAnimation(animation);
    }

    /**
     * Starts the slide-out, then hides the container 300 ms later through the executor's delayed
     * foreground command.
     */
    private void slideOut() {
        final View container = findViewById(R.id.slidingLayer1Container);
        Animation animation = AnimationUtils.loadAnimation(this,
                                                           R.anim.train_me_nash_chart_slide_out);
        container.clearAnimation();
        container.startAnimation(animation);
        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void aVoid) {
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one rank grid per suit, each wired to add its card to the next free slot, and wires
     * every slot to remove its card. Only the spade grid starts visible, and the suit buttons
     * switch between grids.
     */
    private void initializeAvailableCards() {
        availableCardsContainer = findViewById(R.id.runout_trainer_available_cards_container);

        PreflopSuit defaultStartingSuit = PreflopSuit.SPADE;

        for (final PreflopSuit suit : PreflopSuit.values()) {
            // Inflated without a parent and attached to availableCardsContainer once the loop over
            // ranks is done.
            final View view = getLayoutInflater().inflate(R.layout.runout_trainer_all_cards, null);
            availableButtonsView.put(suit, view);

            for (PreflopDigit digit : PreflopDigit.values()) {
                // Relies on every PreflopDigit having an entry in the rank map, otherwise the
                // lookup yields null.
                final ImageView card = view.findViewById(SUIT_TO_AVAILALBE_CARD_ID.get(digit));
                final PreflopCard preflopCard = new PreflopCard(digit, suit);
                final Bitmap mBitmap = cardRenderer.createCard(preflopCard);
                card.setImageBitmap(mBitmap);
                availableButtonImageViews.put(preflopCard, card);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // These checks and the highlight refresh read currentPuzzle, so taps
                        // depend on a puzzle having been rendered.
                        boolean alreadySelected = selectedCards.contains(preflopCard);
                        boolean alreadyOnBoard = alreadyDealt(preflopCard);
                        boolean canBeSelected = selectedCards.size() <SELECTED_CARDS_LAYOUT_IDS.size();

                        // The warning appears whenever all five slots are full, even if the tapped
                        // card would be rejected anyway.
                        if(!canBeSelected) {
                            Snackbar.make(view, R.string.runout_training_maxed_out_card_selection_warning, Snackbar.LENGTH_SHORT).show();
                        }

                        if(!alreadySelected && !alreadyOnBoard && canBeSelected) {

                            // Slots fill in order, so the current size is the index of the first
                            // empty slot. Picking a third card, for example, puts it in slot index
                            // 2.
                            int i = selectedCards.size();
                            Integer selectedCardLayoutId = SELECTED_CARDS_LAYOUT_IDS.get(i);
                            ImageView selectedCardImageView = findViewById(selectedCardLayoutId);
                            selectedCardImageView.setImageBitmap(mBitmap);
                            // The tag lets the slot's own click listener know which card to
                            // remove.
                            selectedCardImageView.setTag(preflopCard);
                            selectedCards.add(preflopCard);
                        }

                        checkGoButtonForEnabledStatus();
                        reInitializeAvailableCardsHighlights();
                    }
                });
            }

            if (suit == defaultStartingSuit) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            availableCardsContainer.addView(view);
        }

        for (Integer cardLayoutId : SELECTED_CARDS_LAYOUT_IDS) {
            final ImageView selectedCardImageView = findViewById(cardLayoutId);
            // Removing a card shifts the later picks down one slot. Picks A, B, C with B's slot
            // tapped become A, C in the first two slots, and the third slot becomes blank.
            selectedCardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PreflopCard cardTag = (PreflopCard) selectedCardImageView.getTag();
                    // An empty slot has a null tag, so tapping it only redraws.
                    if (cardTag != null) {
                        selectedCards.remove(cardTag);
                    }

                    resetAndRedrawSelectedCards();
                    checkGoButtonForEnabledStatus();
                    reInitializeAvailableCardsHighlights();
                }
            });

        }

        // Draws blank cards in all five slots before the first puzzle arrives.
        resetAndRedrawSelectedCards();


        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_spade, PreflopSuit.SPADE);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_club, PreflopSuit.CLUB);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_heart, PreflopSuit.HEART);
        initializeToggleSuitButton(R.id.runout_trainer_switch_available_suit_diamond, PreflopSuit.DIAMOND);
    }

    /**
     * Looks in the player cards first, then the board, logging which one holds the card.
     */
    private boolean alreadyDealt(PreflopCard selectedCard) {
        List<PreflopCard> playerCards = currentPuzzle.getPlayerCards();
        if(playerCards.contains( selectedCard)) {
            PreFlopPlusLogger.i("Card [" + selectedCard + "] is already in players hand");
            return true;
        }

        List<PreflopCard> boardCards = currentPuzzle.getBoardCards();
        if(boardCards.contains(selectedCard)) {
            PreFlopPlusLogger.i("Card [" + selectedCard + "] is already on board");
            return true;
        }

        return false;
    }

    /**
     * Slot i shows picked card i, or a blank card from the no-argument PreflopCard when fewer than
     * i+1 cards are picked.
     */
    private void resetAndRedrawSelectedCards() {
        for (int i = 0; i < SELECTED_CARDS_LAYOUT_IDS.size(); i++) {
            ImageView imageView = findViewById(SELECTED_CARDS_LAYOUT_IDS.get(i));
            if (selectedCards.size() > i) {
                PreflopCard preflopCard = selectedCards.get(i);
                Bitmap bitmap = cardRenderer.createCard(preflopCard);
                imageView.setImageBitmap(bitmap);
                imageView.setTag(preflopCard);
            } else {
                Bitmap bitmap = cardRenderer.createCard(new PreflopCard());
                imageView.setImageBitmap(bitmap);
                // An empty slot must not keep the card it showed before
                imageView.setTag(null);
            }
        }
    }

    /**
     * Each button shows its own suit's grid and hides every other grid, so exactly one grid is
     * visible after a tap.
     */
    private void initializeToggleSuitButton(int suitSwitchId, final PreflopSuit preflopSuit) {
        View suitSwitchButton = findViewById(suitSwitchId);
        suitSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Map.Entry<PreflopSuit, View>> entrySet = availableButtonsView.entrySet();
                for (Map.Entry<PreflopSuit, View> preflopSuitViewEntry : entrySet) {
                    View cardView = preflopSuitViewEntry.getValue();
                    if (preflopSuitViewEntry.getKey() == preflopSuit) {
                        cardView.setVisibility(View.VISIBLE);
                    } else {
                        cardView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Called on every renderPuzzle. setOnClickListener replaces the earlier listener, so repeated
     * calls leave one listener per button.
     */
    private void initializeNextButton() {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserToConfirmFinish();
            }
        });

        findViewById(R.id.train_me_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the result layer and stops the Elo count-up before asking for the next
                // puzzle.
                slideOut();
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Loads a puzzle directly while today's allowance remains. At zero or below it goes through
     * the paywall, and the next puzzle loads only if the paywall is passed.
     */
    private void newPuzzleWithLicenseProtection() {
        long remaining = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remaining + "]...");
        if (remaining <= 0) {
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
                @Override
                public void onPassedPaywall() {
                    newPuzzle();
                }

                @Override
                public boolean onFailedPaywall() {
                    // Returning false after a failed paywall loads no puzzle, so the screen keeps
                    // showing the finished one.
                    return false;
                }
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), Long.valueOf(getLicenseRegistry().getFreeTrainingPerDay())), PaywallEventType.RUNOUT_TRAINER);
        } else {
            newPuzzle();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.runout_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;
            case R.id.action_bug_report:
                // Passes the current puzzle, which may still be null if none has been rendered.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button leaves the screen. "No" just closes the dialog.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.equity_drills_train_me_finished_confirmation_title)
                .setMessage(R.string.equity_drills_train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        moveToFinishScreen();
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Passes the whole session history to the summary screen. Calling finish() means Back does not
     * return to this drill.
     */
    private void moveToFinishScreen() {
        Intent intent = new Intent(RunoutTrainingActivity.this, FinishedRunoutTrainingActivity.class);
        intent.putExtra(FinishedRunoutTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    /**
     * Null until the first puzzle renders. It is assigned on the UI thread in renderPuzzle, and
     * the polling and recording threads read it.
     */
    private RunoutPuzzle currentPuzzle;

    private View train_me_result_container;

    /**
     * Shows the loading view, fetches from the generator off the UI thread, then hides the loading
     * view on the UI thread. A null puzzle leaves the screen as it was.
     */
    private void newPuzzle() {

        loadingView.setVisibility(View.VISIBLE);

        PreFlopPlusLogger.i("FAIL to find preGenerated puzzle... generating fresh one now");

        preflopAsyncExecutor.execute(new BackgroundCommand<RunoutPuzzle>() {
            @Override
            public RunoutPuzzle execute() {
                return runoutTrainerPreRenderingCacheGenerator.fetch();
            }
        }, new ForegroundCommand<RunoutPuzzle>() {
            @Override
            public void execute(RunoutPuzzle runoutPuzzle) {

                loadingView.setVisibility(View.GONE);
                if (runoutPuzzle != null) {
                    renderPuzzle(runoutPuzzle);
                }
            }
        });
    }

    /**
     * Resets state and draws a puzzle: go button, selection, hero and villain as cards or a range
     * chart, board, picker title, then button state and grid highlights.
     */
    private void renderPuzzle(RunoutPuzzle runoutPuzzle) {
        // The go button was slid out by the previous goButtonClicked, so it is brought back first.
        slideInGoButton();
        currentPuzzle = runoutPuzzle;
        train_me_result_container.setVisibility(View.GONE);
        selectedCards.clear();
        // Clears the slot images before resetAndRedrawSelectedCards draws the blank cards.
        for (Integer cardLayoutId : SELECTED_CARDS_LAYOUT_IDS) {
            ImageView selectedCardImageView = findViewById(cardLayoutId);
            selectedCardImageView.setImageBitmap(null);
        }
        resetAndRedrawSelectedCards();

        // A single hand shows two card images. A range shows a chart that opens a larger dialog
        // with the range label when tapped. Any other evaluation type leaves the views as the last
        // puzzle left them.
        if (runoutPuzzle.getHeroEval() instanceof NativePokerEvalHand) {
            NativePokerEvalHand eval = (NativePokerEvalHand) runoutPuzzle.getHeroEval();

            Bitmap card1Bitmap = cardRenderer.createCard(eval.getCard1());
            Bitmap card2Bitmap = cardRenderer.createCard(eval.getCard2());
            ((ImageView) findViewById(R.id.hero_card_1)).setImageBitmap(card1Bitmap);
            ((ImageView) findViewById(R.id.hero_card_2)).setImageBitmap(card2Bitmap);
            hero_range_container.setVisibility(View.GONE);
            hero_card_container.setVisibility(View.VISIBLE);
            heroTitle.setText(R.string.equity_calculator_training_hand_hero_title);

        } else if (runoutPuzzle.getHeroEval() instanceof NativePokerEvalRange) {
            final NativePokerEvalRange heroRangeEval = (NativePokerEvalRange) runoutPuzzle.getHeroEval();
            final Bitmap bitmap = nashHandChartBitmapGenerator.generateChartFor(heroRangeEval.getSelectedHands());
            heroRangeChart.setVisibility(View.VISIBLE);
            heroRangeChart.setImageBitmap(bitmap);
            hero_range_container.setVisibility(View.VISIBLE);
            hero_card_container.setVisibility(View.GONE);
            heroTitle.setText(R.string.equity_calculator_training_range_hero_title);
            heroRangeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = MessageFormat.format(getString(R.string.equity_calculator_training_range_hero_title_popup), heroRangeEval.getLabel());
                    new TrainingRangeChartDialog(RunoutTrainingActivity.this, heroRangeEval.getSelectedHands(), title).show();
                }
            });
        }


        if (runoutPuzzle.getBoardCards().size() == 3) {
            boardTitle.setText("Flop");
        } else if (runoutPuzzle.getBoardCards().size() == 4) {
            boardTitle.setText("Turn");
        }
        boardTitle.setText(R.string.equity_drills_train_me_board_box_title);

        // Same hand-or-range handling as for the hero, using the villain views and strings.
        if (runoutPuzzle.getVillainEval() instanceof NativePokerEvalHand) {
            NativePokerEvalHand eval = (NativePokerEvalHand) runoutPuzzle.getVillainEval();

            Bitmap card1Bitmap = cardRenderer.createCard(eval.getCard1());
            Bitmap card2Bitmap = cardRenderer.createCard(eval.getCard2());
            ((ImageView) findViewById(R.id.villain_card_1)).setImageBitmap(card1Bitmap);
            ((ImageView) findViewById(R.id.villain_card_2)).setImageBitmap(card2Bitmap);
            villain_range_container.setVisibility(View.GONE);
            villain_card_container.setVisibility(View.VISIBLE);
            villainTitle.setText(R.string.equity_calculator_training_hand_villain_title);

        } else if (runoutPuzzle.getVillainEval() instanceof NativePokerEvalRange) {
            final NativePokerEvalRange villainRangeEval = (NativePokerEvalRange) runoutPuzzle.getVillainEval();
            final Bitmap bitmap = nashHandChartBitmapGenerator.generateChartFor(villainRangeEval.getSelectedHands());
            villainRangeChart.setVisibility(View.VISIBLE);
            villainRangeChart.setImageBitmap(bitmap);
            villain_range_container.setVisibility(View.VISIBLE);
            villain_card_container.setVisibility(View.GONE);
            villainTitle.setText(R.string.equity_calculator_training_range_villain_title);
            villainRangeChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = MessageFormat.format(getString(R.string.equity_calculator_training_range_villain_title_popup), villainRangeEval.getLabel());
                    new TrainingRangeChartDialog(RunoutTrainingActivity.this, villainRangeEval.getSelectedHands(), title).show();
                }
            });
        }

        ImageView boardCard1 = findViewById(R.id.board_card_1);
        ImageView boardCard2 = findViewById(R.id.board_card_2);
        ImageView boardCard3 = findViewById(R.id.board_card_3);
        ImageView boardCard4 = findViewById(R.id.board_card_4);
        // At most four board slots. Board cards take them in order, so a board of more than four
        // cards would run out of views.
        List<ImageView> boardCardImageViews = new ArrayList<>(Arrays.asList(boardCard1, boardCard2, boardCard3, boardCard4));

        for (PreflopCard card : runoutPuzzle.getBoardCards()) {
            ImageView view = boardCardImageViews.remove(0);
            view.setImageBitmap(cardRenderer.createCard(card));
            view.setVisibility(View.VISIBLE);
        }

        // Hides the slots left over, for example the fourth one on a three-card flop board.
        for (ImageView boardCardImageView : boardCardImageViews) {
            boardCardImageView.setVisibility(View.GONE);
        }


        initializeNextButton();

        TextView runout_training_available_cards_title = findViewById(R.id.runout_training_available_cards_title);

        // The picker title names the street being dealt: Turn for a three-card board, River for a
        // four-card board.
        String turnOrFlop = "";
        if(currentPuzzle.getBoardCards().size() == 3) {
            turnOrFlop = "Turn";
        } else  if(currentPuzzle.getBoardCards().size() == 4) {
            turnOrFlop = "River";
        }

        runout_training_available_cards_title.setText(MessageFormat.format(getString(R.string.runout_training_available_cards_title_template), turnOrFlop));
        card_view.setVisibility(View.VISIBLE);
        // The selection is empty at this point, so the go button comes up disabled until a card is
        // picked.
        checkGoButtonForEnabledStatus();
        reInitializeAvailableCardsHighlights();
    }



    /**
     * Dims every grid card that is in a player's hand, on the board or already picked, and
     * restores full opacity to all others. This undoes dimming left from the previous puzzle.
     */
    private void reInitializeAvailableCardsHighlights() {
        Set<PreflopCard> invalidCards = new HashSet<>();
        invalidCards.addAll(currentPuzzle.getPlayerCards());
        invalidCards.addAll(currentPuzzle.getBoardCards());
        invalidCards.addAll(selectedCards);

        Set<Map.Entry<PreflopCard, ImageView>> entries = availableButtonImageViews.entrySet();
        for (Map.Entry<PreflopCard, ImageView> preflopCardImageViewEntry : entries) {
            PreflopCard card = preflopCardImageViewEntry.getKey();
            ImageView cardView = preflopCardImageViewEntry.getValue();
            if(invalidCards.contains(card)) {
                cardView.setAlpha(AVAILABLE_CARD_ALPHA_SELECTED);
            } else {
                cardView.setAlpha(AVAILABLE_CARD_ALPHA_UNSELECTED);
            }
        }

    }

    /**
     * No picks gives a disabled button with a fixed tint; any pick enables it with the secondary
     * colour.
     */
    private void checkGoButtonForEnabledStatus() {
        if (selectedCards.isEmpty()) {
            go_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#AAAAAA")));
            go_button.setEnabled(false);
        } else {
            go_button.setBackgroundTintList(getResources().getColorStateList(R.color.secondary));
            go_button.setEnabled(true);
        }
    }

    private ResultFeedbackThread resultFeedbackThread;

    /**
     * Shows the verdict box with the starting Elo and the change, then starts the thread that
     * animates both text views. Tapping the box stops that thread.
     */
    private void startResultFeedback(int eloFrom, long eloChange) {
        final View resultBox = findViewById(R.id.trainMe_result_box);
        resultBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopResultThreadSafely();
            }
        });
        View resultBoxCard = findViewById(R.id.trainMe_result_box_card);

        Animation animation = null;

        animation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        resultBoxCard.clearAnimation();
        resultBoxCard.startAnimation(animation);

        resultBox.setVisibility(View.VISIBLE);

        TextView eloView = findViewById(R.id.trainMe_result_box_elo_primary);
        eloView.setText(String.valueOf(eloFrom));

        TextView trainMe_result_elo_change = findViewById(R.id.trainMe_result_elo_change);
        trainMe_result_elo_change.setText(String.valueOf(eloChange));

        ImageView elo_change_icon = findViewById(R.id.elo_change_icon);

        // An arrow appears only for a non-zero change, as the win icon for a gain and the lose
        // icon for a loss.
        if (eloChange > 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_win);

            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {

            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            elo_change_icon.setVisibility(View.GONE);
        }

        resultFeedbackThread = new ResultFeedbackThread(this, eloFrom, eloChange, trainMe_result_elo_change, eloView);
        resultFeedbackThread.start();
    }

    /**
     * Synchronized on the activity. Clearing the field means a second call, for example Next after
     * a tap on the box, finds nothing to stop.
     */
    private void stopResultThreadSafely() {
        synchronized (this) {
            if (resultFeedbackThread != null) {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * A completed puzzle is kept so its result stays on screen. With no puzzle, or one not yet
     * completed, a fresh puzzle is loaded, which replaces an unfinished one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        runoutTrainerPreRenderingCacheGenerator.resume();

        if (currentPuzzle == null || !currentPuzzle.isCompleted()) {
            newPuzzleWithLicenseProtection();
        }
    }

    /**
     * Pauses the generator's work while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        runoutTrainerPreRenderingCacheGenerator.pause();
    }
}
