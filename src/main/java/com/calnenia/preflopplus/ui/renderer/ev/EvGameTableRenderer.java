/*
 * Draws a square poker table image for an EV training puzzle and records where each seat's panel
 * was placed. The constructor reads colours and dimensions from resources and derives the layout
 * sizes from the given width. It then pre-draws a face-down card, a folded-seat panel and a dealer
 * button; the last two size themselves from the card, so that order is required. render calls
 * doRender, which paints the background, then the table oval with board and pot, then the
 * villain's chips, the opponent panels, the hero's chips and hand, and optionally the hero's
 * equity. Opponents are rotated to start after the hero and matched by index to fixed coordinate
 * tables that exist only for table sizes 2 to 6.
 */
package com.calnenia.preflopplus.ui.renderer.ev;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.training.ev.EvHero;
import com.calnenia.preflopplus.training.ev.EvLiveVillain;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleRange;
import com.calnenia.preflopplus.ui.renderer.BigBlindsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.RenderedTableLayout;
import com.calnenia.preflopplus.ui.renderer.SeatLocationCoOrdinates;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the resolved colours, the derived sizes and the pre-drawn bitmaps for one
 * output width, and every render call paints a new bitmap from them.
 */
public class EvGameTableRenderer {

    /**
     * Board card width is the pixel width divided by this, so a 1400 px image gives 100 px board
     * cards.
     */
    private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;    
    
    /**
     * Image height is the width times this, so the output is square.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 1d;
    /**
     * The table oval's height as a share of the image height; 0.58 of 1400 px is 812 px.
     */
    private static final double FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT = 0.58d;
    
    private static final double SEAT_MAIN_TEXT_OFFSET = 0.43;    
    /**
     * The dealer button is drawn at the image width divided by this, so 1400/18 truncates to 77
     * px.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18f;
    private static final float CHIPS_WIDTH_FACTOR = 32f;
    /**
     * Chip labels use a text size of chip width times this, halved, so an 87 px chip image gets
     * text of about 37.8 px.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;

    /**
     * Shared formatter that turns big-blind counts into the strings shown for stacks, bets and the
     * pot.
     */
    private static final PotOddsCurrencyConverter CURRENCY_CONVERTER = new BigBlindsPotOddsCurrencyConverter();

    public static final int RANGE_BORDER_COLOR = Color.WHITE;
    
