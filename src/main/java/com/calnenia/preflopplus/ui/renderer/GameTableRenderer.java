/*
 * Draws one preflop training puzzle as a single bitmap: a gradient background, an oval table with
 * pot and ante text, chip stacks for blinds and bets, a badge for each opponent, and the hero's
 * hand centred at the bottom. The constructor derives every size from the screen width and
 * pre-draws the reusable pieces: the card back, the folded badge, the dealer button and one empty
 * badge per outline colour. doRender then computes each seat's remaining stack and the pot, and
 * rotates the seat order so the hero drops out and the other seats start at the one after the
 * hero. Each rotated index picks entries from parallel coordinate tables for badges and chips. The
 * pieces are painted back to front so later ones cover earlier ones.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.graphics.Typeface.DEFAULT;
import static android.graphics.Typeface.create;
import static java.math.BigDecimal.ZERO;
import static java.util.Arrays.asList;

public class GameTableRenderer {

    /**
     * Chip value text size is the chip bitmap width times this factor; the double-sized variant
     * halves it, which keeps the text about the same size as on single chips.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = .87f;
    /**
     * The dealer button is drawn at widthPixels / 18, e.g. 1080 / 18 = 60 px.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18;
    /**
     * Single chips are widthPixels / 32 wide, e.g. 1080 → 33 px; double-sized chips divide by 16
     * instead, e.g. 1080 → 67 px.
     */
    private static final float CHIPS_WIDTH_FACTOR = 32;
    private static final float BIG_BLIND_VALUE = 1f;
    /**
     * Alpha out of 255 for the black strips drawn along the top and right edges of the hero and
     * all-in badges, so they only slightly darken what is beneath.
     */
    private static final int SHADOW_ALPPHA = 15;
    /**
     * Board card width is widthPixels / 14, e.g. 1080 → 77 px, and the hand card is twice that.
     */
    private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
    /**
     * Blind and open amounts in big blinds, used both for the chip labels and as the amounts
     * subtracted from seat stacks in calculateBbsBySeatPosition.
     */
    private static final double BB_VALUE = 1;
    private static final double SB_VALUE = .5;
    /**
     * Total size of an open that can be re-jammed. For an opener in the SB only 2.0 more is
     * subtracted, because the 0.5 blind is also taken off, which makes 2.5 in all.
     */
    private static final double REJAM_BB_VALUE = 2.5;


    /**
     * Supplies the text shown for a seat, given the seat and the table's player count.
     */
    private final SeatPositionLabelTypeService seatLabelService;
    private final BitmapUtil bitmapUtil;
    private final CardRenderer cardRenderer;
    /**
     * Colour ints are read from resources once in the constructor, so each render uses plain ints
     * without resource lookups.
     */
    private final int dealerButtonBorder;
    private final int dealerButtonFill;
    private final int dealerButtonTextColor;
    private final int handCircleHoleColor;
    private final int handCircleHoleFillColor;
    private final int handCircleHoleFillForwardColor;
    private final int handTextColor;
    private final int handFillColor;
    private final int handCircleBtnColor;
    private final int handCircleAllInColor;

    private final int handCircleAllInFillColor;
    private final int handCircleAllInFillForwardColor;

    private final int handCircleFoldColor;
    private final int handCircleBbColor;
    private final int handCircleSbColor;
    private final int handCircleLiveColor;
    private final int gameTableBackgroundTop;
    private final int gameTableBackgroundBottom;
    private final int gameTableColorTop;
    private final int screenPadding;
    private final int widthPixels;
    private final int halfWidthPixels;

    private final int heightPixels;
    /**
     * Target widths in pixels: the hero badge is resized to playerHandTargetWidth and each
     * opponent badge to otherHandTargetWidth.
     */
    private final int playerHandTargetWidth;
    private final int otherHandTargetWidth;
    private final int otherHandCardTargetWidth;
    private final int widthOfBoardCard;
    private final int widthOfHandCard;
    private final int radiusOfHandCirle;
    /**
     * Colour of the bet amount text under every chip stack.
     */
    private final int chipValueLabelColor = Color.WHITE;

    /**
     * Card back scaled to a quarter of the opponent badge width. All opponent badge geometry, and
     * the dealer button size, is derived from this bitmap's width and height.
     */
    private final Bitmap turnedOverCard;
    /**
     * Built once and drawn for every folded seat, since a folded badge carries no per-seat text.
     */
    private final Bitmap foldedHand;

    /**
     * The table bitmap's height is 85% of its width, e.g. 1080 → 918.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = .85;

    /**
     * Kept for decoding the chip images from raw resources on every chip draw.
     */
    private final Context context;
    /**
     * Drawn once at the card back's width, then rescaled to the button size each time drawButtonAt
     * places it.
     */
    private Bitmap dealerButton;

    /**
     * Used in doRender as the centre of the hero's chip stack; the getters' values are multiplied
     * by the bitmap width and height.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(50, 62);

    /**
     * Seats for each player count, listed from first to act through to BB. Seats earlier in a list
     * than the hero are treated as having acted already by getFoldedPositions, and the hero's
     * index splits the list in orderedSeatPositionsFromHero. Only counts 2 to 9 have entries.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<Integer, List<SeatPosition>>() {{
        put(9, new ArrayList<>(asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(8, new ArrayList<>(asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(7, new ArrayList<>(asList(SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(6, new ArrayList<>(asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(5, new ArrayList<>(asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(4, new ArrayList<>(asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(3, new ArrayList<>(asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        put(2, new ArrayList<>(asList(SeatPosition.SB, SeatPosition.BB)));
    }};

    /**
     * Top-left corner of each opponent badge for each player count. Each list has one entry fewer
     * than the player count because the hero is drawn separately. Entry i belongs to the i-th seat
     * returned by orderedSeatPositionsFromHero.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<Integer, List<SeatLocationCoOrdinates>>() {{
        put(9, new ArrayList<>(asList(new SeatLocationCoOrdinates(5, 60), new SeatLocationCoOrdinates(1, 40), new SeatLocationCoOrdinates(5, 20), new SeatLocationCoOrdinates(23, 3), new SeatLocationCoOrdinates(55, 3), new SeatLocationCoOrdinates(68, 20), new SeatLocationCoOrdinates(70, 40), new SeatLocationCoOrdinates(68, 60))));
        put(8, new ArrayList<>(asList(new SeatLocationCoOrdinates(5, 60), new SeatLocationCoOrdinates(1, 37), new SeatLocationCoOrdinates(5, 17), new SeatLocationCoOrdinates(36, 4), new SeatLocationCoOrdinates(68, 17), new SeatLocationCoOrdinates(70, 37), new SeatLocationCoOrdinates(68, 60))));
        put(7, new ArrayList<>(asList(new SeatLocationCoOrdinates(5, 55), new SeatLocationCoOrdinates(1, 30), new SeatLocationCoOrdinates(18, 7), new SeatLocationCoOrdinates(54, 7), new SeatLocationCoOrdinates(70, 30), new SeatLocationCoOrdinates(68, 55))));
        put(6, new ArrayList<>(asList(new SeatLocationCoOrdinates(2, 50), new SeatLocationCoOrdinates(2, 22), new SeatLocationCoOrdinates(36, 4), new SeatLocationCoOrdinates(70, 22), new SeatLocationCoOrdinates(70, 50))));
        put(5, new ArrayList<>(asList(new SeatLocationCoOrdinates(1, 50), new SeatLocationCoOrdinates(6, 7), new SeatLocationCoOrdinates(59, 7), new SeatLocationCoOrdinates(68, 50))));
        put(4, new ArrayList<>(asList(new SeatLocationCoOrdinates(1, 44), new SeatLocationCoOrdinates(34, 4), new SeatLocationCoOrdinates(70, 44))));
        put(3, new ArrayList<>(asList(new SeatLocationCoOrdinates(10, 10), new SeatLocationCoOrdinates(64, 10))));
        put(2, new ArrayList<>(asList(new SeatLocationCoOrdinates(33, 5))));
    }};

    /**
     * Centre of each opponent's chip stack, indexed in the same rotated seat order as the badge
     * table and with the same player-count-minus-one length.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<Integer, List<SeatLocationCoOrdinates>>() {{
        put(9, new ArrayList<>(asList(new SeatLocationCoOrdinates(36, 57), new SeatLocationCoOrdinates(34, 43), new SeatLocationCoOrdinates(37, 28), new SeatLocationCoOrdinates(45, 22), new SeatLocationCoOrdinates(58, 22), new SeatLocationCoOrdinates(64, 28), new SeatLocationCoOrdinates(65, 43), new SeatLocationCoOrdinates(65, 57))));
        put(8, new ArrayList<>(asList(new SeatLocationCoOrdinates(36, 57), new SeatLocationCoOrdinates(36, 42), new SeatLocationCoOrdinates(37, 27), new SeatLocationCoOrdinates(51, 25), new SeatLocationCoOrdinates(62, 27), new SeatLocationCoOrdinates(66, 42), new SeatLocationCoOrdinates(65, 57))));
        put(7, new ArrayList<>(asList(new SeatLocationCoOrdinates(38, 57), new SeatLocationCoOrdinates(34, 40), new SeatLocationCoOrdinates(44, 28), new SeatLocationCoOrdinates(58, 28), new SeatLocationCoOrdinates(65, 40), new SeatLocationCoOrdinates(63, 57))));
        put(6, new ArrayList<>(asList(new SeatLocationCoOrdinates(36, 55), new SeatLocationCoOrdinates(36, 31), new SeatLocationCoOrdinates(52, 26), new SeatLocationCoOrdinates(63, 31), new SeatLocationCoOrdinates(65, 55))));
        put(5, new ArrayList<>(asList(new SeatLocationCoOrdinates(34, 50), new SeatLocationCoOrdinates(36, 28), new SeatLocationCoOrdinates(58, 28), new SeatLocationCoOrdinates(70, 42))));
        put(4, new ArrayList<>(asList(new SeatLocationCoOrdinates(33, 40), new SeatLocationCoOrdinates(56, 25), new SeatLocationCoOrdinates(68, 40))));
        put(3, new ArrayList<>(asList(new SeatLocationCoOrdinates(30, 32), new SeatLocationCoOrdinates(70, 32))));
        put(2, new ArrayList<>(asList((new SeatLocationCoOrdinates(60, 27)))));
    }};

    /**
     * Empty opponent badges keyed by outline colour int. The constructor fills them for the live,
     * BTN, SB and BB colours, which are the only colours doRender passes to drawOtherHand, so the
     * lookup there finds an entry.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();

    /**
     * Reads colours and sizes, then pre-draws the shared bitmaps. For widthPixels 1080 the sizes
     * are: half width 540, height 918, hero target width 480, other target width 332, card back
     * width 83, board card 77, hand card 154.
     */
    public GameTableRenderer(Context context, int widthPixels) {
        this.context = context;
        this.cardRenderer = new CardRenderer(context);
        this.seatLabelService = new SeatPositionLabelTypeService(context);
        this.bitmapUtil = new BitmapUtil(context);
        this.dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        this.dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        this.dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        this.handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        this.handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        this.handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        this.handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        this.handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        this.handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        this.handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_color);
        this.handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_color);
        this.handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
        this.handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        this.handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        this.handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        this.handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        this.gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        this.gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        this.gameTableColorTop = context.getResources().getColor(R.color.training_nash_game_table_color_top);
        this.screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);
        this.widthPixels = widthPixels;
        this.halfWidthPixels = widthPixels / 2;
        this.heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
        this.playerHandTargetWidth = (int) (widthPixels / 2.25f);
        this.otherHandTargetWidth = (int) (widthPixels / 3.25f);
        this.otherHandCardTargetWidth = otherHandTargetWidth / 4;
        this.widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        this.widthOfHandCard = widthOfBoardCard * 2;
        this.radiusOfHandCirle = widthOfHandCard;
        // Must run before drawFoldedHand, drawButton and the template calls below, because all of
        // them read turnedOverCard's dimensions.
        this.turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);
        this.foldedHand = drawFoldedHand();
        this.dealerButton = drawButton();

        // One template per colour, so drawOtherHand only copies a template and adds text instead
        // of redrawing the cards and shapes.
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }

    /**
     * Wraps doRender with timing and logging and returns its bitmap unchanged.
     */
    public Bitmap renderGame(TrainingPuzzle puzzle) {
        PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
        long start = System.currentTimeMillis();
        Bitmap bitmap = doRender(puzzle);
        long duration = System.currentTimeMillis() - start;
        PreFlopPlusLogger.d("Duration to render game table [" + duration + "]ms");

        return bitmap;
    }

    /**
     * Render the table with the hero in the bottom position
     *
     * @param puzzle with details of stack size, hero hand and position, player stacks and action decisions
     * @return bitmap with whole game table image
     */
    private Bitmap doRender(TrainingPuzzle puzzle) {

        // A fresh ARGB_8888 bitmap on every call; everything below paints onto it in back-to-front
        // order.
        Bitmap curBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curBitmap);

        // Get the colours for the background
        LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, heightPixels, gameTableBackgroundTop, gameTableBackgroundBottom, Shader.TileMode.CLAMP);
        // A vertical gradient from the top colour at y 0 to the bottom colour at heightPixels,
        // clamped, so the whole background is covered.
        Paint backgroundPaint = new Paint();
        backgroundPaint.setShader(backgroundGradient);
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), backgroundPaint);

        HeroPosition heroPosition = puzzle.getKey().getHeroPosition();
        TableSize tableSize = puzzle.getKey().getTableSize();

        // A copy of the shared list is passed in, so the static lookup is never changed. For
        // example, 6-max with the hero in CO gives [BTN, SB, BB, UTG, MP]; index 0 (BTN) then
        // takes badge location (2, 50) and chip location (36, 55).
        List<SeatPosition> seatPositionsOrdered = orderedSeatPositionsFromHero(new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount())), heroPosition);
        List<SeatLocationCoOrdinates> seatLocationCoOrdinates = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize.getPlayersCount());
        List<SeatLocationCoOrdinates> chipsCoOrdinates = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize.getPlayersCount());

        // Seat stacks are computed before the pot, because the pot is derived from them.
        Set<SeatPosition> foldedSeats = getFoldedPositions(puzzle.getKey());
        Map<SeatPosition, BigDecimal> bbsBySeat = calculateBbsBySeatPosition(puzzle);
        BigDecimal size = calculatePotSize(bbsBySeat, puzzle.getKey().getStacksize());

        // The table is drawn before any chips or badges so that these paint over the oval.
        drawTable(canvas, size, puzzle.getKey().getAnte());

        VillainPosition villainPosition = puzzle.getKey().getVillainPosition();
        // Stays null when the key has no villain, so the villain comparisons in the loops below
        // never match.
        SeatPosition villainLocation = null;
        if (villainPosition != null) {
            villainLocation = villainPosition.getSeatPosition();
        }

        ShoveOrCall shoveOrCall = puzzle.getKey().getShoveOrCall();
        // Chips for opponents only, since the hero is not in this list. The villain gets a
        // double-sized stack labelled 2.5 for REJAM, or the all-in image labelled with the
        // effective stack. Any other SB or BB seat shows its blind.
        for (int pos = 0; pos < seatPositionsOrdered.size(); pos++) {
            SeatPosition curPos = seatPositionsOrdered.get(pos);
            SeatLocationCoOrdinates curChipCoOrds = chipsCoOrdinates.get(pos);

            if (curPos == villainLocation) {
                if (ShoveOrCall.REJAM == shoveOrCall) {
                    drawDoubleSizedChipsAt(canvas, curChipCoOrds, R.raw.chips_2_5_call_rejam, REJAM_BB_VALUE);
                } else {
                    drawDoubleSizedChipsAt(canvas, curChipCoOrds, R.raw.chips_all_in, puzzle.getKey().getStacksize().getStackSize());
                }
            } else if (curPos == SeatPosition.SB) {
                drawChipsAt(canvas, curChipCoOrds, R.raw.chips_sb, SB_VALUE);
            } else if (curPos == SeatPosition.BB) {
                drawChipsAt(canvas, curChipCoOrds, R.raw.chips_bb, BB_VALUE);
            }
            // Ante's are covered by the main table so you don't need to draw in this method
        }

        //Draw the other hands
        for (int pos = 0; pos < seatPositionsOrdered.size(); pos++) {
            // Picks one of three badge kinds: the villain's all-in or open badge, the shared
            // folded badge, or a live badge in its seat colour with its stack.
            Bitmap otherPlayerHand;

            SeatPosition curPos = seatPositionsOrdered.get(pos);
            SeatLocationCoOrdinates curSeatCood = seatLocationCoOrdinates.get(pos);

            // The label passed here is only shown when the villain's remaining stack is zero;
            // otherwise drawAllIn prints the stack.
            if (curPos == villainLocation) {
                BigDecimal bbs = bbsBySeat.get(curPos);
                otherPlayerHand = drawAllIn(curPos, (ShoveOrCall.REJAM == shoveOrCall ? "OPEN" : "ALL IN"), bbs, tableSize);

            } else if (foldedSeats.contains(curPos)) {
                otherPlayerHand = foldedHand;
            } else {
                // Live colour by default; the switch overrides it only for BTN, SB and BB, which
                // keeps the chosen colour among the four template keys.
                int color = handCircleLiveColor;
                BigDecimal bbs = bbsBySeat.get(curPos);
                switch (curPos) {

                    case BTN:
                        color = handCircleBtnColor;
                        break;
                    case SB:
                        color = handCircleSbColor;
                        break;
                    case BB:
                        color = handCircleBbColor;
                        break;
                }
                otherPlayerHand = drawOtherHand(curPos, color, bbs, tableSize);
            }
            // Every badge kind is scaled to the same width, so the positions in the location table
            // line up whichever kind is drawn.
            otherPlayerHand = bitmapUtil.resizeBitmapWithWidth(otherPlayerHand, otherHandTargetWidth);
            // The coordinate getters are multiplied by the table height and width to get the pixel
            // top-left corner.
            int top = (int) (heightPixels * curSeatCood.getStartYPercent());
            int left = (int) (widthPixels * curSeatCood.getStartXPercent());

            canvas.drawBitmap(otherPlayerHand, left, top, null);
            //Draw the dealer button
            int dealerTop = (int) (otherPlayerHand.getHeight() - otherPlayerHand.getHeight() * .09);
            int dealerLeft = (int) (otherPlayerHand.getWidth() * .4);

            dealerTop += (int) top;
            dealerLeft += (int) left;

            if (curPos.isDealer()) {
                drawButtonAt(canvas, dealerLeft, dealerTop);
            }
        }

        // Draw the hero bets
        if (shoveOrCall == ShoveOrCall.CALL_REJAM) {
            // The hero's own bet: a double-sized 2.5 stack in CALL_REJAM, otherwise the hero's
            // blind when the hero sits in SB or BB. These are centred on the fixed hero
            // coordinate.
            drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_2_5_call_rejam, 2.5);
        } else if (heroPosition.getSeatPosition() == SeatPosition.SB) {
            drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_sb, SB_VALUE);
        } else if (heroPosition.getSeatPosition() == SeatPosition.BB) {
            drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_bb, BB_VALUE);
        }
        // Draw the hero hand
        Bitmap playerHand = drawPlayerHand(puzzle.getTargetHand() == null ? null : puzzle.getTargetHand().getCard(), heroPosition, bbsBySeat.get(heroPosition.getSeatPosition()), playerHandTargetWidth, tableSize);

        // drawPlayerHand already sized its cards from this width but adds a 10% margin, so the
        // result is scaled back down to playerHandTargetWidth.
        playerHand = bitmapUtil.resizeBitmapWithWidth(playerHand, playerHandTargetWidth);
        int playerCardHalfWidth = playerHand.getWidth() / 2;
        // The hero badge sits on the bottom edge, centred horizontally: a 480 px badge on a 1080
        // px table starts at x 300.
        int playerCardTop = heightPixels - playerHand.getHeight();
        int playerCardLeft = halfWidthPixels - playerCardHalfWidth;

        canvas.drawBitmap(playerHand, playerCardLeft, playerCardTop, null);
        //Draw the dealer button
        int dealerTopHero = (int) (playerHand.getHeight() - playerHand.getHeight() * .37);
        int dealerLeftHero = (int) (playerHand.getWidth() - playerHand.getWidth() * .05);

        dealerTopHero += (int) playerCardTop;
        dealerLeftHero += (int) playerCardLeft;

        if (heroPosition.getSeatPosition().isDealer()) {
            drawButtonAt(canvas, dealerLeftHero, dealerTopHero);
        }
        // The finished table; the caller owns this new bitmap.
        return curBitmap;
    }


    /**
     * Gives every seat of the table its ante in big blinds. With BIG_BLIND_ANTE only BB is
     * charged, and every other seat gets ZERO; with any other ante every seat pays the same value.
     * The hero's seat is included too.
     */
    private Map<SeatPosition, BigDecimal> getAnteValuesBySeatPosition(TrainingPuzzle puzzle) {

        Ante ante = puzzle.getKey().getAnte();

        // Computed once and shared by every seat that pays an ante.
        BigDecimal anteValue = calculateAnteValueFor(ante);

        TableSize tableSize = puzzle.getKey().getTableSize();
        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));

        Map<SeatPosition, BigDecimal> antesBySeatPosition = new HashMap<>();

        for (SeatPosition seatPosition : seatPositions) {
            if (Ante.BIG_BLIND_ANTE == ante) {
                if (SeatPosition.BB == seatPosition) {
                    antesBySeatPosition.put(seatPosition, anteValue);
                } else {
                    antesBySeatPosition.put(seatPosition, ZERO);
                }
            } else {
                antesBySeatPosition.put(seatPosition, anteValue);
            }
        }
        return antesBySeatPosition;
    }

    /**
     * Seats shown as folded depend on the action. SHOVE: every seat before the hero. CALL and
     * REJAM: every seat before the hero except the villain. CALL_REJAM: everyone but the hero and
     * villain. Any other action gives an empty set. For example, 6-max CALL with the hero in BB
     * and the villain in CO folds UTG, MP, BTN and SB.
     */
    private Set<SeatPosition> getFoldedPositions(DataLookupKey key) {
        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(key.getTableSize().getPlayersCount()));

        Set<SeatPosition> foldedSeats = new HashSet<>();

        SeatPosition heroPosition = key.getHeroPosition().getSeatPosition();
        ShoveOrCall shoveOrCall = key.getShoveOrCall();

        if (ShoveOrCall.SHOVE == shoveOrCall) {
            for (SeatPosition curPosition : seatPositions) {
                //While you are shoving you can accumulate all players up to you.
                if (heroPosition == curPosition) {
                    // The lists run in acting order, so stopping at the hero leaves the later
                    // seats unfolded.
                    break;
                } else {
                    foldedSeats.add(curPosition);
                }
            }
        } else if (ShoveOrCall.CALL == shoveOrCall || ShoveOrCall.REJAM == shoveOrCall) {
            // These actions read the villain through key.getVillainPosition(), so the key must
            // carry one here.
            SeatPosition villainPosition = key.getVillainPosition().getSeatPosition();
            for (SeatPosition curPosition : seatPositions) {
                //Accumulate all players up to you except the villain.
                if (heroPosition == curPosition) {
                    break;
                } else {
                    if (villainPosition != curPosition) {
                        foldedSeats.add(curPosition);
                    }
                }
            }
        } else if (ShoveOrCall.CALL_REJAM == shoveOrCall) {
            // Unlike the branches above there is no stop at the hero, so seats after the hero fold
            // too.
            SeatPosition villainPosition = key.getVillainPosition().getSeatPosition();
            for (SeatPosition curPosition : seatPositions) {
                //Everyone except the hero and the villain has folded.
                if (heroPosition != curPosition) {
                    if (villainPosition != curPosition) {
                        foldedSeats.add(curPosition);
                    }
                }
            }
        }

        return foldedSeats;
    }

    /**
     * Builds a fresh villain badge: two card backs half-hidden behind a filled strip, a position
     * circle at the left, and a stack or action label. For an 80×112 card back: strip height 70,
     * strip width 320, circle radius 52, stroke 4, corner 7, height 130, bitmap 352×143.
     */
    private Bitmap drawAllIn(SeatPosition seatPosition, String label, BigDecimal bbs, TableSize tableSize) {
        float widthFactor = 2f / 3.2f;

        //Spacer between cards
        final int spacer = (int) (turnedOverCard.getWidth() * .05);
        final int heightFoldOutAllIn = (int) (turnedOverCard.getHeight() * widthFactor);
        final int widthFoldOutAllin = (int) (turnedOverCard.getWidth() * 4);
        final int radiusOfAllInHandCirle = (int) (heightFoldOutAllIn * .75f);
        final int strokeWidth = (int) (heightFoldOutAllIn * .07f);
        final int corner = (int) (heightFoldOutAllIn * .1f);
        final int height = (turnedOverCard.getHeight() / 2) + heightFoldOutAllIn + strokeWidth;

        Bitmap curBitmap = Bitmap.createBitmap((int) (widthFoldOutAllin * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curBitmap);

        // The right card starts 1.5 card widths in from the strip's right end, and the left card
        // sits one spacer further left. circleLeft, the middle of the gap, is the centre of the
        // label; e.g. 200, 116 and 198 for the sizes above.
        int rightCardX = (widthFoldOutAllin - turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int leftCardX = rightCardX - spacer - turnedOverCard.getWidth();
        int circleLeft = rightCardX - spacer / 2;

        //Create allin rectangle
        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(strokeWidth);

        rectanglePaint.setColor(handCircleAllInColor);

        // "Draw the cards"
        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setColor(handCircleAllInFillColor);
        // The circle's bottom touches the bitmap height. The strip sits above that bottom by its
        // height plus the stroke, and the cards start half a card above the strip top.
        int circleY = height - radiusOfAllInHandCirle;
        int top = height - heightFoldOutAllIn - strokeWidth;
        int cardTop = top - turnedOverCard.getHeight() / 2;
        // Cards are painted before the strip so that the strip's fill hides their lower half.
        canvas.drawBitmap(turnedOverCard, rightCardX, cardTop, null);
        canvas.drawBitmap(turnedOverCard, leftCardX, cardTop, null);
        // The strip starts at the circle's centre x, so its left end is covered by the circle
        // drawn later.
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, top, widthFoldOutAllin, top + heightFoldOutAllIn, corner, corner, paintFill);

        // Create the shadow
        Paint paintShadow = new Paint();
        paintShadow.setColor(Color.BLACK);
        paintShadow.setAlpha(SHADOW_ALPPHA);
        // Shadow strips twice the stroke width run along the top and the right edge inside the
        // strip.
        int rightShadowWidth = strokeWidth * 2;
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, top, widthFoldOutAllin, top + rightShadowWidth, corner, corner, paintShadow);
        canvas.drawRoundRect(widthFoldOutAllin - rightShadowWidth, top + rightShadowWidth, widthFoldOutAllin, top + heightFoldOutAllIn, corner, corner, paintShadow);

        // Draw the rectangle outline
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, top, widthFoldOutAllin, top + heightFoldOutAllIn, corner, corner, rectanglePaint);

        // The circle is filled after the strip outline so that it covers the strip's rounded left
        // end, and is then outlined.
        paintFill.setColor(handCircleAllInFillForwardColor);
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, circleY, radiusOfAllInHandCirle, paintFill);

        // Draw the circle hole
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, circleY, radiusOfAllInHandCirle, rectanglePaint);

        //Position text
        Paint paint2 = new Paint();

        paint2.setAntiAlias(true);
        // Seat text is centred on the circle; a baseline of 0.4 × text size below the centre puts
        // the letters roughly in the middle vertically.
        String ch = seatLabelService.getLabelFor(seatPosition, tableSize.getPlayersCount());
        paint2.setColor(handTextColor);
        paint2.setTextSize(radiusOfAllInHandCirle * .72f);
        paint2.setTypeface(create(DEFAULT, Typeface.BOLD));
        float textHeight = paint2.measureText(ch);
        canvas.drawText(ch, radiusOfAllInHandCirle + strokeWidth - textHeight / 2, circleY + paint2.getTextSize() * .4f, paint2);


        // Write the action label when nothing is left, otherwise the bb size
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);

        int padding = (int) (heightFoldOutAllIn / 2.5f);
        int paddingText = (int) (top + padding);
        // BigDecimal.equals compares scale, so zero is rescaled to the stack's own scale (1 from
        // calculateBbsBySeatPosition) before the test. A remaining stack of 0.0 shows the action
        // label; any other value shows the formatted stack.
        label = bbs.equals(new BigDecimal(0).setScale(bbs.scale(), BigDecimal.ROUND_HALF_UP)) ? label : PreflopFormatter.formatBigBlinds(bbs);
        paint3.setColor(handTextColor);
        paint3.setTextSize(heightFoldOutAllIn * .65f);
        paint3.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelHalf = paint3.measureText(label) / 2;
        // The label is centred on the card gap, with its baseline at the strip top plus 40% of the
        // strip height plus half the text size.
        canvas.drawText(label, circleLeft - labelHalf, paddingText + paint3.getTextSize() / 2, paint3);

        return curBitmap;
    }

    /**
     * Rescales the shared button to widthPixels / 18 on every call and draws it with its top-left
     * corner at the given point.
     */
    private void drawButtonAt(Canvas canvas, int left, int top) {
        int buttonWidth = (int) (widthPixels / (float) DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap myPawn = bitmapUtil.resizeBitmapWithWidth(this.dealerButton, buttonWidth);
        canvas.drawBitmap(myPawn, left, top, null);
    }

    /**
     * Draw a chip stack with its value label, centred on the given co-ordinates.
     *
     * @param canvas           to draw
     * @param drawCoOrdinates  centre of the chips as percentages of the table size
     * @param drawableResource raw resource of the chips image
     * @param value            bet size shown below the chips
     */
    private void drawChipsAt(Canvas canvas, SeatLocationCoOrdinates drawCoOrdinates, int drawableResource, double value) {
        // Decodes the raw chip image on each call and scales it to widthPixels / 32.
        Bitmap bigBlindnoChipsAtTable = BitmapFactory.decodeResource(context.getResources(), drawableResource);
        int bigBlindChipWidth = (int) (widthPixels / CHIPS_WIDTH_FACTOR);
        bigBlindnoChipsAtTable = bitmapUtil.resizeBitmapWithWidth(bigBlindnoChipsAtTable, bigBlindChipWidth);

        int bigBlindChipTop = (int) (heightPixels * drawCoOrdinates.getStartYPercent());
        int bigBlindChipLeft = (int) (widthPixels * drawCoOrdinates.getStartXPercent());

        // Shifting by half the width and height makes the coordinates the chips' centre rather
        // than their corner.
        bigBlindChipLeft -= bigBlindChipWidth / 2;
        bigBlindChipTop -= bigBlindnoChipsAtTable.getHeight() / 2;

        canvas.drawBitmap(bigBlindnoChipsAtTable, bigBlindChipLeft, bigBlindChipTop, null);

        // Shows the amount with one decimal, e.g. 0.5 → "0.5" and 1 → "1.0".
        BigDecimal bb = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
        String ch = bb.toPlainString();
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setColor(chipValueLabelColor);
        textPaint.setTextSize((((float) bigBlindnoChipsAtTable.getWidth()) * CHIP_BB_LABEL_HEIGHT_FACTOR));
        textPaint.setTypeface(create(DEFAULT, Typeface.BOLD));
        float textHeight = textPaint.measureText(ch);
        // The text is centred under the chips, with its baseline one text size below the chips'
        // bottom edge.
        int labelLeft = (int) (bigBlindChipLeft + (bigBlindChipWidth / 2));
        float labelTop = bigBlindnoChipsAtTable.getHeight() + bigBlindChipTop + textPaint.getTextSize();
        canvas.drawText(ch, labelLeft - textHeight / 2, labelTop, textPaint);

    }

    /**
     * Draw a double sized chip stack with its value label, centred on the given co-ordinates.
     *
     * @param canvas           to draw
     * @param drawCoOrdinates  centre of the chips as percentages of the table size
     * @param drawableResource raw resource of the chips image
     * @param amount           bet size shown below the chips
     */
    private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates drawCoOrdinates, int drawableResource, double amount) {
        Bitmap bigBlindnoChipsAtTable = BitmapFactory.decodeResource(context.getResources(), drawableResource);
        // The same steps as drawChipsAt, but at twice the width (widthPixels / 16) with half the
        // text factor.
        int bigBlindChipWidth = (int) (widthPixels / (CHIPS_WIDTH_FACTOR / 2));
        bigBlindnoChipsAtTable = bitmapUtil.resizeBitmapWithWidth(bigBlindnoChipsAtTable, bigBlindChipWidth);

        int bigBlindChipTop = (int) (heightPixels * drawCoOrdinates.getStartYPercent());
        int bigBlindChipLeft = (int) (widthPixels * drawCoOrdinates.getStartXPercent());

        bigBlindChipLeft -= bigBlindChipWidth / 2;
        bigBlindChipTop -= bigBlindnoChipsAtTable.getHeight() / 2;

        canvas.drawBitmap(bigBlindnoChipsAtTable, bigBlindChipLeft, bigBlindChipTop, null);

        // An all-in stack of 20 shows "20.0" and an open of 2.5 shows "2.5".
        BigDecimal bb = new BigDecimal(amount).setScale(1, BigDecimal.ROUND_HALF_UP);
        String ch = bb.toPlainString();
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setColor(chipValueLabelColor);
        textPaint.setTextSize((((float) bigBlindnoChipsAtTable.getWidth()) * CHIP_BB_LABEL_HEIGHT_FACTOR) / 2);
        textPaint.setTypeface(create(DEFAULT, Typeface.BOLD));
        float textHeight = textPaint.measureText(ch);
        int labelLeft = (int) (bigBlindChipLeft + (bigBlindChipWidth / 2));
        float labelTop = bigBlindnoChipsAtTable.getHeight() + bigBlindChipTop + textPaint.getTextSize();
        canvas.drawText(ch, labelLeft - textHeight / 2, labelTop, textPaint);

    }

    /**
     * A square button the width of the card back, holding a filled circle with a radius of 85% of
     * the half width and a border 15% of the radius wide. For an 83 px card that gives radius 34,
     * a border of about 5.1, and text size about 47.6 for the "D".
     */
    private Bitmap drawButton() {

        int width = turnedOverCard.getWidth();

        Bitmap curBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curBitmap);
        int halfWidth = width / 2;
        int radius = (int) (halfWidth * 0.85);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dealerButtonFill);

        canvas.drawCircle(halfWidth, halfWidth, radius, paint);

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);

        paint2.setColor(dealerButtonBorder);
        paint2.setStrokeWidth((float) (radius * 0.15));
        canvas.drawCircle(halfWidth, halfWidth, radius, paint2);

        //Write the label "D"
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);
        String ch = "D";
        paint3.setColor(dealerButtonTextColor);
        paint3.setTextSize(radius * 1.4f);
        paint3.setTypeface(create(DEFAULT, Typeface.BOLD));
        float textHeight = paint3.measureText(ch);
        // The letter is centred horizontally, and its baseline 0.36 × text size below the centre
        // centres it vertically.
        canvas.drawText(ch, halfWidth - textHeight / 2, halfWidth + paint3.getTextSize() * .36f, paint3);

        return curBitmap;
    }

    /**
     * Uses the same geometry as the other badges but without cards or numbers. It draws the strip
     * and circle in the fold colours, copies them at alpha 100 onto a second bitmap to fade them,
     * then writes FOLD at full opacity.
     */
    private Bitmap drawFoldedHand() {
        float widthFactor = 2f / 3.2f;

        //Spacer between cards
        final int spacer = (int) (turnedOverCard.getWidth() * .05);
        final int heightFoldOutAllIn = (int) (turnedOverCard.getHeight() * widthFactor);
        final int widthFoldOutAllin = (int) (turnedOverCard.getWidth() * 4);
        final int radiusOfAllInHandCirle = (int) (heightFoldOutAllIn * .75f);
        final int strokeWidth = (int) (heightFoldOutAllIn * .07f);
        final int corner = (int) (heightFoldOutAllIn * .1f);
        final int height = (turnedOverCard.getHeight() / 2) + heightFoldOutAllIn + strokeWidth;

        Bitmap curBitmap = Bitmap.createBitmap((int) (widthFoldOutAllin * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(curBitmap);

        // Computed only so that FOLD is centred on the same x as the stack labels in the other
        // badges.
        int rightCardX = (widthFoldOutAllin - turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int circleLeft = rightCardX - spacer / 2;

        //Create fold rectangle
        Paint rectanglePaint2 = new Paint();
        rectanglePaint2.setStyle(Paint.Style.STROKE);
        rectanglePaint2.setStrokeWidth(strokeWidth);
        rectanglePaint2.setColor(handCircleFoldColor);

        Paint paintFill2 = new Paint();

        paintFill2.setAntiAlias(true);
        paintFill2.setColor(handFillColor);
        int y = height - heightFoldOutAllIn - strokeWidth;
        canvas2.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, paintFill2);
        canvas2.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, rectanglePaint2);
        // The circle is filled after the strip outline so that it covers the strip's left end,
        // then given its own outline.
        canvas2.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, paintFill2);
        canvas2.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, rectanglePaint2);

        Bitmap backgroundTranparentFold = Bitmap.createBitmap((int) (widthFoldOutAllin * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(backgroundTranparentFold);

        // Draw to transparent foldBitMap
        Paint paintTransparency = new Paint();
        paintTransparency.setAntiAlias(true);

        paintTransparency.setAlpha(100);
        // Only the copy is faded; the first bitmap is dropped after this.
        canvas3.drawBitmap(curBitmap, 0, 0, paintTransparency);

        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);

        int halfHeightFold = (int) (y + heightFoldOutAllIn / 2.5f);
        String label = "FOLD";
        paint3.setColor(handTextColor);
        paint3.setTextSize(heightFoldOutAllIn * .65f);
        paint3.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelHalf = paint3.measureText(label) / 2;
        // Drawn onto the faded copy after the alpha pass, so the text keeps its full colour.
        canvas3.drawText(label, circleLeft - labelHalf, halfHeightFold + paint3.getTextSize() / 2, paint3);

        return backgroundTranparentFold;
    }

    /**
     * Return the seat positions rotated so that the list starts with the seat after the hero, with the hero
     * removed.
     *
     * @param seatPositionList List of seat positions
     * @param heroPosition     hero position
     * @return ordered list without the hero
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> seatPositionList, HeroPosition heroPosition) {
        // The hero must be in the list: indexOf returns -1 otherwise, and subList(0, -1) throws.
        // For 9-max with the hero on BTN (index 6), the result is [SB, BB, UTG, UTG1, MP1, MP2,
        // MP3, CO].
        SeatPosition trainingHero = heroPosition.getSeatPosition();
        int pos = seatPositionList.indexOf(trainingHero);

        List<SeatPosition> ordered = new ArrayList<>(seatPositionList.subList(0, pos));
        List<SeatPosition> retList = new ArrayList<>(seatPositionList.subList(pos, seatPositionList.size()));
        // The tail starts with the hero, so remove(Object) drops exactly that first element.
        retList.remove(trainingHero);  // the hero is drawn separately
        List<SeatPosition> result = new ArrayList<>();
        result.addAll(retList);
        result.addAll(ordered);

        return result;
    }


    /**
     * Draws a badge without text: both card backs, the strip in the hand fill colour with the
     * given outline colour, and the position circle. drawOtherHand copies it and adds the text.
     */
    private Bitmap drawOtherHandBaseTemplate(int color) {
        float widthFactor = 2f / 3.2f;

        //Spacer between cards
        final int spacer = (int) (turnedOverCard.getWidth() * .05);
        final int heightFoldOutAllIn = (int) (turnedOverCard.getHeight() * widthFactor);
        final int widthFoldOutAllin = (int) (turnedOverCard.getWidth() * 4);
        final int radiusOfAllInHandCirle = (int) (heightFoldOutAllIn * .75f);
        final int strokeWidth = (int) (heightFoldOutAllIn * .07f);
        final int corner = (int) (heightFoldOutAllIn * .1f);
        final int height = (turnedOverCard.getHeight() / 2) + heightFoldOutAllIn + strokeWidth;

        Bitmap curBitmap = Bitmap.createBitmap((int) (widthFoldOutAllin * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curBitmap);

        int rightCardX = (widthFoldOutAllin - turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int leftCardX = rightCardX - spacer - turnedOverCard.getWidth();

        //Create the rectangle outline paint
        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(strokeWidth);
        rectanglePaint.setColor(color);

        // "Draw the cards"
        Paint paintFill = new Paint();

        paintFill.setAntiAlias(true);
        paintFill.setColor(handFillColor);
        int y = height - heightFoldOutAllIn - strokeWidth;
        int cardTop = y - turnedOverCard.getHeight() / 2;
        canvas.drawBitmap(turnedOverCard, rightCardX, cardTop, null);
        canvas.drawBitmap(turnedOverCard, leftCardX, cardTop, null);
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, paintFill);
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, rectanglePaint);
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, paintFill);
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, rectanglePaint);

        return curBitmap;
    }

    /**
     * Copies the template for this colour and writes the stack and seat label onto the copy. Its
     * geometry formulas repeat the template's, so changing one without the other would misplace
     * the text.
     */
    private Bitmap drawOtherHand(SeatPosition seatPosition, int color, BigDecimal bbs, TableSize tableSize) {
        float widthFactor = 2f / 3.2f;

        //Spacer between cards
        final int spacer = (int) (turnedOverCard.getWidth() * .05);
        final int heightFoldOutAllIn = (int) (turnedOverCard.getHeight() * widthFactor);
        final int widthFoldOutAllin = turnedOverCard.getWidth() * 4;
        final int radiusOfAllInHandCirle = (int) (heightFoldOutAllIn * .75f);
        final int strokeWidth = (int) (heightFoldOutAllIn * .07f);
        final int height = (turnedOverCard.getHeight() / 2) + heightFoldOutAllIn + strokeWidth;

        // The template must exist for this colour, and the constructor stores only four colours.
        Bitmap playerHand = COLOR_TO_OTHER_HAND_BITMAP.get(color);
        // The copy is mutable, so writing text onto it leaves the shared template blank for the
        // next seat.
        Bitmap curBitmap = playerHand.copy(playerHand.getConfig(), true);
        Canvas canvas = new Canvas(curBitmap);

        // Equals the template's rightCardX - spacer / 2, the middle of the gap between the two
        // cards.
        int circleLeft = (widthFoldOutAllin - turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth() - spacer / 2;

        int y = height - heightFoldOutAllIn - strokeWidth;
        int circleY = height - radiusOfAllInHandCirle;

        int circLeft = radiusOfAllInHandCirle + strokeWidth;

        // "Write down bb size and player label"

        Paint paint2 = new Paint();

        paint2.setAntiAlias(true);
        // The seat's remaining stack, centred on the card gap just as in drawAllIn.
        String label2 = PreflopFormatter.formatBigBlinds(bbs);

        paint2.setColor(handTextColor);
        paint2.setTextSize(heightFoldOutAllIn * .65f);
        paint2.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelHalf2 = paint2.measureText(label2) / 2;

        int padding2 = (int) (heightFoldOutAllIn / 2.5f);
        int paddingText2 = (int) (y + padding2);
        canvas.drawText(label2, circleLeft - labelHalf2, paddingText2 + paint2.getTextSize() / 2, paint2);

        // The seat text is centred in the circle at 65% of the radius, using the 0.4 baseline
        // offset.
        String label = seatLabelService.getLabelFor(seatPosition, tableSize.getPlayersCount());
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);

        paint3.setColor(handTextColor);
        paint3.setTextSize(radiusOfAllInHandCirle * .65f);
        paint3.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelHalf3 = paint3.measureText(label) / 2;
        canvas.drawText(label, circLeft - labelHalf3, circleY + paint3.getTextSize() * .4f, paint3);

        return curBitmap;

    }

    /**
     * Builds the hero badge: face-up cards, or two card backs when the puzzle has no target hand,
     * above a hole-coloured strip and position circle. Cards are a quarter of targetWidth, e.g.
     * 480 → 120, giving a spacer of 6, a strip 480 wide, the right card at x 300, the left card at
     * 174, and a 528 px wide bitmap.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards holeCards, HeroPosition seatPosition, BigDecimal bbs, int targetWidth, TableSize tableSize) {
        int playerHandWidth = targetWidth / 4;
        Bitmap card1;
        Bitmap card2;

        if (holeCards == null) {
            card1 = cardRenderer.createTurnedOverCard();
            card2 = cardRenderer.createTurnedOverCard();
        } else {
            card1 = cardRenderer.createCard(holeCards.getCard1());
            card2 = cardRenderer.createCard(holeCards.getCard2());
        }

        card1 = bitmapUtil.resizeBitmapWithWidth(card1, playerHandWidth);
        card2 = bitmapUtil.resizeBitmapWithWidth(card2, playerHandWidth);
        float widthFactor = 2f / 3.2f;

        //Spacer between cards
        final int spacer = (int) (card1.getWidth() * .05);

        // Unlike the opponent badges, the stroke is 5% of the strip height and the bitmap is a
        // full card taller than the strip, so the cards show whole above it.
        final int heightFoldOutAllIn = (int) (card1.getHeight() * widthFactor);
        final int widthFoldOutAllin = card1.getWidth() * 4;
        final int radiusOfAllInHandCirle = (int) (heightFoldOutAllIn * .75f);
        final int strokeWidth = (int) (heightFoldOutAllIn * .05f);
        final int corner = (int) (heightFoldOutAllIn * .1f);
        final int height = card1.getHeight() + heightFoldOutAllIn;

        Bitmap curBitmap = Bitmap.createBitmap((int) (widthFoldOutAllin * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curBitmap);

        int rightCardX = (widthFoldOutAllin - card1.getWidth() / 2) - card1.getWidth();

        // Both cards start at the top of the bitmap, with the second one to the left of the first.
        canvas.drawBitmap(card1, rightCardX, 0, null);
        canvas.drawBitmap(card2, rightCardX - spacer - card2.getWidth(), 0, null);

        // Centre of the bb size label
        int circleLeft = rightCardX - spacer / 2;

        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(strokeWidth);
        rectanglePaint.setColor(handCircleHoleColor);

        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);

        paintFill.setColor(handCircleHoleFillColor);
        // The strip starts 7% of its own height above the point where it would sit flush with the
        // bottom, so it overlaps the cards' lower edge slightly.
        int y = (int) (height - heightFoldOutAllIn - (.07f * heightFoldOutAllIn));
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, paintFill);

        // Create the shadow
        Paint paintShadow = new Paint();

        paintShadow.setColor(Color.BLACK);
        paintShadow.setAlpha(SHADOW_ALPPHA);
        int rightShadowWidth = strokeWidth * 2;
        // The same two-edge shadow as on the all-in badge, drawn before the outline so the outline
        // stays crisp.
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + rightShadowWidth, corner, corner, paintShadow);
        canvas.drawRoundRect(widthFoldOutAllin - rightShadowWidth, y + rightShadowWidth, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, paintShadow);

        // Draw the rectangle outline
        canvas.drawRoundRect(radiusOfAllInHandCirle + strokeWidth, y, widthFoldOutAllin, y + heightFoldOutAllIn, corner, corner, rectanglePaint);

        // Draw the position circle
        paintFill.setColor(handCircleHoleFillForwardColor);
        // Filled after the strip so that it covers the strip's left end.
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, paintFill);

        // Draw the circle hole
        canvas.drawCircle(radiusOfAllInHandCirle + strokeWidth, height - radiusOfAllInHandCirle, radiusOfAllInHandCirle, rectanglePaint);

        // Write the bb size label
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);

        // The hero's remaining stack, centred on the gap between the cards.
        String label = PreflopFormatter.formatBigBlinds(bbs);
        int padding = (int) (heightFoldOutAllIn / 2.5f);
        int paddingText = (int) (y + padding);
        paint3.setColor(handTextColor);
        paint3.setTextSize(heightFoldOutAllIn * .65f);
        paint3.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelHalf = paint3.measureText(label) / 2;
        canvas.drawText(label, circleLeft - labelHalf, paddingText + paint3.getTextSize() / 2, paint3);

        // Position label
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        // Uses the hero's seat with the table's player count, so the text matches the opponent
        // badges.
        String position = seatLabelService.getLabelFor(seatPosition.getSeatPosition(), tableSize.getPlayersCount());
        paint.setColor(handTextColor);
        paint.setTextSize(radiusOfAllInHandCirle * .65f);
        paint.setTypeface(create(DEFAULT, Typeface.BOLD));
        float textHeight = paint.measureText(position);
        canvas.drawText(position, radiusOfAllInHandCirle + strokeWidth - textHeight / 2, height - radiusOfAllInHandCirle + paint.getTextSize() * .4f, paint);

        return curBitmap;

    }


    /**
     * Draw the table oval with the pot size and ante labels
     *
     * @param canvas  to draw on
     * @param potSize amount of pot to display
     * @param ante    whose label is shown below the pot
     * @return bounds of the drawn table
     */
    private RenderedTableLayout drawTable(Canvas canvas, BigDecimal potSize, Ante ante) {

        // The oval's top inset is 15% of the height and its side inset 7% of the width. For
        // 1080×918 that gives left 75, top 137, right 1005, bottom 712, height 575, width 930 and
        // centre x 540.
        int tableHeight = (int) (heightPixels * .15);
        int tableLeft = (int) (widthPixels * .07f);

        // "Draw the table Gradiant"
        Paint backgroundPaint = new Paint();

        backgroundPaint.setAntiAlias(true);

        // A solid oval is drawn first, then the same oval again with a black-to-transparent
        // gradient at alpha 100 to darken its upper part.
        backgroundPaint.setColor(gameTableColorTop);
        int tableRight = widthPixels - tableLeft;
        int tableBottom = (int) (heightPixels - 1.5f * tableHeight);
        canvas.drawOval(tableLeft, tableHeight, tableRight, tableBottom, backgroundPaint);
        int height = tableBottom - tableHeight;
        int width = tableRight - tableLeft;
        int middle = tableLeft + width / 2;
        int middle2 = height / 2;
        LinearGradient gradient = new LinearGradient(0, 0, 0, tableBottom, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(gradient);
        backgroundPaint.setAlpha(100);

        canvas.drawOval(tableLeft, tableHeight, tableRight, tableBottom, backgroundPaint);

        // "Write down pot size label"
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Pot text is 7.5% of the oval height, e.g. 575 → about 43 px.
        paint.setTextSize(height * .075f);
        paint.setTypeface(create(DEFAULT, Typeface.BOLD));

        // The pot is rounded to one decimal before formatting.
        String label = PreflopFormatter.formatBigBlinds(potSize.setScale(1, BigDecimal.ROUND_HALF_UP));
        float labelWidth = paint.measureText(label);
        int potTop = (int) (tableHeight + height * .5f);
        canvas.drawText(label, middle - (labelWidth / 2), potTop, paint);

        // "Write down label POT"
        Paint paint2 = new Paint();

        paint2.setAntiAlias(true);

        String labelB = "POT";
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(paint.getTextSize() * .7f);
        paint2.setTypeface(create(DEFAULT, Typeface.BOLD));
        float labelBWidth = paint2.measureText(labelB);
        int potLabelTop = (int) (potTop + paint2.getTextSize() + (paint2.getTextSize() * .1));
        canvas.drawText(labelB, middle - (labelBWidth / 2), potLabelTop, paint2);

        // "Write down Anteline"
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);

        String restLabel = ante.getFullLabel();
        paint3.setColor(Color.WHITE);
        paint3.setTextSize(height * .055f);
        paint3.setTypeface(create(DEFAULT, Typeface.NORMAL));
        int anteLabelHeight = (int) (potLabelTop + paint3.getTextSize() + (paint3.getTextSize() * .5));

        float labelWidth2 = paint3.measureText(restLabel);
        canvas.drawText(restLabel, middle - (labelWidth2 / 2), anteLabelHeight, paint3);

        // Returns the oval's bounds in pixels.
        return new RenderedTableLayout(tableLeft, tableHeight, tableRight, tableBottom);
    }

    /**
     * Turns the ante percentage into big blinds, e.g. 10 → 0.1. anteScale is used as the
     * MathContext precision (significant digits), not as a decimal scale. Precision 0 means no
     * rounding, so BIG_BLIND_ANTE and ZERO_PERCENT keep the double's exact value.
     * TWELVE_POINT_FIVE_PERCENT keeps 3 digits, and every other ante keeps 1.
     */
    private BigDecimal calculateAnteValueFor(Ante ante) {
        int anteScale = 1;
        switch (ante) {
            case BIG_BLIND_ANTE:
                anteScale = 0;
                break;
            case TWELVE_POINT_FIVE_PERCENT:
                anteScale = 3;
                break;
            case ZERO_PERCENT:
                anteScale = 0;
                break;
        }

        // Multiplying by 1. forces floating-point division.
        double anteValue = ante.getAnte() * 1. / 100;

        return new BigDecimal(anteValue, new MathContext(anteScale, RoundingMode.HALF_UP));
    }

    /**
     * Adds up what each seat has put in, the effective stack minus its remaining stack, over every
     * seat in the map, hero included. For example, 6-max SHOVE with a 10 bb stack and no ante: SB
     * 9.5 and BB 9.0 remain, so the pot is 0.5 + 1 = 1.5. A villain left at 0 adds the whole 10.
     */
    private BigDecimal calculatePotSize(Map<SeatPosition, BigDecimal> bbsBySeat, EffectiveStacksize effectiveStacksize) {
        //Amount currently bet
        BigDecimal stack = new BigDecimal(effectiveStacksize.getStackSize());
        BigDecimal totalPot = new BigDecimal(0);
        for (BigDecimal anteB : bbsBySeat.values()) {
            BigDecimal posBet = stack.subtract(anteB);
            totalPot = totalPot.add(posBet);
        }
        return totalPot;
    }

    /**
     * Computes each seat's remaining stack: the effective stack minus its ante, then minus what
     * the action requires. SHOVE: only the blinds. CALL: the villain goes to zero and the other
     * blinds pay. REJAM: the villain's open plus the blinds. CALL_REJAM: the hero's open, the
     * villain to zero, and the blinds for everyone else.
     */
    private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(TrainingPuzzle puzzle) {

        final TableSize tableSize = puzzle.getKey().getTableSize();
        final Map<SeatPosition, BigDecimal> anteValuesBySeatPosition = getAnteValuesBySeatPosition(puzzle);
        VillainPosition villainPositionEnum = puzzle.getKey().getVillainPosition();
        SeatPosition heroPositionEnum = puzzle.getKey().getHeroPosition().getSeatPosition();
        Integer effectiveStackSize = puzzle.getKey().getStacksize().getStackSize();
        final ShoveOrCall shoveOrCall = puzzle.getKey().getShoveOrCall();
        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));

        Map<SeatPosition, BigDecimal> bbsBySeat = new HashMap<>();

        for (SeatPosition seatPosition : seatPositions) {
            // Every seat starts from the same effective stack; the ante map covers every seat in
            // this list, so the lookup always finds a value.
            BigDecimal currentPositionStack = new BigDecimal(effectiveStackSize).subtract(anteValuesBySeatPosition.get(seatPosition));

            if (shoveOrCall == ShoveOrCall.SHOVE) {
                if (seatPosition == SeatPosition.BB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(BB_VALUE));
                } else if (seatPosition == SeatPosition.SB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(SB_VALUE));
                }
            } else if (shoveOrCall == ShoveOrCall.CALL) {
                if (villainPositionEnum.getSeatPosition() == seatPosition) {
                    currentPositionStack = ZERO;
                } else if (seatPosition == SeatPosition.BB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(BB_VALUE));
                } else if (seatPosition == SeatPosition.SB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(SB_VALUE));
                }
            } else if (shoveOrCall == ShoveOrCall.REJAM) {
                // For an SB opener, 2.0 here plus the 0.5 blind below leaves 10 − 2.5 = 7.5 from a
                // 10 bb stack.
                if (villainPositionEnum.getSeatPosition() == seatPosition) {
                    if (seatPosition == SeatPosition.SB) {
                        currentPositionStack = currentPositionStack.subtract(new BigDecimal(REJAM_BB_VALUE - 0.5));
                    } else {
                        currentPositionStack = currentPositionStack.subtract(new BigDecimal(REJAM_BB_VALUE));
                    }
                }
                // This is a separate if, so the blind is taken off in addition to any open above.
                if (seatPosition == SeatPosition.BB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(BB_VALUE));
                } else if (seatPosition == SeatPosition.SB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(SB_VALUE));
                }
            } else if (shoveOrCall == ShoveOrCall.CALL_REJAM) {
                // The hero's open follows the same 2.0 plus blind rule in SB as the villain's does
                // in REJAM.
                if (seatPosition == heroPositionEnum) {
                    if (seatPosition == SeatPosition.SB) {
                        currentPositionStack = currentPositionStack.subtract(new BigDecimal(REJAM_BB_VALUE - 0.5));
                    } else {
                        currentPositionStack = currentPositionStack.subtract(new BigDecimal(REJAM_BB_VALUE));
                    }
                }
                // The villain's zero replaces anything subtracted earlier, including its ante.
                if (seatPosition == villainPositionEnum.getSeatPosition()) {
                    currentPositionStack = ZERO;
                } else if (seatPosition == SeatPosition.BB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(BB_VALUE));
                } else if (seatPosition == SeatPosition.SB) {
                    currentPositionStack = currentPositionStack.subtract(new BigDecimal(SB_VALUE));
                }
            }
            //Reduce to 1dp precision
            bbsBySeat.put(seatPosition, currentPositionStack.setScale(1, BigDecimal.ROUND_HALF_UP));
        }

        return bbsBySeat;
    }

}
