/*
 * An activity of tool buttons that fill the app's stores with generated data and exercise its
 * features on demand. The buttons seed bankroll sessions and adjustments, seed every trainer's
 * history, bulk-generate puzzles for each trainer, fire each retention notification, lock or
 * unlock all premium ranges, switch analytics collection and enable an unlock flag. onCreate first
 * builds the history and notification services held in fields, then wires every listener, so no
 * handler can run before its service exists. Long work runs either on a plain Thread that posts
 * label updates back with runOnUiThread, or on a PreflopAsyncExecutor background command paired
 * with a foreground Toast. The random pickers share two static string lists and reorder them in
 * place on every pick.
 */
package com.calnenia.preflopplus.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeStacksizes;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeInitializer;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainingInitializer;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistoryService;
import com.calnenia.preflopplus.training.equity.EquityPuzzle;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGenerator;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOption;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionBoard;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionHeroCardType;
import com.calnenia.preflopplus.training.equity.EquityPuzzleGeneratorOptionSpot;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistoryService;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerator;
import com.calnenia.preflopplus.training.ev.EvTrainerHistoryService;
import com.calnenia.preflopplus.training.history.TrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOption;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzleHandType;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistoryService;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingInitializer;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.runout.RunoutCardEvaluation;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerationOption;
import com.calnenia.preflopplus.training.runout.RunoutPuzzleGenerator;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistoryService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.GameTableRenderer;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTableRenderer;
import com.calnenia.preflopplus.ui.renderer.RangeTrainingTableRenderer;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTableRenderer;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;
import com.calnenia.preflopplus.ui.util.layouts.FlattenedButton;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Screen built from R.layout.easter_egg whose buttons each start one independent job. Nothing here
 * stops a button from being pressed again while its earlier job is still running. Its title
 * resource is the settings menu string, while getScreenTitle returns a literal text.
 */
public class EasterEggActivity extends AbstractPreFlopActivity {
    /**
     * Pool of note texts for bankroll adjustments and bullet add-ons. It holds null, empty and
     * whitespace-only entries alongside long and non-Latin text, so getRandomNote can hand any of
     * these to the services. Being static, the pool is shared by every instance of the activity
     * and is reordered by each pick.
     */
    private static final List<String> RANDOM_NOTES = new ArrayList<>();
    /**
     * Pool of misc-expense labels containing commas, punctuation runs and several non-Latin
     * scripts, picked one at a time by getRandomExpenseType for the two misc expenses added per
     * bullet.
     */
    private static final List<String> RANDOM_EXPENSE_TYPES = new ArrayList<>();
    /**
     * The history services below are created once in onCreate and used by the background job in
     * addSmallRandomTrainingData. The pot-odds and range bulk generators build their own local
     * instances instead of using these fields.
     */
    private EvTrainerHistoryService evTrainerHistoryService;
    private TrainingHistoryService trainingHistoryService;
    private EquityTrainingHistoryService equityTrainingHistoryService;
    private PotOddsTrainingHistoryService potOddsTrainingHistoryService;
    private CombinatoricsTrainerHistoryService combinatoricsTrainerHistoryService;
    private RunoutTrainerHistoryService runoutTrainerHistoryService;
    private RangesTrainingHistoryService rangesTrainingHistoryService;
    /**
     * Used directly on the UI thread by the notification buttons, each of which calls one fire
     * method per click.
     */
    private NotificationService notificationService;

    static {
        // Because null is a member of the pool, callers of getRandomNote must tolerate receiving
        // null as a note.
        RANDOM_NOTES.add(null);
        RANDOM_NOTES.add("");
        RANDOM_NOTES.add("           ");
        RANDOM_NOTES.add("LKJSljlksdjfkljslklaksdlfkjaslkj\n\n!@#$%^&*()&I)#*)($@#$<>?<>?>{>:{:>:{\t\n>:{:LP{@#PO$KO@#$)_@#O:><_)!_@#(()!*#$*(&#&$");
        RANDOM_NOTES.add("LOREM IPSUM");
        RANDOM_NOTES.add("In Russian: \n\n\n\n\n" + "чгфлльюоиейй\n");
        RANDOM_NOTES.add("\"Sed ut perspiciatis unde omnis iste natus error sit voluptatem accusantium doloremque laudantium, totam rem aperiam, eaque ipsa quae ab illo inventore veritatis et quasi architecto beatae vitae dicta sunt explicabo. Nemo enim ipsam voluptatem quia voluptas sit aspernatur aut odit aut fugit, sed quia consequuntur magni dolores eos qui ratione voluptatem sequi nesciunt. Neque porro quisquam est, qui dolorem ipsum quia dolor sit amet, consectetur, adipisci velit, sed quia non numquam eius modi tempora incidunt ut labore et dolore magnam aliquam quaerat voluptatem. Ut enim ad minima veniam, quis nostrum exercitationem ullam corporis suscipit laboriosam, nisi ut aliquid ex ea commodi consequatur? Quis autem vel eum iure reprehenderit qui in ea voluptate velit esse quam nihil molestiae consequatur, vel illum qui dolorem eum fugiat quo voluptas nulla pariatur?\"");

        // Shuffling at class load only sets the starting order; every pick shuffles again, so this
        // order never decides which entry a pick returns.
        Collections.shuffle(RANDOM_NOTES);

        RANDOM_EXPENSE_TYPES.add("Coffee,coke,biscuits");
        RANDOM_EXPENSE_TYPES.add("Pizza");
        RANDOM_EXPENSE_TYPES.add("Taxi/Uber,ing");
        RANDOM_EXPENSE_TYPES.add("Hot Chocolate");
        RANDOM_EXPENSE_TYPES.add("@#$%^&*(}{:><<>");
        RANDOM_EXPENSE_TYPES.add("Café");
        RANDOM_EXPENSE_TYPES.add("Кофе,Кофе: x2");
        RANDOM_EXPENSE_TYPES.add("Пицца");
        RANDOM_EXPENSE_TYPES.add("Pasta, and Pizza");
        RANDOM_EXPENSE_TYPES.add("Garlic Bread, and veges");
        RANDOM_EXPENSE_TYPES.add(",尤,...伯,杯");
        RANDOM_EXPENSE_TYPES.add("タク,シー");

        // As with the notes, each getRandomExpenseType call reshuffles, so this initial order is
        // not relied on.
        Collections.shuffle(RANDOM_EXPENSE_TYPES);
    }

