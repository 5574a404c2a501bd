/*
 * Draws one preflop training spot as a single Bitmap: a gradient backdrop, an oval table showing
 * the pot, bet chips, a panel for each other seat and the hero's cards along the bottom. The
 * constructor fixes every size from the canvas width and pre-draws the reusable pieces (face-down
 * card, folded panel, dealer button, one blank seat template per circle colour). renderGame passes
 * the puzzle to doRender, which rotates the table size's seat list so the seat after the hero
 * comes first and pairs each seat by index with coordinates from two location tables. Remaining
 * stacks come from the puzzle's bets, and the pot is derived back from those stacks.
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
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each renderGame call draws into a new bitmap and leaves the cached pieces untouched, so one
 * instance can draw many puzzles, but only at the width it was built for.
 */
public class RangeTrainingTableRenderer {

    private static final double SB_VALUE = 0.5d;
    private static final double BB_VALUE = 1.0d;

    /**
     * Board card width is the canvas width divided by this, e.g. 1080 / 14 = 77 pixels; the hand
     * card width and the hand circle radius are twice that, 154.
     */
    private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
    /**
     * Alpha on the 0–255 scale for the black shadow strips on the all-in panel, roughly 6%
     * opacity.
     */
    private static final int SHADOW_ALPPHA = 15;

    private static final float BIG_BLIND_VALUE = 1.0f;
    /**
     * The dealer button is scaled to canvas width / 18 on each use, e.g. 1080 / 18 = 60 pixels.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18f;
    /**
     * Single chip stacks are canvas width / 32 wide (1080 gives 33 pixels); drawDoubleSizedChipsAt
     * halves this divisor to 16, which makes those stacks twice as wide.
     */
    private static final float CHIPS_WIDTH_FACTOR = 32f;
    /**
     * Bitmap height is this share of the width, so a 1080 wide canvas gives (int) 918.0 = 918
     * pixels high.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 0.85d;
    /**
     * Stack labels start this fraction of their measured width to the left of centerOfText, so the
     * text's midpoint lands 5% of its width to the right of that point; a factor of 0.5 would
     * centre it exactly.
     */
    public static final double FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT = 0.45d;
    /**
     * Chip value text size is this fraction of the chip bitmap width, and the label baseline sits
     * that same distance below the bottom of the chips.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
    /**
     * Used only as the spot where the hero's own bet chips are centred, read the same way as the
     * chip lookup entries.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE =
            new SeatLocationCoOrdinates(50f, 62f);

    /**
     * Seats for each table size from 2 to 9 in action order, UTG first and BB last.
     * getFoldedPositions reads "ahead of the hero" from this order, and all three uses copy the
     * list, so the stored lists are never rotated. A size with no entry yields null here, and
     * copying that null list throws NullPointerException.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP;
    static {
        TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();

        List<SeatPosition> fullRingSeatPositions = Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB);
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(9, new ArrayList<>(fullRingSeatPositions));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));

        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));

        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));

        // Heads-up has only the blinds, so the hero faces a single other seat.
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(SeatPosition.SB, SeatPosition.BB)));
    }

    /**
     * Top-left corners of the non-hero seat panels, one fewer per size than the seat list because
     * the hero is drawn apart at the bottom. Entry i goes to the i-th seat returned by
     * orderedSeatPositionsFromHero, so for a 6-max hero on CO the first pair (2, 50) belongs to
     * BTN. Each pair is scaled through getStartXPercent and getStartYPercent against the bitmap
     * width and height.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP;
    static {
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();

        // With y growing downward on a Canvas, the eight nine-handed spots run up the left side (y
        // 60, 40, 20), across the top (y 3) and down the right side back to y 60.
        List<SeatLocationCoOrdinates> fullRingSeatLocations = Arrays.asList(
                new SeatLocationCoOrdinates(5,  60),
                new SeatLocationCoOrdinates(1,  40),
                new SeatLocationCoOrdinates(5,  20),
                new SeatLocationCoOrdinates(23, 3),
                new SeatLocationCoOrdinates(55, 3),
                new SeatLocationCoOrdinates(68, 20),
                new SeatLocationCoOrdinates(70, 40),
                new SeatLocationCoOrdinates(68, 60));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(9, new ArrayList<>(fullRingSeatLocations));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(5,  60),
                new SeatLocationCoOrdinates(1,  37),
                new SeatLocationCoOrdinates(5,  17),
                new SeatLocationCoOrdinates(36,  4),
                new SeatLocationCoOrdinates(68, 17),
                new SeatLocationCoOrdinates(70, 37),
                new SeatLocationCoOrdinates(68, 60))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(5,  55),
                new SeatLocationCoOrdinates(1,  30),
                new SeatLocationCoOrdinates(18,  7),
                new SeatLocationCoOrdinates(54, 7),
                new SeatLocationCoOrdinates(70, 30),
                new SeatLocationCoOrdinates(68, 55))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(2,  50),
                new SeatLocationCoOrdinates(2,  22),
                new SeatLocationCoOrdinates(36,  4),
                new SeatLocationCoOrdinates(70, 22),
                new SeatLocationCoOrdinates(70, 50))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(1,  50),
                new SeatLocationCoOrdinates(6,  7),
                new SeatLocationCoOrdinates(59,  7),
                new SeatLocationCoOrdinates(68, 50))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(1,  44),
                new SeatLocationCoOrdinates(34,  4),
                new SeatLocationCoOrdinates(70, 44))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(10,  10),
                new SeatLocationCoOrdinates(64,  10))));

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(33,  5))));
    }

    /**
     * Centre points for each non-hero seat's bet chips, indexed like the seat location lists, so
     * entry i belongs to the same seat as TABLESIZE_TO_SEAT_LOCATION_LOOKUP entry i. The y values
     * are written as 100 minus an offset, so 100 - 43 gives 57. doRender reads entry i for every
     * rotated seat, so a list with fewer entries than seats would make get(i) throw
     * IndexOutOfBoundsException.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP;
    static {
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(9, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36,  100 - 43),
                new SeatLocationCoOrdinates(34,  100 - 57),
                new SeatLocationCoOrdinates(37,  100 - 72),
                new SeatLocationCoOrdinates(45, 100 - 78),
                new SeatLocationCoOrdinates(58, 100 - 78),
                new SeatLocationCoOrdinates(64,  100 - 72),
                new SeatLocationCoOrdinates(65,  100 - 57),
                new SeatLocationCoOrdinates(65,  100 - 43))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36,  100 - 43),
                new SeatLocationCoOrdinates(36,  100 - 58),
                new SeatLocationCoOrdinates(37,  100 - 73),
                new SeatLocationCoOrdinates(51,  100 - 75),
                new SeatLocationCoOrdinates(62, 100 - 73),
                new SeatLocationCoOrdinates(66,  100 - 58),
                new SeatLocationCoOrdinates(65,  100 - 43))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(38,  100 - 43),
                new SeatLocationCoOrdinates(34,  100 - 60),
                new SeatLocationCoOrdinates(44,  100 - 72),
                new SeatLocationCoOrdinates(58, 100 - 72),
                new SeatLocationCoOrdinates(65,  100 - 60),
                new SeatLocationCoOrdinates(63,  100 - 43))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36,  100 - 45),
                new SeatLocationCoOrdinates(36,  100 - 69),
                new SeatLocationCoOrdinates(52,  100 - 74),
                new SeatLocationCoOrdinates(63, 100 - 69),
                new SeatLocationCoOrdinates(65,  100 - 45))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(34,  100 - 50),
                new SeatLocationCoOrdinates(36,  100 - 72),
                new SeatLocationCoOrdinates(58,  100 - 72),
                new SeatLocationCoOrdinates(70, 100 - 58))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(33,  100 - 60),
                new SeatLocationCoOrdinates(56,  100 - 75),
                new SeatLocationCoOrdinates(68, 100 - 60))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(30,  100 - 68),
                new SeatLocationCoOrdinates(70, 100 - 68))));

        // Heads-up needs a single chip spot, for the one non-hero seat.
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(60, 100 - 73))));
    }


    /**
     * Supplies both the card faces for the hero and the face-down card used for every hidden hand.
     */
    private final CardRenderer cardRenderer;
    /**
     * Turns a seat and table size into the short position label written inside each hand circle.
     */
    private final SeatPositionLabelTypeService seatLabelService;
    /**
     * Scales bitmaps to a target width; every panel here is drawn large and then fitted with it.
     */
    private final BitmapUtil bitmapUtil;
    /**
     * The colours below are resolved from resources once and reused by every render; four of the
     * hand circle colours also serve as keys of COLOR_TO_OTHER_HAND_BITMAP.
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
    private final Context context;
    private final int screenPadding;

    private final int widthPixels;
    private final int halfWidthPixels;
    private final int heightPixels;
    /**
     * The hero panel is fitted to width / 2.25 and other seat panels to width / 3.25, e.g. 480 and
     * 332 pixels on a 1080 canvas.
     */
    private final int playerHandTargetWidth;
    private final int otherHandTargetWidth;
    /**
     * A face-down card is a quarter of an other-seat panel (332 / 4 = 83), because each panel is
     * laid out four cards wide before being scaled.
     */
    private final int otherHandCardTargetWidth;
    private final int widthOfBoardCard;
    private final int widthOfHandCard;
    private final int radiusOfHandCirle;
    /**
     * Face-down card already at otherHandCardTargetWidth; its width and height set the geometry of
     * the folded panel, the dealer button and the seat templates.
     */
    private final Bitmap turnedOverCard;
    /**
     * Built once in the constructor and drawn unchanged for every folded seat in every render.
     */
    private final Bitmap foldedHand;

