/*
 * Runs the main tally screen, which has a grid of tap-to-count cards for one chosen seat and two
 * swipeable summary cards. A tap on a card increments that item's count in the seat's
 * TallyPosition, then updates that card's number and both summaries. The shared state is the
 * latest TallySession, the selected seat and the summary format. Every seat change, reset, format
 * toggle and resume goes through reloadAndRenderAllTallyCards. That path reloads latest from
 * TallySessionService (creating a session if none exists), rebuilds the renderers for the chosen
 * seat, redraws the grid four cards to a row and refreshes the summaries. The summary methods read
 * latest, so a reload must come before them. onResume makes sure that happens before any user
 * action.
 */
package com.calnenia.preflopplus.ui.tally;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySession;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.snackbar.Snackbar;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TallyMainActivity extends AbstractPreFlopActivity {

    /**
     * Table size passed to the seat label service, so seat names are always given for a nine-seat
     * table.
     */
    private static final int TABLESIZE = 9;
    private TextView ic_tally_hero_selection_label;
    private SeatPositionLabelTypeService seatLabelService;
    /**
     * The seat whose cards the grid shows. It starts at the default and changes only through the
     * previous and next controls.
     */
    private TallySeatPosition currentSeatPosition = TallySeatPosition.getDefault();
    private ViewGroup cardContainerView;
    private View summaryCard;
    private View rfiSummaryCard;
    /**
     * Chooses whether formatTotal gives percentages or raw counts, and cycles through getNext on
     * each toggle.
     */
    private TallySummaryFormatType summaryFormatType = TallySummaryFormatType.getDefault();
    private final TallySessionService tallySessionService = new TallySessionService(this);
    private final TallyCardRendererFactory tallyCardRendererFactory = new TallyCardRendererFactory(this);
    /**
     * Set by reloadRenderers on every reload. The edit menu action and every summary update read
     * it.
     */
    private TallySession latest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tally_session_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_tally_edit:
                Intent intent = new Intent(TallyMainActivity.this, TallySessionEditActivity.class);
                // Sends the edit screen the selected seat's TallyPosition from the last loaded
                // session.
                intent.putExtra("com.calnenia.preflopplus.ui.tally.TallySessionEditActivity.TallyPosition", latest.getTallyPosition(currentSeatPosition));
                startActivity(intent);
                return true;
            case R.id.action_tally_reset:
                AlertDialog dialog = new AlertDialog.Builder(TallyMainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(R.string.tally_session_reset_confirmation_title)
                        .setMessage(R.string.tally_session_reset_confirmation_blurb)
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts a new session on confirmation, then reloads everything so
                                // the grid and summaries show the new session.
                                tallySessionService.createNew();
                                reloadAndRenderAllTallyCards();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                return true;
            case R.id.action_tally_help:
                startActivity(new Intent(TallyMainActivity.this, TallyHelpActivity.class));
                return true;
            case R.id.action_tally_toggle_format:
                // Moves to the next format and re-renders, because the summary texts are only
                // formatted during a render.
                summaryFormatType = summaryFormatType.getNext();
                Snackbar snackbar = Snackbar.make(cardContainerView, "Switched summary values to " + summaryFormatType.getLabel(), Snackbar.LENGTH_SHORT);
                snackbar.show();
                reloadAndRenderAllTallyCards();
                return true;
        }
        // Menu items not handled here go on to the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seatLabelService = new SeatPositionLabelTypeService(this);
        cardContainerView = findViewById(R.id.tally_session_clickable_cards);
        initializeSummaryViewPager();
        initializeSeatPositionGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate. This sets latest before
        // anything reads it, and it shows stored data again when the user comes back from another
        // screen.
        reloadAndRenderAllTallyCards();
    }

    private void initializeSummaryViewPager() {
        ViewPager viewPager = findViewById(R.id.tally_seat_position_view_pager);
        Map<Integer, View> cardIds = new HashMap<>();
        summaryCard = getLayoutInflater().inflate(R.layout.tally_main_seat_position_summary_card, null);
        // Keys are page indexes: page 0 is the seat summary card and page 1 is the per-seat RFI
        // card.
        cardIds.put(0, summaryCard);
        initializeToolbarMenu(summaryCard);
        rfiSummaryCard = getLayoutInflater().inflate(R.layout.tally_main_rfi_summary_card, null);
        cardIds.put(1, rfiSummaryCard);
        initializeToolbarMenu(rfiSummaryCard);
        TallySeatPositionViewPagerAdapter viewPagerAdapter = new TallySeatPositionViewPagerAdapter(cardIds);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 10 is more than the two pages, so both pages stay attached while the user
        // swipes.
        viewPager.setOffscreenPageLimit(10);
        CirclePageIndicator circlePageIndicator = findViewById(R.id.circle_indicator);
        circlePageIndicator.setRadius(getResources().getDimension(R.dimen.tally_session_seat_summary_selection_circle_indicator_radius));
        circlePageIndicator.setFillColor(getResources().getColor(R.color.secondary));
        int strokeColor = Color.parseColor("#444444");
        circlePageIndicator.setStrokeColor(strokeColor);
        // With a zero stroke width and the page color equal to the stroke color, inactive dots are
        // drawn as plain filled circles.
        circlePageIndicator.setStrokeWidth(0);
        circlePageIndicator.setPageColor(strokeColor);
        circlePageIndicator.setViewPager(viewPager);

        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Each summary card has its own toolbar. Its format toggle does the same thing as the toggle
     * in the activity menu.
     */
    private void initializeToolbarMenu(View card) {
        Toolbar cardToolbar = card.findViewById(R.id.card_toolbar);
        cardToolbar.inflateMenu(R.menu.card_tally_summary_menu);
        cardToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_tally_toggle_format:
                        summaryFormatType = summaryFormatType.getNext();
                        Snackbar snackbar = Snackbar.make(cardContainerView, "Switched summary values to " + summaryFormatType.getLabel(), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        reloadAndRenderAllTallyCards();
                        return true;
                }
                // Returns false for any other item, so it is not reported as handled.
                return false;
            }
        });
    }

    private void initializeSeatPositionGroup() {
        ic_tally_hero_selection_label = findViewById(R.id.ic_tally_hero_selection_label);
        // Shows the label of the starting seat before any navigation.
        ic_tally_hero_selection_label.setText(seatLabelService.getLabelFor(currentSeatPosition.getSeatPosition(), TABLESIZE));
        View previousLabel = findViewById(R.id.ic_tally_hero_selection_left);
        previousLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving to the previous seat updates the label and rebuilds the grid for that
                // seat's counts.
                TallySeatPosition previous = currentSeatPosition.previous();
                PreFlopPlusLogger.i("current TallySeatPosition [" + currentSeatPosition + "], and previous will be [" + previous  +"]" );
                currentSeatPosition = previous;
                ic_tally_hero_selection_label.setText(seatLabelService.getLabelFor(currentSeatPosition.getSeatPosition(), TABLESIZE));
                reloadAndRenderAllTallyCards();
            }
        });
        View nextLabel = findViewById(R.id.ic_tally_hero_selection_right);
        View.OnClickListener nextLabelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TallySeatPosition next = currentSeatPosition.next();
                PreFlopPlusLogger.i("current TallySeatPosition [" + currentSeatPosition + "], and next will be [" + next  +"]" );
                currentSeatPosition = next;
                ic_tally_hero_selection_label.setText(seatLabelService.getLabelFor(currentSeatPosition.getSeatPosition(), TABLESIZE));
                reloadAndRenderAllTallyCards();
            }
        };
        nextLabel.setOnClickListener(nextLabelListener);
        // Tapping the seat label itself also moves to the next seat.
        ic_tally_hero_selection_label.setOnClickListener(nextLabelListener);
    }

    private void reloadAndRenderAllTallyCards() {
        List<ClickableTallyCardRenderer> renderer = reloadRenderers();
        renderAllTallyCards(renderer);
    }

    private void renderAllTallyCards(List<ClickableTallyCardRenderer> renderers) {
        // The whole grid is removed and rebuilt on each render, so no card views carry over from
        // the previous seat or session.
        cardContainerView.removeAllViews();
        // The unlock state is read once per render and applies to every card in this pass.
        boolean installationTimeBasedUnlocked = getLicenseRegistry().isInstallationTimeBasedUnlocked();
        View row = null;
        for (int i = 0; i < renderers.size(); i++) {
            final ClickableTallyCardRenderer cardRenderer = renderers.get(i);
            ViewGroup cell = null;
            // Four cards go in each row. A new row is inflated when i % 4 is 0, so row is never
            // null for the other branches. For example, i = 5 gives 5 % 4 = 1, which is cell_2 of
            // the second row.
            if (i % 4 == 0) { // time for a new row
                row = getLayoutInflater().inflate(R.layout.tally_session_row, null);
                cardContainerView.addView(row);
                cell = row.findViewById(R.id.cell_1);
            } else if (i % 4 == 1) {
                cell = row.findViewById(R.id.cell_2);
            } else if (i % 4 == 2) {
                cell = row.findViewById(R.id.cell_3);
            } else if (i % 4 == 3) {
                cell = row.findViewById(R.id.cell_4);
            }
            CardView cardView = (CardView) getLayoutInflater().inflate(R.layout.tally_session_clickable_card, null);
            TextView titleView = cardView.findViewById(R.id.tally_session_title);
            titleView.setText(cardRenderer.getLabel());
            final TextView countView = cardView.findViewById(R.id.tally_session_count);
            View lockView = cardView.findViewById(R.id.tally_session_lock);
            cardView.setCardBackgroundColor(cardRenderer.getColor());
            // A card is active if the installation-time unlock holds, or if its item is in the
            // always-unlocked set.
            if (installationTimeBasedUnlocked || TallyItem.ALWAYS_UNLOCKED_TALLY_ITEMS.contains(cardRenderer.getTallyItem())) {
                cardView.setAlpha(1.0f);
                lockView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(cardRenderer.getListener().getCurrent()));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        incrementItem(cardRenderer, countView);
                    }
                });
            } else {
                // Locked cards are dimmed and hide their count. A tap goes through the paywall,
                // and the count is incremented only in onPassedPaywall.
                cardView.setAlpha(0.35f);
                lockView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                                    @Override
                                    public void onPassedPaywall() {
                                        incrementItem(cardRenderer, countView);
                                    }
                                },
                                TallyMainActivity.this.getString(R.string.dialog_upgrade_custom_blurb_tally), PaywallEventType.TALLY);
                    }
                });
            }
            cell.addView(cardView);
        }
        // Summaries are refreshed after the grid, using the latest value that reloadRenderers has
        // just set.
        updateTallyPositionSummaryCard();
    }

    /**
     * Increments through the card's listener and updates only this card's number and the
     * summaries, without rebuilding the grid.
     */
    private void incrementItem(final ClickableTallyCardRenderer cardRenderer, final TextView countView) {
        long newCount = cardRenderer.getListener().increment();
        countView.setText(String.valueOf(newCount));
        updateTallyPositionSummaryCard();
    }

    private void updateTallyPositionSummaryCard() {
        // The session-wide hand count is the denominator for every session-wide percentage below.
        long hands = latest.getHands();

        TextView handValueView = summaryCard.findViewById(R.id.tally_session_hands_value);
        handValueView.setText(String.valueOf(hands));

        TextView vpipValue = summaryCard.findViewById(R.id.tally_session_vpip_value);
        vpipValue.setText(formatTotal(hands, latest.getVpipTotal()));

        TextView pfrValue = summaryCard.findViewById(R.id.tally_session_pfr_value);
        pfrValue.setText(formatTotal(hands, latest.getPfrTotal()));

        TextView threeBetValue = summaryCard.findViewById(R.id.tally_session_three_bet_value);
        threeBetValue.setText(formatTotal(hands, latest.getThreeBetTotal()));

        TextView callThreeBetValue = summaryCard.findViewById(R.id.tally_session_call_three_bet_value);
        callThreeBetValue.setText(formatTotal(hands, latest.getCallThreeBetTotal()));

        TextView foldThreeBetValue = summaryCard.findViewById(R.id.tally_session_fold_to_three_bet_value);
        foldThreeBetValue.setText(formatTotal(hands, latest.getFoldToThreeBetTotal()));

        TextView fourBetValue = summaryCard.findViewById(R.id.tally_session_four_bet_value);
        fourBetValue.setText(formatTotal(hands, latest.getFourBetTotal()));

        TextView bbFoldValue = summaryCard.findViewById(R.id.tally_session_bb_fold_value);
        TallyPosition bbTally = latest.getTallyPosition(TallySeatPosition.BB);
        // The big-blind fold rate uses the big blind's own hand count as its denominator, not the
        // session total. The same holds for the small blind below.
        bbFoldValue.setText(formatTotal(bbTally.getHands(), bbTally.getFold()));

        TextView sbFoldValue = summaryCard.findViewById(R.id.tally_session_sb_fold_value);
        TallyPosition sbTally = latest.getTallyPosition(TallySeatPosition.SB);
        sbFoldValue.setText(formatTotal(sbTally.getHands(), sbTally.getFold()));

        // RFI rows are filled for each seat from UTG through SB. Each one uses that seat's own
        // hand count.
        showRfiTotalForSeat(R.id.tally_session_seat_position_utg_value, R.id.tally_session_seat_position_utg_label, TallySeatPosition.UTG);

        showRfiTotalForSeat(R.id.tally_session_seat_position_utg1_value, R.id.tally_session_seat_position_utg1_label, TallySeatPosition.UTG1);

        showRfiTotalForSeat(R.id.tally_session_seat_position_mp1_value, R.id.tally_session_seat_position_mp1_label, TallySeatPosition.MP1);

        showRfiTotalForSeat(R.id.tally_session_seat_position_mp2_value, R.id.tally_session_seat_position_mp2_label, TallySeatPosition.MP2);

        showRfiTotalForSeat(R.id.tally_session_seat_position_mp3_value, R.id.tally_session_seat_position_mp3_label, TallySeatPosition.MP3);

        showRfiTotalForSeat(R.id.tally_session_seat_position_co_value, R.id.tally_session_seat_position_co_label, TallySeatPosition.CO);

        showRfiTotalForSeat(R.id.tally_session_seat_position_btn_value, R.id.tally_session_seat_position_btn_label, TallySeatPosition.BTN);

        showRfiTotalForSeat(R.id.tally_session_seat_position_sb_value, R.id.tally_session_seat_position_sb_label, TallySeatPosition.SB);

    }

    /**
     * In percentage mode the result is total / hands * 100, rounded half-up to a whole number,
     * with "%" added. For example, total 3 and hands 8 give 37.5, which rounds to "38%". A total
     * of 0 gives "0%" without dividing. In count mode the total is returned as it is.
     */
    private String formatTotal(long hands, long total) {
        String value;
        if (summaryFormatType == TallySummaryFormatType.PERCENTAGE) {
            if (total == 0) {
                value = "0";
            } else {
                // The float quotient is widened to double by the BigDecimal constructor before it
                // is rounded.
                BigDecimal percentage = new BigDecimal((float) total / (float) hands * 100);
                percentage = percentage.setScale(0, RoundingMode.HALF_UP);
                value = percentage.toPlainString();
            }
            value = value + "%";
        } else {
            value = String.valueOf(total);
        }
        return value;
    }

    private void showRfiTotalForSeat(int valueViewId, int labelViewId, TallySeatPosition tallySeatPosition) {
        TextView rfiValue = rfiSummaryCard.findViewById(valueViewId);
        TextView rfiLabel = rfiSummaryCard.findViewById(labelViewId);
        TallyPosition tallyPosition = latest.getTallyPosition(tallySeatPosition);
        long rfiTotal = tallyPosition.getRfiTotal();
        rfiValue.setText(String.valueOf(rfiTotal));
        rfiValue.setText(formatTotal(tallyPosition.getHands(), rfiTotal));
        // The label is "RFI " plus the seat's label for a nine-seat table.
        rfiLabel.setText("RFI " + seatLabelService.getLabelFor(tallySeatPosition.getSeatPosition(), TABLESIZE));
    }

    /**
     * Loads the newest stored session and creates one if none exists, so latest is not null after
     * this call. It then builds card renderers from the selected seat's TallyPosition.
     */
    private List<ClickableTallyCardRenderer> reloadRenderers() {
        latest = tallySessionService.getLatest();
        if (latest == null) {
            latest = tallySessionService.createNew();
        }
        return tallyCardRendererFactory.create(latest.getTallyPosition(currentSeatPosition), currentSeatPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_main;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_tally;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Unlike the help screen, this screen shows the navigation drawer button.
        return true;
    }

}