    /**
     * Centre point, in the same units as the seat tables, where drawDoubleSizedChipsAt puts the
     * hero's own wagered chips.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(45f, 66f);
    /**
     * For each table size, the fraction of the oval's height at which the board cards' top edge
     * starts. A size with no entry gives null here, and unboxing it throws when a board has to be
     * drawn.
     */
    private static final Map<Integer, Float> TABLESIZE_TO_START_Y_OF_BOARD_CARDS = new HashMap<Integer, Float>();
    static {
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(2, 0.42f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(3, 0.4f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(4, 0.37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(5, 0.37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(6, 0.37f);
    }
    
    /**
     * For each table size, the top-left corner of each opponent panel. Each list holds one entry
     * per opponent, the size minus one, and entry i belongs to the i-th seat returned by
     * orderedSeatPositionsFromHero. For six seats the points run from lower left up the left side,
     * across the top and down the right.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP=new HashMap<Integer, List<SeatLocationCoOrdinates>>();
    static {
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(2f, 60f),
                new SeatLocationCoOrdinates(2f, 18f),
                new SeatLocationCoOrdinates(36f, 4f),
                new SeatLocationCoOrdinates(70f, 18f),
                new SeatLocationCoOrdinates(70f, 60f))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(1f, 55f),
                new SeatLocationCoOrdinates(1f, 10f),
                new SeatLocationCoOrdinates(68f, 10f),
                new SeatLocationCoOrdinates(68f, 55f))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(1f, 23f),
                new SeatLocationCoOrdinates(34f, 4f),
                new SeatLocationCoOrdinates(70f, 23f))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(1f, 20f),
                new SeatLocationCoOrdinates(60f, 13f))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(30f, 10f))));
    }
    /**
     * For each table size, the centre point of each opponent's chips, indexed the same way as the
     * seat table above.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP=new HashMap<Integer, List<SeatLocationCoOrdinates>>();
    static {
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(20f, 52f),
                new SeatLocationCoOrdinates(24f, 38f),
                new SeatLocationCoOrdinates(44f, 26f),
                new SeatLocationCoOrdinates(65f, 28f),
                new SeatLocationCoOrdinates(83f, 52f))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(16f, 46f),
                new SeatLocationCoOrdinates(40f, 23f),
                new SeatLocationCoOrdinates(60f, 23f),
                new SeatLocationCoOrdinates(83f, 46f))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(20f, 48f),
                new SeatLocationCoOrdinates(40f, 25f),
                new SeatLocationCoOrdinates(78f, 48f))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(38f, 26f),
                new SeatLocationCoOrdinates(84f, 37f))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<SeatLocationCoOrdinates>(Arrays.asList(
                new SeatLocationCoOrdinates(65f, 28f))));
    }
    
    /**
     * Alpha, out of 255, for the black strips along the label bars, so they only faintly darken
     * the fill under them.
     */
    private static final int SHADOW_ALPPHA = 15;
    private final Context context;
    private final CardRenderer cardRenderer;
    private final BitmapUtil bitmapUtil;
    private final SeatPositionLabelTypeService seatLabelService;
    
    /**
     * Pixel sizes and colours read from resources once, in the constructor.
     */
    private final int pot_odds_training_table_label_height;
    private final int pot_odds_range_chart_border_width;
    private final int heroEquityTextColor;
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
    
    private final int chipValueLabelColor = Color.WHITE;
    private final int screenPadding;

    /**
     * Layout sizes derived from the width passed to the constructor; the worked numbers are given
     * there.
     */
    private final int widthPixels;
    private final int halfWidthPixels;
    private final int heightPixels;
    private final int tableHeightPixels;
    private final int playerHandTargetWidth;
    private final int otherHandTargetWidth;
    private final int otherHandCardTargetWidth;    
    private final int heroCardTargetWidth;
    
    /**
     * Face-down card scaled to the opponent card width; its width and height set the size of the
     * board cards, the dealer button and every opponent panel.
     */
    private final Bitmap turnedOverCard;
    /**
     * Pre-drawn faded FOLD panel, shared by every folded seat.
     */
    private final Bitmap foldedHand;
    private Bitmap dealerButton;

    private final int widthOfBoardCard;
    private final int widthOfHandCard;
    private final int radiusOfHandCirle;

    /**
     * Opponent panel templates keyed by border colour, built once in the constructor.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<Integer, Bitmap>();
    
    public EvGameTableRenderer(Context context, int videoWidth) {
        this.context = context;
        
        this.cardRenderer = new CardRenderer(context);
        this.bitmapUtil = new BitmapUtil(context);
        this.seatLabelService = new SeatPositionLabelTypeService(context);

        pot_odds_training_table_label_height = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_training_table_label_height);
        pot_odds_range_chart_border_width = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_range_chart_border_width);
        heroEquityTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_hero_equity);
        dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_color);
        handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_fill_color);
        handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_fill_forward_color);
        handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        gameTableColorTop = context.getResources().getColor(R.color.training_ev_game_table_color_top);
        
        screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);
        // With videoWidth 1400 these give a half width of 700, a height of 1400, a table of 812, a
        // hero hand of 700, an opponent hand of 430 (1400/3.25 truncated), an opponent card of
        // 107, a board card of 100, a hand card of 200 and a hero card of 175.
        this.widthPixels = videoWidth;
        this.halfWidthPixels = this.widthPixels / 2;
        this.heightPixels = (int) (this.widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
        this.tableHeightPixels = (int)(this.heightPixels * FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT);
        this.playerHandTargetWidth = (int) (this.widthPixels / 2f);
        this.otherHandTargetWidth = (int) (this.widthPixels / 3.25f);
        this.otherHandCardTargetWidth = this.otherHandTargetWidth/4;
        this.widthOfBoardCard=this.widthPixels/COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        this.widthOfHandCard=this.widthOfBoardCard*2;        
        this.radiusOfHandCirle=this.widthOfHandCard;
        this.heroCardTargetWidth = this.playerHandTargetWidth/4;
        
        // This must be set before drawFoldedHand, drawButton and drawOtherHandBaseTemplate run,
        // since each of them reads this card's width and height.
        this.turnedOverCard=this.bitmapUtil.resizeBitmapWithWidth(this.cardRenderer.createTurnedOverCard(),otherHandCardTargetWidth);
        this.foldedHand=drawFoldedHand();
        this.dealerButton=drawButton();
        
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }
    
    /**
     * Delegates to doRender and logs the target size and how many milliseconds the drawing took.
     */
    public EvGameTable render(EvPuzzle currentPuzzle, EvPuzzleGenerationOption generationOption) {

        PreFlopPlusLogger.i("Generating table for width/height ["+this.widthPixels+"/"+this.heightPixels+"]");
        long now = System.currentTimeMillis();
        EvGameTable gameTable = doRender(currentPuzzle, generationOption);
        long durationMs = System.currentTimeMillis() - now;
        PreFlopPlusLogger.d("Duration to render game table ["+(durationMs)+"]ms");

        return gameTable;
    }

    private EvGameTable doRender(EvPuzzle currentPuzzle, EvPuzzleGenerationOption generationOption) {
        List<GameSeatCoOrdinate> seatCoOrdinates = new ArrayList<GameSeatCoOrdinate>();

        // This bitmap is the returned image; everything below is painted onto it in order, so
        // later items cover earlier ones where they overlap.
        Bitmap tableBackground = Bitmap.createBitmap(this.widthPixels, this.heightPixels, Config.ARGB_8888);
        Canvas canvas = new Canvas(tableBackground);
        // Vertical gradient from the top colour to the bottom colour over the full image height.
        Shader shader = new LinearGradient(0, 0, 0, this.heightPixels, gameTableBackgroundTop, gameTableBackgroundBottom, TileMode.CLAMP);
        Paint tablePaint = new Paint();
        tablePaint.setShader(shader);

        RectF rect = new RectF(0, 0, this.widthPixels, this.heightPixels);

        Bitmap heroPlayerHand = null;
        Bitmap playerHandCentered = null;
        EvHero hero = currentPuzzle.getHero();
        HeroPosition heroPosition = HeroPosition.fromSeatPosition(hero.getSeatPosition());

        canvas.drawRect(rect, tablePaint);
        int tableSize = currentPuzzle.getTablesize();
        // Opponents in seat order, starting with the seat after the hero. The puzzle's seats are
        // copied into a new list first, so the puzzle's own collection is left as it was.
        List<SeatPosition> orderedSeats = orderedSeatPositionsFromHero(new ArrayList<SeatPosition>(currentPuzzle.getAllSeats()), heroPosition);
        // Only sizes 2 to 6 have tables; any other size gives null and the loops below fail. The
        // rotated seat list must also be no longer than these lists.
        List<SeatLocationCoOrdinates> seatCoOrds = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize);
        List<SeatLocationCoOrdinates> chipCoOrds = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize);
        currentPuzzle.getFoldedSeats();
        
        // The hero hand is drawn at its own card size and then scaled so its width is half the
        // image width.
        heroPlayerHand = drawPlayerHand(hero.getCards(), heroPosition, hero.getStacksize(), currentPuzzle.getTablesize());
        playerHandCentered = this.bitmapUtil.resizeBitmapWithWidth(heroPlayerHand, this.playerHandTargetWidth);
        
        Bitmap board = null;
        // The board is drawn only when it has cards, because drawBoardCards sizes its bitmap from
        // the card count.
        if (!currentPuzzle.getBoardCards().isEmpty()) {
            board = drawBoardCards(currentPuzzle);
        }

        // drawTable paints the oval, the board and the pot before any chips or panels, so those
        // sit on top of the table.
        drawTable(canvas, currentPuzzle.getBasePotsize(), board, tableSize);
        
        EvLiveVillain villain = currentPuzzle.getVillain();
        SeatPosition villainSeatPosition = villain.getSeatPosition();
        // The villain's chips get a pass of their own before the seat panels, so a panel that
        // overlaps them covers the chips rather than the reverse. Chips appear only when the
        // villain has put more than zero big blinds in.
        for (int i = 0; i < orderedSeats.size(); i++) {
            SeatPosition seatPosition = orderedSeats.get(i);
            SeatLocationCoOrdinates chipCoOrd = chipCoOrds.get(i);
            if (seatPosition == villainSeatPosition && villain.getBbsIntoPot()>0) {
                drawDoubleSizedChipsAt(canvas, chipCoOrd, R.raw.chips_pot_odds_villain_raise, villain.getBbsIntoPot());
            }
        }

        for (int i = 0; i < orderedSeats.size(); i++) {
            
            Bitmap otherPlayerHand=null;
            SeatPosition seatPosition = orderedSeats.get(i);
            SeatLocationCoOrdinates seatCoOrd = seatCoOrds.get(i);
            // Only the villain's panel shows a range chart and stack; every other opponent gets
            // the shared folded panel.
            if(seatPosition==villainSeatPosition){
                otherPlayerHand = drawCallOrRaise(seatPosition, villain.getRange(), villain.getStacksize(), currentPuzzle.getTablesize());
            }else{
                otherPlayerHand = foldedHand;
            }
            // Both panel kinds are scaled to the same opponent width, 430 px on a 1400 px image,
            // so the fixed coordinates line up for either.
            otherPlayerHand = this.bitmapUtil.resizeBitmapWithWidth(otherPlayerHand, this.otherHandTargetWidth);

            int topY = (int) (this.heightPixels * seatCoOrd.getStartYPercent());
            int leftX = (int) (widthPixels * seatCoOrd.getStartXPercent());
            canvas.drawBitmap(otherPlayerHand, leftX, topY, null);            
            // Records the seat and its pixel bounds in the list that is returned with the image.
            seatCoOrdinates.add(new GameSeatCoOrdinate(seatPosition, leftX, leftX + otherPlayerHand.getWidth(), topY, topY + otherPlayerHand.getHeight()));
            
            // The dealer button sits 40% of the way across the panel, with its top 9% of the panel
            // height above the panel's bottom edge.
            int buttonX = (int) (otherPlayerHand.getWidth()*0.4+leftX);
            int buttonY = (int) (topY+otherPlayerHand.getHeight()-otherPlayerHand.getHeight()*0.09);
            if(seatPosition.isDealer()){
                drawButtonAt(canvas, buttonX, buttonY);
            }
        }

        // The hero's chips use the fixed hero point rather than a table entry, and are drawn only
        // when the hero has more than zero big blinds in.
        int heroBBsintoPot = currentPuzzle.getHero().getBbsIntoPot();
        if(heroBBsintoPot>0){
            drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_pot_odds_hero_raise, heroBBsintoPot);
        }
        int halfPlayerHand = playerHandCentered.getWidth() / 2;
        // The hero hand is centred horizontally and sits on the bottom edge; a 700 px wide hand on
        // a 1400 px image starts at x 350.
        int topY = heightPixels - playerHandCentered.getHeight();
        int leftX=halfWidthPixels - halfPlayerHand;
        canvas.drawBitmap(playerHandCentered, leftX, topY, null);        
        seatCoOrdinates.add(new GameSeatCoOrdinate(currentPuzzle.getHero().getSeatPosition(), leftX, leftX + playerHandCentered.getWidth(), topY, topY + playerHandCentered.getHeight()));
        
        // The hero's button starts 5% of the hand width inside its right edge, with its top 37% of
        // the hand height above the bottom.
        int buttonX = (int) (playerHandCentered.getWidth()+leftX-(playerHandCentered.getWidth())*0.05);
        int buttonY = (int) (topY+playerHandCentered.getHeight()-playerHandCentered.getHeight()*0.37);

        // When the hero deals, the equity text starts right of the button after a gap of 20% of
        // the button width; otherwise it starts at the hand's right edge.
        int equityTextX;
        if(heroPosition.getSeatPosition().isDealer()){
            Bitmap dealerButton = drawButtonAt(canvas, buttonX, buttonY);
            equityTextX = (int) (buttonX+dealerButton.getWidth()+(dealerButton.getWidth()*0.2));
        }else {            
            equityTextX = playerHandCentered.getWidth() + leftX;
        }
        
        // The value text is 15% of the hand height and its baseline sits that height plus 1% above
        // the hand's bottom. The EQUITY caption, at 60% of that size, sits the same distance
        // higher again.
        if(generationOption.isShowEquity()){
            float equityTextHeight = playerHandCentered.getHeight() * 0.15f;
            String equityText = currentPuzzle.getHero().getEquity() + "%";
    
            Paint equityLabelPaint1 = new Paint();
            equityLabelPaint1.setAntiAlias(true);
            equityLabelPaint1.setColor(heroEquityTextColor);
            float equityTextSize = equityTextHeight;
            equityLabelPaint1.setTextSize(equityTextSize);
            equityLabelPaint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));                    
    
            int equityValueY = (int) (topY + playerHandCentered.getHeight() - equityTextHeight - (int) (playerHandCentered.getHeight() * 0.01f));
    
            canvas.drawText(equityText, equityTextX, equityValueY, equityLabelPaint1);
    
            Paint equityLabelPaint2 = new Paint();
            equityLabelPaint2.setAntiAlias(true);
            equityLabelPaint2.setColor(heroEquityTextColor);
            float equityLabelTextSize = equityTextHeight * 0.6f;
            equityLabelPaint2.setTextSize(equityLabelTextSize);
            equityLabelPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            String equityLabelText = "EQUITY";
            canvas.drawText(equityLabelText, equityTextX, (int) (equityValueY - equityTextHeight - (int) (playerHandCentered.getHeight() * 0.01f)), equityLabelPaint2);
        }
        
