/*
 * Runs an expected-value (EV) drill screen: it builds a puzzle on a background thread, draws its
 * table image and question, offers five numeric answers, then records the result and shows rating
 * feedback and a worked explanation. onCreate binds the views and calls
 * newPuzzleWithLicenseProtection, which checks the daily allowance and either goes straight to
 * generateNewPuzzle or goes through the paywall first. The generator's foreground callback calls
 * renderPuzzle, and a tapped answer leads to handleDecision. handleDecision does tracking work on
 * a plain thread and then returns to the UI thread. The Next button starts the cycle again. State
 * shared across these steps includes currentPuzzle, nextTapCount, resultFeedbackThread and
 * sessionHistory.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.ev.BettingEvCalculationDetail;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTable;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class EvTrainingActivity extends AbstractPreFlopActivity
{
    /**
     * Intent extra key read by loadBundledOptionsIfPresent; the value stored under it is cast to
     * EvPuzzleGenerationOption.
     */
    public static String BUNDLE_KEY_OPTIONS = "EvTrainingActivity.BUNDLE_KEY_OPTIONS";

    /**
     * Gets one entry per answered puzzle, always appended on the UI thread, and is passed whole to
     * the finish screen as an extra.
     */
    private final ArrayList<EvTrainerHistory> sessionHistory = new ArrayList<>();
    /**
     * Supplies the remaining-today count that gates each new puzzle and the current rating shown
     * in feedback; handleDecision increments it once per answer.
     */
    private final EvTrainerTrackingRegistry   trackingRegistry;
    private final EvTrainerHistoryService     historyService;
    /**
     * Runs generation off the UI thread and also schedules the delayed UI steps (1000 ms slide-in,
     * 300 ms slide-out).
     */
    private final PreflopAsyncExecutor        preflopAsyncExecutor;

    /**
     * The five answer buttons in screen order; its size decides how many incorrect options are
     * drawn, namely size minus one.
     */
    private ArrayList<AppCompatButton> optionButtons;
    /**
     * Rebuilt for every puzzle with the buttons that carry a wrong value.
     */
    private ArrayList<AppCompatButton> incorrectButtons;

    /**
     * Bitmap of the last rendered table, used by the share action; it stays null until the first
     * puzzle has been rendered.
     */
    private              Bitmap                    gameTableBitmap;
    private              View                      loadingView;
    private              View                      option_button_container;
    private              View                      train_me_decision_button_container;
    private              View                      train_me_result_container;
    private              AppCompatButton           option_button_incorrect;
    private              AppCompatButton           option_button_correct;
    /**
     * Set by startResultFeedback and cleared, under the activity lock, by stopResultThreadSafely.
     */
    private              ResultFeedbackThread      resultFeedbackThread;
    private              int                       widthPixels;
    private              int                       heightPixels;
    private              EvPuzzle                  currentPuzzle;
    /**
     * Counts Next taps; handleDecision takes a snapshot of it so a delayed slide-in can tell
     * whether the user has already moved on.
     */
    private              int                       nextTapCount;
    private              EvPuzzleGenerator         evPuzzleGenerator;
    /**
     * Defaults to every spot type and is replaced in onCreate when the launching intent carries
     * extras.
     */
    private              EvPuzzleGenerationOption  option;

    /**
     * Builds the helpers with this activity before onCreate runs, and sets a default option that
     * enables every EvPuzzleGenerationOptionSpot value.
     */
    public EvTrainingActivity()
    {
        super();
        trackingRegistry = new EvTrainerTrackingRegistry(this);
        historyService = new EvTrainerHistoryService(this);
        preflopAsyncExecutor = new PreflopAsyncExecutor(this);

        option = new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())));
    }

    /**
     * The drill screen shows no hamburger navigation.
     */
    @Override
    protected boolean isHamburgerEnabledScreen()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ev_training_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Share sends the last table bitmap, help opens the EV help screen, finish asks for
     * confirmation first, and bug report passes the puzzle currently shown; any other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        Intent intent;
        switch (item.getItemId())
        {
            case R.id.action_share:
                shareService.shareImage(gameTableBitmap);
                return true;

            case R.id.action_help:
                intent = new Intent(this, EvTrainerHelpActivity.class);
                startActivity(intent);
                return true;

            case R.id.action_menu_training_session_finished:
                promptUserToConfirmFinish();
                return true;

            case R.id.action_bug_report:
                // currentPuzzle is only assigned in renderPuzzle, so before the first render the
                // report receives null.
                getBugReporter().initiateBugReport(currentPuzzle);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The order matters: options are loaded before any generation, the screen width is read before
     * the renderer is built, and every view is bound before the first puzzle is requested, because
     * rendering reads these fields.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadBundledOptionsIfPresent();

        // can we get widths ?
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Density is used only to log the size in dp; for example, 1080 px at density 3.0 logs as
        // 360 dp.
        final float density = getResources().getDisplayMetrics().density;
        heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        PreFlopPlusLogger.d("Screen width/height is : ["
            + (int) (widthPixels / density) + "/"
            + (int) (heightPixels / density) + "]dp");

        train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
        loadingView = findViewById(R.id.train_me_loading_spinner);

        option_button_container = findViewById(R.id.option_button_container);
        option_button_incorrect = findViewById(R.id.option_button_incorrect);
        option_button_correct = findViewById(R.id.option_button_correct);

        train_me_result_container = findViewById(R.id.train_me_result_container);

        final AppCompatButton option_button_1 = findViewById(R.id.option_button_1);
        final AppCompatButton option_button_2 = findViewById(R.id.option_button_2);
        final AppCompatButton option_button_3 = findViewById(R.id.option_button_3);
        final AppCompatButton option_button_4 = findViewById(R.id.option_button_4);
        final AppCompatButton option_button_5 = findViewById(R.id.option_button_5);

        // renderOptionButtons walks this list by index, so the order here is the order in which
        // the shuffled options are assigned.
        optionButtons = new ArrayList<>();
        optionButtons.add(option_button_1);
        optionButtons.add(option_button_2);
        optionButtons.add(option_button_3);
        optionButtons.add(option_button_4);
        optionButtons.add(option_button_5);

        // The renderer is sized from the display width in pixels, and the generator draws each
        // puzzle's table through it.
        final EvGameTableRenderer evGameTableRenderer = new EvGameTableRenderer(this, widthPixels);
        evPuzzleGenerator = new EvPuzzleGenerator(this, evGameTableRenderer);

        // Requests the first puzzle, which goes through the same daily-limit check as every later
        // one.
        newPuzzleWithLicenseProtection();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ev_training;
    }

    @Override
    protected int getScreenTitleResource()
    {
        return R.string.ev_training_title;
    }


    /**
     * When the launching intent has any extras, the all-spots default is replaced by the value
     * cast from BUNDLE_KEY_OPTIONS.
     */
    private void loadBundledOptionsIfPresent()
    {
        final Bundle extras = this.getIntent().getExtras();
        if (null != extras)
        {
            option = (EvPuzzleGenerationOption) extras.get(
                EvTrainingActivity.BUNDLE_KEY_OPTIONS);
        }
    }

    /**
     * Confirming leads to moveToFinishScreen; the negative button has no listener, so it only
     * closes the dialog.
     */
    private void promptUserToConfirmFinish()
    {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
            .setTitle(R.string.ev_training_finished_ev_title)
            .setMessage(R.string.ev_training_finished_ev_blurb)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int whichButton)
                {
                    moveToFinishScreen();
                }
            })
            .setNegativeButton(android.R.string.no, null)
            .show();
    }

    /**
     * The history list is passed as an extra, and finish() closes this screen so that going back
     * does not return to the drill.
     */
    private void moveToFinishScreen()
    {
        final Intent intent = new Intent(this, FinishedEvTrainerActivity.class);
        intent.putExtra(FinishedEvTrainerActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
        startActivity(intent);
        finish();
    }

    /**
     * When remainingToday is zero or less, puzzle generation only happens inside onPassedPaywall.
     * The upgrade message fills in the free per-day count from the license registry. With one or
     * more puzzles left, generation starts at once.
     */
    private void newPuzzleWithLicenseProtection()
    {
        final long remainingToday = trackingRegistry.getRemainingToday();
        PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");
        if (remainingToday <= 0)
        {
            getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener()
            {
                @Override
                public boolean onFailedPaywall()
                {
                    return false;
                } // onFailedPaywall

                @Override
                public void onPassedPaywall()
                {
                    generateNewPuzzle();
                } // onPassedPaywall
            }, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit),
                getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.EQUITY_DRILLS);
            // Without this return a puzzle would be generated even when the paywall is not passed.
            return;
        }

        generateNewPuzzle();
    }

    /**
     * Shows the spinner and runs evPuzzleGenerator.generateNew with the current option on the
     * background executor. The foreground callback hides the spinner and renders only a non-null
     * puzzle; on null the previous screen stays as it was.
     */
    private void generateNewPuzzle()
    {
        loadingView.setVisibility(View.VISIBLE);
        PreFlopPlusLogger.i("FAIL to find  preGenerated puzzle... generating fresh one now");

        preflopAsyncExecutor.execute(new BackgroundCommand<EvPuzzle>()
        {
            @Override
            public EvPuzzle execute()
            {
                return evPuzzleGenerator.generateNew(option);
            }
        }, new ForegroundCommand<EvPuzzle>()
        {
            @Override
            public void execute(final EvPuzzle evPuzzle)
            {
                loadingView.setVisibility(View.GONE);
                if (null != evPuzzle)
                {
                    renderPuzzle(evPuzzle);
                }
            }
        });
    }

    /**
     * currentPuzzle is assigned first because renderTable hands it to the touch listener. Calling
     * EV takes precedence over betting EV when both are set. When neither is set, the explanation
     * container is left untouched.
     */
    private void renderPuzzle(final EvPuzzle evPuzzle)
    {
        currentPuzzle = evPuzzle;

        train_me_result_container.setVisibility(View.GONE);
        renderQuestion(evPuzzle);
        renderTable(evPuzzle);
        renderOptionButtons(evPuzzle);
        initializeNextButton();

        if (null != evPuzzle.getCallingEv())
        {
            initializeSliderDetailsForCallingEv(evPuzzle);
        }
        else if (null != evPuzzle.getBettingEv())
        {
            initializeSliderDetailsForBettingEv(evPuzzle);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * For betting EV, the villain fold percent is passed as a String, so MessageFormat inserts it
     * exactly as written, without locale number formatting; a value of 40 appears as 40.
     */
    private void renderQuestion(final EvPuzzle evPuzzle)
    {
        final TextView title = findViewById(R.id.equity_drills_what_is_your_equity_title);
        if (null != evPuzzle.getCallingEv())
        {
            title.setText(R.string.ev_training_question_calling_ev);
        }
        else if (null != evPuzzle.getBettingEv())
        {
            final BettingEvCalculationDetail bettingEv = evPuzzle.getBettingEv();
            title.setText(MessageFormat.format(getString(R.string.ev_training_question_betting_ev), String.valueOf(bettingEv.getVillainFoldPercent())));
        }
    }

    /**
     * Fills the betting explanation layout from BettingEvCalculationDetail and the hero and
     * villain equities. Several values appear more than once because the layout repeats them in
     * separate formula steps. Rounded figures use toPlainString, so they never appear in exponent
     * notation.
     */
    private void initializeSliderDetailsForBettingEv(final EvPuzzle evPuzzle)
    {
        final BettingEvCalculationDetail bettingEv = evPuzzle.getBettingEv();

        final ViewGroup slider_layout = findViewById(R.id.ev_training_slider_calculation_container);
        // Clearing first keeps the container to a single explanation, replacing whatever the
        // previous puzzle left there.
        slider_layout.removeAllViews();

        // Inflated without a parent and attached only at the end with addView, once every field is
        // filled.
        final View inflatedView = getLayoutInflater().inflate(R.layout.ev_training_betting_ev_calculation_explained, null);

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_fold_percent))
            .setText(String.valueOf(bettingEv.getVillainFoldPercent()) + "%");
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_base_pot))
            .setText(String.valueOf(bettingEv.getPotBeforeHeroBets()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_fold_equity))
            .setText(bettingEv.getFoldEquityRounded().toPlainString());
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_calls_percent1))
            .setText(String.valueOf(bettingEv.getVillainCallsPercent()) + "%");

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_hero_equity))
            .setText(String.valueOf(evPuzzle.getHero().getEquity()) + "%");
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_winning_amount_pot))
            .setText(String.valueOf(bettingEv.getPotBeforeHeroBets()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_winning_amount_villain_call))
            .setText(String.valueOf(bettingEv.getVillainCallAmount()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_call_win_equity))
            .setText(bettingEv.getVillainCallWinEquityRounded().toPlainString());

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_calls_percent2))
            .setText(String.valueOf(bettingEv.getVillainCallsPercent()) + "%");
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_equity))
            .setText(String.valueOf(evPuzzle.getVillain().getEquity()) + "%");
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_losing_amount))
            .setText(String.valueOf(bettingEv.getLoseWhenVillainCalls()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_villain_call_lose_equity))
            .setText(bettingEv.getVillainCallLoseEquityRounded().toPlainString());

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_fold_equity))
            .setText(bettingEv.getFoldEquityRounded().toPlainString());

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_calculation_villain_calls_hero_wins))
            .setText(bettingEv.getVillainCallWinEquityRounded().toPlainString());
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_calculation_villain_calls_hero_lose))
            .setText(bettingEv.getVillainCallLoseEquityRounded().toPlainString());

        final TextView ev_result = inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_result);
        final Integer evResult = evPuzzle.getCorrectEv();
        // Positive results get an explicit plus sign while negatives carry their own minus, so 5
        // shows as +5, -3 as -3 and 0 as 0.
        ev_result.setText((evResult > 0 ? "+" : "") + evResult);


        slider_layout.addView(inflatedView);
    }

    /**
     * Fills the calling explanation: the bet to call from both players' chips in the pot, the
     * total pot from the base pot plus both contributions, and then the EV formula using hero
     * equity, total pot and bet to call.
     */
    private void initializeSliderDetailsForCallingEv(final EvPuzzle evPuzzle)
    {
        final ViewGroup slider_layout = findViewById(R.id.ev_training_slider_calculation_container);
        // Removes the previous explanation so that only this puzzle's calculation is shown.
        slider_layout.removeAllViews();


        final View inflatedView = getLayoutInflater().inflate(R.layout.ev_training_calling_ev_calculation_explained, null);

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_bet_to_call_villain)).setText(String.valueOf(evPuzzle.getVillain().getBbsIntoPot()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_bet_to_call_hero)).setText(String.valueOf(evPuzzle.getHero().getBbsIntoPot()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_bet_to_call_result)).setText(String.valueOf(evPuzzle.getCallingEv().getBetToCall()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_total_pot_start_pot)).setText(String.valueOf(evPuzzle.getBasePotsize()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_total_pot_villain)).setText(String.valueOf(evPuzzle.getVillain().getBbsIntoPot()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_total_pot_hero)).setText(String.valueOf(evPuzzle.getHero().getBbsIntoPot()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_total_pot_result)).setText(String.valueOf(evPuzzle.getCallingEv().getTotalPotSize()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_equity)).setText(evPuzzle.getHero().getEquity() + "%");
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_total_pot)).setText(String.valueOf(evPuzzle.getCallingEv().getTotalPotSize()));
        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call_bracketed)).setText(String.valueOf(evPuzzle.getCallingEv().getBetToCall()));

        ((TextView) inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call)).setText(String.valueOf(evPuzzle.getCallingEv().getBetToCall()));

        final TextView ev_result = inflatedView.findViewById(R.id.ev_training_slider_calculation_ev_bet_to_call_result);
        final Integer evResult = evPuzzle.getCorrectEv();
        // Uses the same sign rule as the betting explanation: +7 for 7, -2 for -2.
        ev_result.setText((evResult > 0 ? "+" : "") + evResult);

        slider_layout.addView(inflatedView);
    }

    /**
     * Stores the bitmap for sharing and attaches a touch listener built from the same table's seat
     * coordinates, so touches map to the seats as they were drawn.
     */
    private void renderTable(final EvPuzzle evPuzzle)
    {
        final ImageView gameTableImageView = findViewById(R.id.train_me_table_view);
        final EvGameTable gameTable = evPuzzle.getGameTable();
        gameTableBitmap = gameTable.getGameTable();
        gameTableImageView.setImageBitmap(gameTableBitmap);

        // touch listener
        final List<GameSeatCoOrdinate> seatCoOrdinates = gameTable.getSeatCoOrdinates();
        // Here currentPuzzle is the same object as evPuzzle, because renderPuzzle assigns it
        // before calling this method.
        final EvTrainerGameTableTouchedListener touchedListener = new EvTrainerGameTableTouchedListener(this,
            currentPuzzle,
            seatCoOrdinates,
            evPuzzle.getSpotType());
        gameTableImageView.setOnTouchListener(touchedListener);
    }

    /**
     * Called once per rendered puzzle; it re-enables Next and attaches a fresh listener, because
     * each tap disables the button and removes its own listener.
     */
    private void initializeNextButton()
    {
        findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                promptUserToConfirmFinish();
            }
        });

        final View train_me_button_next = findViewById(R.id.train_me_button_next);
        train_me_button_next.setEnabled(true);
        train_me_button_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                train_me_button_next.setEnabled(false); // simple prevents double tap
                train_me_button_next.setOnClickListener(null); // simple prevents double tap
                // Incremented before the new puzzle is requested, so a pending slide-in scheduled
                // by handleDecision sees a different count and is skipped.
                nextTapCount++;

                // Slides the explanation away, stops the rating animation, and then requests the
                // next puzzle, which may stop at the paywall.
                slideOutFeedbackSlider();
                stopResultThreadSafely();
                newPuzzleWithLicenseProtection();
            }
        });
    }

    /**
     * Puts the correct EV together with four shuffled incorrect values from the puzzle, shuffles
     * those five, and binds one to each button. The puzzle's option list must hold at least
     * optionButtons.size() - 1 entries.
     */
    private void renderOptionButtons(final EvPuzzle evPuzzle)
    {
        train_me_result_container.setVisibility(View.GONE);

        // make sure the correct button is the right answer ...
        final Integer correct = evPuzzle.getCorrectEv();
        final int correctButtonValue = correct;
        // option_button_correct is a separate view from the five answers and always shows the
        // right value.
        option_button_correct.setText(formatNumberForOptionButton(correct));

        // shuffle the incorrect options
        final List<Integer> evIncorrectOptions = evPuzzle.getEvOptions();
        // Shuffles the list returned by getEvOptions in place, so taking its first four entries
        // gives a random subset.
        Collections.shuffle(evIncorrectOptions);

        // ensure only #OPTIONS are selected
        final List<Integer> options = new ArrayList<>();
        options.add(correct);
        for (int i = 0; i < optionButtons.size() - 1; i++)
        {
            options.add(evIncorrectOptions.get(i));
        }

        // shuffle the options
        Collections.shuffle(options);

        incorrectButtons = new ArrayList<>();
        for (int i = 0; i < optionButtons.size(); i++)
        {
            final AppCompatButton button = optionButtons.get(i);
            // This local variable hides the field option, so the wrong-answer handler below
            // receives the button's Integer value.
            final Integer option = options.get(i);
            button.setText(formatNumberForOptionButton(option));
            // Tint, text style and enabled state are reset for every puzzle so that each button
            // starts from the same look.
            button.setBackgroundTintList(getResources().getColorStateList(R.color.equity_drills_train_me_option_button_tint));
            button.setTextAppearance(this, R.style.EvTrainMeButtonParent);
            button.setEnabled(true);

            // Buttons are matched by value after unboxing, so any option equal to the correct EV
            // gets the correct-answer handler.
            if (correctButtonValue == option)
            {
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        handleGoodDecision();
                    }
                });
            }
            else
            {
                incorrectButtons.add(button);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        handleBadDecision(option);
                    }
                });
            }
        }

        // Makes the answers visible again after disableAllOptionButtons hid them for the previous
        // answer.
        option_button_container.setVisibility(View.VISIBLE);
    }

    /**
     * Formats with no grouping or decimals; for example, -12 becomes "-12".
     */
    private String formatNumberForOptionButton(final Integer number)
    {
        return String.valueOf(number.intValue());
    }

    /**
     * Hides the answers and the wrong-value label, then records the result as correct.
     */
    private void handleGoodDecision()
    {
        disableAllOptionButtons();

        option_button_incorrect.setVisibility(View.GONE);
        handleDecision(PuzzleResult.CORRECT);
    }

    /**
     * Shows the value the user wrongly chose beside the correct one, then records the result as
     * wrong.
     */
    private void handleBadDecision(final Integer decisionAmount)
    {
        disableAllOptionButtons();

        option_button_incorrect.setText(formatNumberForOptionButton(decisionAmount));
        option_button_incorrect.setVisibility(View.VISIBLE);
        handleDecision(PuzzleResult.WRONG);
    }

    /**
     * Records the result on a plain thread and then updates the UI through runOnUiThread. The
     * Next-tap count is captured first, so the explanation that slides in one second later appears
     * only if the same puzzle is still shown. For example, if a decision is made at count 3 and
     * Next is tapped, the count becomes 4 and the slide-in is skipped.
     */
    private void handleDecision(final PuzzleResult result)
    {
        final int nextTapCountAtDecision = nextTapCount;
        final Thread decisionThread = new Thread()
        {
            @Override
            public void run()
            {
                // The daily count rises before the next newPuzzleWithLicenseProtection reads it,
                // so each answer uses up one of today's puzzles.
                trackingRegistry.incrementForToday();

                // The rating is read before recordCompleted, so the feedback starts from the value
                // held before this answer and applies the change reported in the returned history.
                final int eloBefore = trackingRegistry.getElo();
                final EvTrainerHistory trainerHistory = historyService.recordCompleted(result, option);
                final long eloChange = trainerHistory.getEloChange();

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final ImageView resultIcon = findViewById(R.id.trainMe_result_box_result_icon);
                        final LinearLayout resultTopLeft = findViewById(R.id.trainMe_result_box_result_icon_box);
                        // The icon and its background come only from the result; the tint is then
                        // set to white in both cases.
                        if (PuzzleResult.CORRECT == result)
                        {
                            resultIcon.setImageResource(R.drawable.ic_result_tick);
                            resultTopLeft.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
                        }
                        else
                        {
                            resultIcon.setImageResource(R.drawable.ic_result_wrong);
                            resultTopLeft.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
                        }
                        resultIcon.setImageTintList(getResources().getColorStateList(R.color.white));

                        startResultFeedback(eloBefore, eloChange);
                        // The list is changed only inside this UI-thread block, so the finish
                        // screen receives every entry recorded so far.
                        sessionHistory.add(trainerHistory);
                        train_me_result_container.setVisibility(View.VISIBLE);

                        preflopAsyncExecutor.executeAfter(1000, new ForegroundCommand<Void>()
                        {
                            @Override
                            public void execute(final Void v)
                            {
                                // slide in the chart
                                if (nextTapCount == nextTapCountAtDecision)
                                {
                                    slideInFeedbackSlider();
                                }
                            }
                        });
                    }
                });
            }
        };

        decisionThread.start();
    }

    /**
     * Tapping the result box stops the feedback thread. The card slides in, and the text views
     * receive the starting rating and the change. The icon follows the sign of the change: 12
     * shows the win icon, -8 the lose icon, and 0 hides it. The feedback thread is given both text
     * views.
     */
    private void startResultFeedback(final int currentElo, final long eloChange)
    {
        final View holder = findViewById(R.id.trainMe_result_box);
        holder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                stopResultThreadSafely();
            }
        });

        final View card = findViewById(R.id.trainMe_result_box_card);
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
        card.clearAnimation();
        card.startAnimation(slideInAnimation);

        holder.setVisibility(View.VISIBLE);


        final TextView elo = findViewById(R.id.trainMe_result_box_elo_primary);
        elo.setText(String.valueOf(currentElo));

        final TextView elo_change = findViewById(R.id.trainMe_result_elo_change);
        elo_change.setText(String.valueOf(eloChange));

        final ImageView imageView = findViewById(R.id.elo_change_icon);
        if (eloChange > 0)
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_card_session_ic_win);
            imageView.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        }
        else if (eloChange < 0)
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_card_session_ic_lose);
            imageView.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }

        resultFeedbackThread = new ResultFeedbackThread(this, currentElo, eloChange, elo_change, elo);
        resultFeedbackThread.start();
    }

    /**
     * Locks on the activity, stops the thread and clears the field, so a second call, for example
     * a tap on the box followed by Next, does nothing.
     */
    private void stopResultThreadSafely()
    {
        synchronized (this)
        {
            if (null != resultFeedbackThread)
            {
                resultFeedbackThread.stopSafely();
                resultFeedbackThread = null;
            }
        }
    }

    /**
     * Hides the whole answer container rather than disabling single buttons; renderOptionButtons
     * shows it again.
     */
    private void disableAllOptionButtons()
    {
        option_button_container.setVisibility(View.GONE);
    }

    /**
     * The container is made visible before the animation starts, so the slide-in is drawn,
     * reversing the GONE set by slideOutFeedbackSlider.
     */
    private void slideInFeedbackSlider()
    {
        final View nashChartContainer = findViewById(R.id.slidingLayer1Container);
        final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
        nashChartContainer.clearAnimation();
        nashChartContainer.setVisibility(View.VISIBLE);
        nashChartContainer.startAnimation(slideInAnimation);
    }

    /**
     * Starts the slide-out animation and sets the view to GONE only after 300 ms, so the animation
     * can play before the container is removed from the layout.
     */
    private void slideOutFeedbackSlider()
    {
        final View slidingLayer1Container = findViewById(R.id.slidingLayer1Container);
        final Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
        slidingLayer1Container.clearAnimation();
        slidingLayer1Container.startAnimation(slideOutAnimation);

        preflopAsyncExecutor.executeAfter(300, new ForegroundCommand<Void>()
        {
            @Override
            public void execute(final Void v)
            {
                slidingLayer1Container.setVisibility(View.GONE);
            }
        });
    }
}