    private final int chipValueLabelColor = Color.WHITE;

    /**
     * Master dealer button at face-down card width, scaled by drawButtonAt each time it is placed.
     */
    private Bitmap dealerButton;
    /**
     * Blank seat templates (cards, bar and circle, no text) keyed by border colour; drawOtherHand
     * copies an entry before writing labels, so the cached bitmap stays blank for the next seat.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();

    /**
     * All sizes follow from canvasWidth alone; the context is kept for decoding chip images during
     * rendering.
     */
    public RangeTrainingTableRenderer(Context context, int canvasWidth) {
        this.context = context;
        cardRenderer = new CardRenderer(context);
        seatLabelService = new SeatPositionLabelTypeService(context);
        bitmapUtil = new BitmapUtil(context);
        dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_color);
        handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_color);
        handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
        handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        gameTableColorTop = context.getResources().getColor(R.color.ranges_training_game_table_color_top);
        screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);

        widthPixels = canvasWidth;
        halfWidthPixels = canvasWidth / 2;
        // Example: canvasWidth 1080 gives 1080 * 0.85 = 918 pixels of height.
        heightPixels = (int) (canvasWidth * FACTOR_OF_SCREEN_FOR_HEIGHT);
        playerHandTargetWidth = (int) (widthPixels / 2.25f);
        otherHandTargetWidth = (int) (widthPixels / 3.25f);
        otherHandCardTargetWidth = otherHandTargetWidth / 4;
        widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        widthOfHandCard = widthOfBoardCard * 2;
        radiusOfHandCirle = widthOfHandCard;
        // This has to run before the three calls below, since drawFoldedHand, drawButton and
        // drawOtherHandBaseTemplate all take their sizes from turnedOverCard.
        turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);

        foldedHand = drawFoldedHand();
        dealerButton = drawButton();

        // Only these four colours get templates, matching the four choices in doRender's switch;
        // any other colour would find no entry in drawOtherHand.
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }

    /**
     * Logs the bitmap size and the render duration in milliseconds around doRender, which does all
     * the drawing.
     */
    public Bitmap renderGame(RangeTrainingPuzzle game) {
        PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
        long start = System.currentTimeMillis();

        Bitmap result = doRender(game);
        PreFlopPlusLogger.d("Duration to render game table [" + (System.currentTimeMillis() - start) + "]ms");
        return result;
    }

    /**
     * Draws in layers, each covering the ones before it: background, table with pot, other seats'
     * chips, seat panels, the hero's chips, then the hero's hand and any dealer buttons.
     */
    private Bitmap doRender(RangeTrainingPuzzle game) {

        // A new ARGB_8888 bitmap per call, so nothing from an earlier puzzle carries over.
        Bitmap resultBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // Vertical gradient from the top background colour at y 0 to the bottom colour at the
        // lower edge; CLAMP holds the end colours beyond that span.
        LinearGradient linearGradientBackground = new LinearGradient(0, 0, 0, heightPixels, gameTableBackgroundTop, gameTableBackgroundBottom, Shader.TileMode.CLAMP);
        Paint nashGradientBackgroundPaint = new Paint();
        nashGradientBackgroundPaint.setShader(linearGradientBackground);
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), nashGradientBackgroundPaint);

        HeroPosition heroPosition = game.getHeroPosition();

        int tableSize = game.getTableSize();

        // Rotated seats with the hero removed, e.g. 6-max hero CO gives [BTN, SB, BB, UTG, MP];
        // index i in this list selects entry i in both coordinate lists below.
        List<SeatPosition> myOrderedSeatPositions = orderedSeatPositionsFromHero(new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize)), heroPosition);
        List<SeatLocationCoOrdinates> seatLocationCoOrdinates = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize);
        List<SeatLocationCoOrdinates> myChipOnTableCoOrdinates = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize);

        // Which non-villain seats show as folded depends on the hero's action, see
        // getFoldedPositions.
        Set<SeatPosition> foldedPositions = getFoldedPositions(game.getHeroAction(), game.getHeroPosition(), game.getVillainPositions(), game.getTableSize());
        // Stack left per seat after its bet at one decimal, e.g. a 20 stack with a 0.5 small blind
        // bet leaves 19.5.
        Map<SeatPosition, BigDecimal> bbsBySeatPositions = calculateBbsBySeatPosition(game);
        // The pot is recovered from the remaining stacks rather than summed from the bets
        // directly; see calculatePotSize.
        drawTable(canvas, calculatePotSize(bbsBySeatPositions, game.getBaseStacksize(), game.getHeroStacksize(), game.getHeroPosition()));

        List<SeatPosition> villainSeatPositions = new ArrayList<>(game.getVillainSeats());
        // Bet per seat; a seat with no entry puts no chips on the table.
        Map<SeatPosition, BigDecimal> betSizesBySeatPositions = game.getBets();

        // Draw the bet chips first
        for (int i = 0; i < myOrderedSeatPositions.size(); i++) {

            // Chips go down before any panel, so a panel overlapping a chip spot is drawn over it.
            SeatPosition seatPosition = myOrderedSeatPositions.get(i);
            SeatLocationCoOrdinates chipLocationCoOrdinates = myChipOnTableCoOrdinates.get(i);
            BigDecimal betSize = betSizesBySeatPositions.get(seatPosition);
            if (betSize != null) {
                // BigDecimal.equals also compares scale, so only a bet matching the constant in
                // both value and scale gets the single SB or BB image; any other bet, raises
                // included, goes to the double-sized stack.
                if (betSize.equals(RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND)) {
                    drawChipsAt(canvas, chipLocationCoOrdinates, R.raw.chips_sb, betSize.doubleValue());
                } else if (betSize.equals(RangeTrainingPuzzle.BET_SIZES_BIG_BLIND)) {
                    drawChipsAt(canvas, chipLocationCoOrdinates, R.raw.chips_bb, betSize.doubleValue());
                } else {
                    drawDoubleSizedChipsAt(canvas, chipLocationCoOrdinates, betSize.doubleValue());
                }
            }
        }

        // Draw the seat hands last
        for (int i = 0; i < myOrderedSeatPositions.size(); i++) {

            SeatPosition seatPosition = myOrderedSeatPositions.get(i);
            SeatLocationCoOrdinates seatLocationCoOrdinates1 = seatLocationCoOrdinates.get(i);

            Bitmap userHand;

            // The villain check comes first, so a villain seat shows its stack panel even if
            // getFoldedPositions also put it in the folded set.
            if (villainSeatPositions.contains(seatPosition)) {

                // Villains get the all-in colours plus the stack and seat labels, drawn fresh for
                // each seat.
                userHand = drawAllIn(seatPosition, bbsBySeatPositions.get(seatPosition), game.getTableSize());

            } else {

                if (foldedPositions.contains(seatPosition)) {
                    // The one cached folded panel is reused for every folded seat.
                    userHand = foldedHand;
                } else {
                    BigDecimal seatPositionBBs = bbsBySeatPositions.get(seatPosition);

                    int bgCircleColor;
                    // Live seats pick the circle border colour by position; each colour chosen
                    // here has a cached template.
                    switch (seatPosition) {
                        case BTN:
                            bgCircleColor = handCircleBtnColor;
                            break;
                        case SB:
                            bgCircleColor = handCircleSbColor;
                            break;
                        case BB:
                            bgCircleColor = handCircleBbColor;
                            break;
                        default:
                            bgCircleColor = handCircleLiveColor;
                    }

                    userHand = drawOtherHand(seatPosition, bgCircleColor, seatPositionBBs, game.getTableSize());
                }


            }

            // Panels are laid out 1.1 times four card widths wide, so fitting them to
            // otherHandTargetWidth shrinks them, e.g. 365 to 332 pixels.
            userHand = bitmapUtil.resizeBitmapWithWidth(userHand, otherHandTargetWidth);
            // Seat coordinates give the panel's top-left corner, whereas chip coordinates give the
            // chips' centre.
            int userHandTop = (int) (heightPixels * seatLocationCoOrdinates1.getStartYPercent());
            int userHandLeft = (int) (widthPixels * seatLocationCoOrdinates1.getStartXPercent());

            canvas.drawBitmap(userHand, userHandLeft, userHandTop, null);

            // The button is placed 40% across the panel and overlaps its bottom edge by 9% of the
            // panel height.
            int dealerButtonLeft = (int) (userHandLeft + (userHand.getWidth() * 0.40));
            int dealerButtonTop = (int) (userHandTop + userHand.getHeight() - (userHand.getHeight() * 0.09));

            if (seatPosition.isDealer()) {
                drawButtonAt(canvas, dealerButtonLeft, dealerButtonTop);
            }
        }

        // The hero's bet chips go on after the seat panels, at the fixed hero spot, with the same
        // single or double image choice as other seats.
        BigDecimal heroBetSize = betSizesBySeatPositions.get(heroPosition.getSeatPosition());
        if (heroBetSize != null) {
            if (heroBetSize.equals(RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND)) {
                drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_sb, heroBetSize.doubleValue());
            } else if (heroBetSize.equals(RangeTrainingPuzzle.BET_SIZES_BIG_BLIND)) {
                drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_bb, heroBetSize.doubleValue());
            } else {
                drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, heroBetSize.doubleValue());
            }
        }

        // A puzzle with no target hand passes null, which drawPlayerHand draws as two face-down
        // cards.
        Bitmap myHand = drawPlayerHand(game.getTargetHand() == null ? null : game.getTargetHand().getCard(), heroPosition, bbsBySeatPositions.get(heroPosition.getSeatPosition()), playerHandTargetWidth, game.getTableSize());
        // drawPlayerHand returns a panel about 1.1 times the requested width (528 for 480), so
        // this scales it back to 480.
        myHand = bitmapUtil.resizeBitmapWithWidth(myHand, playerHandTargetWidth);
        // Centred horizontally and resting on the bitmap's bottom edge.
        int myHandLeft = halfWidthPixels - (myHand.getWidth() / 2);
        int myHandTop = heightPixels - myHand.getHeight();
        canvas.drawBitmap(myHand, myHandLeft, myHandTop, null);

        // The hero's button starts 95% across the panel, so it hangs over the right edge, and sits
        // 37% of the panel height above its bottom.
        int dealerButtonLeft = (int) (myHandLeft + myHand.getWidth() - (myHand.getWidth() * 0.05));
        int dealerButtonTop = (int) (myHandTop + myHand.getHeight() - (myHand.getHeight() * 0.37));
        if (heroPosition.getSeatPosition().isDealer()) {
            drawButtonAt(canvas, dealerButtonLeft, dealerButtonTop);
        }

        return resultBitmap;
    }

    /**
     * "Ahead of the hero" means earlier in the lookup's action order. Action kinds that match no
     * branch return an empty set, so every non-villain seat is then drawn live. The branches that
     * read villainPositions.get(0) need at least one villain in the list.
     */
    private Set<SeatPosition> getFoldedPositions(HeroAction heroAction, HeroPosition heroPosition, List<VillainPosition> villainPositions, int tableSize) {

        List<SeatPosition> orderedSeats = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize));

        Set<SeatPosition> foldedPositions = new HashSet<>();

        SeatPosition heroSeat = heroPosition.getSeatPosition();
        // First to act: every seat ahead of the hero folded; e.g. 6-max hero BTN folds UTG, MP and
        // CO and leaves SB and BB live.
        if (heroAction.isHeroFirstToMove()) {
            for (SeatPosition seatPosition : orderedSeats) {
                if (heroSeat == seatPosition)
                    break;
                foldedPositions.add(seatPosition);
            }
        } else if (heroAction.isHeroToCall()) {
            // Calling one villain: seats ahead of the hero fold except the villain, and seats
            // after the hero stay live.
            SeatPosition villainSeatPosition = villainPositions.get(0).getSeatPosition();

            for (SeatPosition seatPosition : orderedSeats) {

                if (heroSeat == seatPosition)
                    break;

                if (villainSeatPosition != seatPosition)
                    foldedPositions.add(seatPosition);
            }

        } else if (heroAction.isHeroToCallSecondRound()) {
            // Second round: every seat except hero and villain is folded, including those after
            // the hero in action order.
            SeatPosition villainSeatPosition = villainPositions.get(0).getSeatPosition();

            for (SeatPosition seatPosition : orderedSeats) {

                if (seatPosition == heroSeat || seatPosition == villainSeatPosition)
                    continue;

                foldedPositions.add(seatPosition);
            }
        } else if (heroAction.isHeroDecidingWithBetAlreadyIn() || heroAction.isHeroLimpActioning()) {
            // Same rule as the second-round case: only the hero and the first villain stay
            // unfolded.
            SeatPosition villainSeatPosition = villainPositions.get(0).getSeatPosition();

            for (SeatPosition seatPosition : orderedSeats) {

                if (seatPosition == heroSeat || villainSeatPosition == seatPosition)
                    continue;

                foldedPositions.add(seatPosition);
            }
        } else if (heroAction.isMultiVillains()) {

            // Several villains: seats ahead of the hero fold unless they are one of the villains;
            // seats after the hero stay live.
            List<SeatPosition> villainSeats = new ArrayList<>();
            for (VillainPosition villainPosition : villainPositions)
                villainSeats.add(villainPosition.getSeatPosition());

            for (SeatPosition seatPosition : orderedSeats) {
                if (heroSeat == seatPosition) {
                    break;
                }

                if (!villainSeats.contains(seatPosition))
                    foldedPositions.add(seatPosition);
            }
        }

        return foldedPositions;
    }

    /**
     * For face-down card width w and height h, the panel is a 4w wide bar 2h/3.2 high with a
     * circle at its left end and two cards sticking up from it. The bitmap is 10% larger each way
     * than the drawn area as margin. Text goes on last, so nothing covers it.
     */
    private Bitmap drawAllIn(SeatPosition seatPosition, BigDecimal bbs, int tableSize) {

        int space = (int) (turnedOverCard.getWidth() * 0.05);// Card spacing
        int heightOfCard = turnedOverCard.getHeight();
        int widthOfBg = turnedOverCard.getWidth() * 4; // 4 wide
        int heightOfBg = (int) ((heightOfCard * 2) / 3.2f);
        float radiusOfCircle = (int) (heightOfBg * 0.75f);
        float lineSize = (int) (heightOfBg * 0.07f);

        float edgeRadius = (int) (heightOfBg * 0.10f);

        // Drawn height: half a card above the bar, the bar itself, and one stroke width below it.
        int newht = (heightOfCard / 2) + heightOfBg + (int) lineSize;
        Bitmap bgBitmap = Bitmap.createBitmap((int) (widthOfBg * 1.1f), (int) (newht * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgBitmap);

        // centerOfText = 4w - 1.5w = 2.5w, which is card1's left edge; with w = 83 and space = 4,
        // card1 starts at 208 and card2 at 208 - 4 - 83 = 121.
        int centerOfText = widthOfBg - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int card1Left = centerOfText;
        int card2Left = card1Left - space - turnedOverCard.getWidth();
        // Shifted by half the gap, so it marks the middle of the space between the cards: card2
        // ends at 204 and card1 starts at 208, giving 206.
        centerOfText = centerOfText - (space / 2);
        Paint bgPaintLine = new Paint();
        bgPaintLine.setStyle(Paint.Style.STROKE);
        bgPaintLine.setStrokeWidth(lineSize);
        bgPaintLine.setColor(handCircleAllInColor);

        Paint bgPaintFill = new Paint();
        bgPaintFill.setAntiAlias(true);
        bgPaintFill.setColor(handCircleAllInFillColor);

        // This equals h / 2, so cardTop below works out to 0 and the cards start at the top edge.
        float posYOfBg = newht - heightOfBg - lineSize;
        // The circle's bottom touches newht while the bar ends one stroke width higher, so the
        // circle hangs slightly below the bar.
        float posYOfCircle = newht - radiusOfCircle;

        float cardTop = posYOfBg - (turnedOverCard.getHeight() / 2);
        bgCanvas.drawBitmap(turnedOverCard, card1Left, cardTop, null);
        bgCanvas.drawBitmap(turnedOverCard, card2Left, cardTop, null);

        // The bar starts at the circle's centre x, so the circle drawn later covers the bar's
        // rounded left end; the bar also hides the lower half of both cards.
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintFill);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(SHADOW_ALPPHA);
        // Two faint black strips, two stroke widths thick, along the bar's top and down its right
        // end.
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + (2 * lineSize), edgeRadius, edgeRadius, shadowPaint);
        bgCanvas.drawRoundRect(widthOfBg - (2 * lineSize), posYOfBg + (2 * lineSize), widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, shadowPaint);
        // The outline is drawn after the fill and shadows so it stays on top of them.
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintLine);

        bgPaintFill.setColor(handCircleAllInFillForwardColor);
        // Circle drawn after the bar so it overlaps it, in the forward fill colour, then outlined.
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintFill);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintLine);

        // The names are crossed: bbsString holds the seat label for the circle, and labelString
        // holds the stack in big blinds for the bar.
        String bbsString = seatLabelService.getLabelFor(seatPosition, tableSize);
        String labelString = PreflopFormatter.formatBigBlinds(bbs);

        Paint nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        float textSize = heightOfBg * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = nameCardPaint.measureText(labelString);
        // Baseline ends up at posYOfBg + 0.4 + 0.325 of the bar height, i.e. about 0.725 of the
        // way down the bar.
        int lineNameTextonTop = (int) (posYOfBg + (heightOfBg / 2.5f));
        bgCanvas.drawText(labelString, (float) (centerOfText - (FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT * textLength)), lineNameTextonTop + (textSize / 2), nameCardPaint);

        nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        // The circle label is 0.72 of the radius here, larger than the 0.65 used by drawOtherHand
        // and drawPlayerHand.
        textSize = radiusOfCircle * 0.72f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textLength = nameCardPaint.measureText(bbsString);
        // Dropping the baseline 0.4 text sizes below the circle centre places the label near the
        // circle's vertical middle.
        float dHeight = textSize * 0.4f;
        bgCanvas.drawText(bbsString, (radiusOfCircle + lineSize) - (textLength / 2), posYOfCircle + dHeight, nameCardPaint);

        return bgBitmap;
    }

    /**
     * left and top are the button's top-left corner; the master bitmap is rescaled on every call.
     */
    private void drawButtonAt(Canvas canvas, int left, int top) {
        int dealerButtonWidth = (int) (widthPixels / DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap scaledDealerButtonBitmap = bitmapUtil.resizeBitmapWithWidth(dealerButton, dealerButtonWidth);
        canvas.drawBitmap(scaledDealerButtonBitmap, left, top, null);
    }

    /**
     * potSize is the bet being shown. The chip image is decoded from resources on every call and
     * centred on the coordinate, with its value labelled underneath.
     */
    private void drawChipsAt(Canvas canvas, SeatLocationCoOrdinates seatLocationCoOrdinates, int rawId, double potSize) {
        Bitmap chips = BitmapFactory.decodeResource(context.getResources(), rawId);
        int potChipsWidth = (int) (widthPixels / CHIPS_WIDTH_FACTOR);
        chips = bitmapUtil.resizeBitmapWithWidth(chips, potChipsWidth);
        // Centre the chips on the co-ordinate
        int chipTopLeft = (int) (heightPixels * seatLocationCoOrdinates.getStartYPercent()) - (chips.getHeight() / 2);
        int chipTopLeftLeft = (int) (widthPixels * seatLocationCoOrdinates.getStartXPercent()) - (potChipsWidth / 2);
        // Horizontal centre of the chips; the label is centred on this x.
        int potTopLeft = (chipTopLeftLeft + (potChipsWidth / 2));
        canvas.drawBitmap(chips, chipTopLeftLeft, chipTopLeft, null);

        // The double is converted exactly and then rounded half-up to one decimal, so 0.5 shows
        // "0.5" and 1.0 shows "1.0".
        BigDecimal potSizeBD = new BigDecimal(potSize);
        potSizeBD = potSizeBD.setScale(1, RoundingMode.HALF_UP);
        String labelString = potSizeBD.toPlainString();
        Paint potPaint = new Paint();
        potPaint.setAntiAlias(true);
        potPaint.setColor(chipValueLabelColor);
        float x = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR;
        potPaint.setTextSize(x);
        potPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = potPaint.measureText(labelString);
        // Baseline one text size below the chips' bottom edge.
        float potTextTop = chipTopLeft + chips.getHeight() + x;
        canvas.drawText(labelString, potTopLeft - (textLength / 2), potTextTop, potPaint);
    }

    private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates seatLocationCoOrdinates, double potSize) {

        int rawId;
        // Bets at or above BET_SIZES_REJAM get one image and smaller ones the other; the choice
        // depends only on this threshold.
        if (potSize >= RangeTrainingPuzzle.BET_SIZES_REJAM.doubleValue())
            rawId = R.raw.range_chips_7_5;
        else
            rawId = R.raw.range_chips_2_5;

        Bitmap chips = BitmapFactory.decodeResource(context.getResources(), rawId);
        // Divisor of 16 instead of 32, e.g. 1080 / 16 = 67 pixels wide.
        int potChipsWidth = (int) (widthPixels / (CHIPS_WIDTH_FACTOR / 2));
        chips = bitmapUtil.resizeBitmapWithWidth(chips, potChipsWidth);
        // Centre the chips on the co-ordinate
        int chipTopLeft = (int) (heightPixels * seatLocationCoOrdinates.getStartYPercent()) - (chips.getHeight() / 2);
        int chipTopLeftLeft = (int) (widthPixels * seatLocationCoOrdinates.getStartXPercent()) - (potChipsWidth / 2);
        int potTopLeft = (chipTopLeftLeft + (potChipsWidth / 2));
        canvas.drawBitmap(chips, chipTopLeftLeft, chipTopLeft, null);

        BigDecimal potSizeBD = new BigDecimal(potSize);
        potSizeBD = potSizeBD.setScale(1, RoundingMode.HALF_UP);
        String labelString = potSizeBD.toPlainString();
        Paint potPaint = new Paint();
        potPaint.setAntiAlias(true);
        potPaint.setColor(chipValueLabelColor);
        // Halving the factor against the doubled chip width keeps the label about the size used
        // for single chips: 67 × 0.87 / 2 ≈ 29 versus 33 × 0.87 ≈ 28.7.
        float x = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2;
        potPaint.setTextSize(x);
        potPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = potPaint.measureText(labelString);
        float potTextTop = chipTopLeft + chips.getHeight() + x;
        canvas.drawText(labelString, potTopLeft - (textLength / 2), potTextTop, potPaint);
    }

    /**
     * Square bitmap the width of a face-down card. With width 83 the centre is at 41, the circle
     * radius is 34 and the stroke 5.1, so the outer edge (about 36.6) stays inside the bitmap.
     */
    private Bitmap drawButton() {

        int widthOfDealerButton = turnedOverCard.getWidth();
        Bitmap dealerBitmap = Bitmap.createBitmap(widthOfDealerButton, widthOfDealerButton, Bitmap.Config.ARGB_8888);
        Canvas dealerCanvas = new Canvas(dealerBitmap);

        int radiusOfCircle = widthOfDealerButton / 2;
        int holeDiameter = (int) (radiusOfCircle * 0.85d);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dealerButtonFill);
        // holeDiameter is used as the circle's radius, 85% of half the bitmap width.
        dealerCanvas.drawCircle(radiusOfCircle, radiusOfCircle, holeDiameter, paint);

        Paint relativeBgPaintLine = new Paint();
        relativeBgPaintLine.setAntiAlias(true);
        relativeBgPaintLine.setStyle(Paint.Style.STROKE);
        relativeBgPaintLine.setColor(dealerButtonBorder);
        relativeBgPaintLine.setStrokeWidth((float) (holeDiameter * 0.15d));
        dealerCanvas.drawCircle(radiusOfCircle, radiusOfCircle, holeDiameter, relativeBgPaintLine);

        Paint dPaint = new Paint();
        dPaint.setAntiAlias(true);
        dPaint.setColor(dealerButtonTextColor);
        // The letter is 1.4 times the circle radius tall, about 47.6 pixels for width 83.
        float textSize = holeDiameter * 1.4f;
        dPaint.setTextSize(textSize);
        dPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String dd = "D";
        float textLength = dPaint.measureText(dd);
        // Dropping the baseline 0.36 text sizes below the centre places the letter near the
        // circle's vertical middle.
        dealerCanvas.drawText(dd, radiusOfCircle - (textLength / 2), (float) radiusOfCircle + (textSize * 0.36f), dPaint);

        return dealerBitmap;
    }

    /**
     * Uses the same bar and circle geometry as drawAllIn but without cards, with bar and circle in
     * the same fill. The whole panel is copied onto a second bitmap at reduced opacity, and FOLD
     * is written on that copy, so the text stays at full strength.
     */
    private Bitmap drawFoldedHand() {

        int space = (int) (turnedOverCard.getWidth() * 0.05);// Card spacing
        int heightOfCard = turnedOverCard.getHeight();
        int widthOfBg = turnedOverCard.getWidth() * 4; // 4 wide
        int heightOfBg = (int) ((heightOfCard * 2) / 3.2f);
        float radiusOfCircle = (int) (heightOfBg * 0.75f);
        float lineSize = (int) (heightOfBg * 0.07f);

        float edgeRadius = (int) (heightOfBg * 0.10f);

        int newht = (heightOfCard / 2) + heightOfBg + (int) lineSize;
        Bitmap bgBitmap = Bitmap.createBitmap((int) (widthOfBg * 1.1f), (int) (newht * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgBitmap);


        // Same centre point as the other panels, but FOLD is centred on it exactly using half its
        // width, not the 0.45 factor.
        int centerOfText = widthOfBg - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        centerOfText = centerOfText - (space / 2);
        Paint bgPaintLine = new Paint();
        bgPaintLine.setStyle(Paint.Style.STROKE);
        bgPaintLine.setStrokeWidth(lineSize);
        bgPaintLine.setColor(handCircleFoldColor);

        Paint bgPaintFill = new Paint();
        bgPaintFill.setAntiAlias(true);
        bgPaintFill.setColor(handFillColor);

        float posYOfBg = newht - heightOfBg - lineSize;
        float posYOfCircle = newht - radiusOfCircle;

        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintFill);
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintLine);

        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintFill);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintLine);

        Bitmap disableBitmap = Bitmap.createBitmap((int) (widthOfBg * 1.1f), (int) (newht * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas disableCanvas = new Canvas(disableBitmap);
        Paint disablePaint = new Paint();
        disablePaint.setAntiAlias(true);
        // 100 of 255, so the panel shows at about 39% opacity.
        disablePaint.setAlpha(100);
        disableCanvas.drawBitmap(bgBitmap, 0, 0, disablePaint);

        String labelString = "FOLD";
        Paint nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        float textSize = heightOfBg * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = nameCardPaint.measureText(labelString);
        int lineNameTextonTop = (int) (posYOfBg + (heightOfBg / 2.5f));
        disableCanvas.drawText(labelString, centerOfText - (textLength / 2), lineNameTextonTop + (textSize / 2), nameCardPaint);
        return disableBitmap;
    }

    /**
     * Example: [UTG, MP, CO, BTN, SB, BB] with hero CO gives [BTN, SB, BB, UTG, MP], the seats
     * after the hero followed by those before. The input list is only read; new lists are built
     * for the result. A hero seat absent from the list gives index -1, and subList(0, -1) throws
     * IndexOutOfBoundsException.
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> seatPositions, HeroPosition heroPosition) {

        SeatPosition heroSeatPosition = heroPosition.getSeatPosition();

        int heroSeatPlace = seatPositions.indexOf(heroSeatPosition);
        List<SeatPosition> leftOfHero = new ArrayList<>(seatPositions.subList(0, heroSeatPlace));
        List<SeatPosition> rightOfHero = new ArrayList<>(seatPositions.subList(heroSeatPlace, seatPositions.size()));
        // The hero is the first element of rightOfHero, so this leaves only the seats after it.
        rightOfHero.remove(heroSeatPosition);

        List<SeatPosition> fullTable = new ArrayList<>();
        fullTable.addAll(rightOfHero);
        fullTable.addAll(leftOfHero);
        return fullTable;
    }

    /**
     * Draws everything of a live seat panel except its text, which is why the constructor can
     * build it once per colour. The geometry matches drawAllIn, including cardTop working out to
     * 0.
     */
    private Bitmap drawOtherHandBaseTemplate(int textBgBorderColor) {
        int space = (int) (turnedOverCard.getWidth() * 0.05);// Card spacing
        int heightOfCard = turnedOverCard.getHeight();
        int widthOfBg = turnedOverCard.getWidth() * 4; // 4 wide
        int heightOfBg = (int) ((heightOfCard * 2) / 3.2f);
        float radiusOfCircle = (int) (heightOfBg * 0.75f);
        float lineSize = (int) (heightOfBg * 0.07f);

        float edgeRadius = (int) (heightOfBg * 0.10f);

        int newht = (heightOfCard / 2) + heightOfBg + (int) lineSize;
        Bitmap bgBitmap = Bitmap.createBitmap((int) (widthOfBg * 1.1f), (int) (newht * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgBitmap);

        int centerOfText = widthOfBg - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int card1Left = centerOfText;
        int card2Left = card1Left - space - turnedOverCard.getWidth();
        Paint bgPaintLine = new Paint();
        bgPaintLine.setStyle(Paint.Style.STROKE);
        bgPaintLine.setStrokeWidth(lineSize);
        bgPaintLine.setColor(textBgBorderColor);

        Paint bgPaintFill = new Paint();
        bgPaintFill.setAntiAlias(true);
        bgPaintFill.setColor(handFillColor);

        float posYOfBg = newht - heightOfBg - lineSize;
        float posYOfCircle = newht - radiusOfCircle;
        float cardTop = posYOfBg - (turnedOverCard.getHeight() / 2);

        bgCanvas.drawBitmap(turnedOverCard, card1Left, cardTop, null);
        bgCanvas.drawBitmap(turnedOverCard, card2Left, cardTop, null);

        // Bar and circle are drawn after the cards, hiding the lower half of each card.
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintFill);
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintLine);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintFill);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintLine);

        return bgBitmap;
    }

    /**
     * Labels a copy of the cached template for this colour. The geometry is recomputed with the
     * same formulas as drawOtherHandBaseTemplate so the text lands on that template's bar and
     * circle; changing a formula in one method needs the same change in the other. A colour with
     * no template gives null, and copy then throws NullPointerException.
     */
    private Bitmap drawOtherHand(SeatPosition seatPosition, int textBgBorderColor, BigDecimal bbs, int tableSize) {

        int space = (int) (turnedOverCard.getWidth() * 0.05);// Card spacing
        int heightOfCard = turnedOverCard.getHeight();
        int widthOfBg = turnedOverCard.getWidth() * 4; // 4 wide
        int heightOfBg = (int) ((heightOfCard * 2) / 3.2f);
        float radiusOfCircle = (int) (heightOfBg * 0.75f);
        float lineSize = (int) (heightOfBg * 0.07f);

        int newht = (heightOfCard / 2) + heightOfBg + (int) lineSize;
        Bitmap result = COLOR_TO_OTHER_HAND_BITMAP.get(textBgBorderColor);
        // A mutable copy, so labels never accumulate on the shared template.
        result = result.copy(result.getConfig(), true);
        Canvas bgCanvas = new Canvas(result);
        int centerOfText = widthOfBg - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        centerOfText = centerOfText - (space / 2);

        float posYOfCircle = newht - radiusOfCircle;

        float radiusOfCirclePlusLine = radiusOfCircle + lineSize;

        String labelString = PreflopFormatter.formatBigBlinds(bbs);
        String bbsString = seatLabelService.getLabelFor(seatPosition, tableSize);

        Paint nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        float textSize = heightOfBg * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = nameCardPaint.measureText(labelString);
        // newht - heightOfBg - lineSize is the template's posYOfBg, so the stack text sits at the
        // same height as on the all-in panel.
        int lineNameTextonTop = (int) (newht - heightOfBg - lineSize + (heightOfBg / 2.5f));
        bgCanvas.drawText(labelString, (float) (centerOfText - (FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT * textLength)), lineNameTextonTop + (textSize / 2), nameCardPaint);

        nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        // Seat label size is 0.65 of the circle radius.
        textSize = radiusOfCircle * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textLength = nameCardPaint.measureText(bbsString);
        float dHeight = textSize * 0.4f;
        bgCanvas.drawText(bbsString, radiusOfCirclePlusLine - (textLength / 2), posYOfCircle + dHeight, nameCardPaint);

        return result;
    }

    /**
     * Cards are scaled to width / 4, e.g. 480 / 4 = 120, and drawn fully at the top. The bar
     * starts 7% of its own height above the cards' bottom edge, so it covers only that strip. The
     * circle holds the hero's seat label and the bar the hero's stack.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards preflopHoleCards, HeroPosition heroPosition, BigDecimal bbs, int width, int tableSize) {
        int targetCardWidth = width / 4;
        Bitmap card1;
        Bitmap card2;
        // Without hole cards the hero is shown two face-down cards instead of faces.
        if (preflopHoleCards == null) {
            card1 = cardRenderer.createTurnedOverCard();
            card2 = cardRenderer.createTurnedOverCard();
        } else {
            card1 = cardRenderer.createCard(preflopHoleCards.getCard1());
            card2 = cardRenderer.createCard(preflopHoleCards.getCard2());
        }

        card1 = bitmapUtil.resizeBitmapWithWidth(card1, targetCardWidth);
        card2 = bitmapUtil.resizeBitmapWithWidth(card2, targetCardWidth);

        int space = (int) (card1.getWidth() * 0.05);// Card spacing
        int heightOfCard = card1.getHeight();
        int widthOfBg = card1.getWidth() * 4; // 4 wide
        int heightOfBg = (int) ((heightOfCard * 2) / 3.2f);
        float radiusOfCircle = (int) (heightOfBg * 0.75f);
        // The stroke here is 5% of the bar height, thinner than the 7% on other panels.
        float lineSize = (int) (heightOfBg * 0.05f);

        float edgeRadius = (int) (heightOfBg * 0.10f);

        // Full card height plus bar height, because the cards here are not half hidden behind the
        // bar.
        int newht = heightOfCard + heightOfBg;
        Bitmap bgBitmap = Bitmap.createBitmap((int) (widthOfBg * 1.1f), (int) (newht * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgBitmap);

        int centerOfText = widthOfBg - (card1.getWidth() / 2) - card1.getWidth();
        int card1Left = centerOfText;
        int card2Left = card1Left - space - card2.getWidth();
        centerOfText = centerOfText - (space / 2);
        bgCanvas.drawBitmap(card1, card1Left, 0, null);
        bgCanvas.drawBitmap(card2, card2Left, 0, null);

        Paint bgPaintLine = new Paint();
        bgPaintLine.setStyle(Paint.Style.STROKE);
        bgPaintLine.setStrokeWidth(lineSize);
        bgPaintLine.setColor(handCircleHoleColor);

        Paint bgPaintFill = new Paint();
        bgPaintFill.setAntiAlias(true);
        bgPaintFill.setColor(handCircleHoleFillColor);

        float posYOfBg = (int) (newht - heightOfBg - (heightOfBg * 0.07f));
        float posYOfCircle = newht - radiusOfCircle;

        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintFill);
        // The same shadow alpha as SHADOW_ALPPHA.
        int shadowAlpha = 15;
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(shadowAlpha);
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + (2 * lineSize), edgeRadius, edgeRadius, shadowPaint);
        bgCanvas.drawRoundRect(widthOfBg - (2 * lineSize), posYOfBg + (2 * lineSize), widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, shadowPaint);
        bgCanvas.drawRoundRect(radiusOfCircle + lineSize, posYOfBg, widthOfBg, posYOfBg + heightOfBg, edgeRadius, edgeRadius, bgPaintLine);

        bgPaintFill.setColor(handCircleHoleFillForwardColor);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintFill);
        bgCanvas.drawCircle(radiusOfCircle + lineSize, posYOfCircle, radiusOfCircle, bgPaintLine);

        String labelString = PreflopFormatter.formatBigBlinds(bbs);
        Paint nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        float textSize = heightOfBg * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textLength = nameCardPaint.measureText(labelString);

        int lineNameTextonTop = (int) (posYOfBg + (heightOfBg / 2.5f));
        float tLength = (float) (textLength * FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT);
        bgCanvas.drawText(labelString, centerOfText - tLength, (float) (lineNameTextonTop + (textSize / 2)), nameCardPaint);

        nameCardPaint = new Paint();
        nameCardPaint.setAntiAlias(true);
        nameCardPaint.setColor(handTextColor);
        textSize = radiusOfCircle * 0.65f;
        nameCardPaint.setTextSize(textSize);
        nameCardPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The hero's seat label goes in the circle, centred horizontally on it.
        String dd = seatLabelService.getLabelFor(heroPosition.getSeatPosition(), tableSize);
        textLength = nameCardPaint.measureText(dd);
        float lineY = posYOfCircle + (textSize * 0.4f);
        bgCanvas.drawText(dd, (radiusOfCircle + lineSize) - (textLength / 2), lineY, nameCardPaint);
        return bgBitmap;
    }

    /**
     * On a 1080 canvas: top (int) 137.7 = 137, left (int) 75.6 = 75, right 1005, bottom (int) (918
     * - 205.5) = 712. The pot amount is then 0.075 × 575 ≈ 43 pixels high, with its baseline at
     * 137 + 287 = 424.
     */
    private RenderedTableLayout drawTable(Canvas canvas, BigDecimal potInBB) {

        int topOfTable = (int) (0.15 * heightPixels);
        int leftOfTable = (int) (widthPixels * 0.07f);
        // Only used to place the bottom 1.5 times this distance above the bitmap's lower edge.
        int radiadiusOfTableSide = topOfTable;

        Paint tablePaint2 = new Paint();
        tablePaint2.setAntiAlias(true);
        tablePaint2.setColor(gameTableColorTop);

        int rightOfTable = widthPixels - leftOfTable;
        int bottomOfTable = (int) (heightPixels - (1.5f * radiadiusOfTableSide));
        canvas.drawOval(leftOfTable, topOfTable, rightOfTable, bottomOfTable, tablePaint2);

        int potHt = bottomOfTable - topOfTable;
        int potWidth = rightOfTable - leftOfTable;
        int centerOfPot = potWidth / 2 + leftOfTable;

        int centerOfOval = potHt / 2;
        // Second pass over the same oval with a black-to-transparent gradient from y 0 to the
        // table bottom at alpha 100, which darkens the top of the table.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, bottomOfTable, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        tablePaint2.setShader(linearGradient);
        tablePaint2.setAlpha(100);
        canvas.drawOval(leftOfTable, topOfTable, rightOfTable, bottomOfTable, tablePaint2);

        Paint buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(Color.WHITE);
        float textSize = 0.075f * potHt;
        buttonPaint.setTextSize(textSize);
        buttonPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Rounded half-up to one decimal before formatting, so 1.5 stays 1.5 and 2.25 becomes 2.3.
        BigDecimal scaledWithOneDp = potInBB.setScale(1, RoundingMode.HALF_UP);
        String labelString = PreflopFormatter.formatBigBlinds(scaledWithOneDp);
        float lineLength = buttonPaint.measureText(labelString);

        int potTextTop = (int) (topOfTable + (0.5f * potHt));
        canvas.drawText(labelString, centerOfPot - (lineLength / 2), (float) potTextTop, buttonPaint);

        String potString = "POT";
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(Color.WHITE);
        float potTextSize = textSize * 0.7f;
        buttonPaint.setTextSize(potTextSize);
        buttonPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        lineLength = buttonPaint.measureText(potString);

        // The POT caption sits one caption size plus 10% below the amount's baseline.
        double removeY = 0.1 * potTextSize;
        canvas.drawText(potString, centerOfPot - (lineLength / 2), (int) (potTextTop + potTextSize + removeY), buttonPaint);

        // The oval's bounds are returned as a RenderedTableLayout.
        return new RenderedTableLayout(leftOfTable, topOfTable, rightOfTable, bottomOfTable);
    }

    /**
     * The map passed in holds remaining stacks from calculateBbsBySeatPosition, not bets.
     * Subtracting each from its starting stack recovers what that seat put in, and those amounts
     * are summed. With base stack 20, SB 19.5, BB 19 and every other seat at 20, the pot is 0.5 +
     * 1 + 0 = 1.5. A null baseStacksize fails when it is unboxed.
     */
    private BigDecimal calculatePotSize(Map<SeatPosition, BigDecimal> betSizesBySeatPositions, Integer baseStacksize, int heroStacksize, HeroPosition heroPosition) {
        BigDecimal baseStackBigDecimal = new BigDecimal(baseStacksize);
        BigDecimal heroStackBigDecimal = new BigDecimal(heroStacksize);

        BigDecimal potInChips = new BigDecimal(0);
        for (Map.Entry<SeatPosition, BigDecimal> betSizeEntry : betSizesBySeatPositions.entrySet()) {

            BigDecimal betSize = betSizeEntry.getValue();

            BigDecimal remainingStack;
            // The hero's entry is taken from the hero's own stack, which can differ from the base
            // stack.
            if (betSizeEntry.getKey().equals(heroPosition.getSeatPosition()))
                remainingStack = heroStackBigDecimal.subtract(betSize);
            else
                remainingStack = baseStackBigDecimal.subtract(betSize);

            // Since the remaining stacks were already rounded to one decimal, the pot is a sum of
            // those rounded differences.
            potInChips = potInChips.add(remainingStack);
        }

        return potInChips;
    }

    /**
     * Builds one entry for every seat of the table size, hero included. Each entry starts from the
     * hero's stack or the base stack and subtracts the seat's bet if there is one, so a seat
     * without a bet keeps its full stack.
     */
    private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(RangeTrainingPuzzle game) {

        Integer baseStacksize = game.getBaseStacksize();
        int heroStacksize = game.getHeroStacksize();
        SeatPosition heroSeatPosition = game.getHeroPosition().getSeatPosition();

        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(game.getTableSize()));
        Map<SeatPosition, BigDecimal> betSizesBySeatPositions = game.getBets();

        Map<SeatPosition, BigDecimal> bigBlindsBySeatPositions = new HashMap<>();
        for (SeatPosition seatPosition : seatPositions) {

            BigDecimal remainingStack;
            if (seatPosition.equals(heroSeatPosition))
                remainingStack = new BigDecimal(heroStacksize);
            else
                remainingStack = new BigDecimal(baseStacksize);

            BigDecimal betSize = betSizesBySeatPositions.get(seatPosition);
            if (betSize != null)
                remainingStack = remainingStack.subtract(betSize);

            // Rounded half-up to one decimal, e.g. 20 minus a 2.25 bet gives 17.75, stored as
            // 17.8.
            bigBlindsBySeatPositions.put(seatPosition, remainingStack.setScale(1, RoundingMode.HALF_UP));
        }

        return bigBlindsBySeatPositions;
    }

}
