/*
 * Lets the user pick up to two hero cards and up to five board cards, mark preflop hands on a 13
 * by 13 chart, and see how many of the marked hands fall into each made-hand or draw category.
 * Cards are entered through seven toggle containers, fed by a rank and suit keyboard in a sliding
 * layer. Hands are marked by tapping chart cells, or by adding or removing the top-ranked
 * percentage picked on a seek bar. Each change runs doCalculation, which passes the cards and a
 * copy of selectedHands to CombinatoricsCalculator, stores the resulting combination, rebuilds the
 * hands matching the filtered combo types and redraws the chart and stat cards. The fields
 * selectedHands, matchingNashHands, allComboMatchingHands, filteredComboTypes, topRankSelection
 * and combination are the state that every listener reads and writes.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCombination;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopTopHandRankingMatchGenerator;
import com.calnenia.preflopplus.ui.ranking.CardSelectedListener;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.bugs.BugReportable;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.ArrayUtils;

public class CombinatoricsActivity extends AbstractPreFlopActivity {
    /**
     * Value that the seek bar and topRankSelection return to after an add, remove or filter
     * toggle; at 0 the range buttons are disabled.
     */
    public static final int DEFAULT_PERCENTAGE_SELECTION = 0;

    /**
     * Sliding layer holding the card keyboard; a card toggle being selected opens it, and the done
     * button or back closes it.
     */
    private SlidingLayer slidingLayer1;
    private ScrollView combinatorics_scroll_view;
    /**
     * Hands the user has put in the range, by tapping chart cells or with the add and remove
     * buttons; each calculation sends the calculator a copy.
     */
    private Set<NashHand> selectedHands = new HashSet<>();
    /**
     * Union of the hands that the current combination lists under any type in filteredComboTypes;
     * cells in it get the combo-match colour, which takes priority over the selected colour.
     */
    private Set<NashHand> allComboMatchingHands = new HashSet<>();
    private View range_selection_button_add;
    private View range_selection_button_remove;
    private DiscreteSeekBar seekBar;
    /**
     * Hands inside the current top percentage of the raw-equity ranking, drawn with an overlay.
     * refreshChart sets it and resetPercentageRangeSelector empties it; the add and remove buttons
     * merge it into or out of selectedHands.
     */
    private Set<NashHand> matchingNashHands;
    /**
     * Supplies the top-percentage hand set that refreshChart asks for under the raw-equity model.
     */
    private PreflopHandRankingMatchGenerator generator = new PreflopTopHandRankingMatchGenerator();
    /**
     * Combo types whose matching hands are highlighted on the chart; it starts with one pair, set
     * and straight, and tapping a stat card toggles a type in or out.
     */
    private Set<CombinatoricsComboType> filteredComboTypes = new HashSet<>(Arrays.asList(CombinatoricsComboType.ONE_PAIR, CombinatoricsComboType.SET, CombinatoricsComboType.STRAIGHT));

    /**
     * Seek bar value rounded down to a multiple of 5; 0 means no overlay and disabled range
     * buttons.
     */
    private int topRankSelection = 0;

    private CombinatoricsCardToggleContainer heroCard1Toggle;
    private CombinatoricsCardToggleContainer heroCard2Toggle;
    private CombinatoricsCardToggleContainer boardCard1Toggle;
    private CombinatoricsCardToggleContainer boardCard2Toggle;
    private CombinatoricsCardToggleContainer boardCard3Toggle;
    private CombinatoricsCardToggleContainer boardCard4Toggle;
    private CombinatoricsCardToggleContainer boardCard5Toggle;
    private View hero_card_1_container;
    private View hero_card_2_container;
    /**
     * All seven toggles in the order hero 1, hero 2, board 1 to board 5; the random button clears
     * every entry, and the keyboard listeners receive this same list.
     */
    private List<CombinatoricsCardToggleContainer> cardToggleContainers = new ArrayList<>();
    /**
     * Holds the latest calculator result; the initial instance lets the first refreshChart in
     * onCreate fill the stat cards before doCalculation has ever run.
     */
    private CombinatoricsCombination combination = new CombinatoricsCombination(0);

    /**
     * One renderer is shared by all seven card toggles.
     */
    private final CardRenderer cardRenderer = new CardRenderer(this);
    private final CombinatoricsCalculator calculator = new CombinatoricsCalculator();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.combinatorics_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The bug report gets a reportable that dumps the current cards, hand sets and per-type
        // results; help opens a separate activity; other items fall through to the base class.
        if (id == R.id.action_bug_report) {
            getBugReporter().initiateBugReport(new CombinatoricsBugReportable());
            return true;
        } else if (id == R.id.action_help) {
            Intent intent = new Intent(this, CombinatoricsHelpActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: seekBar and both range buttons must be found before
        // initializeTopPercentageSelection calls toggleAddRemoveButton. refreshChart here draws
        // from the initial combination without calculating.
        initializeSlider();
        seekBar = findViewById(R.id.percentage_selector);
        initializeAddButton();
        initializeRemoveButton();
        initializeTopPercentageSelection();
        initializeCardSelections();
        refreshChart();
        initializeRandomButton();
    }

    private void initializeRandomButton() {
        findViewById(R.id.button_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four independent coin flips: each value is in 0 to 99, half of which are even,
                // so each flip is 50 percent. The first deals hero cards and the second the flop;
                // the turn comes only with a flop and an even third flip, the river only with a
                // turn. The board thus ends with 0, 3, 4 or 5 cards, with chances 1/2, 1/4, 1/8
                // and 1/8.
                int between = (int) (Math.random() * 100);
                int between2 = (int) (Math.random() * 100);
                int between3 = (int) (Math.random() * 100);
                int between4 = (int) (Math.random() * 100);

                // Every toggle is cleared first, so slots not dealt below end empty rather than
                // keeping earlier cards.
                for (CombinatoricsCardToggleContainer card : cardToggleContainers) {
                    card.clear();
                }
                // Every dealt card comes from this one shuffled deck, drawn in slot order.
                Deck deck = new Deck().shuffle();

                if (between % 2 == 0) {
                    heroCard1Toggle.setCard(deck.deal());
                    heroCard2Toggle.setCard(deck.deal());
                }
                if (between2 % 2 == 0) {
                    boardCard1Toggle.setCard(deck.deal());
                    boardCard2Toggle.setCard(deck.deal());
                    boardCard3Toggle.setCard(deck.deal());
                    if (between3 % 2 == 0) {
                        boardCard4Toggle.setCard(deck.deal());
                        if (between4 % 2 == 0) {
                            boardCard5Toggle.setCard(deck.deal());
                        }
                    }
                }

                // Runs even when nothing was dealt, in which case both hero cards are null and the
                // board list is empty.
                doCalculation();
            }
        });
    }

    private void initializeSlider() {
        slidingLayer1 = findViewById(R.id.slidingLayer1);
        combinatorics_scroll_view = findViewById(R.id.combinatorics_scroll_view);
    }

    void doCalculation() {
        // Reset first. If the locked branch below returns, this set stays empty but nothing is
        // redrawn, so the screen keeps its earlier highlighting until the next refresh.
        allComboMatchingHands = new HashSet<>();

        PreflopCard heroCard1 = heroCard1Toggle.getCard();
        // An incomplete hero card goes to the calculator as null rather than as a partial card.
        heroCard1 = heroCard1.isNotComplete() ? null : heroCard1;

        PreflopCard heroCard2 = heroCard2Toggle.getCard();
        heroCard2 = heroCard2.isNotComplete() ? null : heroCard2;

        // Only complete board cards are kept, in slot order with gaps closed: if slots 1 and 3 are
        // complete and slot 2 is not, the list holds two cards.
        List<PreflopCard> boardCards = new ArrayList<>();
        addBoardCard(boardCards, boardCard1Toggle);
        addBoardCard(boardCards, boardCard2Toggle);
        addBoardCard(boardCards, boardCard3Toggle);
        addBoardCard(boardCards, boardCard4Toggle);
        addBoardCard(boardCards, boardCard5Toggle);

        // Without a license, any complete board card clears all five board slots, shows the
        // upgrade dialog and returns before calculating, so combination keeps its previous value.
        // Hero cards alone still calculate.
        if (getLicenseRegistry().isLocked() && !boardCards.isEmpty()) {
            boardCard1Toggle.clear();
            boardCard2Toggle.clear();
            boardCard3Toggle.clear();
            boardCard4Toggle.clear();
            boardCard5Toggle.clear();

            UpgradeDialog upgradeDialog = new UpgradeDialog(this, getString(R.string.combinatorics_boardcards_locked_board_option), PaywallEventType.COMBINATORICS_STUDY_OPTION_BOARD);
            upgradeDialog.show();
            return;
        }

        // selectedHands is copied so the calculator gets its own set. The matching-hand union must
        // be rebuilt from the new combination before refreshChart draws with it.
        combination = calculator.calculateSpecific(heroCard1, heroCard2, boardCards, new HashSet<>(selectedHands));
        addAllComboMatchingHands();
        refreshChart();
    }

    /**
     * Appends the toggle's card only when isComplete holds, so empty or half-entered slots are
     * skipped.
     */
    private void addBoardCard(List<PreflopCard> boardCards, CombinatoricsCardToggleContainer toggle) {
        PreflopCard boardCard = toggle.getCard();
        if (boardCard.isComplete()) {
            boardCards.add(boardCard);
        }
    }

    /**
     * Builds the seven card toggles, each with its container, card view, the shared selection
     * listener and a slot number from 1 to 7. It then wires the 13 rank keys, 4 suit keys, slot
     * taps and the done and clear buttons. All of these share one keyboard toggle listener.
     */
    private void initializeCardSelections() {
        hero_card_1_container = findViewById(R.id.hero_card_1_container);
        hero_card_2_container = findViewById(R.id.hero_card_2_container);

        CombinatoricsCardSelectedListener selectedListener = new CombinatoricsCardSelectedListener();

        heroCard1Toggle = new CombinatoricsCardToggleContainer(cardRenderer, hero_card_1_container, findViewById(R.id.hero_card_1), false, selectedListener, 1);
        heroCard2Toggle = new CombinatoricsCardToggleContainer(cardRenderer, hero_card_2_container, findViewById(R.id.hero_card_2), false, selectedListener, 2);
        cardToggleContainers.add(heroCard1Toggle);
        cardToggleContainers.add(heroCard2Toggle);

        View board_card_1_container = findViewById(R.id.board_card_1_container);
        View board_card_2_container = findViewById(R.id.board_card_2_container);
        View board_card_3_container = findViewById(R.id.board_card_3_container);
        View board_card_4_container = findViewById(R.id.board_card_4_container);
        View board_card_5_container = findViewById(R.id.board_card_5_container);
        boardCard1Toggle = new CombinatoricsCardToggleContainer(cardRenderer, board_card_1_container, findViewById(R.id.board_card_1), false, selectedListener, 3);
        boardCard2Toggle = new CombinatoricsCardToggleContainer(cardRenderer, board_card_2_container, findViewById(R.id.board_card_2), false, selectedListener, 4);
        boardCard3Toggle = new CombinatoricsCardToggleContainer(cardRenderer, board_card_3_container, findViewById(R.id.board_card_3), false, selectedListener, 5);
        boardCard4Toggle = new CombinatoricsCardToggleContainer(cardRenderer, board_card_4_container, findViewById(R.id.board_card_4), false, selectedListener, 6);
        boardCard5Toggle = new CombinatoricsCardToggleContainer(cardRenderer, board_card_5_container, findViewById(R.id.board_card_5), false, selectedListener, 7);
        cardToggleContainers.add(boardCard1Toggle);
        cardToggleContainers.add(boardCard2Toggle);
        cardToggleContainers.add(boardCard3Toggle);
        cardToggleContainers.add(boardCard4Toggle);
        cardToggleContainers.add(boardCard5Toggle);

        View equity_calculator_card_digit_selector_2 = findViewById(R.id.equity_calculator_card_digit_selector_digit_2);
        View equity_calculator_card_digit_selector_3 = findViewById(R.id.equity_calculator_card_digit_selector_digit_3);
        View equity_calculator_card_digit_selector_4 = findViewById(R.id.equity_calculator_card_digit_selector_digit_4);
        View equity_calculator_card_digit_selector_5 = findViewById(R.id.equity_calculator_card_digit_selector_digit_5);
        View equity_calculator_card_digit_selector_6 = findViewById(R.id.equity_calculator_card_digit_selector_digit_6);
        View equity_calculator_card_digit_selector_7 = findViewById(R.id.equity_calculator_card_digit_selector_digit_7);
        View equity_calculator_card_digit_selector_8 = findViewById(R.id.equity_calculator_card_digit_selector_digit_8);
        View equity_calculator_card_digit_selector_9 = findViewById(R.id.equity_calculator_card_digit_selector_digit_9);
        View equity_calculator_card_digit_selector_10 = findViewById(R.id.equity_calculator_card_digit_selector_digit_10);
        View equity_calculator_card_digit_selector_J = findViewById(R.id.equity_calculator_card_digit_selector_digit_J);
        View equity_calculator_card_digit_selector_Q = findViewById(R.id.equity_calculator_card_digit_selector_digit_Q);
        View equity_calculator_card_digit_selector_K = findViewById(R.id.equity_calculator_card_digit_selector_digit_K);
        View equity_calculator_card_digit_selector_A = findViewById(R.id.equity_calculator_card_digit_selector_digit_A);

        View equity_calculator_card_digit_selector_diamond = findViewById(R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        View equity_calculator_card_digit_selector_heart = findViewById(R.id.equity_calculator_card_digit_selector_suit_heart_container);
        View equity_calculator_card_digit_selector_club = findViewById(R.id.equity_calculator_card_digit_selector_suit_club_container);
        View equity_calculator_card_digit_selector_spade = findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container);

        // The rank-to-view and suit-to-view maps let the keyboard toggle listener find the key
        // view for each rank and suit.
        Map<PreflopDigit, View> digitToDigitSelectorMap = new HashMap<>();
        digitToDigitSelectorMap.put(PreflopDigit.DEUCE, equity_calculator_card_digit_selector_2);
        digitToDigitSelectorMap.put(PreflopDigit.THREE, equity_calculator_card_digit_selector_3);
        digitToDigitSelectorMap.put(PreflopDigit.FOUR, equity_calculator_card_digit_selector_4);
        digitToDigitSelectorMap.put(PreflopDigit.FIVE, equity_calculator_card_digit_selector_5);
        digitToDigitSelectorMap.put(PreflopDigit.SIX, equity_calculator_card_digit_selector_6);
        digitToDigitSelectorMap.put(PreflopDigit.SEVEN, equity_calculator_card_digit_selector_7);
        digitToDigitSelectorMap.put(PreflopDigit.EIGHT, equity_calculator_card_digit_selector_8);
        digitToDigitSelectorMap.put(PreflopDigit.NINE, equity_calculator_card_digit_selector_9);
        digitToDigitSelectorMap.put(PreflopDigit.TEN, equity_calculator_card_digit_selector_10);
        digitToDigitSelectorMap.put(PreflopDigit.JACK, equity_calculator_card_digit_selector_J);
        digitToDigitSelectorMap.put(PreflopDigit.QUEEN, equity_calculator_card_digit_selector_Q);
        digitToDigitSelectorMap.put(PreflopDigit.KING, equity_calculator_card_digit_selector_K);
        digitToDigitSelectorMap.put(PreflopDigit.ACE, equity_calculator_card_digit_selector_A);

        Map<PreflopSuit, View> suitToSuitSelectorMap = new HashMap<>();
        suitToSuitSelectorMap.put(PreflopSuit.DIAMOND, equity_calculator_card_digit_selector_diamond);
        suitToSuitSelectorMap.put(PreflopSuit.HEART, equity_calculator_card_digit_selector_heart);
        suitToSuitSelectorMap.put(PreflopSuit.CLUB, equity_calculator_card_digit_selector_club);
        suitToSuitSelectorMap.put(PreflopSuit.SPADE, equity_calculator_card_digit_selector_spade);

        CombinatoricsCardSelectionDigitSuitKeyboardToggleListener listener = new CombinatoricsCardSelectionDigitSuitKeyboardToggleListener(suitToSuitSelectorMap, digitToDigitSelectorMap, this, cardToggleContainers);
        // One move-to-next listener, built on the same list and keyboard listener, is shared by
        // every rank and suit key, so all keys act on the same current card.
        MoveToNextCombinatoricsCardOnCardCompleteListener moveToNextCardOnCardCompleteListener = new MoveToNextCombinatoricsCardOnCardCompleteListener(cardToggleContainers, listener, this);
        equity_calculator_card_digit_selector_2.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.DEUCE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_3.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.THREE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_4.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.FOUR, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_5.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.FIVE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_6.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.SIX, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_7.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.SEVEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_8.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.EIGHT, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_9.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.NINE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_10.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.TEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_J.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.JACK, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_Q.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.QUEEN, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_K.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.KING, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_A.setOnClickListener(new CombinatoricsClickedDigitListener(PreflopDigit.ACE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));

        equity_calculator_card_digit_selector_diamond.setOnClickListener(new ClickedCombinatoricsSuitListener(PreflopSuit.DIAMOND, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_heart.setOnClickListener(new ClickedCombinatoricsSuitListener(PreflopSuit.HEART, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_club.setOnClickListener(new ClickedCombinatoricsSuitListener(PreflopSuit.CLUB, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));
        equity_calculator_card_digit_selector_spade.setOnClickListener(new ClickedCombinatoricsSuitListener(PreflopSuit.SPADE, cardToggleContainers, moveToNextCardOnCardCompleteListener, listener));

        // Tapping a card slot is routed through the shared keyboard listener together with the
        // full toggle list.
        hero_card_1_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(heroCard1Toggle, cardToggleContainers, listener));
        hero_card_2_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(heroCard2Toggle, cardToggleContainers, listener));

        board_card_1_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(boardCard1Toggle, cardToggleContainers, listener));
        board_card_2_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(boardCard2Toggle, cardToggleContainers, listener));
        board_card_3_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(boardCard3Toggle, cardToggleContainers, listener));
        board_card_4_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(boardCard4Toggle, cardToggleContainers, listener));
        board_card_5_container.setOnClickListener(new CombinatoricsCardContainerClickedListener(boardCard5Toggle, cardToggleContainers, listener));

        findViewById(R.id.done_button_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSlider();
            }
        });

        // The clear button works through the same keyboard listener and toggle list as the keys.
        findViewById(R.id.clear_button_1).setOnClickListener(new ClearCurrentCombinatoricsCardListener(listener, cardToggleContainers, this));
    }

    @Override
    protected boolean handleOnBackPressed() {
        // Back is consumed only to close an open keyboard layer; returning false leaves handling
        // to the base class.
        if (slidingLayer1.isOpened()) {
            closeSlider();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Seeds topRankSelection from the bar's current progress and installs a transformer so the
     * bubble shows the rounded value with a percent sign: progress 37 displays 35%.
     */
    private void initializeTopPercentageSelection() {
        topRankSelection = seekBar.getProgress();

        // The transformer changes only what is displayed; topRankSelection is rounded separately
        // in the progress listener.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int progress) {
                return roundPercentageSelection(progress);
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return String.valueOf(transform(value)) + "%";
            }
        });

        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
        toggleAddRemoveButton();
    }

    /**
     * Runs after an add, a remove or a stat-filter toggle: it empties the top-ranked set, sets the
     * value and bar back to 0 and disables the range buttons.
     */
    private void resetPercentageRangeSelector() {
        matchingNashHands = new HashSet<>();
        topRankSelection = DEFAULT_PERCENTAGE_SELECTION;
        seekBar.setProgress(DEFAULT_PERCENTAGE_SELECTION);
        toggleAddRemoveButton();
    }

    /**
     * Integer division rounds down to a multiple of 5: 37 gives 7 and then 35, 4 gives 0, 100
     * stays 100.
     */
    private int roundPercentageSelection(int progress) {
        final int percent = progress / 5;
        return percent * 5;
    }

    private void initializeAddButton() {
        range_selection_button_add = findViewById(R.id.range_selection_button_add);
        range_selection_button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merges the top-ranked hands into the range, then resets the selector before
                // recalculating, so the redraw is made at a percentage of 0.
                selectedHands.addAll(matchingNashHands);
                resetPercentageRangeSelector();
                doCalculation();
            }
        });
    }

    private void initializeRemoveButton() {
        range_selection_button_remove = findViewById(R.id.range_selection_button_remove);
        range_selection_button_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the top-ranked hands out of the range; removeAll ignores hands that were
                // not in it.
                selectedHands.removeAll(matchingNashHands);
                resetPercentageRangeSelector();
                doCalculation();
            }
        });
    }

    /**
     * The top-percentage set must be regenerated for the current value before drawing, because the
     * chart overlay reads matchingNashHands. The stat cards are then redrawn from combination.
     */
    private void refreshChart() {
        matchingNashHands = generator.generateHandsFor(HandRankingModel.RAW_EQUITY, topRankSelection);
        renderFullColorChart();
        refreshCardView();
    }

    private void refreshCardView() {
        // Each stat card gets the hole-card list for one combo type; twelve types are shown.
        renderStatFor(R.id.stats_container_pair, combination.getOnePairs(), CombinatoricsComboType.ONE_PAIR);
        renderStatFor(R.id.stats_container_two_pair, combination.getTwoPairs(), CombinatoricsComboType.TWO_PAIR);

        renderStatFor(R.id.stats_container_set, combination.getSets(), CombinatoricsComboType.SET);
        renderStatFor(R.id.stats_container_straight, combination.getStraights(), CombinatoricsComboType.STRAIGHT);
        renderStatFor(R.id.stats_container_flush, combination.getFlushes(), CombinatoricsComboType.FLUSH);
        renderStatFor(R.id.stats_container_full_house, combination.getFullHouses(), CombinatoricsComboType.FULLHOUSE);
        renderStatFor(R.id.stats_container_quads, combination.getQuads(), CombinatoricsComboType.QUAD);
        renderStatFor(R.id.stats_container_straight_flush, combination.getStraightFlushes(), CombinatoricsComboType.STRAIGHT_FLUSH);

        renderStatFor(R.id.stats_container_high_card, combination.getHighCards(), CombinatoricsComboType.HIGH_CARD);

        renderStatFor(R.id.stats_container_gutshot, combination.getGutShots(), CombinatoricsComboType.GUTSHOT);
        renderStatFor(R.id.stats_container_oesd, combination.getOesds(), CombinatoricsComboType.OESD);
        renderStatFor(R.id.stats_container_flush_draw, combination.getFlushDraws(), CombinatoricsComboType.FLUSH_DRAW);
    }

    /**
     * Fills one stat card with its type label, the number of hole-card combinations and their
     * share of the total. It then installs a tap handler that toggles the type in the chart
     * filter, and styles the card as disabled, on or off.
     */
    private void renderStatFor(int id, List<PreflopHoleCards> preflopHoleCards, final CombinatoricsComboType typeToFilter) {
        final View statView = findViewById(id);
        final TextView textLabel = statView.findViewById(R.id.stats_label);
        textLabel.setText(typeToFilter.getLabel());

        final TextView statValue = statView.findViewById(R.id.stats_value);
        int size = preflopHoleCards.size();
        // The share is size over total times 100, rounded to two significant digits: 7 of 36 is
        // 19.44 and shows "7 (19%)", 1 of 300 shows 0.33%, 36 of 36 shows 100%. A zero total shows
        // only 0, which also avoids dividing by zero.
        int totalCombinations = combination.getTotalHands();
        if (totalCombinations == 0) {
            statValue.setText(String.valueOf(0));
        } else {
            statValue.setText(size + " " + "(" + new BigDecimal(((float) size / (float) totalCombinations) * 100, new MathContext(2, RoundingMode.HALF_UP)).toPlainString() + "%" + ")");
        }

        final CardView cardView = statView.findViewById(R.id.combinatorics_stats_card_card);
        // Each render replaces the card's click listener with a new one holding this call's views
        // and combo type.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a stat card toggles its combo type in or out of the chart filter. The
                // top-rank value and seek bar are set back to 0, so the refreshChart below rebuilds
                // matchingNashHands for 0 instead of the previous percentage.
                resetPercentageRangeSelector();
                if (!filteredComboTypes.contains(typeToFilter)) {
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_on));
                    statValue.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value_on);
                    textLabel.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label_on);
                    filteredComboTypes.add(typeToFilter);
                } else {
                    filteredComboTypes.remove(typeToFilter);
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_off));
                    statValue.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_value);
                    textLabel.setTextAppearance(CombinatoricsActivity.this, R.style.combinatorics_stats_label_cells_label);
                }
                addAllComboMatchingHands();
                refreshChart();
            }
        });

        // With no combinations every card is drawn as disabled, even if its type is still in
        // filteredComboTypes; otherwise filter membership picks the on or off style.
        if (combination.getTotalHands() == 0) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_disabled));
            statValue.setTextAppearance(this, R.style.combinatorics_stats_label_cells_value);
            textLabel.setTextAppearance(this, R.style.combinatorics_stats_label_cells_label);
        } else {
            if (filteredComboTypes.contains(typeToFilter)) {
                cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_on));
                statValue.setTextAppearance(this, R.style.combinatorics_stats_label_cells_value_on);
                textLabel.setTextAppearance(this, R.style.combinatorics_stats_label_cells_label_on);
            } else {
                cardView.setCardBackgroundColor(getResources().getColor(R.color.combinatorics_stats_card_background_off));
                statValue.setTextAppearance(this, R.style.combinatorics_stats_label_cells_value);
                textLabel.setTextAppearance(this, R.style.combinatorics_stats_label_cells_label);
            }
        }
    }

    /**
     * Rebuilds the union from scratch. A type missing from the combination's map adds nothing, and
     * an empty filter gives an empty set.
     */
    private void addAllComboMatchingHands() {
        allComboMatchingHands = new HashSet<>();
        for (CombinatoricsComboType comboType : filteredComboTypes) {
            Set<NashHand> nashHands = combination.getNashHandsMatchingComboType().get(comboType);
            if (nashHands != null) {
                allComboMatchingHands.addAll(nashHands);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.combinatorics;
    }

    /**
     * Lays NashHand values out row by row, 13 per row, in declaration order: index 14 lands in row
     * 1, column 1. The row view is looked up when the column wraps to 0 and reused for the next 12
     * cells. Each cell gets a label, a background colour, an overlay state and a tap handler that
     * toggles the hand in selectedHands and recalculates.
     */
    private void renderFullColorChart() {
        final NashHand[] allHands = NashHand.values();

        ViewGroup rowLayout = null;
        for (int i = 0; i < allHands.length; i++) {
            final NashHand nashHand = allHands[i];

            int columnNumber = i % 13; //13 columns
            int rowNumber = i / 13;

            if (columnNumber == 0) {
                rowLayout = findViewById(NashChartActivity.ROW_IDS.get(rowNumber));
            }

            ViewGroup cellLayout = rowLayout.findViewById(NashChartActivity.ROW_CELL_IDS.get(columnNumber));
            cellLayout.findViewById(R.id.nash_chart_cell_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedHands.contains(nashHand)) {
                        selectedHands.remove(nashHand);
                    } else {
                        selectedHands.add(nashHand);
                    }
                    doCalculation();
                }

            });
            View cell_background = cellLayout.findViewById(R.id.nash_chart_cell_background);
            View overlay = cellLayout.findViewById(R.id.nash_chart_cell_overlay);
            TextView textView = cellLayout.findViewById(R.id.nash_chart_cell_hand);

            textView.setText(nashHand.toLabel());

            // Colour priority is combo match, then selected, then a base colour by hand shape
            // taken from the enum name suffix; names ending in neither o nor s get the pocket-pair
            // colour.
            int backgroundColor;
            if (allComboMatchingHands.contains(nashHand)) {
                backgroundColor = getResources().getColor(R.color.combinatorics_range_selection_cell_combo_match);
                textView.setTextAppearance(CombinatoricsActivity.this, R.style.combinatoricsChartCellHandLabel_matchingCombo);
            } else if (selectedHands.contains(nashHand)) {
                backgroundColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_selected);
                textView.setTextAppearance(CombinatoricsActivity.this, R.style.combinatoricsChartCellHandLabel_selected);
            } else {
                if (isOffSuit(nashHand)) {
                    backgroundColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_offsuit);
                } else if (isSuited(nashHand)) {
                    backgroundColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_suited);
                } else {
                    backgroundColor = getResources().getColor(R.color.equity_calculator_range_selection_cell_pocketpairs);
                }
                textView.setTextAppearance(CombinatoricsActivity.this, R.style.combinatoricsChartCellHandLabel);
            }

            // The overlay is set apart from the colour, so one cell can be both highlighted and
            // inside the top percentage.
            if (matchingNashHands.contains(nashHand)) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
            cell_background.setBackgroundColor(backgroundColor);
        }
    }

    private boolean isOffSuit(NashHand nashHand) {
        return nashHand.name().endsWith("o");
    }

    private boolean isSuited(NashHand nashHand) {
        return nashHand.name().endsWith("s");
    }

    /**
     * The range buttons are enabled only while topRankSelection is positive.
     */
    private void toggleAddRemoveButton() {
        if (topRankSelection > 0) {
            range_selection_button_add.setEnabled(true);
            range_selection_button_remove.setEnabled(true);
        } else {
            range_selection_button_add.setEnabled(false);
            range_selection_button_remove.setEnabled(false);
        }
    }

    /**
     * Keeps topRankSelection in step with the seek bar. While dragging, the chart redraws only
     * when the rounded bucket changes: moving from 36 to 39 stays at 35 and does nothing, and
     * reaching 40 redraws. Releasing always redraws with the final rounded value.
     */
    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            // Changes not made by the user are ignored here.
            if (fromUser) {
                int currentPercentage = roundPercentageSelection(progress);
                int previousPercentage = topRankSelection;
                if (currentPercentage != previousPercentage) {
                    PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + previousPercentage + "] ... updating now");
                    topRankSelection = currentPercentage;
                    toggleAddRemoveButton();
                    refreshChart();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // Recomputes from the final progress, so the chart matches the bar even if no bucket
            // change was seen during the drag.
            int percentage = roundPercentageSelection(seekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + percentage + "]");
            topRankSelection = percentage;
            toggleAddRemoveButton();
            refreshChart();
        }
    }

    /**
     * Selecting any card toggle opens the keyboard layer; unselecting does nothing.
     */
    private class CombinatoricsCardSelectedListener implements CardSelectedListener {
        @Override
        public void onSelected() {
            openSlider();
        }

        @Override
        public void onUnselected() {

        }
    }

    /**
     * Gathers the raw card of each toggle, the selected and highlighted hand sets and, for every
     * combo type, the hole cards the combination lists for it, as lines for a bug report.
     */
    private class CombinatoricsBugReportable implements BugReportable {
        @Override
        public List<String> getMetadataLines() {
            List<String> metadataLines = new ArrayList<>();
            metadataLines.add("hero1: " + heroCard1Toggle.getCard());
            metadataLines.add("hero2: " + heroCard2Toggle.getCard());
            metadataLines.add("board1: " + boardCard1Toggle.getCard());
            metadataLines.add("board2: " + boardCard2Toggle.getCard());
            metadataLines.add("board3: " + boardCard3Toggle.getCard());
            metadataLines.add("board4: " + boardCard4Toggle.getCard());
            metadataLines.add("board5: " + boardCard5Toggle.getCard());
            metadataLines.add("selectedHands: " + ArrayUtils.toString(selectedHands));
            metadataLines.add("allComboMatchingHands: " + ArrayUtils.toString(allComboMatchingHands));
            for (CombinatoricsComboType comboType : CombinatoricsComboType.values()) {
                metadataLines.add("cards_matching_combo_type_" + comboType + ": " + ArrayUtils.toString(combination.getPreflopHoleCardsFor(comboType)));
            }

            return metadataLines;
        }

        @Override
        public String getLabel() {
            return getString(R.string.menu_combinatorics);
        }
    }


    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    /**
     * Animates the layer closed and, after 100 ms, scrolls the content back to the top; does
     * nothing if the layer is already closed.
     */
    private void closeSlider() {
        if (slidingLayer1.isOpened()) {
            slidingLayer1.closeLayer(true);
            combinatorics_scroll_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    combinatorics_scroll_view.fullScroll(View.FOCUS_UP);
                }
            }, 100L);
        }
    }

    /**
     * Schedules a scroll to the bottom 100 ms later, then animates the layer open; does nothing if
     * the layer is already open.
     */
    private void openSlider() {
        if (slidingLayer1.isClosed()) {
            combinatorics_scroll_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    combinatorics_scroll_view.fullScroll(View.FOCUS_DOWN);
                }
            }, 100L);
            slidingLayer1.openLayer(true);
        }
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_combinatorics;
    }
}