    @Override
    protected int getScreenTitleResource() {
        // Title resource reused from the settings menu; the text actually returned by
        // getScreenTitle is the literal at the end of the class.
        return R.string.menu_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so that findViewById below can find views in the layout
        // given by getLayoutId.
        super.onCreate(savedInstanceState);
        // Every service is built before any listener is attached, because the click handlers and
        // the background job read these fields, and a field still null when a handler ran would
        // throw.
        evTrainerHistoryService = new EvTrainerHistoryService(this);
        trainingHistoryService = new TrainingHistoryService(this);
        equityTrainingHistoryService = new EquityTrainingHistoryService(this);
        notificationService = new NotificationService(this);
        potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(this);
        combinatoricsTrainerHistoryService = new CombinatoricsTrainerHistoryService(this);
        rangesTrainingHistoryService = new RangesTrainingHistoryService(this);
        runoutTrainerHistoryService = new RunoutTrainerHistoryService(this);

        // The three init helpers attach listeners to distinct views, so their order among
        // themselves does not matter; each only wires clicks and starts no work.
        initializeBackendWork();
        initializeAddLineCheckData();

        initializePremiumRangesButtons();

        // Kept final so the anonymous listener can use the same view as the Snackbar anchor.
        final View easter_egg_unlock_upgrade = findViewById(R.id.easter_egg_unlock_upgrade);
        easter_egg_unlock_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registry comes from the base activity; enabling the flag is immediate and
                // the Snackbar only confirms it.
                getLicenseRegistry().enableEasterEggUnlockUpgrade();
                Snackbar.make(easter_egg_unlock_upgrade, "Easter Egg Unlock Enabled", Snackbar.LENGTH_SHORT).show();
            }
        });
        // Seeds the bankroll with sessions, bullets and adjustments through addSmallData, which
        // runs off the UI thread.
        findViewById(R.id.easter_egg_add_small_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSmallData();
            }
        });

        // Seeds history for all trainers; see addSmallRandomTrainingData for the per-trainer
        // counts.
        findViewById(R.id.easter_egg_training_add_small_random_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSmallRandomTrainingData();
            }
        });

        // Each of the notification buttons below calls its fire method synchronously on the UI
        // thread, so the notification is raised on every click with no throttling here.
        findViewById(R.id.easter_egg_training_send_notification_nash_chart_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireTrainMeNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_equity_drills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireEquityDrillsNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_pot_odds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.firePotOddsNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_range_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireRangeTrainerNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_runout_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireRunoutTrainerNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_combinatorics_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireCombinatoricsTrainingNotification();
            }
        });

        findViewById(R.id.easter_egg_training_send_notification_ev_trainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.fireEvTrainerNotification();
            }
        });

        // The two cross-promotion buttons go through the same notification service as the trainer
        // reminders.
        findViewById(R.id.easter_egg_training_postflop_plus_cross_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.firePostflopPlusCrossPromoNotification();
            }
        });

        findViewById(R.id.easter_egg_training_poker_db_cross_promo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationService.firePokerDbCrossPromoNotification();
            }
        });

        final View easter_egg_analytics_enable = findViewById(R.id.easter_egg_analytics_enable);
        easter_egg_analytics_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics is fetched per click from the activity context;
                // setAnalyticsCollectionEnabled stores the choice so it stays in force across app
                // restarts until it is changed again.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(EasterEggActivity.this);
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                Snackbar.make(easter_egg_analytics_enable, "Analytics permamently enabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_analytics_disable = findViewById(R.id.easter_egg_analytics_disable);
        easter_egg_analytics_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the enable button with false, and it is stored the same way.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(EasterEggActivity.this);
                firebaseAnalytics.setAnalyticsCollectionEnabled(false);
                Snackbar.make(easter_egg_analytics_disable, "Analytics permamently disabled", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the lock-all and unlock-all buttons. Locking loops synchronously over every
     * PremiumRangeType, while unlocking goes one type at a time through asynchronous callbacks.
     */
    private void initializePremiumRangesButtons() {
        final View ranges_lock_premium_all = findViewById(R.id.ranges_lock_premium_all);
        ranges_lock_premium_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh registry per click; each lockPremiumRange call is made in enum order and
                // the Snackbar appears only after the loop returns.
                PurchasedPremiumRangesRegistry registry = new PurchasedPremiumRangesRegistry(EasterEggActivity.this);
                for (PremiumRangeType premiumRangeType : PremiumRangeType.values()) {
                    registry.lockPremiumRange(premiumRangeType);
                }
                Snackbar.make(ranges_lock_premium_all, "Locked All Premium Ranges", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View ranges_unlock_premium_all = findViewById(R.id.ranges_unlock_premium_all);
        ranges_unlock_premium_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into an ArrayList because unlockPremiumRange removes elements from it;
                // the fixed-size list from Arrays.asList would throw UnsupportedOperationException
                // on remove. This list is the shared progress counter of the whole chain.
                final List<PremiumRangeType> premiumRangeTypes = new ArrayList<>(Arrays.asList(PremiumRangeType.values()));

                // The listener passes itself as the callback for the next unlock, so unlocks run
                // strictly one after another. With three types, the first call removes one and
                // leaves two; each onEvent removes and unlocks the next until the list is empty,
                // and the fourth onEvent shows the Snackbar.
                unlockPremiumRange(premiumRangeTypes, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        // Empty means the unlock just reported was the last one; checking before
                        // calling also keeps unlockPremiumRange's remove(0) from running on an
                        // empty list.
                        if (!premiumRangeTypes.isEmpty()) {
                            unlockPremiumRange(premiumRangeTypes, this);
                        } else {
                            // Posted to the UI thread so the Snackbar is shown on the main thread
                            // whichever thread delivers onEvent.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(ranges_unlock_premium_all, "Unlocked All Premium Ranges", Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes the head type off the shared list and starts its unlock, handing the listener on so
     * the caller decides whether to continue. The list must not be empty: remove(0) on an empty
     * list throws IndexOutOfBoundsException. A new initializer is built for every type.
     */
    private void unlockPremiumRange(List<PremiumRangeType> premiumRangeTypes, PreflopGeneralListener preflopGeneralListener) {
        PremiumRangeType premiumRangeType = premiumRangeTypes.remove(0);
        PremiumRangeInitializer premiumRangeInitializer = new PremiumRangeInitializer(this);
        premiumRangeInitializer.unlock(premiumRangeType, preflopGeneralListener);
    }

    /**
     * Adds line checks on a new Thread so the click returns at once; the Toast is posted back with
     * runOnUiThread because it must be shown from the main thread.
     */
    private void initializeAddLineCheckData() {
        findViewById(R.id.easter_egg_add_linecheck_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // Built and run inside the worker thread, so its work happens entirely off
                        // the UI thread.
                        EasterEggLineCheckAdder easterEggLineCheckAdder = new EasterEggLineCheckAdder(EasterEggActivity.this);
                        easterEggLineCheckAdder.addLineChecks();

                        EasterEggActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EasterEggActivity.this, "Finished adding line checks", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Wires the six bulk-generation buttons. Each click starts a new Thread that loops a generator
     * for a fixed count and posts a progress label to its own button through runOnUiThread, since
     * views may only be touched on the main thread.
     */
    private void initializeBackendWork() {
        final FlattenedButton easter_egg_puzzles_generate_many_ev_trainer = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_ev_trainer);
        easter_egg_puzzles_generate_many_ev_trainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // One renderer is shared by every EV puzzle in this run and passed to the
                        // generator at construction.
                        EvGameTableRenderer evGameTableRenderer = new EvGameTableRenderer(EasterEggActivity.this, 300);

                        EvPuzzleGenerator evPuzzleGenerator = new EvPuzzleGenerator(EasterEggActivity.this, evGameTableRenderer);
                        // 203 iterations; each builds an option holding every
                        // EvPuzzleGenerationOptionSpot, so any spot can be drawn.
                        for (int i = 0; i < 203; i++) {
                            // generateNew runs inside the log expression, so each log line
                            // triggers exactly one generation; only its correct EV is kept.
                            PreFlopPlusLogger.i("Puzzle generated with correctEV: [" + evPuzzleGenerator.generateNew(new EvPuzzleGenerationOption(new HashSet<>(Arrays.asList(EvPuzzleGenerationOptionSpot.values())))).getCorrectEv() + "]");

                            // The label shows i + 1, so after the last iteration it reads 203. The
                            // copy is needed because the anonymous Runnable can capture only
                            // effectively final locals, and i keeps changing.
                            final int puzzlesGenerated = i + 1;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_ev_trainer.setText("Generate Many EV Trainer Puzzles : [" + puzzlesGenerated + "]");
                                }
                            });
                        }

                        PreFlopPlusLogger.i("All puzzles generated successfully.");
                    }
                }.start();
            }
        });

        // Equity drills: each iteration generates three puzzles with different spot, board and
        // hero-card options and checks each for repeated cards. A repeat throws
        // IllegalStateException from ensureNotDuplicate, which is not caught here, so it leaves
        // run() and ends this thread.
        final FlattenedButton easter_egg_puzzles_generate_many_equity_drills = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_equity_drills);
        easter_egg_puzzles_generate_many_equity_drills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        // The generator is built with the application context rather than the
                        // activity.
                        EquityPuzzleGenerator equityPuzzleGenerator = new EquityPuzzleGenerator(getApplication());
                        for (int i = 0; i < 200; i++) {
                            // First puzzle: CARD_ONLY and ALL_SPOT, turn board only, random hero
                            // cards.
                            EquityPuzzle previousPuzzle = equityPuzzleGenerator.generateNew(EquityPuzzleGeneratorOptionSpot.CARD_ONLY, EquityPuzzleGeneratorOptionSpot.ALL_SPOT,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)), EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                            ensureNoDuplicateCards(previousPuzzle);

                            // Second puzzle: ALL_SPOT and RANGE_ONLY across preflop, flop and turn
                            // boards, with REALISTIC hero cards.
                            EquityPuzzle realisticNextPuzzle = equityPuzzleGenerator.generateNew(EquityPuzzleGeneratorOptionSpot.ALL_SPOT, EquityPuzzleGeneratorOptionSpot.RANGE_ONLY,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)), EquityPuzzleGeneratorOptionHeroCardType.REALISTIC);
                            ensureNoDuplicateCards(realisticNextPuzzle);

                            // Third puzzle: RANGE_ONLY and CARD_ONLY across the same three boards,
                            // with RANDOM hero cards.
                            EquityPuzzle randomNextPuzzle = equityPuzzleGenerator.generateNew(EquityPuzzleGeneratorOptionSpot.RANGE_ONLY, EquityPuzzleGeneratorOptionSpot.CARD_ONLY,
                                    new HashSet<>(Arrays.asList(EquityPuzzleGeneratorOptionBoard.INCLUDE_FLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_PREFLOP, EquityPuzzleGeneratorOptionBoard.INCLUDE_TURN)), EquityPuzzleGeneratorOptionHeroCardType.RANDOM);
                            ensureNoDuplicateCards(randomNextPuzzle);

                            final int puzzlesGenerated = i * 3;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_equity_drills.setText("Generate Many Equity Drills : [" + puzzlesGenerated + "]");
                                }
                            });
                        }

                        PreFlopPlusLogger.i("All puzzles generated successfully.");
                    }
                }.start();
            }
        });

        // Nash puzzles: each of 200 iterations reinitializes training with default TrainingOptions
        // and renders the result with one shared renderer; nothing is recorded to history.
        final FlattenedButton easter_egg_puzzles_generate_many_nash_training_puzzles = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_nash_training_puzzles);
        easter_egg_puzzles_generate_many_nash_training_puzzles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        GameTableRenderer gameTableRenderer = new GameTableRenderer(EasterEggActivity.this, 600);
                        TrainingInitializer trainingInitializer = new TrainingInitializer(EasterEggActivity.this);

                        for (int i = 0; i < 200; i++) {
                            gameTableRenderer.renderGame(trainingInitializer.reInitialize(new TrainingOptions()));

                            PreFlopPlusLogger.d("Generated NASH puzzle and rendered game on attempt: [" + i + "]");

                            // The label shows the zero-based index, so the last update reads 199.
                            final int finalI = i;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_nash_training_puzzles.setText("Generate Many Nash Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        // Pot odds: 500 iterations, each creating a puzzle from default options, rendering it and
        // recording a pseudo-random answer to history, while the Elo changes are summed in a long.
        final FlattenedButton easter_egg_puzzles_generate_many_pot_odds = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_pot_odds);
        easter_egg_puzzles_generate_many_pot_odds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        PotOddsTrainingInitializer potOddsTrainingInitializer = new PotOddsTrainingInitializer(EasterEggActivity.this);
                        long eloChangeRunningTotal = 0;
                        for (int i = 0; i < 500; i++) {
                            PotOddsGeneratorOption.getRandom();

                            // A new options object and a new renderer per iteration; the renderer
                            // takes the option's additional stats, so each render uses the stats
                            // of its own puzzle.
                            PotOddsGeneratorOption potOddsGeneratorOption = new PotOddsGeneratorOption();
                            // The false argument is passed through to createNewPuzzle unchanged
                            // for every puzzle.
                            final PotOddsPuzzle puzzle = potOddsTrainingInitializer.createNewPuzzle(potOddsGeneratorOption, false);

                            PotOddsGameTableRenderer potOddsGameTableRenderer = new PotOddsGameTableRenderer(EasterEggActivity.this, 600, potOddsGeneratorOption.getAdditionalStats());
                            potOddsGameTableRenderer.render(puzzle);

                            PreFlopPlusLogger.d("Generated POT ODDS puzzle and rendered game on attempt: [" + i + "]");

                            // A local service built per iteration, separate from the field of the
                            // same name.
                            final PotOddsTrainingHistoryService potOddsTrainingHistoryService = new PotOddsTrainingHistoryService(EasterEggActivity.this);

                            // The hand type is derived from which sides hold a range: both
                            // non-empty gives RANGE_VS_RANGE, both empty gives CARD_CARD, and
                            // exactly one empty gives CARD_VS_RANGE. For example, a hero with
                            // cards and a villain with a range lands in the last branch.
                            final PotOddsPuzzleHandType puzzleHandType;
                            if (!puzzle.getHero().getRange().isEmpty() && !puzzle.getVillain().getRange().isEmpty()) {
                                puzzleHandType = PotOddsPuzzleHandType.RANGE_VS_RANGE;
                            } else if (puzzle.getHero().getRange().isEmpty() && puzzle.getVillain().getRange().isEmpty()) {
                                puzzleHandType = PotOddsPuzzleHandType.CARD_CARD;
                            } else {
                                puzzleHandType = PotOddsPuzzleHandType.CARD_VS_RANGE;
                            }

                            final Decision decision;
                            // The parity of the wall clock in milliseconds serves as a coin flip:
                            // a time ending in 4 picks GOOD, one ending in 7 picks FOLD.
                            if (System.currentTimeMillis() % 2 == 0) {
                                decision = Decision.GOOD;
                            } else {
                                decision = Decision.FOLD;
                            }
                            // The answer counts as CORRECT only when the flipped decision equals
                            // the puzzle's correct decision; the returned history entry carries
                            // the Elo change applied.
                            final PotOddsTrainingHistory potOddsTrainingHistory = potOddsTrainingHistoryService.recordCompleted((puzzle.getCorrectDecision() == decision ? PuzzleResult.CORRECT : PuzzleResult.WRONG), potOddsGeneratorOption, puzzleHandType);
                            // The running total is only logged, not shown on the button.
                            eloChangeRunningTotal = eloChangeRunningTotal + potOddsTrainingHistory.getEloChange();

                            PreFlopPlusLogger.d("POT ODDS this elo change [" + potOddsTrainingHistory.getEloChange() + "], total elo change: [" + eloChangeRunningTotal + "]");

                            final int finalI = i;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_pot_odds.setText("Generate Many Pot Odds Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        // Runout puzzles: ten generations with default options and nothing rendered or recorded;
        // the label shows indexes 0 to 9.
        final FlattenedButton easter_egg_puzzles_generate_many_runout_training = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_runout_training);
        easter_egg_puzzles_generate_many_runout_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        RunoutPuzzleGenerator runoutPuzzleGenerator = new RunoutPuzzleGenerator(EasterEggActivity.this);
                        for (int i = 0; i < 10; i++) {
                            runoutPuzzleGenerator.createNewPuzzle(new RunoutPuzzleGenerationOption());

                            final int finalI = i;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_runout_training.setText("Generate Many Runout Puzzles : [" + finalI + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        // Range training: each of 200 iterations picks a random saved range, builds and renders a
        // puzzle, records a pseudo-random answer, then renders two more puzzles from narrowed
        // options without recording them.
        final FlattenedButton easter_egg_puzzles_generate_many_range_training = (FlattenedButton) findViewById(R.id.easter_egg_puzzles_generate_many_range_training);
        easter_egg_puzzles_generate_many_range_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        RangeTrainingTableRenderer rangeTrainingTableRenderer = new RangeTrainingTableRenderer(EasterEggActivity.this, 600);
                        RangeTrainingInitializer rangeTrainingInitializer = new RangeTrainingInitializer(EasterEggActivity.this);
                        RangeService rangeService = new RangeService(EasterEggActivity.this);
                        RangesTrainingHistoryService rangesTrainingHistoryService = new RangesTrainingHistoryService(EasterEggActivity.this);
                        long eloChangeRunningTotal = 0;
                        // Fetched once and shuffled in place every iteration, so get(0) is a
                        // random range each time; an empty result would make get(0) throw
                        // IndexOutOfBoundsException.
                        final List<Range> allRanges = rangeService.getAllRanges();
                        for (int i = 0; i < 200; i++) {
                            Collections.shuffle(allRanges);
                            Range selectedRange = allRanges.get(0);

                            // Stack sizes come from ONE_HUNDRED's big blinds, table sizes from the
                            // default table's player counts, and positions are every HeroPosition.
                            // Each is copied into an ArrayList so the later clear and addAll calls
                            // can change the lists.
                            RangeTrainingGenerationOption rangeTrainingGenerationOption = new RangeTrainingGenerationOption(new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs())), new ArrayList<>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers())), new ArrayList<>(Arrays.asList(HeroPosition.values())));
                            // Marginal calls are always on for the recorded puzzle; the seeding
                            // job below picks this flag at random instead.
                            rangeTrainingGenerationOption.setMarginalCalls(true);
                            rangeTrainingGenerationOption.setSelectedRange(selectedRange);

                            final RangeTrainingPuzzle puzzle = rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption);

                            rangeTrainingTableRenderer.renderGame(puzzle);

                            PuzzleResult result;
                            // Millisecond parity chooses FOLD or ACTION, and the result is CORRECT
                            // if the puzzle's set of correct decisions contains that choice, so a
                            // puzzle accepting both counts as correct either way.
                            if (puzzle.getCorrectDecision().contains((System.currentTimeMillis() % 2 == 0) ? RangeTrainingDecision.FOLD : RangeTrainingDecision.ACTION)) {
                                result = PuzzleResult.CORRECT;
                            } else {
                                result = PuzzleResult.WRONG;
                            }

                            // The same options object is recorded before the narrowing below
                            // changes it, so history sees the full options.
                            final RangesTrainingHistory rangesTrainingHistory = rangesTrainingHistoryService.recordCompleted(result, rangeTrainingGenerationOption);
                            eloChangeRunningTotal = eloChangeRunningTotal + rangesTrainingHistory.getEloChange();
                            PreFlopPlusLogger.i("Range Training getEloChange: [" + rangesTrainingHistory.getEloChange() + "], runningElo: [" + eloChangeRunningTotal + "]");

                            // A random prefix of shuffled stack sizes of length floor(size ×
                            // Math.random()); with four sizes and a draw of 0.6 that is two. It
                            // can be empty, but it never holds every size because Math.random() is
                            // below 1.
                            final ArrayList<Integer> nextSelectedStacksizes = new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs()));
                            Collections.shuffle(nextSelectedStacksizes);
                            final List<Integer> randomStacksizes = nextSelectedStacksizes.subList(0, (int) (nextSelectedStacksizes.size() * Math.random()));
                            // The prefix is a view of a separate list, so clearing the option's
                            // own list first does not empty randomStacksizes before addAll copies
                            // it.
                            rangeTrainingGenerationOption.getSelectedStacksizes().clear();
                            rangeTrainingGenerationOption.getSelectedStacksizes().addAll(randomStacksizes);
                            // Reinitializing with the narrowed stacks exercises the generator and
                            // renderer on reduced options; this puzzle is rendered only.
                            rangeTrainingTableRenderer.renderGame(rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption));

                            // The same prefix scheme is applied to hero actions, again possibly
                            // empty and never all of them, and is rendered only.
                            final ArrayList<HeroAction> nextSelectedHeroActions = new ArrayList<>(Arrays.asList(HeroAction.values()));
                            Collections.shuffle(nextSelectedHeroActions);
                            final List<HeroAction> randomHeroActions = nextSelectedHeroActions.subList(0, (int) (nextSelectedHeroActions.size() * Math.random()));
                            rangeTrainingGenerationOption.getSelectedHeroActions().clear();
                            rangeTrainingGenerationOption.getSelectedHeroActions().addAll(randomHeroActions);
                            rangeTrainingTableRenderer.renderGame(rangeTrainingInitializer.reInitialize(rangeTrainingGenerationOption));

                            PreFlopPlusLogger.d("Generated RANGE puzzle and rendered game on attempt: [" + i + "]");

                            final int finalI = i;
                            EasterEggActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    easter_egg_puzzles_generate_many_range_training.setText("Generate Many Range Puzzles : [" + finalI * 3 + "]");
                                }
                            });
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Checks a generated equity puzzle for repeated cards by feeding board cards, then both hero
     * cards, then both villain cards into one HashSet. Sameness follows PreflopCard's equals and
     * hashCode, and the first repeat found aborts with the label of the card that repeated.
     */
    private void ensureNoDuplicateCards(EquityPuzzle preflopSituation) {
        final List<PreflopCard> boardCards = preflopSituation.getBoardCards();
        final PreflopCard heroCard1 = preflopSituation.getHeroCard1();
        final PreflopCard heroCard2 = preflopSituation.getHeroCard2();
        final PreflopCard villainCard1 = preflopSituation.getVillainCard1();
        final PreflopCard villainCard2 = preflopSituation.getVillainCard2();

        // A fresh set per puzzle, so cards are compared only within one puzzle.
        final HashSet<PreflopCard> seenCardCache = new HashSet<>();
        for (PreflopCard boardCard : boardCards) {
            ensureNotDuplicate(seenCardCache, boardCard, "Board card");
        }
        ensureNotDuplicate(seenCardCache, heroCard1, "heroCard1");
        ensureNotDuplicate(seenCardCache, heroCard2, "heroCard2");
        ensureNotDuplicate(seenCardCache, villainCard1, "villainCard1");
        ensureNotDuplicate(seenCardCache, villainCard2, "villainCard2");
    }

    /**
     * Adds the card to the seen set or throws if it is already there; the label only names the
     * card in the logs and in the exception message. Each accepted card is also logged at debug
     * level.
     */
    private void ensureNotDuplicate(Set<PreflopCard> seenCardCache, PreflopCard card, String label) {
        if (seenCardCache.contains(card)) {
            final String errorMessage = label + " " + card + " was already found. This is bad!";
            PreFlopPlusLogger.e(errorMessage);
            throw new IllegalStateException(errorMessage);
        } else {
            seenCardCache.add(card);
            PreFlopPlusLogger.d(label + " : " + card);
        }
    }

    /**
     * Seeds history for every trainer on a background command, then shows DONE from the foreground
     * command. Counts: 67 EV, 200 combinatorics, 115 equity, 110 pot odds, 99 range, 160 runout
     * (four per loop × 40) and 13 Nash rounds of 15 to 21 records each.
     */
    private void addSmallRandomTrainingData() {
        new PreflopAsyncExecutor(this).execute(
                new BackgroundCommand<Void>() {
                    @Override
                    public Void execute() {

                        // Each EV record uses an option holding every spot; showEquity follows
                        // millisecond parity and the result is WRONG when the millisecond time is
                        // divisible by three.
                        for (int i = 0; i < 67; i++) {
                            final List<EvPuzzleGenerationOptionSpot> allSpots = Arrays.asList(EvPuzzleGenerationOptionSpot.values());
                            final HashSet<EvPuzzleGenerationOptionSpot> evPuzzleGenerationOption = new HashSet<>(allSpots);
                            EvPuzzleGenerationOption evPuzzleGenerationOption1 = new EvPuzzleGenerationOption(evPuzzleGenerationOption);
                            evPuzzleGenerationOption1.setShowEquity(System.currentTimeMillis() % 2 == 0);
                            if (System.currentTimeMillis() % 3 == 0) {
                                evTrainerHistoryService.recordCompleted(PuzzleResult.WRONG, evPuzzleGenerationOption1);
                            } else {
                                evTrainerHistoryService.recordCompleted(PuzzleResult.CORRECT, evPuzzleGenerationOption1);
                            }
                        }

                        // Combinatorics records take only a result, WRONG when the millisecond
                        // time is divisible by three.
                        for (int i = 0; i < 200; i++) {
                            if (System.currentTimeMillis() % 3 == 0) {
                                combinatoricsTrainerHistoryService.recordCompleted(PuzzleResult.WRONG);
                            } else {
                                combinatoricsTrainerHistoryService.recordCompleted(PuzzleResult.CORRECT);
                            }
                        }

                        for (int i = 0; i < 115; i++) {
                            // Equity records use System.nanoTime for the coin and default
                            // generator options every time.
                            final PuzzleResult result = System.nanoTime() % 3 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
                            equityTrainingHistoryService.recordCompleted(result, new EquityPuzzleGeneratorOption());
                        }

                        // Pot-odds results use nanoTime parity, while the hand type uses the
                        // millisecond time modulo three, so the two are drawn from different
                        // clocks.
                        for (int i = 0; i < 110; i++) {
                            final PuzzleResult result = System.nanoTime() % 2 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;
                            // A remainder of 0 maps to CARD_CARD, 1 to CARD_VS_RANGE and 2 to
                            // RANGE_VS_RANGE; a time ending in ...005 gives 2, hence
                            // RANGE_VS_RANGE.
                            final long handType = System.currentTimeMillis() % 3;

                            PotOddsGeneratorOption potOddsGeneratorOption = new PotOddsGeneratorOption();
                            final PotOddsPuzzleHandType puzzleHandType;
                            if (handType == 0) {
                                puzzleHandType = PotOddsPuzzleHandType.CARD_CARD;
                            } else if (handType == 1) {
                                puzzleHandType = PotOddsPuzzleHandType.CARD_VS_RANGE;
                            } else {
                                puzzleHandType = PotOddsPuzzleHandType.RANGE_VS_RANGE;
                            }
                            potOddsTrainingHistoryService.recordCompleted(result, potOddsGeneratorOption, puzzleHandType);
                        }

                        for (int i = 0; i < 99; i++) {
                            final PuzzleResult result = System.nanoTime() % 3 == 0 ? PuzzleResult.WRONG : PuzzleResult.CORRECT;

                            // The same option construction as the range bulk generator, but no
                            // selected range is set and marginal calls follow millisecond parity.
                            RangeTrainingGenerationOption options = new RangeTrainingGenerationOption(new ArrayList<>(Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED.getBbs())), new ArrayList<>(Arrays.asList(InBuiltRangeTablesizes.getDefault().getPlayers())), new ArrayList<>(Arrays.asList(HeroPosition.values())));
                            options.setMarginalCalls(System.currentTimeMillis() % 2 == 0);
                            rangesTrainingHistoryService.recordCompleted(result, options);
                        }

                        //AddSomeRunoutHistory
                        for (int i = 0; i < 40; i++) {
                            // Each runout record passes five board evaluations commented as tiers
                            // 0 to 4 plus a list of good-card evaluations, all built on default
                            // PreflopCards. The second number is sometimes fixed and sometimes a
                            // millisecond remainder, such as % 2 giving 0 or 1, widened from long
                            // to double.
                            runoutTrainerHistoryService.recordCompleted(
                                    //Board cards
                                    Arrays.asList(
                                            //Tier 0
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d),
                                            //Tier 1
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 2),
                                            //Tier 2
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d),
                                            //Tier 3
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 2),
                                            //Tier 4
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)
                                    ),
                                    //Good cards
                                    Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)));

                            // Second shape: two good cards, a fixed 0 on tier 2 and a % 3
                            // remainder (0 to 2) on tier 3.
                            runoutTrainerHistoryService.recordCompleted(
                                    //Board cards
                                    Arrays.asList(
                                            //Tier 0
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 2),
                                            //Tier 1
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 2),
                                            //Tier 2
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 0),
                                            //Tier 3
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 3),
                                            //Tier 4
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)
                                    ),
                                    //Good cards
                                    Arrays.asList(
                                            new RunoutCardEvaluation(new PreflopCard(), 2d, 2d),
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)));

                            // Third shape: three good cards, and tier 0 takes % 8, so its value
                            // ranges from 0 to 7.
                            runoutTrainerHistoryService.recordCompleted(
                                    //Board cards
                                    Arrays.asList(
                                            //Tier 0
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 8),
                                            //Tier 1
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1),
                                            //Tier 2
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 0),
                                            //Tier 3
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1),
                                            //Tier 4
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 3)
                                    ),
                                    //Good cards
                                    Arrays.asList(
                                            new RunoutCardEvaluation(new PreflopCard(), 3d, 3d),
                                            new RunoutCardEvaluation(new PreflopCard(), 2d, 2d),
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)));

                            // Fourth shape: one good card, with % 3 remainders on tiers 2 and 4.
                            runoutTrainerHistoryService.recordCompleted(
                                    //Board cards
                                    Arrays.asList(
                                            //Tier 0
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1),
                                            //Tier 1
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1),
                                            //Tier 2
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 3),
                                            //Tier 3
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, 1),
                                            //Tier 4
                                            new RunoutCardEvaluation(new PreflopCard(), 1d, System.currentTimeMillis() % 3)
                                    ),
                                    //Good cards
                                    Arrays.asList(new RunoutCardEvaluation(new PreflopCard(), 1d, 1d)));
                        }

                        // Each Nash record uses 30 seconds, random shove-or-call, ante and table
                        // size, and fixes stack, position and hand; the two Decision arguments are
                        // paired with a matching result, FOLD/FOLD or GOOD/GOOD as CORRECT and
                        // FOLD/GOOD as WRONG.
                        for (int i = 0; i < 13; i++) {
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);

                            // This and the later time-based blocks add three, one, one and one
                            // extra records, so a round writes 15 fixed records plus up to six
                            // more.
                            if (System.currentTimeMillis() % 2 == 0) {
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                            }

                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);

                            if (System.currentTimeMillis() % 3 == 0) {
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                            }

                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);

                            if (System.currentTimeMillis() % 2 == 0) {
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                            }

                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.FOLD, PuzzleResult.CORRECT);

                            if (System.currentTimeMillis() % 2 == 0) {
                                trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                            }

                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.GOOD, Decision.GOOD, PuzzleResult.CORRECT);
                            trainingHistoryService.recordCompleted(TimeUtil.ONE_SECOND * 30, ShoveOrCall.getRandom(), Ante.getRandom(), TableSize.getRandom(), EffectiveStacksize.EIGHT, HeroPosition.UTG, null, NashHand._a32s, BigDecimal.ONE, Decision.FOLD, Decision.GOOD, PuzzleResult.WRONG);
                        }

                        // Void commands must still return, and null is the only value of Void.
                        return null;
                    }
                },
                new ForegroundCommand<Void>() {
                    @Override
                    public void execute(Void result) {
                        // Runs after the background command and reports completion with a Toast.
                        Toast.makeText(EasterEggActivity.this, "DONE", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Seeds 17 days of bankroll data on a background command. Each day gets a cash and a
     * tournament session, and even days also get an adjustment: deposits on i = 0, 4, 8, 12, 16
     * and withdrawals on 2, 6, 10, 14, which makes nine adjustments.
     */
    private void addSmallData() {
        new PreflopAsyncExecutor(this).execute(
                new BackgroundCommand<Void>() {
                    @Override
                    public Void execute() {

                        // The bankroll is fetched once and its id is reused for every session and
                        // adjustment.
                        Bankroll fetch = new BankrollService(EasterEggActivity.this).fetch();
                        PokerSessionService pokerSessionService = new PokerSessionService(EasterEggActivity.this);
                        for (int i = 0; i < 17; i++) {
                            addData(fetch, pokerSessionService, i);

                            if (i % 2 == 0) {
                                boolean deposit = (i % 4 == 0);
                                addBankrollAdjustment(fetch, deposit, i);
                            }
                        }
                        return null;
                    }
                },
                new ForegroundCommand<Void>() {
                    @Override
                    public void execute(Void result) {
                        Toast.makeText(EasterEggActivity.this, "DONE", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Creates one adjustment dated i days before now with a random amount, negated for a
     * withdrawal; for example i = 2 gives a negative amount two days back. The note may be null or
     * blank.
     */
    private void addBankrollAdjustment(Bankroll fetch, boolean deposit, int i) {
        BankrollAdjustmentService bankrollAdjustmentService = new BankrollAdjustmentService(this);
        BigDecimal randomValue = getRandomValue();
        if (!deposit) {
            randomValue = randomValue.multiply(new BigDecimal(-1));
        }
        String randomNote = getRandomNote();
        bankrollAdjustmentService.create(fetch.getId(), randomValue, randomNote, new DateTime().minusDays(i).toDate());
    }

    /**
     * Shuffles the shared static pool in place and returns its head, so any entry, including null,
     * is equally likely. This mutates the static list from whatever thread calls it.
     */
    private String getRandomNote() {
        Collections.shuffle(RANDOM_NOTES);
        return RANDOM_NOTES.get(0);
    }

    /**
     * Builds one cash and one tournament session for day i, the tournament one hour earlier than
     * the cash game, both with amount (i + 1) × 10, so i = 3 gives 40. It then adds bullets and
     * actions and completes the sessions on even days.
     */
    private void addData(Bankroll fetch, PokerSessionService pokerSessionService, int i) {
        PreFlopPlusLogger.i("Adding data [" + i + "]");

        final PokerSession cashGame = pokerSessionService.createCashGame(fetch.getId(), new DateTime().minusDays(i).toDate(), "Cash Data", new BigDecimal((i + 1) * 10), getRandomGameType(), getRandomTablesize(), new BigDecimal(1), new BigDecimal(2));
        final PokerSession tournament = pokerSessionService.createTournamentGame(fetch.getId(), new DateTime().minusDays(i).minusHours(1).toDate(), "Tournament Data", new BigDecimal((i + 1) * 10), getRandomGameType(), getRandomTablesize(), getRandomTournamentSpeed(), getRandomTags());

        // Bullet changes are written through this service, and each session is reloaded afterwards
        // so that getCurrentBullet reflects them.
        final BulletService bulletService = new BulletService(EasterEggActivity.this);
        PokerSession cashSession = cashGame;
        PokerSession tournamentSession = tournament;

        //Every 3rd session, multi-bullet
        int multiBulletFactor = 3;
        // Multi-bullet days are i = 0, 3, 6, 9, 12 and 15. Each gets four extra buy-ins per
        // session, with actions run for j = 0 to 3, and the session is reloaded after every round
        // so the next actions target the newest bullet.
        if (i % multiBulletFactor == 0) {
            for (int j = 0; j < 4; j++) {
                bulletService.createBuyIn(cashSession.getId(), getRandomValue());
                bulletService.createBuyIn(tournamentSession.getId(), getRandomValue());

                addBulletActions(j, cashSession, tournamentSession);
                cashSession = pokerSessionService.get(cashSession.getId());
                tournamentSession = pokerSessionService.get(tournamentSession.getId());
            }
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        // Every session also gets one round of actions keyed on the day index i, so the day number
        // decides which actions are added; on multi-bullet days this lands on the newest bullet.
        addBulletActions(i, cashSession, tournamentSession);

        // Reloaded so that completion sees the bullets and actions just added.
        PokerSession cashGameFinal = pokerSessionService.get(cashSession.getId());
        PokerSession tournamentFinal = pokerSessionService.get(tournamentSession.getId());

        //Every 2nd, mark session as complete
        if (i % 2 == 0) {
            double cashPrize = 0;
            double tournamentPrize = 0;
            //if multibullet
            if (i % multiBulletFactor == 0) {
                // The prize is the first bullet's buy-in in cents times 2.5, so a 4000-cent buy-in
                // gives 10000.0.
                cashPrize = cashGameFinal.getFirstBullet().getBuyInInCents().longValue() * 2.5;
                tournamentPrize = cashGameFinal.getFirstBullet().getBuyInInCents().longValue() * 1.523;
            }
            // The cash game completes with no finishing position; the tournament below receives i
            // as its position and a different end-time offset.
            pokerSessionService.markCompleted(cashGameFinal.getId(), new BigDecimal(cashPrize), null, new DateTime().plusSeconds(i).toDate());
            //Every 2nd only, tournament has a finishing position
            pokerSessionService.markCompleted(tournamentFinal.getId(), new BigDecimal(tournamentPrize), i, new DateTime().plusMinutes(i).minusSeconds(i).toDate());
        }
    }

    /**
     * Picks a random number of distinct tags. The count list holds 0 twice plus 1 to n−1, so the
     * count lies between 0 and n−1 and 0 is twice as likely as any other value. With four tags the
     * list is {0, 0, 1, 2, 3} and P(0) = 2/5. A run never returns every tag.
     */
    private List<TournamentTag> getRandomTags() {
        List<Integer> rand = new ArrayList<>();
        rand.add(0);
        for (int i = 0; i < TournamentTag.values().length; i++) {
            rand.add(i);
        }
        Collections.shuffle(rand);

        Integer amount = rand.get(0);
        List<TournamentTag> tags = new ArrayList<>(Arrays.asList(TournamentTag.values()));
        // Tags come from a shuffled copy, so the first amount entries are distinct and in random
        // order.
        Collections.shuffle(tags);

        List<TournamentTag> result = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            result.add(tags.get(i));
        }
        return result;
    }

    /**
     * Uniform pick by shuffling a copy of the enum values and taking the head; an enum with no
     * values would make get(0) throw.
     */
    private TournamentSpeed getRandomTournamentSpeed() {
        List<TournamentSpeed> tournamentSpeeds = new ArrayList<>(Arrays.asList(TournamentSpeed.values()));
        Collections.shuffle(tournamentSpeeds);
        return tournamentSpeeds.get(0);
    }

    /**
     * Same shuffle-and-head pick as the tournament speed.
     */
    private GameType getRandomGameType() {
        List<GameType> gameTypes = new ArrayList<>(Arrays.asList(GameType.values()));
        Collections.shuffle(gameTypes);
        return gameTypes.get(0);
    }

    /**
     * Same shuffle-and-head pick over the table size types.
     */
    private TablesizeType getRandomTablesize() {
        List<TablesizeType> tablesizeTypes = new ArrayList<>(Arrays.asList(TablesizeType.values()));
        Collections.shuffle(tablesizeTypes);
        return tablesizeTypes.get(0);
    }

    /**
     * Adds actions to the current bullet of both sessions according to the bullet index: a cashout
     * when divisible by 4, a break when divisible by 3, an add-on when even, and a misc expense
     * always. Bullet 0 gets all four, bullet 6 gets a break and an add-on, bullet 1 only the
     * expense. The parameters are reassigned with reloaded sessions so later steps see earlier
     * changes; the caller's references are not updated.
     */
    private void addBulletActions(int bullet, PokerSession cashSession, PokerSession tournamentSession) {
        final PokerSessionService pokerSessionService = new PokerSessionService(this);
        final BulletService bulletService = new BulletService(this);
        //Every 4th bullet, cashout
        if (bullet % 4 == 0) {
            // Action times are offsets from each session's start time, not from now.
            bulletService.createCashout(cashSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(cashSession.getStartTime()).plusMinutes(3).toDate());
            bulletService.createCashout(tournamentSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(tournamentSession.getStartTime()).plusHours(1).plusMinutes(48).toDate());
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        //Every 3rd bullet, take a break
        if (bullet % 3 == 0) {
            //Every second bullet, the cash game break gets an end time
            Date endTime = (bullet % 2 == 0) ? new DateTime(cashSession.getStartTime()).plusSeconds(91).plusMinutes(17).toDate() : null;

            bulletService.createBreak(cashSession.getCurrentBullet().getId(), new DateTime(cashSession.getStartTime()).plusSeconds(32).plusMinutes(9).toDate(), endTime);
            bulletService.createBreak(tournamentSession.getCurrentBullet().getId(), new DateTime(tournamentSession.getStartTime()).plusHours(1).minusSeconds(23).toDate(), null);
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }
        //Every second bullet, add addon
        if (bullet % 2 == 0) {
            // Add-on notes come from the same note pool, so they may also be null or blank.
            bulletService.createAddOn(cashSession.getCurrentBullet().getId(), getRandomValue(), getRandomNote());
            bulletService.createAddOn(tournamentSession.getCurrentBullet().getId(), getRandomValue(), getRandomNote());
            cashSession = pokerSessionService.get(cashSession.getId());
            tournamentSession = pokerSessionService.get(tournamentSession.getId());
        }

        //For each bullet, add a misc expense
        bulletService.createMiscExpense(cashSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(cashSession.getStartTime()).plusHours(1).plusMinutes(23).toDate(), getRandomExpenseType());
        bulletService.createMiscExpense(tournamentSession.getCurrentBullet().getId(), getRandomValue(), new DateTime(tournamentSession.getStartTime()).plusSeconds(738).toDate(), getRandomExpenseType());
    }

    /**
     * Shuffles the shared expense pool in place and returns its head; the picks are uniform and
     * the static list is mutated on each call.
     */
    private String getRandomExpenseType() {
        Collections.shuffle(RANDOM_EXPENSE_TYPES);
        return RANDOM_EXPENSE_TYPES.get(0);
    }

    /**
     * Returns a value in [0, 73237.232137). BigDecimal(double) keeps the double's exact binary
     * value, so the result carries many decimal digits.
     */
    private BigDecimal getRandomValue() {
        return new BigDecimal(Math.random() * 73237.232137);
    }

    @Override
    protected String getScreenTitle() {
        // Literal screen title, used instead of the settings string from getScreenTitleResource.
        return "Easter Egg";
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // The hamburger is turned off for this screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in onCreate and the init helpers; a
        // missing id makes findViewById return null and the setOnClickListener call after it
        // throw.
        return R.layout.easter_egg;
    }
}