        // The hero's bounds are the last entry in the seat list.
        return new EvGameTable(tableBackground, seatCoOrdinates);
    }

    /**
     * Lays the board cards side by side in one bitmap at the face-down card's size, with a gap of
     * 5% of a card. Three 107 px cards with a 5 px gap need 3×107+2×5 = 331 px. Callers must pass
     * a non-empty board, because no cards would make the width negative.
     */
    private Bitmap drawBoardCards(EvPuzzle currentPuzzle) {
        
        int spaceBetweenCards = (int) (this.turnedOverCard.getWidth() * 0.05);
        int height = this.turnedOverCard.getHeight();
        int width = this.turnedOverCard.getWidth();
        
        List<PreflopCard> boardCards = currentPuzzle.getBoardCards();
        int countOfBoardCards = boardCards.size();
        int bitmapWidth = width * countOfBoardCards;
        int totalSpaceBetweenCards = spaceBetweenCards * (countOfBoardCards-1);
        bitmapWidth += totalSpaceBetweenCards;
        
        Bitmap allCardsMergedBitmap = Bitmap.createBitmap(bitmapWidth, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(allCardsMergedBitmap);
        float leftX = 0;
        
        for (PreflopCard preflopCard : boardCards) {
            Bitmap cardBitmap = cardRenderer.createCard(preflopCard);
            // Each card is rescaled to the computed width so the running x stays in step with the
            // bitmap width worked out above.
            cardBitmap = bitmapUtil.resizeBitmapWithWidth(cardBitmap, width);
            canvas.drawBitmap(cardBitmap, leftX, 0, null);
            leftX +=cardBitmap.getWidth()+spaceBetweenCards;
        }
        
        return allCardsMergedBitmap;
    }

    /**
     * Builds the villain panel: the Nash range chart where the hole cards would sit, over a label
     * bar with the stack and a circle with the seat label. The geometry follows the face-down
     * card: width four cards, bar height 2h/3.2, circle radius 0.75 of that, stroke 7% and corner
     * radius 10%. A 107×150 card gives a 428 px panel, a 93 px bar, a 69 px radius, a 6 px stroke
     * and 9 px corners.
     */
    private Bitmap drawCallOrRaise(SeatPosition seatPosition, EvPuzzleRange puzzleRange, int bbStack, int tableSize) {

        int spaceBetweenCards = (int) (this.turnedOverCard.getWidth()*0.05);
        int height = this.turnedOverCard.getHeight();
        int cardFactorOfScreen=4;
        int width = this.turnedOverCard.getWidth()*cardFactorOfScreen;

        int heightOfPlayerText = (int) (2*height/3.2f);
        float heightOfPlayerTextF=heightOfPlayerText;
        int radius=(int) (0.75f*heightOfPlayerTextF);
        int strokeWidthRadius = (int) (heightOfPlayerTextF*0.07f);
        int rr=(int)(heightOfPlayerTextF*0.1f);
        
        // Keeps 97% of a card height above the bar for the chart; with the numbers above this is
        // (int)(145.5+93+6) = 244 px.
        int totalHeight = (int) (height*0.97+heightOfPlayerText+strokeWidthRadius);
        
        int allInButtonWidth=width/cardFactorOfScreen;
        // This card is scaled to one card width, and only its height is used, as the size handed
        // to the chart generator.
        Bitmap allInButton=this.cardRenderer.createCard(null);
        allInButton=this.bitmapUtil.resizeBitmapWithWidth(allInButton, allInButtonWidth);        
        NashHandChartBitmapGenerator chartGenerator = new NashHandChartBitmapGenerator(context, allInButton.getHeight());
		Bitmap chartBitmap = chartGenerator.generateChartFor(puzzleRange.getRangeOfNashHands());
        float extraSpaceForBorderWidthFactor=1.1f;
        float extraHeightForBorderDrawing=1.1f;
        // The bitmap is 10% wider and taller than the layout, leaving room on the right and bottom
        // for the stroked border and circle.
        Bitmap allCardsMergedBitmap = Bitmap.createBitmap((int)(width*extraSpaceForBorderWidthFactor), (int)(totalHeight*extraHeightForBorderDrawing), Config.ARGB_8888);
        Canvas canvas = new Canvas(allCardsMergedBitmap);
        
        // The right card slot starts one and a half card widths in from the right edge, and the
        // left slot one card plus the gap further left; with a 428 px panel that is 428−53−107 =
        // 268 and then 268−5−107 = 156.
        int startXForCards = width-this.turnedOverCard.getWidth()/2-this.turnedOverCard.getWidth();
        int endXForCards = startXForCards -spaceBetweenCards-this.turnedOverCard.getWidth();
        
        Paint transparentBorderStrokePaint = new Paint();
        transparentBorderStrokePaint.setStyle(Paint.Style.STROKE);
        transparentBorderStrokePaint.setStrokeWidth(strokeWidthRadius);
        transparentBorderStrokePaint.setColor(this.handCircleAllInColor);
        
        Paint fillPaint1 = new Paint();
        fillPaint1.setAntiAlias(true);
        fillPaint1.setColor(this.handCircleAllInFillColor);

        // The circle's centre is one radius above the layout bottom, so its lowest point touches
        // it; the bar's top is one bar height plus one stroke above that bottom.
        int playerNameBoxY=(int) (totalHeight-radius);
        int textStartY=totalHeight-heightOfPlayerText-strokeWidthRadius;
        // range chart is centred over the space where the hole cards would be
        int middleCardX = width-(width-endXForCards)/2-chartBitmap.getWidth()/2;
        canvas.drawBitmap(chartBitmap, middleCardX, 0, null);
        
        // The bar runs from the circle's centre to the right edge, so the circle drawn later
        // covers its left end.
        RectF rect1 = new RectF(strokeWidthRadius+(radius), textStartY, width, textStartY+heightOfPlayerText);
        canvas.drawRoundRect(rect1, rr, rr, fillPaint1);
        
        // Two faint black strips, each two strokes thick, along the inside of the bar's top and
        // right edges give it depth before the border is stroked over them.
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(SHADOW_ALPPHA);
        RectF topShadow = new RectF(strokeWidthRadius+(radius), textStartY, width, textStartY+(strokeWidthRadius*2));
        canvas.drawRoundRect(topShadow, rr, rr, shadowPaint);

        RectF rightShadow = new RectF(width-strokeWidthRadius*2, textStartY+(strokeWidthRadius*2), width, textStartY+heightOfPlayerText);
        canvas.drawRoundRect(rightShadow, rr, rr, shadowPaint);

        RectF playerNameBox = new RectF(strokeWidthRadius+(radius), textStartY, width, textStartY+heightOfPlayerText);
        canvas.drawRoundRect(playerNameBox, rr, rr, transparentBorderStrokePaint);
        
        // The circle uses the forward fill colour and is drawn after the bar so that it sits in
        // front of it.
        fillPaint1.setColor(this.handCircleAllInFillForwardColor);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, fillPaint1);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, transparentBorderStrokePaint);

        String playerName=this.seatLabelService.getLabelFor(seatPosition, tableSize);
        int textY=(int) (textStartY+heightOfPlayerTextF/2.5f);
        
        // A stack of zero or less is shown as ALL IN instead of an amount.
        String amountWagered=(bbStack<=0?"ALL IN":CURRENCY_CONVERTER.formatFromBbs(bbStack));

        Paint textPaint1 = new Paint();
        textPaint1.setAntiAlias(true);
        textPaint1.setColor(this.handTextColor);
        float textSize1 = heightOfPlayerTextF*0.65f;
        textPaint1.setTextSize(textSize1);
        textPaint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(amountWagered, (float)(startXForCards-spaceBetweenCards/2-textPaint1.measureText(amountWagered)*0.43), textY + textSize1/2, textPaint1);        
        
        Paint textPaint2 = new Paint();
        textPaint2.setAntiAlias(true);
        textPaint2.setColor(this.handTextColor);
        float textSize2 = radius*0.72f;
        textPaint2.setTextSize(textSize2);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The seat label is centred on the circle's centre, with its baseline 40% of the text size
        // below that centre.
        canvas.drawText(playerName, strokeWidthRadius + radius - textPaint2.measureText(playerName)/2, playerNameBoxY+textSize2*0.4f, textPaint2);

        return allCardsMergedBitmap;
    
    }
    
    /**
     * Scales the pre-drawn button to the image width over 18, which is 77 px at 1400, and draws it
     * with its top-left at the given point. The scaled bitmap is returned so callers can place
     * things after it.
     */
    private Bitmap drawButtonAt(Canvas canvas, int leftX, int topY){
        int widthOfButton = (int) (this.widthPixels/DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap dealerButton = this.bitmapUtil.resizeBitmapWithWidth(this.dealerButton, widthOfButton);
        canvas.drawBitmap(dealerButton, leftX, topY, null);
        return dealerButton;
    }
    
    /**
     * Draws a chip image from a raw resource, centred on a table coordinate, with its big-blind
     * amount centred below it. The image is decoded on every call and scaled to one sixteenth of
     * the width, 87 px at 1400. The label's baseline is one text size below the chips' bottom.
     */
    private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates chipsCoordinates, int chipsResourceId, int bbAmount) {

        Bitmap chips = BitmapFactory.decodeResource(context.getResources(), chipsResourceId);
        int targetChipsWidth = (int) (this.widthPixels/16f);
        chips = bitmapUtil.resizeBitmapWithWidth(chips, targetChipsWidth);
        
        int startYLocation = (int) (this.heightPixels * chipsCoordinates.getStartYPercent());
        int startXLocation = (int) (this.widthPixels * chipsCoordinates.getStartXPercent());
        
        int halfChipsWidth = targetChipsWidth/2;
        int leftXLocation=startXLocation-halfChipsWidth;
        int topYLocation=startYLocation-chips.getHeight()/2;
        canvas.drawBitmap(chips, leftXLocation, topYLocation, null);
        
        String r = CURRENCY_CONVERTER.formatFromBbs(bbAmount);

        Paint chipValuePaint = new Paint();
        chipValuePaint.setAntiAlias(true);
        chipValuePaint.setColor(chipValueLabelColor);
        float chipValueTextSize = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2f;
        chipValuePaint.setTextSize(chipValueTextSize);
        chipValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(r, leftXLocation+halfChipsWidth - chipValuePaint.measureText(r) / 2, topYLocation+chips.getHeight() + chipValueTextSize, chipValuePaint);
    }    
    
    /**
     * Draws the pot chips with their right edge at startTableX and their top a quarter of a chip
     * width below bottomTableY. The amount, after a leading space, starts at startTableX, so chips
     * and text sit on either side of the table's centre line. The baseline is 20% of the text size
     * above the chips' bottom.
     */
    private void drawPotChipsAt(Canvas canvas, int potSizeBbs, int startTableX, int bottomTableY) {

        Bitmap chips = BitmapFactory.decodeResource(context.getResources(), R.raw.chips_pot_orange);
        int targetChipsWidth = (int) (this.widthPixels/16f);
        chips = bitmapUtil.resizeBitmapWithWidth(chips, targetChipsWidth);
        
        int startYLocation = (int) (bottomTableY+chips.getWidth()*0.25f);
        canvas.drawBitmap(chips, startTableX-targetChipsWidth, startYLocation, null);
        
        String r = " "+CURRENCY_CONVERTER.formatFromBbs(potSizeBbs);

        Paint chipValuePaint = new Paint();
        chipValuePaint.setAntiAlias(true);
        chipValuePaint.setColor(chipValueLabelColor);
        float chipValueTextSize = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2f;
        chipValuePaint.setTextSize(chipValueTextSize);
        chipValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(r, startTableX, (int) (startYLocation + chips.getHeight()-chipValueTextSize*0.2), chipValuePaint);
    }

    /**
     * Draws the dealer disc once, in a square as wide as the face-down card: a filled circle whose
     * radius is 85% of half that width, a border 15% of the radius, and a bold D. With a 107 px
     * card the centre is at 53, the radius is 45 and the text size is 63.
     */
    private Bitmap drawButton() {
        int widthAndHeightOfButton = this.turnedOverCard.getWidth();
        Bitmap dealerButton = Bitmap.createBitmap(widthAndHeightOfButton, widthAndHeightOfButton, Config.ARGB_8888);
        Canvas canvas = new Canvas(dealerButton);        
        int centreOfButton = widthAndHeightOfButton/2;
        int widthOfButton = (int) (centreOfButton*0.85);        
        Paint fillPaint1 = new Paint();
        fillPaint1.setAntiAlias(true);
        fillPaint1.setStyle(Style.FILL);
        fillPaint1.setColor(dealerButtonFill);
        canvas.drawCircle(centreOfButton, centreOfButton, widthOfButton, fillPaint1);

        Paint strokePaint1 = new Paint();
        strokePaint1.setAntiAlias(true);
        strokePaint1.setStyle(Style.STROKE);
        strokePaint1.setColor(dealerButtonBorder);
        strokePaint1.setStrokeWidth((float) (widthOfButton*0.15));
        canvas.drawCircle(centreOfButton, centreOfButton, widthOfButton, strokePaint1);

        String dealerText = "D";
        Paint dealerTextPaint = new Paint();
        dealerTextPaint.setAntiAlias(true);
        dealerTextPaint.setColor(dealerButtonTextColor);
        float textSize1 = widthOfButton*1.4f;
        dealerTextPaint.setTextSize(textSize1);
        dealerTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The D is centred horizontally, and its baseline is 36% of the text size below the centre
        // to bring the glyph roughly to the middle.
        canvas.drawText(dealerText, centreOfButton - dealerTextPaint.measureText(dealerText) / 2, centreOfButton + textSize1*0.36f, dealerTextPaint);
        
        return dealerButton;
    }
    
    /**
     * Builds the shared folded-seat panel with the same bar and circle geometry as the opponent
     * template but without cards, so only half a card height sits above the bar. The bar and
     * circle are drawn on one bitmap, then copied at alpha 100 of 255 onto a second bitmap so they
     * look faded. FOLD is written on the copy afterwards, so the text stays fully opaque.
     */
    private Bitmap drawFoldedHand() {
        
        int spaceBetweenCards = (int) (this.turnedOverCard.getWidth()*0.05);
        int height = this.turnedOverCard.getHeight();
        int cardFactorOfScreen=4;
        int width = this.turnedOverCard.getWidth()*cardFactorOfScreen;

        int heightOfPlayerText = (int) (2*height/3.2f);
        float heightOfPlayerTextF=heightOfPlayerText;
        int radius=(int) (0.75f*heightOfPlayerTextF);
        int strokeWidthRadius = (int) (heightOfPlayerTextF*0.07f);
        int rr=(int)(heightOfPlayerTextF*0.1f);
        
        int totalHeight = height/2+heightOfPlayerText+strokeWidthRadius;
        
        float extraSpaceForBorderWidthFactor=1.1f;
        float extraHeightForBorderDrawing=1.1f;
        Bitmap foldedHand = Bitmap.createBitmap((int)(width*extraSpaceForBorderWidthFactor), (int)(totalHeight*extraHeightForBorderDrawing), Config.ARGB_8888);
        Canvas canvas = new Canvas(foldedHand);
        
        int startXForCards = width-this.turnedOverCard.getWidth()/2-this.turnedOverCard.getWidth();
        
        Paint transparentBorderStrokePaint = new Paint();
        transparentBorderStrokePaint.setStyle(Paint.Style.STROKE);
        transparentBorderStrokePaint.setStrokeWidth(strokeWidthRadius);
        transparentBorderStrokePaint.setColor(this.handCircleFoldColor);
        
        Paint fillPaint1 = new Paint();
        fillPaint1.setAntiAlias(true);
        fillPaint1.setColor(this.handFillColor);

        int playerNameBoxY=(int) (totalHeight-radius);
        int playerNameBoxDownY=totalHeight-heightOfPlayerText-strokeWidthRadius;

        RectF rect1 = new RectF(strokeWidthRadius+(radius), playerNameBoxDownY, width, playerNameBoxDownY+heightOfPlayerText);
        canvas.drawRoundRect(rect1, rr, rr, fillPaint1);
        canvas.drawRoundRect(rect1, rr, rr, transparentBorderStrokePaint);

        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, fillPaint1);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, transparentBorderStrokePaint);

        Bitmap newToReturn = Bitmap.createBitmap((int)(width*extraSpaceForBorderWidthFactor), (int)(totalHeight*extraHeightForBorderDrawing), Config.ARGB_8888);
        Canvas canvas1 = new Canvas(newToReturn);
        Paint transperancyPaint = new Paint();
        transperancyPaint.setAntiAlias(true);
        transperancyPaint.setAlpha(100);
        canvas1.drawBitmap(foldedHand, 0, 0, transperancyPaint);
        
        String playerName="FOLD";
        int textY=(int) (playerNameBoxDownY+heightOfPlayerTextF/2.5f);

        Paint textPaint1 = new Paint();
        textPaint1.setAntiAlias(true);
        textPaint1.setColor(this.handTextColor);
        float textSize1 = heightOfPlayerTextF*0.65f;
        textPaint1.setTextSize(textSize1);
        textPaint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // FOLD is centred on the gap between the two card slots, at the same baseline the stack
        // text uses on the other panels.
        canvas1.drawText(playerName, startXForCards - spaceBetweenCards/2 - textPaint1.measureText(playerName) / 2, textY + textSize1/2, textPaint1);        

        return newToReturn;

    }    

    /**
     * Rotates the seat list so it starts with the seat after the hero and wraps round to the seat
     * before it, with the hero left out. For [A, B, C, D, E] with the hero at D, the head is [A,
     * B, C] and the tail [D, E] loses D, giving [E, A, B, C]. The hero seat must be in the list;
     * otherwise the index is −1 and subList throws.
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> allSeats, HeroPosition heroPosition) {
        SeatPosition heroSeat = heroPosition.getSeatPosition();
        int expectedIndexOfHeroSeat = allSeats.indexOf(heroSeat);
        
        List<SeatPosition> beginningOfCollection = new ArrayList<SeatPosition>(allSeats.subList(0, expectedIndexOfHeroSeat));
        List<SeatPosition> endOfCollection = new ArrayList<SeatPosition>(allSeats.subList(expectedIndexOfHeroSeat, allSeats.size()));
        // Removes the first match, which is the hero at the start of the tail.
        endOfCollection.remove(heroSeat);
        
        List<SeatPosition> newCollection=new ArrayList<SeatPosition>();
        newCollection.addAll(endOfCollection);
        newCollection.addAll(beginningOfCollection);
        
        return newCollection;
    }    

    /**
     * Draws an opponent panel with two face-down cards above a label bar and a seat circle, both
     * bordered in the given colour, with no text. The bar's top sits half a card height down and
     * the cards start half a card above it, so the cards begin at the top and the bar, drawn
     * afterwards, covers their lower half.
     */
    private Bitmap drawOtherHandBaseTemplate(int colorTemplate) {
        
        int spaceBetweenCards = (int) (this.turnedOverCard.getWidth()*0.05);
        int height = this.turnedOverCard.getHeight();
        int cardFactorOfScreen=4;
        int width = this.turnedOverCard.getWidth()*cardFactorOfScreen;

        int heightOfPlayerText = (int) (2*height/3.2f);
        float heightOfPlayerTextF=heightOfPlayerText;
        int radius=(int) (0.75f*heightOfPlayerTextF);
        int strokeWidthRadius = (int) (heightOfPlayerTextF*0.07f);
        int rr=(int)(heightOfPlayerTextF*0.1f);
        
        int totalHeight = height/2+heightOfPlayerText+strokeWidthRadius;
        
        float extraSpaceForBorderWidthFactor=1.1f;
        float extraHeightForBorderDrawing=1.1f;
        Bitmap foldedHand = Bitmap.createBitmap((int)(width*extraSpaceForBorderWidthFactor), (int)(totalHeight*extraHeightForBorderDrawing), Config.ARGB_8888);
        Canvas canvas = new Canvas(foldedHand);
        
        int startXForCards = width-this.turnedOverCard.getWidth()/2-this.turnedOverCard.getWidth();
        int endXForCards = startXForCards -spaceBetweenCards-this.turnedOverCard.getWidth();
        
        Paint transparentBorderStrokePaint = new Paint();
        transparentBorderStrokePaint.setStyle(Paint.Style.STROKE);
        transparentBorderStrokePaint.setStrokeWidth(strokeWidthRadius);
        transparentBorderStrokePaint.setColor(colorTemplate);
        
        Paint fillPaint1 = new Paint();
        fillPaint1.setAntiAlias(true);
        fillPaint1.setColor(this.handFillColor);
        int playerNameBoxY=(int) (totalHeight-radius);

        int playerNameBoxDownY=totalHeight-heightOfPlayerText-strokeWidthRadius;
        int cardsY = (int) (playerNameBoxDownY-this.turnedOverCard.getHeight()/2);
        canvas.drawBitmap(this.turnedOverCard, startXForCards, cardsY, null);
        canvas.drawBitmap(this.turnedOverCard, endXForCards, cardsY, null);

        RectF rect1 = new RectF(strokeWidthRadius+(radius), playerNameBoxDownY, width, playerNameBoxDownY+heightOfPlayerText);
        canvas.drawRoundRect(rect1, rr, rr, fillPaint1);
        canvas.drawRoundRect(rect1, rr, rr, transparentBorderStrokePaint);

        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, fillPaint1);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, transparentBorderStrokePaint);
        
        return foldedHand;
    }  
    
    /**
     * Draws the hero panel: the two hole cards scaled to the hero card width, card 1 in the right
     * slot and card 2 left of it, over a label bar with the stack and a circle with the seat
     * label. The bar's top is 7% of the bar height above the cards' bottom, so it overlaps them
     * slightly; with 175×245 cards the bar is 153 px tall and starts at y 234.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards holeCards, HeroPosition heroPosition, int bbStack, int tableSize) {

        Bitmap card1 = cardRenderer.createCard(holeCards.getCard1());

        Bitmap card2 = cardRenderer.createCard(holeCards.getCard2());

        card1 = bitmapUtil.resizeBitmapWithWidth(card1, this.heroCardTargetWidth);
        card2 = bitmapUtil.resizeBitmapWithWidth(card2, this.heroCardTargetWidth);
        
        int spaceBetweenCards = (int) (card1.getWidth()*0.05);
        int height = card1.getHeight();
        int width = card1.getWidth()*4;

        int heightOfPlayerText = (int) ((2*height)/3.2f);
        float heightOfPlayerTextF=heightOfPlayerText;
        int radius=(int) (0.75f*heightOfPlayerTextF);

        int totalHeight = height+heightOfPlayerText;
        // The stroke here is 5% of the bar height, thinner than the 7% used on the opponent
        // panels.
        int strokeWidthRadius = (int) (heightOfPlayerTextF * 0.05f);
        int rr = (int) (heightOfPlayerTextF*0.1f);

        float extraSpaceForBorderWidthFactor=1.1f;
        float extraHeightForBorderDrawing=1.1f;
        Bitmap playerHand = Bitmap.createBitmap((int)(width*extraSpaceForBorderWidthFactor), (int)(totalHeight*extraHeightForBorderDrawing), Config.ARGB_8888);
        Canvas canvas = new Canvas(playerHand);        

        int leftX = width-card1.getWidth()/2-card1.getWidth();
        int rightX = leftX-spaceBetweenCards-card2.getWidth();
        canvas.drawBitmap(card1, leftX, 0, null);
        canvas.drawBitmap(card2, rightX, 0, null);

        Paint transparentBorderStrokePaint = new Paint();
        transparentBorderStrokePaint.setStyle(Paint.Style.STROKE);
        transparentBorderStrokePaint.setStrokeWidth(strokeWidthRadius);
        transparentBorderStrokePaint.setColor(this.handCircleHoleColor);
        
        Paint fillPaint1 = new Paint();
        fillPaint1.setAntiAlias(true);
        fillPaint1.setColor(this.handCircleHoleFillColor);

        int playerNameBoxY=(int) (totalHeight-radius);

        int playerNameBoxDownY=(int) (totalHeight-heightOfPlayerText-0.07f*heightOfPlayerTextF);
        RectF rect1 = new RectF(strokeWidthRadius+(radius), playerNameBoxDownY, width, playerNameBoxDownY+heightOfPlayerText);
        canvas.drawRoundRect(rect1, rr, rr, fillPaint1);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(SHADOW_ALPPHA);
        // Same faint top and right strips as on the villain panel, drawn before the border so that
        // the stroke covers their edges.
        RectF topShadow = new RectF(strokeWidthRadius+(radius), playerNameBoxDownY, width, playerNameBoxDownY+(strokeWidthRadius*2));
        canvas.drawRoundRect(topShadow, rr, rr, shadowPaint);        
        RectF rightShadow = new RectF(width-strokeWidthRadius*2, playerNameBoxDownY+(strokeWidthRadius*2), width, playerNameBoxDownY+heightOfPlayerText);
        canvas.drawRoundRect(rightShadow, rr, rr, shadowPaint);        

        canvas.drawRoundRect(rect1, rr, rr, transparentBorderStrokePaint);
        
        fillPaint1.setColor(this.handCircleHoleFillForwardColor);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, fillPaint1);
        canvas.drawCircle(strokeWidthRadius+radius, playerNameBoxY, radius, transparentBorderStrokePaint);

        // A stack of zero or less reads ALL IN.
        String s=(bbStack<=0?"ALL IN":CURRENCY_CONVERTER.formatFromBbs(bbStack));
        int textY=(int) (playerNameBoxDownY+heightOfPlayerTextF/2.5f);
        Paint textPaint1 = new Paint();
        textPaint1.setAntiAlias(true);
        textPaint1.setColor(this.handTextColor);
        float textSize1 = heightOfPlayerTextF*0.65f;
        textPaint1.setTextSize(textSize1);
        textPaint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(s, (float)(leftX - spaceBetweenCards/2 - textPaint1.measureText(s)*0.43), textY + textSize1/2, textPaint1);        
        
        Paint textPaint2 = new Paint();
        textPaint2.setAntiAlias(true);
        textPaint2.setColor(this.handTextColor);
        float textSize2 = radius*0.65f;
        textPaint2.setTextSize(textSize2);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String seatLabel = this.seatLabelService.getLabelFor(heroPosition.getSeatPosition(), tableSize);
        // The seat label is centred on the circle, with its baseline 40% of the text size below
        // the circle's centre.
        canvas.drawText(seatLabel, strokeWidthRadius + radius - textPaint2.measureText(seatLabel)/2, playerNameBoxY+textSize2*0.4f, textPaint2);
        
        return playerHand;
    }    
    
    /**
     * Paints the table oval, the board cards and the pot, and returns the oval's bounds. The oval
     * is inset 7% of the width from each side and shifted up from the vertical centre by 5% of its
     * height; at 1400 px it runs from (98, 253) to (1302, 1065).
     */
    private RenderedTableLayout drawTable(Canvas canvas, int pot, Bitmap cardsBitmap, int tableSize) {
        
        int startX = (int) (this.widthPixels * 0.07f);
        int startY = (int) (heightPixels / 2 - tableHeightPixels / 2 - tableHeightPixels * 0.05);
        int endX = (int) (this.widthPixels - startX);
        int endY = startY+tableHeightPixels;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(gameTableColorTop);
        canvas.drawOval(startX, startY, endX, endY, paint);

        int tableHeight=endY-startY;
        int centerX = startX + ((endX-startX)) / 2;
        int centerY = startY + tableHeight / 2;
        // A black-to-transparent gradient from the image top to the oval's bottom, drawn over the
        // same oval at alpha 100, darkens its upper part over the base colour.
        paint.setShader(new LinearGradient(0, 0, 0, endY, Color.BLACK, Color.TRANSPARENT, TileMode.CLAMP));
        paint.setAlpha(100);
        canvas.drawOval(startX, startY, endX, endY, paint);

        // Without a board the pot starts at the oval's centre. With a board, the board's top sits
        // at the size's fraction of the oval height, for example 253 + 812×0.37 = 553 for six
        // seats. Either way the position then moves down by half the label height.
        int bottomStartY = cardsBitmap==null?centerY:(int)(startY+tableHeight*TABLESIZE_TO_START_Y_OF_BOARD_CARDS.get(tableSize));
        bottomStartY+=pot_odds_training_table_label_height*0.5;
        if(cardsBitmap!=null){
            canvas.drawBitmap(cardsBitmap, centerX-cardsBitmap.getWidth()/2, bottomStartY, null);
            // When there is a board, the pot starts below it instead.
            bottomStartY=bottomStartY+cardsBitmap.getHeight();
        }
        
        drawPotChipsAt(canvas, pot, centerX, bottomStartY);
        
        return new RenderedTableLayout(startX, startY, endX, endY);
    }

}
