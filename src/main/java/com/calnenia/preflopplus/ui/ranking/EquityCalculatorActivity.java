/*
 * Hosts the interactive equity calculator screen: the user enters hole cards or ranges for two to
 * four players plus up to five board cards, runs a Monte Carlo evaluation and sees each player's
 * win and tie share. onCreate wires every card slot, the rank and suit keyboards and the player
 * add/remove buttons around one shared, order-sorted list, cardToggleContainers, which holds the
 * card slots that are currently active. StartCalculationListener reads those slots, picks a
 * paywall path and starts a PokerHandEvaluator whose progress callbacks come back through
 * MyUpdatePercentagesListener on the UI thread. The action button swaps between start and stop
 * listeners as a run begins and ends, and the details button opens a runout analysis for the same
 * hand.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.EquityCalculatorService;
import com.calnenia.preflopplus.ranking.PokerEvaluationType;
import com.calnenia.preflopplus.ranking.PokerHandEvaluationStats;
import com.calnenia.preflopplus.ranking.PokerHandEvaluator;
import com.calnenia.preflopplus.ranking.UpdatePercentagesListener;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ranking.runout.RunoutAnalysisActivity;
import com.calnenia.preflopplus.ui.ranking.runout.RunoutAnalysisBundle;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.bugs.EmptyBugReportable;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EquityCalculatorActivity extends AbstractPreFlopActivity {

    /**
     * Static hand-off slots filled by exploreMatchup before the activity is started and read once
     * in onCreate through initializePreLoadedCards, which sets each one back to null after use so
     * a later plain launch of the screen starts empty. Because they are static, only one pending
     * preload exists at a time; a second exploreMatchup call before onCreate runs overwrites the
     * first.
     */
    private static PreflopCard preloadedHeroCard1;
    private static PreflopCard preloadedHeroCard2;
    private static PreflopCard preloadedVillainCard1;
    private static PreflopCard preloadedVillainCard2;
    private static List<PreflopCard> preloadedBoardCards;
    private static Set<NashHand> preloadedHeroRangeHands;
    private static Set<NashHand> preloadedVillainRangeHands;


    /**
     * Groups the simulation trial count with thousands separators and no decimals, so 1234567
     * trials is shown as "1,234,567".
     */
    private static final DecimalFormat NUMBER_FORMATTER = new DecimalFormat("#,###");
    private static final int RANGE_SELECTION_REQUEST = 5000;

    /**
     * Created with this activity as its argument at field initialisation, before onCreate, and
     * shared by every card slot built in onCreate.
     */
    private final CardRenderer cardRenderer = new CardRenderer(this);

    private PokerHandEvaluator evaluator;
    private TextView hand_ev_ranking_hero;
    private TextView hand_ev_ranking_villain;
    private TextView hand_ev_ranking_total;
    private TextView hand_ev_ranking_hero_tie;
    private TextView hand_ev_ranking_villain_tie;
    private TextView hand_ev_ranking_villain_2;
    private TextView hand_ev_ranking_villain_2_tie;
    private TextView hand_ev_ranking_villain_3;
    private TextView hand_ev_ranking_villain_3_tie;
    private TextView hand_ev_ranking_hero_tie_label;
    private TextView hand_ev_ranking_villain_tie_label;
    private TextView hand_ev_ranking_villain_2_tie_label;
    private TextView hand_ev_ranking_villain_3_tie_label;
    private View hand_ev_ranking_action_button;
    private View hand_ev_ranking_details_button;
    private String winValueStringTemplate;
    private String tieValueStringTemplate;
    private String tieStringLabel;
    private EquityCalculatorService equityCalculatorService;
    private StartCalculationListener startCalculationListener;
    private StopCalculationListener stopCalculationListener;
    private EquityCardToggleContainer board_card_1;
    private EquityCardToggleContainer board_card_2;
    private EquityCardToggleContainer board_card_3;
    private EquityCardToggleContainer board_card_4;
    private EquityCardToggleContainer board_card_5;
    private EquityCardToggleContainer hero1Toggle;
    private EquityCardToggleContainer hero2Toggle;
    private EquityCardToggleContainer villain1Toggle;
    private EquityCardToggleContainer villain2Toggle;
    private View hero_card_container;
    private View villain_card_container;
    private View villain_2_card_container;
    private View villain_3_card_container;
    private View hero_card_1_container;
    private View hero_card_2_container;
    private View villain_card_1_container;
    private View villain_card_2_container;
    private View villain_2_card_1_container;
    private View villain_2_card_2_container;
    private View villain_3_card_1_container;
    private View villain_3_card_2_container;
    /**
     * Active card slots in entry order. It starts with hero, villain and board slots; the add and
     * remove player buttons insert and drop the third and fourth player slots, and each change is
     * followed by sortCardToggleContainers so keyboard navigation still follows getOrder. The same
     * list object is handed to the keyboard, clear and container listeners.
     */
    private List<EquityCardToggleContainer> cardToggleContainers = new ArrayList<EquityCardToggleContainer>();
    private RunoutHeatmapGeneratorInvoker runoutHeatmapGeneratorInvoker;
    private View equity_calculator_board_box_title_container;
    private View equity_calculator_hero_box_title_container;
    private View equity_calculator_villain_box_title_container;
    private View equity_calculator_villain_2_box_title_container;
    private View equity_calculator_villain_3_box_title_container;
    private View hand_ev_ranking_hero_container;
    private View hand_ev_ranking_villain_container;
    private View hand_ev_ranking_villain_2_container;
    private View hand_ev_ranking_villain_3_container;
    private View.OnClickListener rangeButtonClickedListener;
    private EquityValueOutputFormatter equityValueOutputFormatter = new PercentageEquityValueOutputFormatter();
    /**
     * Range slots for all four players in a fixed order: hero, villain, villain 2, villain 3.
     * Unlike cardToggleContainers, all four stay in this list even while a player is not
     * displayed.
     */
    private List<EquityRangeToggleContainer> rangeToggleContainers = new ArrayList<EquityRangeToggleContainer>();
    private EquityRangeToggleContainer heroRangeToggle;
    private EquityRangeToggleContainer villainRangeToggle;
    private EquityRangeToggleContainer villain_2_RangeToggle;
    private EquityRangeToggleContainer villain_3_RangeToggle;
    private TextView hero_card_ranges_value;
    private TextView villain_card_ranges_value;
    private TextView villain_2_card_ranges_value;
    private TextView villain_3_card_ranges_value;
    /**
     * Card slots grouped per player, each holding that player's two slots. fixAnyIncompleteHands
     * and the add and remove player buttons work on these groups.
     */
    private List<EquityCardToggleContainer> heroToggles;
    private List<EquityCardToggleContainer> villainToggles;
    private List<EquityCardToggleContainer> villain_2_Toggles;
    private List<EquityCardToggleContainer> villain_3_Toggles;
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    private View hero_range_container;
    private View villain_range_container;
    private View villain_2_range_container;
    private View villain_3_range_container;
    /**
     * Card images and equity labels whose sizes reduceAllSizes and increaseAllSizes change when
     * the third player is shown or hidden.
     */
    private List<ImageView> cardImageViews;
    private List<TextView> equityLabelTextViews;
    private View villain_3_container;

    /**
     * Number of players on screen, kept between 2 and 4 by the add and remove buttons; the third
     * and fourth player slots join cardToggleContainers only while this count includes them.
     */
    private int displayedPlayersCount = 2;

    /**
     * Opens this screen with a hand already entered. The values are parked in static fields rather
     * than the Intent and are consumed when the new activity runs onCreate. Any argument may be
     * null to leave that slot or range untouched; the board list must hold at most five cards,
     * because initializePreLoadedCards indexes the five board slots directly by list position.
     */
    public static void exploreMatchup(Activity activity, PreflopCard preloadedHeroCard1, PreflopCard preloadedHeroCard2, PreflopCard preloadedVillainCard1, PreflopCard preloadedVillainCard2, List<PreflopCard> preloadedBoardCards, Set<NashHand> preloadedHeroRangeHands, Set<NashHand> preloadedVillainRangeHands) {
        EquityCalculatorActivity.preloadedHeroCard1 = preloadedHeroCard1;
        EquityCalculatorActivity.preloadedHeroCard2 = preloadedHeroCard2;
        EquityCalculatorActivity.preloadedVillainCard1 = preloadedVillainCard1;
        EquityCalculatorActivity.preloadedVillainCard2 = preloadedVillainCard2;
        EquityCalculatorActivity.preloadedBoardCards = preloadedBoardCards;
        EquityCalculatorActivity.preloadedHeroRangeHands = preloadedHeroRangeHands;
        EquityCalculatorActivity.preloadedVillainRangeHands = preloadedVillainRangeHands;
        activity.startActivity(new Intent(activity, EquityCalculatorActivity.class));
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator;
    }

    /**
     * Builds the whole screen in one pass. Views are looked up first, then range slots, then card
     * slots, because card slots take their player's range slot and the range slots take the
     * per-player card lists, which are filled in afterwards. Listeners are attached only after
     * every slot exists, and returnOutputsToDefault runs after the card container listeners are
     * set because it simulates a click on the first hero card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add and remove handlers read fields such as villain_3_container and
        // villain_2_Toggles only when clicked, so installing them before those fields are assigned
        // below is fine as long as no click arrives during onCreate.
        initializePlayerManagementButtons();

        winValueStringTemplate = getString(R.string.equity_calculator_win_value_template);
        tieValueStringTemplate = getString(R.string.equity_calculator_tie_value_template);
        tieStringLabel = getString(R.string.equity_calculator_tie_label);
        equityCalculatorService = new EquityCalculatorService(this);

        hand_ev_ranking_action_button = findViewById(R.id.hand_ev_ranking_action_button);

        hand_ev_ranking_details_button = findViewById(R.id.hand_ev_ranking_details_button);
        // Runout analysis sits behind the installation-time paywall; runoutHeatmapGeneratorInvoker
        // is only called from the listener's onPassedPaywall callback.
        hand_ev_ranking_details_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        runoutHeatmapGeneratorInvoker.invoke();
                    }
                }, getString(R.string.equity_calculator_runout_locked_message), PaywallEventType.EQUITY_CALCULATOR_RUNOUT_ANALYSIS);
            }
        });

        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this, getResources().getDimensionPixelSize(R.dimen.equity_calculator_range_nash_chart_height), getResources().getColor(R.color.equity_calculator_range_display_nash_cells_selected));

        // This overlay is made visible by styleStartCalculation while an evaluation runs; its
        // empty listener consumes taps so the rank and suit keyboard beneath it cannot change
        // cards mid-run.
        findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //simply block events when this overlay is visible
            }
        });

        final View rangesContainer = findViewById(R.id.equity_calculator_card_ranges_container);
        // The listener is stored in a field in the same expression because each
        // EnableRangeButtonListener built below receives it.
        rangesContainer.setOnClickListener(rangeButtonClickedListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                //see which range was selected before we launch the selection activity
                for (EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
                    // Only the first selected range slot is used; its hand set is handed to the
                    // selection activity through a static setter before that activity is started.
                    // If no range slot is selected, the selection screen still opens but nothing
                    // is handed over.
                    if (rangeToggleContainer.isSelected()) {
                        EquityCalculatorRangeSelectionActivity.setSelectedHands(rangeToggleContainer.getSelectedRange());
                        break;
                    }
                }
                startActivity(new Intent(EquityCalculatorActivity.this, EquityCalculatorRangeSelectionActivity.class));
            }
        });

        equity_calculator_board_box_title_container = findViewById(R.id.equity_calculator_board_box_title_container);
        equity_calculator_hero_box_title_container = findViewById(R.id.equity_calculator_hero_box_title_container);
        equity_calculator_villain_box_title_container = findViewById(R.id.equity_calculator_villain_box_title_container);
        equity_calculator_villain_2_box_title_container = findViewById(R.id.equity_calculator_villain_2_box_title_container);
        equity_calculator_villain_3_box_title_container = findViewById(R.id.equity_calculator_villain_3_box_title_container);

        hand_ev_ranking_hero_container = findViewById(R.id.hand_ev_ranking_hero_container);
        hand_ev_ranking_villain_container = findViewById(R.id.hand_ev_ranking_villain_container);
        hand_ev_ranking_villain_2_container = findViewById(R.id.hand_ev_ranking_villain_2_container);
        hand_ev_ranking_villain_3_container = findViewById(R.id.hand_ev_ranking_villain_3_container);

        hero_card_ranges_value = findViewById(R.id.hero_card_ranges_value);
        hero_range_container = findViewById(R.id.hero_range_container);
        hero_card_container = findViewById(R.id.hero_card_container);
        hero_card_1_container = findViewById(R.id.hero_card_1_container);
        hero_card_2_container = findViewById(R.id.hero_card_2_container);
        villain_card_ranges_value = findViewById(R.id.villain_card_ranges_value);
        villain_range_container = findViewById(R.id.villain_range_container);
        villain_card_container = findViewById(R.id.villain_card_container);
        villain_card_1_container = findViewById(R.id.villain_card_1_container);
        villain_card_2_container = findViewById(R.id.villain_card_2_container);
        villain_2_card_ranges_value = findViewById(R.id.villain_2_card_ranges_value);
        villain_2_range_container = findViewById(R.id.villain_2_range_container);
        villain_2_card_container = findViewById(R.id.villain_2_card_container);
        villain_2_card_1_container = findViewById(R.id.villain_2_card_1_container);
        villain_2_card_2_container = findViewById(R.id.villain_2_card_2_container);
        villain_3_card_ranges_value = findViewById(R.id.villain_3_card_ranges_value);
        villain_3_range_container = findViewById(R.id.villain_3_range_container);
        villain_3_card_container = findViewById(R.id.villain_3_card_container);
        villain_3_card_1_container = findViewById(R.id.villain_3_card_1_container);
        villain_3_card_2_container = findViewById(R.id.villain_3_card_2_container);
        villain_3_container = findViewById(R.id.villain_3_container);
        View board_card_1_container = findViewById(R.id.board_card_1_container);
        View board_card_2_container = findViewById(R.id.board_card_2_container);
        View board_card_3_container = findViewById(R.id.board_card_3_container);
        View board_card_4_container = findViewById(R.id.board_card_4_container);
        View board_card_5_container = findViewById(R.id.board_card_5_container);


        ImageView hero_card_range_bitmap = findViewById(R.id.hero_card_range_bitmap);
        ImageView villain_card_range_bitmap = findViewById(R.id.villain_card_range_bitmap);
        ImageView villain_2_card_range_bitmap = findViewById(R.id.villain_2_card_range_bitmap);
        ImageView villain_3_card_range_bitmap = findViewById(R.id.villain_3_card_range_bitmap);


        heroToggles = new ArrayList<>();
        villainToggles = new ArrayList<>();
        villain_2_Toggles = new ArrayList<>();
        villain_3_Toggles = new ArrayList<>();
        // Each player gets a range slot tied to that player's card area, range area, summary text,
        // chart image and card list. All four share cardToggleContainers and the single chart
        // bitmap generator, and each gets its own EnableRangeButtonListener around the same ranges
        // container and click listener.
        heroRangeToggle = new EquityRangeToggleContainer(
                hero_card_container,
                hero_range_container,
                hero_card_ranges_value,
                cardToggleContainers,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener),
                heroToggles,
                hero_card_range_bitmap,
                nashHandChartBitmapGenerator);

        villainRangeToggle = new EquityRangeToggleContainer(
                villain_card_container,
                villain_range_container,
                villain_card_ranges_value,
                cardToggleContainers,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener),
                villainToggles,
                villain_card_range_bitmap,
                nashHandChartBitmapGenerator);

        villain_2_RangeToggle = new EquityRangeToggleContainer(
                villain_2_card_container,
                villain_2_range_container,
                villain_2_card_ranges_value,
                cardToggleContainers,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener),
                villain_2_Toggles,
                villain_2_card_range_bitmap, nashHandChartBitmapGenerator);

        villain_3_RangeToggle = new EquityRangeToggleContainer(
                villain_3_card_container,
                villain_3_range_container,
                villain_3_card_ranges_value,
                cardToggleContainers,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener),
                villain_3_Toggles,
                villain_3_card_range_bitmap,
                nashHandChartBitmapGenerator);


        // The order here matters: the range button handler picks the first selected slot in this
        // order, and returnOutputsToDefault and onResume walk the list in this order.
        rangeToggleContainers.add(heroRangeToggle);
        rangeToggleContainers.add(villainRangeToggle);
        rangeToggleContainers.add(villain_2_RangeToggle);
        rangeToggleContainers.add(villain_3_RangeToggle);

        cardImageViews = new ArrayList<>();
        ImageView board_card_1 = findViewById(R.id.board_card_1);
        ImageView board_card_2 = findViewById(R.id.board_card_2);
        ImageView board_card_3 = findViewById(R.id.board_card_3);
        ImageView board_card_4 = findViewById(R.id.board_card_4);
        ImageView board_card_5 = findViewById(R.id.board_card_5);

        // Board images are added first, then the eight player card images below, giving
        // reduceAllSizes and increaseAllSizes all thirteen card images to resize.
        cardImageViews.addAll(Arrays.asList(
                board_card_1,
                board_card_2,
                board_card_3,
                board_card_4,
                board_card_5
        ));

        // Board slots get a DisableRangeButtonListener, while player slots below get an
        // EnableRangeButtonListener. Only the first board slot and the first hero slot pass the
        // extra true flag. Player slots are numbered 1 to 8 and board slots 9 to 13 in the
        // trailing argument.
        this.board_card_1 = new EquityCardToggleContainer(cardRenderer, board_card_1_container, board_card_1, true,
                new DisableRangeButtonListener(rangesContainer), 9);
        this.board_card_2 = new EquityCardToggleContainer(cardRenderer, board_card_2_container, board_card_2, new DisableRangeButtonListener(rangesContainer), 10);
        this.board_card_3 = new EquityCardToggleContainer(cardRenderer, board_card_3_container, board_card_3, new DisableRangeButtonListener(rangesContainer), 11);
        this.board_card_4 = new EquityCardToggleContainer(cardRenderer, board_card_4_container, board_card_4, new DisableRangeButtonListener(rangesContainer), 12);
        this.board_card_5 = new EquityCardToggleContainer(cardRenderer, board_card_5_container, board_card_5, new DisableRangeButtonListener(rangesContainer), 13);

        ImageView hero_card_1 = findViewById(R.id.hero_card_1);
        ImageView hero_card_2 = findViewById(R.id.hero_card_2);

        // Each player card slot is bound to its player's range slot, which is how a card slot and
        // a range slot for the same player are linked.
        this.hero1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, hero_card_1_container, hero_card_1, heroRangeToggle, true,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 1);
        this.hero2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, hero_card_2_container, hero_card_2, heroRangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 2);

        ImageView villain_card_1 = findViewById(R.id.villain_card_1);
        ImageView villain_card_2 = findViewById(R.id.villain_card_2);

        this.villain1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_card_1_container, villain_card_1, villainRangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 3);
        this.villain2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_card_2_container, villain_card_2, villainRangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 4);


        ImageView villain_2_1 = findViewById(R.id.villain_2_card_1);
        ImageView villain_2_2 = findViewById(R.id.villain_2_card_2);

        PlayerEquityCardToggleContainer villain2_1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_2_card_1_container, villain_2_1, villain_2_RangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 5);
        PlayerEquityCardToggleContainer villain2_2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_2_card_2_container, villain_2_2, villain_2_RangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 6);


        ImageView villain_3_1 = findViewById(R.id.villain_3_card_1);
        ImageView villain_3_2 = findViewById(R.id.villain_3_card_2);

        PlayerEquityCardToggleContainer villain3_1Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_3_card_1_container, villain_3_1, villain_3_RangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 7);
        PlayerEquityCardToggleContainer villain3_2Toggle = new PlayerEquityCardToggleContainer(cardRenderer, villain_3_card_2_container, villain_3_2, villain_3_RangeToggle,
                new EnableRangeButtonListener(rangesContainer, rangeButtonClickedListener), 8);


        cardImageViews.addAll(Arrays.asList(
                hero_card_1,
                hero_card_2,
                villain_card_1,
                villain_card_2,
                villain_2_1,
                villain_2_2,
                villain_3_1,
                villain_3_2));


        // Kept in a field so styleStartCalculation can swap it onto the action button while an
        // evaluation runs.
        stopCalculationListener = new StopCalculationListener();

        // A separate fixed list of the five board slots in table order, used by the calculation
        // and runout code, which need only the board and not the whole active list.
        final List<EquityCardToggleContainer> board = new ArrayList<>(Arrays.asList(this.board_card_1, this.board_card_2, this.board_card_3, this.board_card_4, this.board_card_5));
        heroToggles.add(hero1Toggle);
        heroToggles.add(hero2Toggle);
        villainToggles.add(villain1Toggle);
        villainToggles.add(villain2Toggle);
        villain_2_Toggles.add(villain2_1Toggle);
        villain_2_Toggles.add(villain2_2Toggle);
        villain_3_Toggles.add(villain3_1Toggle);
        villain_3_Toggles.add(villain3_2Toggle);
        // Only the hero and villain slots and the board start as active; the third and fourth
        // player slots join later through the add player button.
        cardToggleContainers.add(hero1Toggle);
        cardToggleContainers.add(hero2Toggle);
        cardToggleContainers.add(villain1Toggle);
        cardToggleContainers.add(villain2Toggle);
        cardToggleContainers.add(this.board_card_1);
        cardToggleContainers.add(this.board_card_2);
        cardToggleContainers.add(this.board_card_3);
        cardToggleContainers.add(this.board_card_4);
        cardToggleContainers.add(this.board_card_5);
        // Called right after filling the list so the slots follow their getOrder values, which the
        // keyboard navigation and resetSelectedCardToFirst rely on.
        sortCardToggleContainers();
        // Both helpers receive every player slot, including the ones not yet shown, and read their
        // cards only when clicked, so players added later are included without rebuilding them.
        runoutHeatmapGeneratorInvoker = new RunoutHeatmapGeneratorInvoker(hero1Toggle, hero2Toggle, villain1Toggle, villain2Toggle, board, villain2_1Toggle, villain2_2Toggle, villain3_1Toggle, villain3_2Toggle);
        startCalculationListener = new StartCalculationListener(hero1Toggle,
                hero2Toggle,
                villain1Toggle,
                villain2Toggle,
                heroRangeToggle,
                villainRangeToggle,
                board,
                getPaywallHandler(),
                getLicenseRegistry(),
                villain2_1Toggle,
                villain2_2Toggle,
                villain_2_RangeToggle,
                villain3_1Toggle,
                villain3_2Toggle,
                villain_3_RangeToggle);

        View card_digit_keyboard_2 = findViewById(R.id.equity_calculator_card_digit_selector_digit_2);
        View card_digit_keyboard_3 = findViewById(R.id.equity_calculator_card_digit_selector_digit_3);
        View card_digit_keyboard_4 = findViewById(R.id.equity_calculator_card_digit_selector_digit_4);
        View card_digit_keyboard_5 = findViewById(R.id.equity_calculator_card_digit_selector_digit_5);
        View card_digit_keyboard_6 = findViewById(R.id.equity_calculator_card_digit_selector_digit_6);
        View card_digit_keyboard_7 = findViewById(R.id.equity_calculator_card_digit_selector_digit_7);
        View card_digit_keyboard_8 = findViewById(R.id.equity_calculator_card_digit_selector_digit_8);
        View card_digit_keyboard_9 = findViewById(R.id.equity_calculator_card_digit_selector_digit_9);
        View card_digit_keyboard_10 = findViewById(R.id.equity_calculator_card_digit_selector_digit_10);
        View card_digit_keyboard_J = findViewById(R.id.equity_calculator_card_digit_selector_digit_J);
        View card_digit_keyboard_Q = findViewById(R.id.equity_calculator_card_digit_selector_digit_Q);
        View card_digit_keyboard_K = findViewById(R.id.equity_calculator_card_digit_selector_digit_K);
        View card_digit_keyboard_A = findViewById(R.id.equity_calculator_card_digit_selector_digit_A);

        View card_suit_keyboard_diamond = findViewById(R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        View card_suit_keyboard_heart = findViewById(R.id.equity_calculator_card_digit_selector_suit_heart_container);
        View card_suit_keyboard_club = findViewById(R.id.equity_calculator_card_digit_selector_suit_club_container);
        View card_suit_keyboard_spade = findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container);

        // Maps each rank and suit to its keyboard key so the keyboard toggle listener can address
        // individual keys by rank or suit.
        Map<PreflopDigit, View> digitViews = new HashMap<>();
        digitViews.put(PreflopDigit.DEUCE, card_digit_keyboard_2);
        digitViews.put(PreflopDigit.THREE, card_digit_keyboard_3);
        digitViews.put(PreflopDigit.FOUR, card_digit_keyboard_4);
        digitViews.put(PreflopDigit.FIVE, card_digit_keyboard_5);
        digitViews.put(PreflopDigit.SIX, card_digit_keyboard_6);
        digitViews.put(PreflopDigit.SEVEN, card_digit_keyboard_7);
        digitViews.put(PreflopDigit.EIGHT, card_digit_keyboard_8);
        digitViews.put(PreflopDigit.NINE, card_digit_keyboard_9);
        digitViews.put(PreflopDigit.TEN, card_digit_keyboard_10);
        digitViews.put(PreflopDigit.JACK, card_digit_keyboard_J);
        digitViews.put(PreflopDigit.QUEEN, card_digit_keyboard_Q);
        digitViews.put(PreflopDigit.KING, card_digit_keyboard_K);
        digitViews.put(PreflopDigit.ACE, card_digit_keyboard_A);

        Map<PreflopSuit, View> suitViews = new HashMap<>();
        suitViews.put(PreflopSuit.DIAMOND, card_suit_keyboard_diamond);
        suitViews.put(PreflopSuit.HEART, card_suit_keyboard_heart);
        suitViews.put(PreflopSuit.CLUB, card_suit_keyboard_club);
        suitViews.put(PreflopSuit.SPADE, card_suit_keyboard_spade);

        // One toggle listener shared by the clear, rank, suit and card container handlers, so they
        // all act on the same keyboard state.
        CardSelectionDigitSuitKeyboardToggleListener digitSuitKeyboardToggleListener = new CardSelectionDigitSuitKeyboardToggleListener(suitViews, digitViews, this, cardToggleContainers);
        // Passed to every rank and suit key so that finishing a card can hand selection on to the
        // next slot in cardToggleContainers.
        MoveToNextCardOnCardCompleteListener clickedNextActiveCardListener = new MoveToNextCardOnCardCompleteListener(cardToggleContainers, digitSuitKeyboardToggleListener);

        // The clear button also receives the range slots, so clearing can touch the current
        // player's range as well as its card.
        findViewById(R.id.equity_calculator_card_digit_selector_clear_button_1).setOnClickListener(new ClearCurrentCardListener(digitSuitKeyboardToggleListener, cardToggleContainers, rangeToggleContainers));

        card_digit_keyboard_2.setOnClickListener(new ClickedDigitListener(PreflopDigit.DEUCE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_3.setOnClickListener(new ClickedDigitListener(PreflopDigit.THREE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_4.setOnClickListener(new ClickedDigitListener(PreflopDigit.FOUR, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_5.setOnClickListener(new ClickedDigitListener(PreflopDigit.FIVE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_6.setOnClickListener(new ClickedDigitListener(PreflopDigit.SIX, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_7.setOnClickListener(new ClickedDigitListener(PreflopDigit.SEVEN, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_8.setOnClickListener(new ClickedDigitListener(PreflopDigit.EIGHT, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_9.setOnClickListener(new ClickedDigitListener(PreflopDigit.NINE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_10.setOnClickListener(new ClickedDigitListener(PreflopDigit.TEN, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_J.setOnClickListener(new ClickedDigitListener(PreflopDigit.JACK, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_Q.setOnClickListener(new ClickedDigitListener(PreflopDigit.QUEEN, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_K.setOnClickListener(new ClickedDigitListener(PreflopDigit.KING, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_digit_keyboard_A.setOnClickListener(new ClickedDigitListener(PreflopDigit.ACE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));


        card_suit_keyboard_diamond.setOnClickListener(new ClickedSuitListener(PreflopSuit.DIAMOND, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_suit_keyboard_heart.setOnClickListener(new ClickedSuitListener(PreflopSuit.HEART, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_suit_keyboard_club.setOnClickListener(new ClickedSuitListener(PreflopSuit.CLUB, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));
        card_suit_keyboard_spade.setOnClickListener(new ClickedSuitListener(PreflopSuit.SPADE, cardToggleContainers, clickedNextActiveCardListener, digitSuitKeyboardToggleListener));

        // Player card slots use PlayerCardContainerClickedListener, which also gets that player's
        // range slot; board slots below use the plain CardContainerClickedListener without one.
        hero_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(hero1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, heroRangeToggle));
        hero_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(hero2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, heroRangeToggle));

        villain_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(villain1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villainRangeToggle));
        villain_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(villain2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villainRangeToggle));

        villain_2_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(villain2_1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villain_2_RangeToggle));
        villain_2_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(villain2_2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villain_2_RangeToggle));

        villain_3_card_1_container.setOnClickListener(new PlayerCardContainerClickedListener(villain3_1Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villain_3_RangeToggle));
        villain_3_card_2_container.setOnClickListener(new PlayerCardContainerClickedListener(villain3_2Toggle, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers, villain_3_RangeToggle));

        board_card_1_container.setOnClickListener(new CardContainerClickedListener(this.board_card_1, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_2_container.setOnClickListener(new CardContainerClickedListener(this.board_card_2, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_3_container.setOnClickListener(new CardContainerClickedListener(this.board_card_3, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_4_container.setOnClickListener(new CardContainerClickedListener(this.board_card_4, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers));
        board_card_5_container.setOnClickListener(new CardContainerClickedListener(this.board_card_5, cardToggleContainers, digitSuitKeyboardToggleListener, rangeToggleContainers));


        hand_ev_ranking_hero = findViewById(R.id.hand_ev_ranking_hero);
        hand_ev_ranking_hero_tie_label = findViewById(R.id.hand_ev_ranking_hero_tie_label);
        hand_ev_ranking_hero_tie = findViewById(R.id.hand_ev_ranking_hero_tie);
        hand_ev_ranking_villain_tie = findViewById(R.id.hand_ev_ranking_villain_tie);
        hand_ev_ranking_villain = findViewById(R.id.hand_ev_ranking_villain);
        hand_ev_ranking_villain_tie_label = findViewById(R.id.hand_ev_ranking_villain_tie_label);
        hand_ev_ranking_villain_2_tie_label = findViewById(R.id.hand_ev_ranking_villain_2_tie_label);
        hand_ev_ranking_villain_3_tie_label = findViewById(R.id.hand_ev_ranking_villain_3_tie_label);
        hand_ev_ranking_total = findViewById(R.id.hand_ev_ranking_total);
        hand_ev_ranking_villain_2 = findViewById(R.id.hand_ev_ranking_villain_2);
        hand_ev_ranking_villain_2_tie = findViewById(R.id.hand_ev_ranking_villain_2_tie);
        hand_ev_ranking_villain_3 = findViewById(R.id.hand_ev_ranking_villain_3);
        hand_ev_ranking_villain_3_tie = findViewById(R.id.hand_ev_ranking_villain_3_tie);
        equityLabelTextViews = new ArrayList<>();
        // Only the four win labels are resized; tie labels and their captions keep their size.
        equityLabelTextViews.addAll(Arrays.asList(hand_ev_ranking_hero,
                hand_ev_ranking_villain,
                hand_ev_ranking_villain_2,
                hand_ev_ranking_villain_3));


        // The action button starts with the start listener; styleStartCalculation and
        // enableGoButton swap it between start and stop.
        hand_ev_ranking_action_button.setOnClickListener(startCalculationListener);

        // Must run after the card container listeners above are attached, since it calls
        // performClick on the first hero card container to select that slot.
        returnOutputsToDefault();

        findViewById(R.id.button_clear_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slots currently in cardToggleContainers are emptied; a hidden player's
                // slots were already cleared when that player was removed.
                for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
                    toggleContainer.setCard(new PreflopCard());
                }

                // Any running evaluation is stopped first, then ranges, result texts and headers
                // return to their start state and the details button is disabled until a new run
                // finishes.
                stopCalculation();
                returnOutputsToDefault();
                disableDetailsButton();
            }
        });

        initializeRandomButton();

        // Runs last so preloaded cards and ranges are not wiped by returnOutputsToDefault, which
        // clears every range slot.
        initializePreLoadedCards();
    }


    /**
     * Copies each pending preload into its slot and clears the static field straight away, so
     * every preload is applied once. Only the hero and first villain can be preloaded; the third
     * and fourth players are never set here.
     */
    private void initializePreLoadedCards() {
        if (preloadedHeroCard1 != null) {
            hero1Toggle.setCard(preloadedHeroCard1);
            EquityCalculatorActivity.preloadedHeroCard1 = null;
        }
        if (preloadedHeroCard2 != null) {
            hero2Toggle.setCard(preloadedHeroCard2);
            EquityCalculatorActivity.preloadedHeroCard2 = null;
        }
        if (preloadedVillainCard1 != null) {
            villain1Toggle.setCard(preloadedVillainCard1);
            EquityCalculatorActivity.preloadedVillainCard1 = null;
        }
        if (preloadedVillainCard2 != null) {
            villain2Toggle.setCard(preloadedVillainCard2);
            EquityCalculatorActivity.preloadedVillainCard2 = null;
        }
        List<EquityCardToggleContainer> boardCardsToggles = new ArrayList<>(Arrays.asList(board_card_1, board_card_2, board_card_3, board_card_4, board_card_5));
        // Board cards fill slots from the first onward, so a three-card list fills the flop and
        // leaves turn and river empty; more than five cards would index past the last board slot.
        if (preloadedBoardCards != null) {
            for (int i = 0; i < preloadedBoardCards.size(); i++) {
                PreflopCard card = preloadedBoardCards.get(i);
                boardCardsToggles.get(i).setCard(card);
            }
            EquityCalculatorActivity.preloadedBoardCards = null;
        }
        // The range slot's own set is emptied and refilled rather than replaced, then refresh is
        // called so the slot can redraw for the new hands.
        if (preloadedHeroRangeHands != null) {
            heroRangeToggle.getSelectedRange().clear();
            heroRangeToggle.getSelectedRange().addAll(preloadedHeroRangeHands);
            heroRangeToggle.refresh();
            preloadedHeroRangeHands = null;
        }
        if (preloadedVillainRangeHands != null) {
            villainRangeToggle.getSelectedRange().clear();
            villainRangeToggle.getSelectedRange().addAll(preloadedVillainRangeHands);
            villainRangeToggle.refresh();
            preloadedVillainRangeHands = null;
        }
    }

    /**
     * The random button fills the selected slot's group with distinct random cards: both cards of
     * the selected player, all three flop cards when a flop card is selected, or just the turn or
     * river slot.
     */
    private void initializeRandomButton() {
        findViewById(R.id.button_random).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<PreflopCard> cardSetWithinCurrentHand = new HashSet<>();
                EquityCardToggleContainer currentSelectedCardToggle = null;
                // Gathers every card already shown in an active slot, including the ones about to
                // be replaced, so a new card never repeats any card currently on screen. If
                // several slots report selected, the last one in list order wins.
                for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
                    if (toggleContainer.isSelected()) {
                        currentSelectedCardToggle = toggleContainer;
                    }
                    PreflopCard card = toggleContainer.getCard();
                    if (card != null && !card.isEmpty()) {
                        cardSetWithinCurrentHand.add(card);
                    }
                }

                final EquityCardToggleContainer selectedCardToggle = currentSelectedCardToggle;
                // Nothing is selected, so there is no group to randomise.
                if (selectedCardToggle == null) {
                    return;
                }

                List<EquityCardToggleContainer> cardsToRandomize = new ArrayList<>();
                // Player slots are grouped by getPlayer identity, so selecting either hero card
                // redraws both hero cards.
                if (selectedCardToggle instanceof PlayerEquityCardToggleContainer) {
                    for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
                        if (toggleContainer instanceof PlayerEquityCardToggleContainer) {
                            if (((PlayerEquityCardToggleContainer) toggleContainer).getPlayer() == ((PlayerEquityCardToggleContainer) selectedCardToggle).getPlayer()) {
                                cardsToRandomize.add(toggleContainer);
                            }
                        }
                    }
                } else if (selectedCardToggle.isFlopCard()) {
                    for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
                        if (toggleContainer.isFlopCard()) {
                            cardsToRandomize.add(toggleContainer);
                        }
                    }
                } else if (selectedCardToggle.isTurnCard() || selectedCardToggle.isRiverCard()) {
                    // Turn and river are redrawn alone; a board slot that is neither flop, turn
                    // nor river leaves the list empty and nothing changes.
                    cardsToRandomize.add(selectedCardToggle);
                }

                // Each slot is marked selected before its card is set. Cards are drawn one at a
                // time and added to the set at once, so two slots in the same group never receive
                // the same card.
                for (EquityCardToggleContainer toggleContainer : cardsToRandomize) {
                    toggleContainer.setSelected(true);

                    PreflopCard card = PreflopCard.random();
                    // Draws again until the card is unused; with at most thirteen cards in play, a
                    // free card always exists among the fifty-two.
                    while (cardSetWithinCurrentHand.contains(card)) {
                        card = PreflopCard.random();
                    }
                    cardSetWithinCurrentHand.add(card);
                    toggleContainer.setCard(card);
                }
                // Selection is reset to just the slot that was selected before the button was
                // pressed.
                for (EquityCardToggleContainer toggleContainer : cardToggleContainers) {
                    toggleContainer.setSelected(false);
                }
                selectedCardToggle.setSelected(true);
            }
        });
    }

    /**
     * Handles the add and remove player buttons. The count moves 2 to 3 to 4 and back; the third
     * player's row shares a container with the fourth, so at three players the fourth player's
     * area is kept in layout but made transparent with alpha 0.
     */
    private void initializePlayerManagementButtons() {
        final View additional_player_container = findViewById(R.id.additional_player_container);
        final ImageButton equity_calculator_player_add = findViewById(R.id.equity_calculator_player_add);
        final ImageButton equity_calculator_player_remove = findViewById(R.id.equity_calculator_player_remove);
        equity_calculator_player_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from two to three players shows the shared row with the fourth player
                // still transparent, adds the third player's slots once each (the contains check
                // avoids duplicates), shrinks cards and labels for the extra space, re-sorts and
                // selects the first slot.
                if (displayedPlayersCount == 2) {
                    displayedPlayersCount++;
                    additional_player_container.setVisibility(View.VISIBLE);
                    villain_3_container.setAlpha(0f);
                    for (EquityCardToggleContainer container : villain_2_Toggles) {
                        if (!cardToggleContainers.contains(container)) {
                            cardToggleContainers.add(container);
                        }
                    }
                    reduceAllSizes();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    equity_calculator_player_remove.setEnabled(true);
                } else if (displayedPlayersCount == 3) {
                    // Going from three to four makes the fourth player visible and active and
                    // disables the add button, since four is the upper limit.
                    displayedPlayersCount++;
                    additional_player_container.setVisibility(View.VISIBLE);
                    villain_3_container.setAlpha(1f);
                    for (EquityCardToggleContainer container : villain_3_Toggles) {
                        if (!cardToggleContainers.contains(container)) {
                            cardToggleContainers.add(container);
                        }
                    }
                    reduceAllSizes();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    equity_calculator_player_remove.setEnabled(true);
                    equity_calculator_player_add.setEnabled(false);
                } else {
                    equity_calculator_player_remove.setEnabled(true);
                    // Reached only if add stays enabled at four players; it re-enables remove and
                    // shows the limit message.
                    Snackbar.make(equity_calculator_player_add, "Only up to 4 players are supported", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // Remove starts disabled because the screen opens with the minimum of two players.
        equity_calculator_player_remove.setEnabled(false);
        equity_calculator_player_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from four to three hides the fourth player again and empties its cards,
                // range and result, then drops its slots from the active list so the keyboard
                // skips them. Card sizes stay small because three players still share the row.
                if (displayedPlayersCount == 4) {
                    displayedPlayersCount--;
                    villain_3_container.setAlpha(0f);
                    hand_ev_ranking_villain_3_container.setVisibility(View.GONE);
                    for (EquityCardToggleContainer container : villain_3_Toggles) {
                        container.clear();
                    }
                    cardToggleContainers.removeAll(villain_3_Toggles);
                    villain_3_RangeToggle.clear();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    equity_calculator_player_add.setEnabled(true);
                } else if (displayedPlayersCount == 3) {
                    // Going from three to two hides the shared row, empties the third player's
                    // cards, range and result, and restores the larger card and label sizes before
                    // removing its slots.
                    displayedPlayersCount--;
                    additional_player_container.setVisibility(View.GONE);
                    villain_3_container.setAlpha(0f);
                    hand_ev_ranking_villain_2_container.setVisibility(View.GONE);
                    for (EquityCardToggleContainer container : villain_2_Toggles) {
                        container.clear();
                    }
                    increaseAllSizes();
                    cardToggleContainers.removeAll(villain_2_Toggles);
                    villain_2_RangeToggle.clear();
                    sortCardToggleContainers();
                    resetSelectedCardToFirst();
                    equity_calculator_player_remove.setEnabled(false);
                } else {
                    equity_calculator_player_add.setEnabled(true);
                    equity_calculator_player_remove.setEnabled(false);
                    Snackbar.make(equity_calculator_player_add, "You need at least 2 players", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets every card image to the small width dimension and every win label to 18sp;
     * requestLayout is needed because changing LayoutParams width alone does not trigger a new
     * layout pass.
     */
    private void reduceAllSizes() {
        int smallSize = getResources().getDimensionPixelSize(R.dimen.equity_calculator_selected_card_width_small);
        for (ImageView cardImageView : cardImageViews) {
            ViewGroup.LayoutParams params = cardImageView.getLayoutParams();
            params.width = smallSize;
            cardImageView.requestLayout();
        }
        // Text size is given as a plain float, which setTextSize reads as scaled pixels.
        for (TextView textView : equityLabelTextViews) {
            textView.setTextSize(18f);
        }
    }

    private void increaseAllSizes() {
        int normalSize = getResources().getDimensionPixelSize(R.dimen.equity_calculator_selected_card_width);
        for (ImageView cardImageView : cardImageViews) {
            ViewGroup.LayoutParams params = cardImageView.getLayoutParams();
            params.width = normalSize;
            cardImageView.requestLayout();
        }
        for (TextView textView : equityLabelTextViews) {
            textView.setTextSize(24f);
        }
    }

    /**
     * Sorts the active list in place by getOrder, ascending. Player slots (1 to 8) therefore
     * always come before board slots (9 to 13) however they were added.
     */
    private void sortCardToggleContainers() {
        Collections.sort(cardToggleContainers, new Comparator<EquityCardToggleContainer>() {
            @Override
            public int compare(EquityCardToggleContainer o1, EquityCardToggleContainer o2) {
                // Compares with Integer.compareTo instead of subtracting, so the result cannot
                // overflow for large or negative order values.
                return Integer.valueOf(o1.getOrder()).compareTo(o2.getOrder());
            }
        });
    }

    /**
     * Deselects every active slot and selects the first one after sorting; the list is never empty
     * here because the five board slots are always active.
     */
    private void resetSelectedCardToFirst() {
        for (EquityCardToggleContainer equityCardToggleContainer : cardToggleContainers) {
            equityCardToggleContainer.setSelected(false);
        }
        cardToggleContainers.get(0).setSelected(true);
    }

    /**
     * Starts an evaluation from the current screen. It holds the slots and range slots for all
     * four players, read at click time, plus the paywall handler and license registry given at
     * construction.
     */
    private class StartCalculationListener implements OnClickListener {

        private final EquityCardToggleContainer hero1Toggle;
        private final EquityCardToggleContainer hero2Toggle;
        private final EquityCardToggleContainer villain1Toggle;
        private final EquityCardToggleContainer villain2Toggle;
        private final EquityRangeToggleContainer heroRangeToggle;
        private final EquityRangeToggleContainer villainRangeToggle;
        private final List<EquityCardToggleContainer> boardToggleContainers;
        private final PaywallHandler paywallHandler;
        private final LicenseRegistry licenseRegistry;
        private final EquityCardToggleContainer villain2_1Toggle;
        private final EquityCardToggleContainer villain2_2Toggle;
        private final EquityRangeToggleContainer villain_2_rangeToggle;
        private final EquityCardToggleContainer villain3_1Toggle;
        private final EquityCardToggleContainer villain3_2Toggle;
        private final EquityRangeToggleContainer villain_3_rangeToggle;


        public StartCalculationListener(EquityCardToggleContainer hero1Toggle, EquityCardToggleContainer hero2Toggle, EquityCardToggleContainer villain1Toggle, EquityCardToggleContainer villain2Toggle, EquityRangeToggleContainer heroRangeToggle, EquityRangeToggleContainer villainRangeToggle, List<EquityCardToggleContainer> boardToggleContainers, PaywallHandler paywallHandler, LicenseRegistry licenseRegistry, EquityCardToggleContainer villain2_1Toggle, EquityCardToggleContainer villain2_2Toggle, EquityRangeToggleContainer villain_2_rangeToggle, EquityCardToggleContainer villain3_1Toggle, EquityCardToggleContainer villain3_2Toggle, EquityRangeToggleContainer villain_3_rangeToggle) {
            this.hero1Toggle = hero1Toggle;
            this.hero2Toggle = hero2Toggle;
            this.villain1Toggle = villain1Toggle;
            this.villain2Toggle = villain2Toggle;
            this.heroRangeToggle = heroRangeToggle;
            this.villainRangeToggle = villainRangeToggle;
            this.boardToggleContainers = boardToggleContainers;
            this.paywallHandler = paywallHandler;
            this.licenseRegistry = licenseRegistry;
            this.villain2_1Toggle = villain2_1Toggle;
            this.villain2_2Toggle = villain2_2Toggle;
            this.villain_2_rangeToggle = villain_2_rangeToggle;
            this.villain3_1Toggle = villain3_1Toggle;
            this.villain3_2Toggle = villain3_2Toggle;
            this.villain_3_rangeToggle = villain_3_rangeToggle;
        }

        /**
         * Shows the hero and villain result rows, hides the box titles, empties half-filled hands
         * and old values, then chooses the paywall path. The third and fourth result rows stay
         * hidden until the evaluator reports those players.
         */
        @Override
        public void onClick(View v) {
            hand_ev_ranking_hero_container.setVisibility(View.VISIBLE);
            hand_ev_ranking_villain_container.setVisibility(View.VISIBLE);

            equity_calculator_board_box_title_container.setVisibility(View.GONE);
            equity_calculator_hero_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_2_box_title_container.setVisibility(View.GONE);
            equity_calculator_villain_3_box_title_container.setVisibility(View.GONE);


            //to be safe and clean up any card sets that are not complete..
            fixAnyIncompleteHands();
            // Old percentages are blanked before a new run so stale values never sit beside new
            // ones.
            returnEquityValuesToDefault();

            //we only add the cards that are complete into this list, then it will be used for determination
            final List<PreflopCard> boardCards = new ArrayList<>();
            // Only complete board cards are passed on, so a half-entered board card is treated as
            // absent; for example rank and suit on three slots and only a rank on the fourth gives
            // a three-card board.
            for (EquityCardToggleContainer equityCardToggleContainer : boardToggleContainers) {
                PreflopCard card = equityCardToggleContainer.getCard();
                if (card.isComplete()) {
                    boardCards.add(card);
                }
            }
            final PreflopCard hero1 = hero1Toggle.getCard();
            final PreflopCard hero2 = hero2Toggle.getCard();
            final PreflopCard villain1 = villain1Toggle.getCard();
            final PreflopCard villain2 = villain2Toggle.getCard();

            final HashSet<NashHand> heroRange = heroRangeToggle.getSelectedRange();
            final HashSet<NashHand> villainRange = villainRangeToggle.getSelectedRange();

            final Set<NashHand> villain2Range = villain_2_rangeToggle.getSelectedRange();
            final Set<NashHand> villain3Range = villain_3_rangeToggle.getSelectedRange();

            // Plain hand-versus-hand with no board runs with no paywall check; adding any board
            // card, say a three-card flop, goes through the installation-time paywall; any
            // selected range for any of the four players goes through the locked paywall.
            if (heroRange.isEmpty() && villainRange.isEmpty() && villain2Range.isEmpty() && villain3Range.isEmpty()) {
                if (boardCards.isEmpty()) {
                    doStartCalculation(hero1, hero2, villain1, villain2, boardCards, heroRange, villainRange);
                } else {
                    getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            doStartCalculation(hero1, hero2, villain1, villain2, boardCards, heroRange, villainRange);
                        }
                    }, getString(R.string.equity_calculator_board_locked_message), PaywallEventType.EQUITY_CALCULATOR_WITH_BOARD);
                }
            } else {
                getPaywallHandler().executeWithIsLockedPaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        doStartCalculation(hero1, hero2, villain1, villain2, boardCards, heroRange, villainRange);
                    }
                }, getString(R.string.equity_calculator_ranges_locked_message), PaywallEventType.EQUITY_CALCULATOR_WITH_RANGE);
            }
        }

        /**
         * Bumps the service counter, switches the screen into running mode and starts a new
         * evaluator. Only hero and villain are passed as parameters; the third and fourth players'
         * cards and ranges are read from their slots at this point, so empty slots for hidden
         * players are passed too.
         */
        private void doStartCalculation(final PreflopCard hero1, final PreflopCard hero2, final PreflopCard villain1, final PreflopCard villain2, final List<PreflopCard> boardCards, final HashSet<NashHand> heroRange, final HashSet<NashHand> villainRange) {
            equityCalculatorService.increment();
            styleStartCalculation();

            MyUpdatePercentagesListener updatePercentagesListener = new MyUpdatePercentagesListener();
            // Runs when the evaluator reports it is done. The work is posted with runOnUiThread
            // because the callback may come from a background thread, and it restores the Go
            // button and enables runout analysis.
            PreflopGeneralListener doneListener = new PreflopGeneralListener() {

                @Override
                public void onEvent() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableGoButton();
                            enableDetailsButton();
                        }
                    });
                }

            };
            // The new evaluator replaces the field read by stopCalculation, onDestroy and the
            // stats menu, so those always act on the latest run.
            evaluator = new PokerHandEvaluator(hero1, hero2, villain1, villain2, updatePercentagesListener, doneListener, boardCards, true, heroRange, villainRange, villain2_1Toggle.getCard(), villain2_2Toggle.getCard(),
                    villain_2_rangeToggle.getSelectedRange(),
                    villain3_1Toggle.getCard(), villain3_2Toggle.getCard(),
                    villain_3_rangeToggle.getSelectedRange());
            evaluator.evaluate();
        }
    }

    /**
     * Installed on the action button while a run is in progress, so a second tap stops the run
     * instead of starting another.
     */
    private class StopCalculationListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            stopCalculation();
        }
    }

    /**
     * Receives progress from the evaluator and writes it to the result labels. Every update is
     * posted with runOnUiThread, so the evaluator may call it from any thread.
     */
    private class MyUpdatePercentagesListener implements UpdatePercentagesListener {

        @Override
        public void update(final float heroPercentage, final float heroTiePercentage, final float villainPercentage, final float villainTiePercentage, int trialCount) {
            // The trial text is built before posting, so the runnable only sets prepared strings;
            // for 50000 trials it reads "50,000 Monte Carlo simulation trials".
            final String trialStringAmount = NUMBER_FORMATTER.format(trialCount) + " Monte Carlo simulation trials";
            // Tie captions are set here rather than at start because returnEquityValuesToDefault
            // blanks them; the first update makes them appear together with the first numbers.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_hero_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_hero.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(heroPercentage)));
                    hand_ev_ranking_villain.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(villainPercentage)));
                    hand_ev_ranking_total.setText(trialStringAmount);
                    hand_ev_ranking_hero_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(heroTiePercentage)));
                    hand_ev_ranking_villain_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(villainTiePercentage)));
                }
            });
        }

        /**
         * The third player's result row becomes visible only when the evaluator reports that
         * player, so a two-player run leaves it hidden.
         */
        @Override
        public void updateThirdPlayer(final float percentage, final float tiePercentage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_villain_2_container.setVisibility(View.VISIBLE);
                    hand_ev_ranking_villain_2_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_2.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(percentage)));

                    hand_ev_ranking_villain_2_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(tiePercentage)));
                }
            });
        }

        @Override
        public void updateForthPlayer(final float percentage, final float tiePercentage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hand_ev_ranking_villain_3_container.setVisibility(View.VISIBLE);
                    hand_ev_ranking_villain_3_tie_label.setText(tieStringLabel);
                    hand_ev_ranking_villain_3.setText(MessageFormat.format(winValueStringTemplate, equityValueOutputFormatter.formatEquity(percentage)));

                    hand_ev_ranking_villain_3_tie.setText(MessageFormat.format(tieValueStringTemplate, equityValueOutputFormatter.formatEquity(tiePercentage)));
                }
            });
        }
    }


    /**
     * Resets the screen to its first state: every range slot cleared, values blanked, default
     * total message, first hero card selected, box titles shown and all four result rows hidden.
     * Cards are not touched here.
     */
    private void returnOutputsToDefault() {
        for (EquityRangeToggleContainer equityRangeToggleContainer : rangeToggleContainers) {
            equityRangeToggleContainer.clear();
        }

        returnEquityValuesToDefault();
        hand_ev_ranking_total.setText(R.string.equity_calculator_default_total_mess);
        // Selection goes through the hero card container's own click listener, which runs the same
        // code as a user tap on it.
        hero_card_1_container.performClick();

        equity_calculator_board_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_hero_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_2_box_title_container.setVisibility(View.VISIBLE);
        equity_calculator_villain_3_box_title_container.setVisibility(View.VISIBLE);
        hand_ev_ranking_hero_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_2_container.setVisibility(View.GONE);
        hand_ev_ranking_villain_3_container.setVisibility(View.GONE);

    }

    /**
     * Blanks every win, tie and caption text for all four players but leaves the total trial text,
     * which returnOutputsToDefault sets separately.
     */
    private void returnEquityValuesToDefault() {
        hand_ev_ranking_hero.setText("");
        hand_ev_ranking_hero_tie_label.setText("");
        hand_ev_ranking_villain_tie.setText("");
        hand_ev_ranking_villain_tie_label.setText("");
        hand_ev_ranking_hero_tie.setText("");
        hand_ev_ranking_villain.setText("");
        hand_ev_ranking_villain_2.setText("");
        hand_ev_ranking_villain_2_tie.setText("");
        hand_ev_ranking_villain_2_tie_label.setText("");
        hand_ev_ranking_villain_3.setText("");
        hand_ev_ranking_villain_3_tie.setText("");
        hand_ev_ranking_villain_3_tie_label.setText("");
    }

    /**
     * Applies the incomplete-hand rule to each player in turn, hidden players included; their
     * slots are already empty, so they are left as they are.
     */
    private void fixAnyIncompleteHands() {
        fixIncompleteHand(heroRangeToggle, heroToggles);
        fixIncompleteHand(villainRangeToggle, villainToggles);
        fixIncompleteHand(villain_2_RangeToggle, villain_2_Toggles);
        fixIncompleteHand(villain_3_RangeToggle, villain_3_Toggles);
    }

    /**
     * For a player with no range, a hand where some but not all cards are complete is emptied.
     * With two slots, one complete card clears both, while zero or two complete cards are left
     * alone. A player with a range is skipped. The parameter names say hero but the method is used
     * for every player.
     */
    private void fixIncompleteHand(EquityRangeToggleContainer heroRangeToggle, List<EquityCardToggleContainer> heroToggles) {
        if (!heroRangeToggle.isProvided()) {
            int completeCards = 0;
            for (EquityCardToggleContainer equityCardToggleContainer : heroToggles) {
                if (equityCardToggleContainer.getCard().isComplete()) {
                    completeCards++;
                }
            }
            if (completeCards != 0 && completeCards != heroToggles.size()) {
                for (EquityCardToggleContainer equityCardToggleContainer : heroToggles) {
                    equityCardToggleContainer.setCard(new PreflopCard());
                }
            }
        }
    }

    /**
     * Enters running mode: shows the progress bar, shows the overlay that blocks keyboard taps,
     * and turns the action button into a Stop button wired to stopCalculationListener.
     */
    private void styleStartCalculation() {
        View progressBar_container = findViewById(R.id.progressBar_container);
        progressBar_container.setVisibility(View.VISIBLE);

        View equity_calculator_card_digit_suit_selection_box_overlay_disabled = findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled);
        equity_calculator_card_digit_suit_selection_box_overlay_disabled.setVisibility(View.VISIBLE);

        Button hand_ev_ranking_action_button = findViewById(R.id.hand_ev_ranking_action_button);
        hand_ev_ranking_action_button.setOnClickListener(stopCalculationListener);
        hand_ev_ranking_action_button.setText(R.string.equity_calculator_button_stop);
    }

    /**
     * Restores the idle screen before stopping, then asks the evaluator to stop and drops the
     * reference, so the stats menu afterwards shows empty stats. Safe to call when nothing runs,
     * as the Clear all button does.
     */
    private void stopCalculation() {
        enableGoButton();
        if (evaluator != null) {
            evaluator.stopSafely();
            evaluator = null;
        }
    }

    /**
     * Reverses styleStartCalculation: hides the progress bar and overlay and points the action
     * button back at startCalculationListener with the Go text. It is reached both from the done
     * callback and from a manual stop.
     */
    private void enableGoButton() {
        View progressBar_container = findViewById(R.id.progressBar_container);
        progressBar_container.setVisibility(View.GONE);

        View equity_calculator_card_digit_suit_selection_box_overlay_disabled = findViewById(R.id.equity_calculator_card_digit_suit_selection_box_overlay_disabled);
        equity_calculator_card_digit_suit_selection_box_overlay_disabled.setVisibility(View.GONE);

        Button hand_ev_ranking_action_button = findViewById(R.id.hand_ev_ranking_action_button);
        hand_ev_ranking_action_button.setOnClickListener(startCalculationListener);
        hand_ev_ranking_action_button.setText(R.string.equity_calculator_button_go);

    }

    private void enableDetailsButton() {
        hand_ev_ranking_details_button.setEnabled(true);
    }


    private void disableDetailsButton() {
        hand_ev_ranking_details_button.setEnabled(false);
    }

    /**
     * On every resume, which includes returning from the range selection screen or a paywall, the
     * details button's lock icon is updated from the current license state and every range slot is
     * refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean installationTimeBasedUnlocked = getLicenseRegistry().isInstallationTimeBasedUnlocked();

        AppCompatButton appCompatButton = findViewById(R.id.hand_ev_ranking_details_button);
        // Passing four nulls removes the lock icon; the intrinsic-bounds variant is used to add it
        // so the drawable gets a size without setting bounds by hand.
        if (installationTimeBasedUnlocked) {
            appCompatButton.setCompoundDrawables(null, null, null, null);
        } else {
            appCompatButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_lock_black_24dp), null, null, null);
        }

        for (EquityRangeToggleContainer rangeToggleContainer : rangeToggleContainers) {
            rangeToggleContainer.refresh();
        }

    }


    /**
     * Stops a running evaluation before the activity is torn down, so the evaluator stops posting
     * updates to this screen.
     */
    @Override
    protected void onDestroy() {
        if (evaluator != null) {
            evaluator.stopSafely();
            evaluator = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_action_equity_calculator, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the stats, help and bug report menu items. Stats and bug report return true; help
     * starts its screen and then falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_stats_button:
                // With no evaluator yet, or after a stop or clear-all, the dialog opens with empty
                // stats for both sections.
                if (evaluator == null) {
                    new EquityCalculatorStatsDialog(EquityCalculatorActivity.this, PokerHandEvaluationStats.EMPTY, PokerHandEvaluationStats.EMPTY).show();
                } else {
                    // Stats are shown only after a finished card-versus-card run: while a run is
                    // active, or when the hero-only stats are of range type, a short message
                    // explains why no dialog opens.
                    if (evaluator.isRunning()) {
                        Snackbar.make(hand_ev_ranking_action_button, R.string.equity_calculator_stats_dialog_cannot_popup_evaluator_running, Snackbar.LENGTH_SHORT).show();
                    } else if (evaluator.getHeroOnlyStats().getType() == PokerEvaluationType.RANGE) {
                        Snackbar.make(hand_ev_ranking_action_button, R.string.equity_calculator_stats_dialog_cannot_popup_evaluator_ranges_not_supported, Snackbar.LENGTH_SHORT).show();
                    } else {
                        new EquityCalculatorStatsDialog(EquityCalculatorActivity.this, evaluator.getHeroOnlyStats(), evaluator.getHeroTotalStats()).show();
                    }
                }
                return true;
            case R.id.action_help:
                startActivity(new Intent(EquityCalculatorActivity.this, EquityCalculatorHelpActivity.class));
                break;
            case R.id.action_bug_report:
                getBugReporter().initiateBugReport(new EmptyBugReportable(getString(R.string.equity_calculator_title)));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the current hand and opens the runout analysis screen. It keeps the card slots
     * given at construction and reads cards only when invoked, so it always sends the latest
     * entries.
     */
    private class RunoutHeatmapGeneratorInvoker {
        private final EquityCardToggleContainer hero1Toggle;
        private final EquityCardToggleContainer hero2Toggle;
        private final EquityCardToggleContainer villain1Toggle;
        private final EquityCardToggleContainer villain2Toggle;
        private final List<EquityCardToggleContainer> boardToggleContainers;
        private final EquityCardToggleContainer villain2_1Toggle;
        private final EquityCardToggleContainer villain2_2Toggle;
        private final EquityCardToggleContainer villain3_1Toggle;
        private final EquityCardToggleContainer villain3_2Toggle;

        private RunoutHeatmapGeneratorInvoker(EquityCardToggleContainer hero1Toggle, EquityCardToggleContainer hero2Toggle, EquityCardToggleContainer villain1Toggle, EquityCardToggleContainer villain2Toggle, List<EquityCardToggleContainer> boardToggleContainers, EquityCardToggleContainer villain2_1Toggle, EquityCardToggleContainer villain2_2Toggle, EquityCardToggleContainer villain3_1Toggle, EquityCardToggleContainer villain3_2Toggle) {
            this.hero1Toggle = hero1Toggle;
            this.hero2Toggle = hero2Toggle;
            this.villain1Toggle = villain1Toggle;
            this.villain2Toggle = villain2Toggle;
            this.boardToggleContainers = boardToggleContainers;
            this.villain2_1Toggle = villain2_1Toggle;
            this.villain2_2Toggle = villain2_2Toggle;
            this.villain3_1Toggle = villain3_1Toggle;
            this.villain3_2Toggle = villain3_2Toggle;
        }

        void invoke() {
            PreflopCard hero1Card = hero1Toggle.getCard();
            PreflopCard hero2Card = hero2Toggle.getCard();
            PreflopCard villain1Card = villain1Toggle.getCard();
            PreflopCard villain2Card = villain2Toggle.getCard();
            PreflopCard villain2_1Card = villain2_1Toggle.getCard();
            PreflopCard villain2_2Card = villain2_2Toggle.getCard();
            PreflopCard villain3_1Card = villain3_1Toggle.getCard();
            PreflopCard villain3_2Card = villain3_2Toggle.getCard();

            // As in the calculation, only complete board cards count, so a half-entered card does
            // not make the board look longer.
            List<PreflopCard> boardCards = new ArrayList<>();
            for (EquityCardToggleContainer boardToggleContainer : boardToggleContainers) {
                PreflopCard card = boardToggleContainer.getCard();
                if (card.isComplete()) {
                    boardCards.add(card);
                }
            }

            // Ranges are read from the activity's range slot fields, not from state held by this
            // class, which only holds card slots.
            HashSet<NashHand> selectedRanges = heroRangeToggle.getSelectedRange();
            HashSet<NashHand> villainSelectedRanges = villainRangeToggle.getSelectedRange();
            Set<NashHand> villain2RangeToggle = villain_2_RangeToggle.getSelectedRange();
            Set<NashHand> villain3RangeToggle = villain_3_RangeToggle.getSelectedRange();

            // With all five board cards complete there are no cards left to come, so a message is
            // shown instead; zero to four complete board cards open the analysis.
            if (boardCards.size() == 5) {
                Snackbar.make(hand_ev_ranking_action_button, "Runout analysis not available when on the river", Snackbar.LENGTH_SHORT).show();
            } else {
                // All eight player cards and four ranges are sent, including empty slots of hidden
                // players, bundled into a single extra under a string key.
                Intent intent = new Intent(EquityCalculatorActivity.this, RunoutAnalysisActivity.class);
                intent.putExtra("RunoutAnalysisActivity.RUNOUT_ANALYSIS_BUNDLE_KEY", new RunoutAnalysisBundle(hero1Card,
                        hero2Card,
                        villain1Card,
                        villain2Card,
                        selectedRanges,
                        villainSelectedRanges,
                        boardCards,
                        villain2_1Card,
                        villain2_2Card,
                        villain3_1Card,
                        villain3_2Card,
                        villain2RangeToggle,
                        villain3RangeToggle));
                startActivity(intent);
            }
        }
    }
}
