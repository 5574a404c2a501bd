/*
 * Draws one pot-odds training hand as a single square bitmap: a gradient background, an oval table
 * with the pot label, board cards and pot chips, each other seat's marker with its stack and raise
 * chips, and the hero's cards or range chart at the bottom. The constructor reads colours and
 * sizes from resources, derives pixel sizes from the given width and prebuilds reusable bitmaps: a
 * face-down card, a fold marker, a dealer button and one seat template per outline colour. render
 * calls doRender, which places the non-hero seats using fixed per-table-size coordinate tables and
 * returns the bitmap together with the pixel box of each seat it drew.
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
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.player.SeatPositionLabelTypeService;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsRange;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.util.Arrays.asList;

/**
 * The bitmaps built in the constructor are only read afterwards; per-seat text is drawn onto fresh
 * bitmaps or, for plain face-down seats, onto a copy of a template.
 */
public class PotOddsGameTableRenderer {

	// border colour around pairs, suited, unsuited
	public static final int RANGE_BORDER_COLOR = Color.WHITE;
	/**
	 * Height of the output bitmap as a multiple of its width; at 1 the table is square, so a width
	 * of 1080 gives a height of 1080.
	 */
	private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 1d;
	// height of table of screen height
	private static final double FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT = 0.58;
	private static final double SEAT_MAIN_TEXT_OFFSET = 0.43d;
	/**
	 * Gives, as a fraction of the oval's height measured from its top, where the pot label
	 * baseline sits when there are board cards. It is keyed by TableSize and holds only TWO
	 * through SIX, so drawTable needs the puzzle's size to be one of these.
	 */
	private static final Map<TableSize, Float> TABLESIZE_TO_START_Y_OF_BOARD_CARDS = new HashMap<>();
	/**
	 * Divisor of the bitmap width for chip images; both chip methods halve it, so chips are
	 * widthPixels/16 wide, e.g. 1080/16 = 67.5, truncated to 67.
	 */
	private static final float CHIPS_WIDTH_FACTOR = 32f;
	// number of cards that will fit across the screen (used to determine size of board cards)
	private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
	/**
	 * Dealer button width is widthPixels/18, e.g. 60 px on a 1080 px bitmap.
	 */
	private static final float DEALER_BUTTON_WIDTH_FACTOR = 18f;
	/**
	 * Chip amount text size is the chip width × 0.87 / 2, e.g. 67 px chips give about 29 px text.
	 */
	private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
	// location of the hero's chips on the table
	private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(45f, 66f);
	/**
	 * Keyed by player count. List index i is where the i-th seat returned by
	 * orderedSeatPositionsFromHero is drawn, so each list holds playersCount − 1 entries, one per
	 * seat other than the hero. Values are on a 0–100 scale of width and height and give the
	 * top-left corner of a seat marker.
	 */
	private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP;
	/**
	 * Indexed the same way as the seat lookup, but each point is the centre of that seat's raise
	 * chips, since drawDoubleSizedChipsAt centres the chip image on it.
	 */
	private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP;
	/**
	 * Alpha (0–255) of the black shadow strips on the hero and call/raise markers.
	 */
	private final static int SHADOW_ALPPHA = 15;

	static {
		// The fraction drops as the table grows, moving the pot label and board up from 42% of the
		// oval height for two players to 37% for four to six.
		TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TableSize.TWO, 0.42f);
		TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TableSize.THREE, 0.40f);
		TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TableSize.FOUR, 0.37f);
		TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TableSize.FIVE, 0.37f);
		TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TableSize.SIX, 0.37f);

		TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();
		// Six players: five opponent markers around the top and sides; the hero is drawn
		// separately at the bottom and has no entry in these lists.
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(2f, 60f), // left bottom
				new SeatLocationCoOrdinates(2f, 18f), // left top
				new SeatLocationCoOrdinates(36f, 4f), // top middle
				new SeatLocationCoOrdinates(70f, 18f), // right top
				new SeatLocationCoOrdinates(70f, 60f) // right bottom
		)));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(1f, 55f), // left bottom
				new SeatLocationCoOrdinates(1f, 10f), // left top
				new SeatLocationCoOrdinates(68f, 10f), // right top
				new SeatLocationCoOrdinates(68f, 55f) // right bottom
		)));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(1f, 23f), // left
				new SeatLocationCoOrdinates(34f, 4f), // top
				new SeatLocationCoOrdinates(70f, 23f) // right
		)));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(1f, 20f), // left
				new SeatLocationCoOrdinates(60f, 13f) // right
		)));
		// Heads-up: the single opponent marker sits near the top, 30 across and 10 down on the
		// 0–100 scale.
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<>(asList( // only one seat
											 new SeatLocationCoOrdinates(30f, 10f)
				)
		));


		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(20f, 52f), // left bottom
				new SeatLocationCoOrdinates(24f, 38f), // left top
				new SeatLocationCoOrdinates(44f, 26f), // top middle
				new SeatLocationCoOrdinates(65f, 28f), // right top
				new SeatLocationCoOrdinates(83f, 52f) // right bottom
		)));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(16f, 46f), // left bottom
				new SeatLocationCoOrdinates(40f, 23f), // left top
				new SeatLocationCoOrdinates(60f, 23f), // right top
				new SeatLocationCoOrdinates(83f, 46f) // right bottom
		)));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(20f, 48f), // left
				new SeatLocationCoOrdinates(40f, 25f), // top
				new SeatLocationCoOrdinates(78f, 48f) // right
		)));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<>(asList( // top to bottom, starting left going clockwise
				new SeatLocationCoOrdinates(38f, 26f), // left
				new SeatLocationCoOrdinates(84f, 37f) // right
		)));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<>(asList( // only one seat
				new SeatLocationCoOrdinates(65f, 28f)
		)));

	}
	// colour of the chip value labels (white)
	private final int chipValueLabelColor = -1;
	/**
	 * One pre-drawn seat template per outline colour (button, small blind, big blind, other live
	 * seat). drawOtherHand copies the entry for the colour it is given, so only these four colours
	 * can be passed to it.
	 */
	private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();
	private final Context context;
	private final CardRenderer cardRenderer;
	private final SeatPositionLabelTypeService seatLabelService;
	private final BitmapUtil bitmapUtil;
	/**
	 * Pixel height used both as the pot label's text size and as the spacing between that label
	 * and the board strip.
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
	private final int screenPadding;
	private final int widthPixels;
	private final int halfWidthPixels;
	private final int heightPixels;
	private final int tableHeightPixels;
	/**
	 * Derived widths; with widthPixels = 1080: playerHandTargetWidth 540, otherHandTargetWidth
	 * (int)(1080 / 3.25) = 332, otherHandCardTargetWidth 83, heroCardTargetWidth 135.
	 */
	private final int playerHandTargetWidth;
	private final int otherHandTargetWidth;
	private final int otherHandCardTargetWidth;
	private final int widthOfBoardCard;
	private final int widthOfHandCard;
	private final int radiusOfHandCirle;
	private final int heroCardTargetWidth;
	/**
	 * Face-down card scaled to otherHandCardTargetWidth. Its width and height are the unit that
	 * opponent markers, board cards, the fold marker and the dealer button take their sizes from.
	 */
	private final Bitmap turnedOverCard;
	private final Bitmap foldedHand;
	/**
	 * Only SHOW turns on the hero's equity text in doRender and the total pot label in drawTable.
	 */
	private PotOddsGeneratorOptionAdditionalStats additionalStats;
	private Bitmap dealerButton;

	/**
	 * Reads all colours and dimensions from resources, then derives sizes from widthPixels alone.
	 * turnedOverCard must be built before drawFoldedHand, drawButton and drawOtherHandBaseTemplate
	 * run, because all three size themselves from it.
	 */
	public PotOddsGameTableRenderer(Context context, int widthPixels, PotOddsGeneratorOptionAdditionalStats additionalStats) {
		this.context = context;
		this.cardRenderer = new CardRenderer(context);
		this.seatLabelService = new SeatPositionLabelTypeService(context);
		this.bitmapUtil = new BitmapUtil(context);

		pot_odds_training_table_label_height = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_training_table_label_height);
		pot_odds_range_chart_border_width = context.getResources()
				.getDimensionPixelSize(R.dimen.pot_odds_range_chart_border_width);

		heroEquityTextColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_hero_equity);
		dealerButtonBorder = context.getResources()
				.getColor(R.color.training_nash_game_table_dealer_button_border);
		dealerButtonFill = context.getResources()
				.getColor(R.color.training_nash_game_table_dealer_button_fill);
		dealerButtonTextColor = context.getResources()
				.getColor(R.color.training_nash_game_table_dealer_button_textColor);

		handCircleHoleColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_hole_color);
		handCircleHoleFillColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
		handCircleHoleFillForwardColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
		handTextColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_text_color);
		handFillColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_fill_color);
		handCircleBtnColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_btn_color);
		handCircleAllInColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_allin_color);
		handCircleAllInFillColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_allin_fill_color);
		handCircleAllInFillForwardColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
		handCircleFoldColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_fold_color);
		handCircleBbColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_bb_color);
		handCircleSbColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_sb_color);
		handCircleLiveColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_live_color);
		gameTableBackgroundTop = context.getResources()
				.getColor(R.color.training_nash_game_table_background_top);
		gameTableBackgroundBottom = context.getResources()
				.getColor(R.color.training_nash_game_table_background_bottom);
		gameTableColorTop = context.getResources()
				.getColor(R.color.training_potodds_game_table_color_top);
		screenPadding = context.getResources()
				.getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);

		this.widthPixels = widthPixels;
		halfWidthPixels = widthPixels / 2;
		// With widthPixels = 1080: halfWidthPixels 540, heightPixels 1080 and tableHeightPixels
		// (int)(1080 × 0.58) = 626.
		heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
		this.additionalStats = additionalStats;
		tableHeightPixels = (int) (heightPixels * FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT);
		playerHandTargetWidth = (int) (widthPixels / 2f);
		otherHandTargetWidth = (int) (widthPixels / 3.25f);
		otherHandCardTargetWidth = otherHandTargetWidth / 4;
		// 1080 / 14 = 77 px board card width; the hand card width and the circle radius are double
		// that, 154.
		widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
		widthOfHandCard = (widthOfBoardCard * 2);
		radiusOfHandCirle = widthOfHandCard;
		heroCardTargetWidth = playerHandTargetWidth / 4;
		turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);
		foldedHand = drawFoldedHand();
		dealerButton = drawButton();
		COLOR_TO_OTHER_HAND_BITMAP.put(this.handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
		COLOR_TO_OTHER_HAND_BITMAP.put(this.handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
		COLOR_TO_OTHER_HAND_BITMAP.put(this.handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
		COLOR_TO_OTHER_HAND_BITMAP.put(this.handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
	}

	/**
	 * Timing wrapper: logs the output size, runs doRender and logs the elapsed milliseconds; the
	 * table doRender returns is passed back as is.
	 */
	public PotOddsGameTable render(PotOddsPuzzle generatedPotOddsPuzzle) {
		PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
		long start = System.currentTimeMillis();
		PotOddsGameTable potOddsGameTable = doRender(generatedPotOddsPuzzle);
		PreFlopPlusLogger.d("Duration to render game table [" + (System.currentTimeMillis() - start) + "]" + "ms");
		return potOddsGameTable;
	}

	/**
	 * Draw order matters because later drawing covers earlier: background, table with pot and
	 * board, other seats' raise chips, seat markers (which can overlap those chips), the hero's
	 * chips at a fixed point, the hero's hand, then the optional equity text. Seat boxes are
	 * collected in the order the seats are drawn, with the hero last.
	 */
	private PotOddsGameTable doRender(PotOddsPuzzle generatedPotOddsPuzzle) {
		final List<GameSeatCoOrdinate> seatCoOrdinates = new ArrayList<>();
		Bitmap bitmap = Bitmap.createBitmap(this.widthPixels, this.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// render background first
		final LinearGradient linearGradient = new LinearGradient(0, 0, 0, this.heightPixels, this.gameTableBackgroundTop,
				this.gameTableBackgroundBottom, Shader.TileMode.CLAMP);
		Paint gradientPaint = new Paint();
		gradientPaint.setShader(linearGradient);
		canvas.drawRect(new RectF(0, 0, this.widthPixels, this.heightPixels), gradientPaint);

		// get location of hero seat position
		HeroPosition heroPosition = HeroPosition.fromSeatPosition(generatedPotOddsPuzzle.getHero()
				.getSeatPosition());
		final TableSize tableSize = generatedPotOddsPuzzle.getTableSize();
		// The hero is removed and the rest rotated so that the seat after the hero comes first;
		// this order is what indexes both coordinate lookups.
		final List<SeatPosition> seatPositions = orderedSeatPositionsFromHero(
				new ArrayList<>(generatedPotOddsPuzzle.getAllSeats()), heroPosition);
		// Both lookups are keyed by player count and hold playersCount − 1 points; a seat list
		// longer than that would make the get(position) calls below throw.
		final List<SeatLocationCoOrdinates> seatLocationCoOrdinates = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize.getPlayersCount());
		final List<SeatLocationCoOrdinates> chipsOnTable = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize.getPlayersCount());
		Set<SeatPosition> foldedSeats = generatedPotOddsPuzzle.getFoldedSeats();
		Map<SeatPosition, BigDecimal> bbsBySeatPosition = generatedPotOddsPuzzle.getBbsBySeatPosition();
		PotOddsLivePlayer hero = generatedPotOddsPuzzle.getHero();

		// The hero's hand bitmap is built first and scaled to half the table width, e.g. 540 px at
		// 1080; it is placed later, centred on the bottom edge.
		final Bitmap playerCards = drawPlayerHand(hero.getHand(), hero.getRange(), heroPosition,
				bbsBySeatPosition.get(heroPosition.getSeatPosition()), generatedPotOddsPuzzle.getCurrencyConverter(),
				generatedPotOddsPuzzle.getTableSize());
		final Bitmap resizedPlayerBitmap = bitmapUtil.resizeBitmapWithWidth(playerCards, this.playerHandTargetWidth);


		BigDecimal totalPotSize = generatedPotOddsPuzzle.getBbsPotsize();
		Bitmap boardBitmap = null;
		// An empty board leaves boardBitmap null. drawBoardCards would otherwise compute a width
		// of −gap, which Bitmap.createBitmap rejects. With null, drawTable keeps the pot label at
		// the oval's centre.
		if (!generatedPotOddsPuzzle.getBoardCards().isEmpty()) {
			boardBitmap = drawBoardCards(generatedPotOddsPuzzle);
		}
		drawTable(canvas, totalPotSize, resizedPlayerBitmap.getHeight(), boardBitmap,
				tableSize, generatedPotOddsPuzzle.getBbsBasePotsize(),
				generatedPotOddsPuzzle.getCurrencyConverter());

		// draw chips first and then hand underneath
		SeatPosition villainSeatPosition = generatedPotOddsPuzzle.getVillain()
				.getSeatPosition();
		// Rounded to one decimal place. The scale matters for the equals test below, because
		// BigDecimal.equals compares scale as well as value.
		BigDecimal heroChipsRaise = generatedPotOddsPuzzle.getHeroRaise()
				.setScale(1, RoundingMode.HALF_UP);
        // Draw chips raises next
		for (int position = 0; position < seatPositions.size(); position++ ) {
			SeatPosition seat = seatPositions.get(position);
			PotOddsLivePlayer livePlayer = generatedPotOddsPuzzle.getPlayerAt(seat);
			SeatLocationCoOrdinates loc = chipsOnTable.get(position);
			BigDecimal chipRaise = generatedPotOddsPuzzle.getRaiseBySeatPosition().get(seat);
			if (!generatedPotOddsPuzzle.getFoldedSeats().contains(seat) && (chipRaise.intValue() > 0)) {
				// A raise equal to the hero's raise gets the hero chip image with that amount. Any
				// other raise gets the villain chip image, labelled with getOpponentBbsRaise
				// rather than this seat's own raise.
				if (chipRaise.equals(heroChipsRaise)) {
					// draw hero chips
					drawDoubleSizedChipsAt(canvas, loc, R.raw.chips_pot_odds_hero_raise, chipRaise,
							generatedPotOddsPuzzle.getCurrencyConverter());
				} else {
					// draw villain chips
					drawDoubleSizedChipsAt(canvas, loc, R.raw.chips_pot_odds_villain_raise, generatedPotOddsPuzzle.getOpponentBbsRaise(),
							generatedPotOddsPuzzle.getCurrencyConverter());
				}
			}
		}

// Draw seats and hands next
		for (int position = 0; position < seatPositions.size(); position++ ) {
			SeatPosition seat = seatPositions.get(position);
			SeatLocationCoOrdinates loc = seatLocationCoOrdinates.get(position);
			Bitmap bitmap2;
			// Comparing with == is enough because SeatPosition is an enum (it is switched on
			// below).
			if (seat == villainSeatPosition) {
				BigDecimal bbs = bbsBySeatPosition.get(seat);
				//just the villian's - note chips are displayed earlier so they appear below the villain's hand
				PreflopHoleCards sourceOfTruthHand = generatedPotOddsPuzzle.getVillain()
						.getHand();
				bitmap2 = drawCallOrRaise(seat, generatedPotOddsPuzzle.getVillain()
								.getRange(), bbs, sourceOfTruthHand,
						generatedPotOddsPuzzle.getCurrencyConverter(),
						generatedPotOddsPuzzle.getTableSize());
			} else {
				if (foldedSeats.contains(seat)) {
					bitmap2 = this.foldedHand;
				} else {
					BigDecimal bbs = bbsBySeatPosition.get(seat);
					int color = this.handCircleLiveColor;
					switch( seat ) {
						case BB:
							color = this.handCircleBbColor;
							break;
						case SB:
							color = this.handCircleSbColor;
							break;
						case BTN:
							color = this.handCircleBtnColor;
							break;
					}
					PotOddsLivePlayer livePlayer = generatedPotOddsPuzzle.getPlayerAt(seat);
					if (generatedPotOddsPuzzle.getRaisingPlayers()
							.contains(livePlayer)) {
						// PotOddsRange.EMPTY makes drawCallOrRaise show this player's two hole
						// cards instead of a range chart.
						bitmap2 = drawCallOrRaise(seat, PotOddsRange.EMPTY, bbs, livePlayer.getHand(),
								generatedPotOddsPuzzle.getCurrencyConverter(),
								generatedPotOddsPuzzle.getTableSize());
					} else {
						bitmap2 = drawOtherHand(seat, color, bbs, generatedPotOddsPuzzle.getCurrencyConverter(),
								generatedPotOddsPuzzle.getTableSize());
					}
				}
			}
			// Every marker is scaled to the same width (332 px at 1080) whatever its source size;
			// loc gives its top-left corner in pixels.
			Bitmap resizedBitmap = bitmapUtil.resizeBitmapWithWidth(bitmap2, this.otherHandTargetWidth);
			int y = (int) (this.heightPixels * loc.getStartYPercent());
			int x = (int) (this.widthPixels * loc.getStartXPercent());
			canvas.drawBitmap(resizedBitmap, x, y, null);
			// Records the pixel box this marker covers on the output bitmap.
			GameSeatCoOrdinate gameSeatCoOrdinate = new GameSeatCoOrdinate(seat, x, x + resizedBitmap.getWidth(),
					y, y + resizedBitmap.getHeight());
			seatCoOrdinates.add(gameSeatCoOrdinate);
			// The dealer button is anchored 40% across the marker and 9% of its height above its
			// bottom edge; e.g. a 332 × 160 marker at (100, 50) puts the button's corner at (232,
			// 195).
			int dealerButtonX = (int) (x + resizedBitmap.getWidth() * 0.40d);
			int dealerButtonY = (int) (y + resizedBitmap.getHeight() - resizedBitmap.getHeight() * 0.09d);
			if (seat.isDealer()) {
				drawButtonAt(canvas, dealerButtonX, dealerButtonY);
			}
		}

		// Render hero chips location
		if (heroChipsRaise.intValue() > 0) {
			drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_pot_odds_hero_raise, heroChipsRaise,
					generatedPotOddsPuzzle.getCurrencyConverter());
		}
		// Draw hero cards at bottom next
		int heroHandX = halfWidthPixels - resizedPlayerBitmap.getWidth() / 2;
		int heroHandY = this.heightPixels - resizedPlayerBitmap.getHeight();
		canvas.drawBitmap(resizedPlayerBitmap, heroHandX, heroHandY, null);
		GameSeatCoOrdinate gameSeatCoOrdinate = new GameSeatCoOrdinate(generatedPotOddsPuzzle.getHero()
				.getSeatPosition(), heroHandX, heroHandX + resizedPlayerBitmap.getWidth(), heroHandY,
				heroHandY + resizedPlayerBitmap.getHeight());
		seatCoOrdinates.add(gameSeatCoOrdinate);

		// The hero's dealer button sits 5% of the hand bitmap's width in from its right edge and
		// 37% of its height above its bottom. Equity text starts after the button plus a gap of
		// 20% of the button's width, or at the bitmap's right edge when the hero is not the
		// dealer.
		int dealerButtonX = (int) (heroHandX + resizedPlayerBitmap.getWidth() - resizedPlayerBitmap.getWidth() * 0.05d);
		int dealerButtonY = (int) (heroHandY + resizedPlayerBitmap.getHeight() - resizedPlayerBitmap.getHeight() * 0.37d);
		int equityTextX;
		if (heroPosition.getSeatPosition()
				.isDealer()) {
			Bitmap dealerButton = drawButtonAt(canvas, dealerButtonX, dealerButtonY);
			equityTextX = (int) (dealerButtonX + dealerButton.getWidth() + dealerButton.getWidth() * 0.2d);
		} else {
			equityTextX = heroHandX + resizedPlayerBitmap.getWidth();
		}

		// The value's baseline sits textSize plus 1% of the hero height above the hand bitmap's
		// bottom, and the EQUITY label is one more textSize plus that margin above it, at 60%
		// size. e.g. hero height 300: text 45 px, margin 3, value baseline at heroHandY + 252,
		// label baseline at heroHandY + 204.
		if (PotOddsGeneratorOptionAdditionalStats.SHOW == this.additionalStats) {
			BigDecimal equity = hero.getEquity();
			// draw equity
			final float textSize = resizedPlayerBitmap.getHeight() * 0.15f;
			final String equityText = equity.toString() + '%';
			final float equityLabelTextSize = textSize * 0.6f;
			Paint player2EquityPaint = new Paint();
			player2EquityPaint.setAntiAlias(true);
			player2EquityPaint.setColor(this.heroEquityTextColor);
			player2EquityPaint.setTextSize(textSize);
			player2EquityPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			float textWidth = player2EquityPaint.measureText(equityText);
			int vertMiddle = resizedPlayerBitmap.getHeight() / 2;
			int y = (int) (0.01f * resizedPlayerBitmap.getHeight());
			int equityTextY = (int) (heroHandY + resizedPlayerBitmap.getHeight() - textSize - y);
			canvas.drawText(equityText, equityTextX, equityTextY,
					player2EquityPaint);
			//******* draw equity label **********

			final Paint equityLabelPaint = new Paint();
			equityLabelPaint.setAntiAlias(true);
			equityLabelPaint.setColor(this.heroEquityTextColor);
			equityLabelPaint.setTextSize(equityLabelTextSize);
			equityLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			canvas.drawText("EQUITY", equityTextX,
					(int) (equityTextY - textSize - y), equityLabelPaint);
		}

		return new PotOddsGameTable(bitmap, seatCoOrdinates);
	}

	/**
	 * Lays the board cards left to right on one strip. Each card is scaled to the face-down card's
	 * width, with a gap of 5% of that width between cards, and the strip is as tall as the
	 * face-down card.
	 */
	private Bitmap drawBoardCards(PotOddsPuzzle generatedPotOddsPuzzle) {
		int horizontalGap = (int) (this.turnedOverCard.getWidth() * 0.05d);

		int bitmapBodyHeight = this.turnedOverCard.getHeight();
		int bitmapBodyWidth = this.turnedOverCard.getWidth();
		List<PreflopCard> boardCards = generatedPotOddsPuzzle.getBoardCards();

		int numberBoardCards = boardCards.size();
		// e.g. cards 83 px wide: gap (int)4.15 = 4, so three cards give 3 × 83 + 2 × 4 = 257 px.
		// An empty list would give −4, so callers must not pass an empty board.
		int totalWidth = ((bitmapBodyWidth * numberBoardCards) + (horizontalGap * (numberBoardCards - 1)));
		Bitmap outputBitmap = Bitmap.createBitmap(totalWidth, bitmapBodyHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);
		int cardStartX = 0;
		for (PreflopCard boardCard : boardCards) {
			Bitmap createCard = cardRenderer.createCard(boardCard);
			Bitmap resizedBitmap = bitmapUtil.resizeBitmapWithWidth(createCard, bitmapBodyWidth);
			canvas.drawBitmap(resizedBitmap, cardStartX, 0, null);
			cardStartX += resizedBitmap.getWidth() + horizontalGap;
		}
		return outputBitmap;
	}

	/**
	 * Builds an opponent marker that shows either two face-up cards or, when nashRange is not
	 * empty, a range chart at card height. Below them is a rounded body strip with a seat circle
	 * at its left end. Sizes come from the face-down card; e.g. 83 × 120 gives body width 332,
	 * strip height 75, circle radius 56, stroke 5 and corner 7. The bitmap is 10% larger than the
	 * inner size in each direction.
	 */
	private Bitmap drawCallOrRaise(SeatPosition seatPosition, PotOddsRange nashRange, BigDecimal totalBbsOnMe,
								   PreflopHoleCards sourceOfTruthHand, PotOddsCurrencyConverter currencyConverter,
								   TableSize tableSize) {

		int horizontalGap = (int) (this.turnedOverCard.getWidth() * 0.05d);
		int bitmapBodyHeight = this.turnedOverCard.getHeight();
		int bitmapBodyWidth = this.turnedOverCard.getWidth() * 4;
		int bodyStraightLineHeight = (int) (bitmapBodyHeight * 2f / 3.2f);
		int bodyCircleRadius = (int) (bodyStraightLineHeight * 0.75f);
		int bodyStrokeWidth = (int) (bodyStraightLineHeight * 0.07f);
		int bodyCornerRadius = (int) (bodyStraightLineHeight * 0.1f);
		// Keeps 97% of a card's height above the strip, against half a card in the face-down
		// template. Cards drawn at y = 0 therefore overlap the strip only slightly; e.g.
		// (int)(116.4 + 75 + 5) = 196, and the strip starts at 116 under a 120 px card.
		int bitmapOutputHeight = (int) ((bitmapBodyHeight) * 0.97d + bodyStraightLineHeight + bodyStrokeWidth);
		int handCardTargetWidth = bitmapBodyWidth / 4;

		Bitmap firstCard = cardRenderer.createCard(sourceOfTruthHand.getCard1());
		Bitmap secondCard = cardRenderer.createCard(sourceOfTruthHand.getCard2());

		Bitmap resizedFirstCard = bitmapUtil.resizeBitmapWithWidth(firstCard, handCardTargetWidth);
		Bitmap resizedSecondCard = bitmapUtil.resizeBitmapWithWidth(secondCard, handCardTargetWidth);

		Bitmap nashHandBitmap = null;
		if (!nashRange.isEmpty()) {
			// then draw border around range on side
			NashHandChartBitmapGenerator nashHandCharBitmapGenerator = new NashHandChartBitmapGenerator(context,
					resizedFirstCard.getHeight());
			Bitmap handchart = nashHandCharBitmapGenerator.generateChartFor(nashRange.getRangeOfNashHands());

			nashHandBitmap = generateBorderAroundRange(handchart, RANGE_BORDER_COLOR);
		}

		Bitmap outputBitmap = Bitmap.createBitmap((int) (bitmapBodyWidth * 1.1f),
				(int) (bitmapOutputHeight * 1.1f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		// Cards are right-aligned: the first card ends half a card short of the body's right end
		// and the second sits one gap to its left, e.g. 332 − 41 − 83 = 208 and 208 − 4 − 83 =
		// 121.
		int firstCardPositionX = bitmapBodyWidth - (this.turnedOverCard.getWidth() / 2) - (this.turnedOverCard.getWidth());
		int secondCardPositionX = firstCardPositionX - horizontalGap - (this.turnedOverCard.getWidth());
		// x position the amount text is aligned to
		int dealerButtonPosition = firstCardPositionX - horizontalGap / 2;

		// Now draw circle
		Paint handHoleLinePaint = new Paint();
		handHoleLinePaint.setStyle(Paint.Style.STROKE);
		handHoleLinePaint.setStrokeWidth(bodyStrokeWidth);
		handHoleLinePaint.setColor(this.handCircleAllInColor);

		Paint handHoleCircleFillPaint = new Paint();
		handHoleCircleFillPaint.setAntiAlias(true);
		handHoleCircleFillPaint.setColor(this.handCircleAllInFillColor);


		// The circle centre is one radius above the inner bottom and one radius plus the stroke
		// from the left edge; the strip top is one strip height plus the stroke above the bottom.
		// e.g. circle (61, 140), strip from y 116 to 191.
		int circleY = bitmapOutputHeight - bodyCircleRadius;
		int circleX = bodyCircleRadius + bodyStrokeWidth;
		int bodyY = bitmapOutputHeight - bodyStraightLineHeight - bodyStrokeWidth;
		int drawnBodyHeight = bodyY + bodyStraightLineHeight;
		if (nashHandBitmap == null) {
			// if no range then just draw cards that represent hole cards of that player
			canvas.drawBitmap(resizedFirstCard, firstCardPositionX, 0, null);
			canvas.drawBitmap(resizedSecondCard, secondCardPositionX, 0, null);

		} else {
			// but if range then draw range
			int rangeChartPositionX = (bitmapBodyWidth - (bitmapBodyWidth - secondCardPositionX) / 2)
					- (nashHandBitmap.getWidth() / 2);
			canvas.drawBitmap(nashHandBitmap, rangeChartPositionX, 0, null);
		}
		// first draw body fill and then sequence of shades to show it sticking out of screen
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius,
				handHoleCircleFillPaint);

		// draw shadow paint
		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setAlpha(SHADOW_ALPPHA);
		// Two translucent black strips, one along the top of the body and one down its right end,
		// each twice the stroke thick, are drawn under the outline so the outline stays on top.
		int shadowHeight = bodyStrokeWidth * 2;
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, bodyY + shadowHeight, bodyCornerRadius, bodyCornerRadius,
				shadowPaint);
		canvas.drawRoundRect(bitmapBodyWidth - shadowHeight, bodyY + shadowHeight, bitmapBodyWidth, drawnBodyHeight,
				bodyCornerRadius, bodyCornerRadius, shadowPaint);
		// now draw outlines
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius, handHoleLinePaint);
		// now draw outline fill
		handHoleCircleFillPaint.setColor(this.handCircleAllInFillForwardColor);
		// The circle is drawn after the strip so it covers the strip's left end; its fill was
		// switched to the forward colour just before.
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleCircleFillPaint);
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleLinePaint);

		String seatLabel = seatLabelService.getLabelFor(seatPosition, tableSize.getPlayersCount());
		String seatAmount = currencyConverter.formatFromBbs(totalBbsOnMe);
		Paint pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(this.handTextColor);
		float heroHandTextSize = bodyStraightLineHeight * 0.65f;
		pricePaint.setTextSize(heroHandTextSize);
		pricePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int straightYPosition = (int) (bodyY + (bodyStraightLineHeight / 2.5f));
		float priceTextPosition = straightYPosition + heroHandTextSize / 2f;
		// The amount starts 43% of its width left of dealerButtonPosition. Its baseline is the
		// strip top + strip/2.5 + half the text size, e.g. text 48.75 px: (int)(116 + 30) + 24.4 ≈
		// 170.
		canvas.drawText(seatAmount, (float) (dealerButtonPosition - pricePaint.measureText(seatAmount) * 0.43d), priceTextPosition, pricePaint);

		// draw seat label definition (e.g. UTG,HJ)
		Paint seatNamePaint = new Paint();
		seatNamePaint.setAntiAlias(true);
		seatNamePaint.setColor(this.handTextColor);
		float heroCircleTextSize = bodyCircleRadius * 0.72f;
		seatNamePaint.setTextSize(heroCircleTextSize);
		seatNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Centred horizontally on the circle; adding 0.4 × text size to the baseline puts the
		// letters about mid-circle. The label here is 0.72 of the radius, larger than the 0.65
		// used on the other markers.
		canvas.drawText(seatLabel, circleX - seatNamePaint.measureText(seatLabel) / 2,
				circleY + heroCircleTextSize * 0.4f, seatNamePaint);

		return outputBitmap;
	}

	/**
	 * Scales the cached button to widthPixels/18 and draws it with its top-left corner at the
	 * given point; the scaled bitmap is returned so the caller can place text after it.
	 */
	private Bitmap drawButtonAt(Canvas canvas, int around, int aroundY) {
		final int targetWidth = (int) (this.widthPixels / DEALER_BUTTON_WIDTH_FACTOR);
		Bitmap localButton = bitmapUtil.resizeBitmapWithWidth(this.dealerButton, targetWidth);
		canvas.drawBitmap(localButton, around, aroundY, null);
		return localButton;
	}

	/**
	 * Centres the chip image on the coordinate, then writes the amount, rounded to one decimal
	 * place, centred under the chips with its baseline one text size below their bottom. The chip
	 * image is decoded from resources and scaled on every call.
	 */
	private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates coOrdinates, int chipsRes, BigDecimal bbs,
			PotOddsCurrencyConverter currencyConverter) {
		Bitmap chipsBitmap = BitmapFactory.decodeResource(context.getResources(), chipsRes);
		// calculate to the size of chips so that all fit on one line
		final int targetWidth = (int) (this.widthPixels / (CHIPS_WIDTH_FACTOR / 2));
		Bitmap chipRaiseBitmap = bitmapUtil.resizeBitmapWithWidth(chipsBitmap, targetWidth);
		final int y = (int) (coOrdinates.getStartYPercent() * this.heightPixels);
		final int x = (int) (coOrdinates.getStartXPercent() * this.widthPixels);

		int chipPositionX = x - targetWidth / 2;
		int chipPositionY = y - chipRaiseBitmap.getHeight() / 2;
		canvas.drawBitmap(chipRaiseBitmap, chipPositionX, chipPositionY, null);

		// draw bigBlindLabel label
		String bbsBalance = currencyConverter.formatFromBbs(bbs.setScale(1, RoundingMode.HALF_UP));
		final Paint bbAmountPaint = new Paint();
		bbAmountPaint.setAntiAlias(true);
		bbAmountPaint.setColor(this.chipValueLabelColor);
		float textSize = chipRaiseBitmap.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2;
		bbAmountPaint.setTextSize(textSize);
		bbAmountPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		canvas.drawText(bbsBalance, chipPositionX + targetWidth / 2 - bbAmountPaint.measureText(bbsBalance) / 2,
				chipPositionY + chipRaiseBitmap.getHeight() + textSize, bbAmountPaint);
	}


	/**
	 * Unlike the raise chips, pot chips sit with their right edge at x and start a quarter of the
	 * chip width below y. The amount starts at x behind a leading space, so chips and label sit on
	 * either side of the table's centre line. The label's baseline is 20% of the text size above
	 * the chips' bottom.
	 */
	private void drawPotChipsAt(Canvas canvas, BigDecimal totalBlindsOfPot, int x, int y, PotOddsCurrencyConverter calculatePurchase) {
		Bitmap chipsBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.chips_pot_orange);
		// calculate to the size of chips so that all fit on one line
		final int targetWidth = (int) (this.widthPixels / (CHIPS_WIDTH_FACTOR / 2));
		Bitmap chipRaiseBitmap = bitmapUtil.resizeBitmapWithWidth(chipsBitmap, targetWidth);
		int chipY = (int) (y + chipRaiseBitmap.getWidth() * 0.25f);

		int chipPositionX = x - targetWidth;
		int chipPositionY = chipY;
		canvas.drawBitmap(chipRaiseBitmap, chipPositionX, chipPositionY, null);

		// draw bigBlindLabel label
		String bbsBalance = " " + calculatePurchase.formatFromBbs(totalBlindsOfPot.setScale(1, RoundingMode.HALF_UP));
		final Paint bbAmountPaint = new Paint();
		bbAmountPaint.setAntiAlias(true);
		bbAmountPaint.setColor(this.chipValueLabelColor);
		float textSize = chipRaiseBitmap.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2;
		bbAmountPaint.setTextSize(textSize);
		bbAmountPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		canvas.drawText(bbsBalance, x,
				(int) (chipY + chipRaiseBitmap.getHeight() - textSize * 0.2d), bbAmountPaint);
	}

	/**
	 * Draws the dealer button on a square as wide as a face-down card: a filled circle at 85% of
	 * the half-width, a border 15% of the radius thick and a bold D at 1.4 × the radius, e.g.
	 * width 83 gives centre 41 and radius 34.
	 */
	private Bitmap drawButton() {
		int width = this.turnedOverCard.getWidth();
		Bitmap outputBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		int centreX = width / 2;
		int radius = (int) (centreX * 0.85d);

		Paint outerFillPaint = new Paint();
		outerFillPaint.setAntiAlias(true);
		outerFillPaint.setStyle(Paint.Style.FILL);
		outerFillPaint.setColor(this.dealerButtonFill);
		canvas.drawCircle(centreX, centreX, radius, outerFillPaint);

		Paint buttonLinePaint = new Paint();
		buttonLinePaint.setAntiAlias(true);
		buttonLinePaint.setStyle(Paint.Style.STROKE);
		buttonLinePaint.setColor(this.dealerButtonBorder);
		buttonLinePaint.setStrokeWidth((float) (radius * 0.15d));
		canvas.drawCircle(centreX, centreX, radius, buttonLinePaint);

		Paint buttonTextPaint = new Paint();
		buttonTextPaint.setAntiAlias(true);
		buttonTextPaint.setColor(this.dealerButtonTextColor);
		float textSize = radius * 1.4f;
		buttonTextPaint.setTextSize(textSize);
		buttonTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// write the letter below
		float x = centreX - buttonTextPaint.measureText("D") / 2f;
		// The 0.36 × text size drop puts the letter's baseline below the centre so the D looks
		// vertically centred.
		canvas.drawText("D", x, centreX + textSize * 0.36f, buttonTextPaint);
		return outputBitmap;
	}

	/**
	 * Draws the fold marker with the same geometry as drawOtherHandBaseTemplate but without cards
	 * and with the fold outline colour. It then copies it onto a second bitmap at reduced alpha.
	 * FOLD is written only onto that copy and after the copy is made, so the word stays at full
	 * opacity while the body is dimmed; the faded bitmap is the one returned.
	 */
	private Bitmap drawFoldedHand() {
		int horizontalGap = (int) (this.turnedOverCard.getWidth() * 0.05d);
		int bitmapBodyHeight = this.turnedOverCard.getHeight();
		int bitmapBodyWidth = this.turnedOverCard.getWidth() * 4;
		int bodyStraightLineHeight = (int) (bitmapBodyHeight * 2f / 3.2f);
		int bodyCircleRadius = (int) (bodyStraightLineHeight * 0.75f);
		int bodyStrokeWidth = (int) (bodyStraightLineHeight * 0.07f);
		int bodyCornerRadius = (int) (bodyStraightLineHeight * 0.1f);
		// Half a card's height above the strip, the same as the face-down template, so both kinds
		// of marker have the same shape before doRender scales them.
		int bitmapOutputHeight = bitmapBodyHeight / 2 + bodyStraightLineHeight + bodyStrokeWidth;

		Bitmap outputBitmap = Bitmap.createBitmap((int) (bitmapBodyWidth * 1.1f),
				(int) (bitmapOutputHeight * 1.1f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		int firstCardPositionX = bitmapBodyWidth - (this.turnedOverCard.getWidth() / 2) - (this.turnedOverCard.getWidth());
		// x position the "FOLD" text is centred on
		int dealerButtonPosition = firstCardPositionX - horizontalGap / 2;

		// Now draw circle
		Paint handHoleLinePaint = new Paint();
		handHoleLinePaint.setStyle(Paint.Style.STROKE);
		handHoleLinePaint.setStrokeWidth(bodyStrokeWidth);
		handHoleLinePaint.setColor(this.handCircleFoldColor);

		Paint handHoleCircleFillPaint = new Paint();
		handHoleCircleFillPaint.setAntiAlias(true);
		handHoleCircleFillPaint.setColor(this.handFillColor);


		int circleY = bitmapOutputHeight - bodyCircleRadius;
		int circleX = bodyCircleRadius + bodyStrokeWidth;

		int bodyY = bitmapOutputHeight - bodyStraightLineHeight - bodyStrokeWidth;
		int drawnBodyHeight = bodyY + bodyStraightLineHeight;
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius,
				handHoleCircleFillPaint);
		// now draw outlines
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius, handHoleLinePaint);
		// now draw outline fill
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleCircleFillPaint);
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleLinePaint);

		// create a faded version of the Fold icon
		Bitmap fadedBitmap = Bitmap.createBitmap((int) (bitmapBodyWidth * 1.1f),
				(int) (bitmapOutputHeight * 1.1f), Bitmap.Config.ARGB_8888);
		Canvas fadedCanvas = new Canvas(fadedBitmap);
		final Paint transparentPaint = new Paint();
		transparentPaint.setAntiAlias(true);
		transparentPaint.setAlpha(0x64);
		fadedCanvas.drawBitmap(outputBitmap, 0, 0, transparentPaint);

		String buttonAction = "FOLD";
		Paint pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(this.handTextColor);
		float heroHandTextSize = bodyStraightLineHeight * 0.65f;
		pricePaint.setTextSize(heroHandTextSize);
		pricePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		float priceTextPosition = (int) (bodyY + (bodyStraightLineHeight / 2.5f)) + heroHandTextSize / 2f;
		// FOLD is centred on dealerButtonPosition, while the amount text on other markers starts
		// 43% of its width left of it.
		fadedCanvas.drawText(buttonAction, (float) (dealerButtonPosition - pricePaint.measureText(buttonAction) / 2f), priceTextPosition,
				pricePaint);

		return fadedBitmap;
	}

	/**
	 * Rotates the seat list so it starts just after the hero and drops the hero. e.g. [S0..S5]
	 * with the hero at S2: first half [S0, S1], second half [S2..S5] minus S2, result [S3, S4, S5,
	 * S0, S1]. The hero must be in the list, or indexOf gives −1 and subList(0, −1) throws.
	 */
	private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> positions, HeroPosition heroPosition) {
		SeatPosition heroSeatPosition = heroPosition.getSeatPosition();
		int indexOfHeroPosition = positions.indexOf(heroSeatPosition);
		List<SeatPosition> firstHalfList = new ArrayList<SeatPosition>(positions.subList(0, indexOfHeroPosition));
		List<SeatPosition> secondHalfList = new ArrayList<SeatPosition>(positions.subList(indexOfHeroPosition, positions.size()));
		secondHalfList.remove(heroSeatPosition);
		// now move second half of list to the start
		final List<SeatPosition> orderedSeatPositions = new ArrayList<>();
		orderedSeatPositions.addAll(secondHalfList);
		orderedSeatPositions.addAll(firstHalfList);
		return orderedSeatPositions;
	}

	/**
	 * Base bitmap of another player's seat (turned over cards and body) outlined in the given colour.
	 */
	private Bitmap drawOtherHandBaseTemplate(int color) {
		int horizontalGap = (int) (this.turnedOverCard.getWidth() * 0.05d);
		int bitmapBodyHeight = this.turnedOverCard.getHeight();
		int bitmapBodyWidth = this.turnedOverCard.getWidth() * 4;
		int bodyStraightLineHeight = (int) (bitmapBodyHeight * 2f / 3.2f);
		int bodyCircleRadius = (int) (bodyStraightLineHeight * 0.75f);
		int bodyStrokeWidth = (int) (bodyStraightLineHeight * 0.07f);
		int bodyCornerRadius = (int) (bodyStraightLineHeight * 0.1f);
		// The inner height is half a card plus the strip and stroke, e.g. 60 + 75 + 5 = 140 for an
		// 83 × 120 card. With bodyY = 140 − 80 = 60, cardY below is 0, so the cards start at the
		// top edge and the strip drawn after them covers their lower half.
		int bitmapOutputHeight = bitmapBodyHeight / 2 + bodyStraightLineHeight + bodyStrokeWidth;

		Bitmap outputBitmap = Bitmap.createBitmap((int) (bitmapBodyWidth * 1.1f),
				(int) (bitmapOutputHeight * 1.1f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		int firstCardPositionX = bitmapBodyWidth - (this.turnedOverCard.getWidth() / 2) - (this.turnedOverCard.getWidth());
		int secondCardPositionX = firstCardPositionX - horizontalGap - (this.turnedOverCard.getWidth());

		// Now draw circle
		Paint handHoleLinePaint = new Paint();
		handHoleLinePaint.setStyle(Paint.Style.STROKE);
		handHoleLinePaint.setStrokeWidth(bodyStrokeWidth);
		handHoleLinePaint.setColor(color);

		Paint handHoleCircleFillPaint = new Paint();
		handHoleCircleFillPaint.setAntiAlias(true);
		handHoleCircleFillPaint.setColor(this.handFillColor);


		int circleY = bitmapOutputHeight - bodyCircleRadius;
		int circleX = bodyCircleRadius + bodyStrokeWidth;
		int bodyY = bitmapOutputHeight - bodyStraightLineHeight - bodyStrokeWidth;
		int drawnBodyHeight = bodyY + bodyStraightLineHeight;

		// draw the cards just above the body
		int cardY = bodyY - (this.turnedOverCard.getHeight() / 2);
		canvas.drawBitmap(this.turnedOverCard, firstCardPositionX, cardY, null);
		canvas.drawBitmap(this.turnedOverCard, secondCardPositionX, cardY, null);

		// now draw outlines
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius,
				handHoleCircleFillPaint);
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius, handHoleLinePaint);
		// now draw outline fill
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleCircleFillPaint);
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleLinePaint);

		return outputBitmap;
	}

	/**
	 * Copies the cached template for the colour as a mutable bitmap, because Canvas needs one and
	 * drawing on the shared template would carry the text onto later seats. It then writes the
	 * stack amount on the strip and the seat label in the circle. The geometry repeats the
	 * template's and must stay in step with it, or the text lands off the body. A colour missing
	 * from COLOR_TO_OTHER_HAND_BITMAP gives null, and the copy call throws.
	 */
	private Bitmap drawOtherHand(SeatPosition seatPosition, int color, BigDecimal totalBbsOnMe,
			PotOddsCurrencyConverter currencyConverter, TableSize tableSize) {
		int horizontalGap = (int) (this.turnedOverCard.getWidth() * 0.05d);
		int bitmapBodyHeight = this.turnedOverCard.getHeight();
		int bitmapBodyWidth = this.turnedOverCard.getWidth() * 4;
		int bodyStraightLineHeight = (int) (bitmapBodyHeight * 2f / 3.2f);
		int bodyCircleRadius = (int) (bodyStraightLineHeight * 0.75f);
		int bodyStrokeWidth = (int) (bodyStraightLineHeight * 0.07f);
		int bitmapOutputHeight = bitmapBodyHeight / 2 + bodyStraightLineHeight + bodyStrokeWidth;

		Bitmap basisBitmap = this.COLOR_TO_OTHER_HAND_BITMAP.get(color);

		Bitmap outputBitmap = basisBitmap.copy(basisBitmap.getConfig(), true);

		Canvas canvas = new Canvas(outputBitmap);

		int firstCardPositionX = bitmapBodyWidth - (this.turnedOverCard.getWidth() / 2) - (this.turnedOverCard.getWidth());
		// x position the amount text is aligned to
		int dealerButtonPosition = firstCardPositionX - horizontalGap / 2;

		int circleY = bitmapOutputHeight - bodyCircleRadius;
		int circleX = bodyCircleRadius + bodyStrokeWidth;

		int bodyY = bitmapOutputHeight - bodyStraightLineHeight - bodyStrokeWidth;

		String seatAmount = currencyConverter.formatFromBbs(totalBbsOnMe);
		// draw the seat label (e.g. "UTG")
		String seatLabel = seatLabelService.getLabelFor(seatPosition, tableSize.getPlayersCount());
		Paint pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(this.handTextColor);
		float heroHandTextSize = bodyStraightLineHeight * 0.65f;
		pricePaint.setTextSize(heroHandTextSize);
		pricePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int straightYPosition = (int) (bodyY + (bodyStraightLineHeight / 2.5f));
		float priceTextPosition = straightYPosition + heroHandTextSize / 2f;
		canvas.drawText(seatAmount, (float) (dealerButtonPosition - pricePaint.measureText(seatAmount) * 0.43d), priceTextPosition, pricePaint);

		// draw seat label definition (e.g. UTG,HJ)
		Paint seatNamePaint = new Paint();
		seatNamePaint.setAntiAlias(true);
		seatNamePaint.setColor(this.handTextColor);
		// The seat label is 0.65 of the circle radius here, smaller than on call/raise markers.
		float heroCircleTextSize = bodyCircleRadius * 0.65f;
		seatNamePaint.setTextSize(heroCircleTextSize);
		seatNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		canvas.drawText(seatLabel, circleX - seatNamePaint.measureText(seatLabel) / 2,
				circleY + heroCircleTextSize * 0.4f, seatNamePaint);

		return outputBitmap;
	}

	/**
	 * Builds the hero's marker from cards at heroCardTargetWidth (135 px at 1080): face-up cards,
	 * or a range chart at card height when the range is not empty. They sit above a strip in the
	 * hero colours whose stroke is 5% of the strip height rather than 7%. The inner height is a
	 * full card plus the strip. doRender then scales the result to half the table width.
	 */
	private Bitmap drawPlayerHand(PreflopHoleCards sourceOfTruthHand, PotOddsRange nashRange, HeroPosition heroPosition,
			BigDecimal totalBbsOnMe, PotOddsCurrencyConverter currencyConverter, TableSize tableSize) {
		// first generate the two cards that represent the players hand
		Bitmap firstCard = cardRenderer.createCard(sourceOfTruthHand.getCard1());
		Bitmap secondCard = cardRenderer.createCard(sourceOfTruthHand.getCard2());

		Bitmap resizedFirstCard = bitmapUtil.resizeBitmapWithWidth(firstCard, heroCardTargetWidth);
		Bitmap resizedSecondCard = bitmapUtil.resizeBitmapWithWidth(secondCard, heroCardTargetWidth);

		Bitmap nashHandBitmap = null;
		if (!nashRange.isEmpty()) {
			// then draw border around range on side
			NashHandChartBitmapGenerator nashHandCharBitmapGenerator = new NashHandChartBitmapGenerator(context,
					resizedFirstCard.getHeight());
			Bitmap handchart = nashHandCharBitmapGenerator.generateChartFor(nashRange.getRangeOfNashHands());

			nashHandBitmap = generateBorderAroundRange(handchart, RANGE_BORDER_COLOR);
		}

		int horizontalGap = (int) (resizedFirstCard.getWidth() * 0.05d);
		int bitmapBodyHeight = resizedFirstCard.getHeight();
		int bitmapBodyWidth = resizedFirstCard.getWidth() * 4;
		int bodyStraightLineHeight = (int) (bitmapBodyHeight * 2f / 3.2f);
		int bodyCircleRadius = (int) (bodyStraightLineHeight * 0.75f);
		int bitmapOutputHeight = bitmapBodyHeight + bodyStraightLineHeight;
		int bodyStrokeWidth = (int) (bodyStraightLineHeight * 0.05f);
		int bodyCornerRadius = (int) (bodyStraightLineHeight * 0.1f);

		Bitmap outputBitmap = Bitmap.createBitmap((int) (bitmapBodyWidth * 1.1f),
				(int) (bitmapOutputHeight * 1.1f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);

		// Same right-aligned layout as the opponent markers, but measured from the resized hero
		// cards, e.g. 540 − 67 − 135 = 338 for a 135 px card.
		int firstCardPositionX = bitmapBodyWidth - (resizedFirstCard.getWidth() / 2) - resizedFirstCard.getWidth();
		int secondCardPositionX = firstCardPositionX - horizontalGap - resizedSecondCard.getWidth();

		if (nashHandBitmap == null) {
			// if no range then just draw cards that represent hole cards of that player
			canvas.drawBitmap(resizedFirstCard, firstCardPositionX, 0, null);
			canvas.drawBitmap(resizedSecondCard, secondCardPositionX, 0, null);
		} else {
			int rangeChartPositionX = (bitmapBodyWidth - (bitmapBodyWidth - secondCardPositionX) / 2)
					- (nashHandBitmap.getWidth() / 2);
			canvas.drawBitmap(nashHandBitmap, rangeChartPositionX, 0, null);
		}
		int dealerButtonPosition = firstCardPositionX - horizontalGap / 2;

		// Now draw circle
		Paint handHoleLinePaint = new Paint();
		handHoleLinePaint.setStyle(Paint.Style.STROKE);
		handHoleLinePaint.setStrokeWidth(bodyStrokeWidth);
		handHoleLinePaint.setColor(this.handCircleHoleColor);

		Paint handHoleCircleFillPaint = new Paint();
		handHoleCircleFillPaint.setAntiAlias(true);
		handHoleCircleFillPaint.setColor(this.handCircleHoleFillColor);


		int circleY = bitmapOutputHeight - bodyCircleRadius;
		int circleX = bodyCircleRadius + bodyStrokeWidth;
		// adjust position so that body goes under the cards a bit
		int bodyY = (int) (bitmapOutputHeight - bodyStraightLineHeight - bodyStraightLineHeight * 0.07f);
		int drawnBodyHeight = bodyY + bodyStraightLineHeight;
		// first draw body fill and then sequence of shades to show it sticking out of screen
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius,
				handHoleCircleFillPaint);

		// draw shadow paint
		final Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setAlpha(SHADOW_ALPPHA);
		final int shadowHeight = bodyStrokeWidth * 2;
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, bodyY + shadowHeight, bodyCornerRadius, bodyCornerRadius,
				shadowPaint);
		canvas.drawRoundRect(bitmapBodyWidth - shadowHeight, bodyY + shadowHeight, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius,
				bodyCornerRadius, shadowPaint);

		// now draw outlines
		canvas.drawRoundRect(circleX, bodyY, bitmapBodyWidth, drawnBodyHeight, bodyCornerRadius, bodyCornerRadius, handHoleLinePaint);
		// now draw outline fill
		handHoleCircleFillPaint.setColor(this.handCircleHoleFillForwardColor);
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleCircleFillPaint);
		canvas.drawCircle(circleX, circleY, bodyCircleRadius, handHoleLinePaint);

		// The stack text and seat label use the same placement rules as the opponent markers,
		// measured from this strip.
		String priceText = currencyConverter.formatFromBbs(totalBbsOnMe);
		Paint pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(this.handTextColor);
		float heroHandTextSize = bodyStraightLineHeight * 0.65f;
		pricePaint.setTextSize(heroHandTextSize);
		pricePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int straightYPosition = (int) (bodyY + (bodyStraightLineHeight / 2.5f));
		float priceTextPosition = straightYPosition + heroHandTextSize / 2f;
		canvas.drawText(priceText, (float) (dealerButtonPosition - pricePaint.measureText(priceText) * 0.43d), priceTextPosition, pricePaint);

		// draw seat position label definition (e.g. UTG,HJ)
		Paint seatNamePaint = new Paint();
		seatNamePaint.setAntiAlias(true);
		seatNamePaint.setColor(this.handTextColor);
		float heroCircleTextSize = bodyCircleRadius * 0.65f;
		seatNamePaint.setTextSize(heroCircleTextSize);
		seatNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		final String seatPositionLabel = seatLabelService.getLabelFor(heroPosition.getSeatPosition(),
				tableSize.getPlayersCount());
		canvas.drawText(seatPositionLabel, circleX - seatNamePaint.measureText(seatPositionLabel) / 2,
				circleY + heroCircleTextSize * 0.4f, seatNamePaint);
		return outputBitmap;
	}

	/**
	 * Draws the oval inset 7% of the width on each side, with its top raised from the centred
	 * position by 5% of the table height. A darkening gradient goes over it, then the pot label,
	 * the board strip and the pot chips are stacked down from the label. e.g. 1080 × 1080: left
	 * 75, right 1005, top 540 − 313 − 31.3 → 195, bottom 821. Returns the oval's bounds.
	 */
	private RenderedTableLayout drawTable(Canvas canvas, BigDecimal totalBlindsInPot, int playerHandHeight, Bitmap potBitmap,
			TableSize tableSize, BigDecimal basePotsize, PotOddsCurrencyConverter currencyConverter) {
		int offset = (int) (this.widthPixels * 0.07f);
		// draw the oval table
		Paint tablePaint = new Paint();
		tablePaint.setAntiAlias(true);
		tablePaint.setColor(this.gameTableColorTop);

		final int left = offset;
		final int right = this.widthPixels - offset;
		int top = (int) (this.heightPixels / 2 - tableHeightPixels / 2 - tableHeightPixels * 0.05d);
		final int bottom = top + tableHeightPixels;

		// draw table background
		canvas.drawOval(left, top, right, bottom, tablePaint);

		// draw gradient
		int height = bottom - top;
		final int centerX = (right - left) / 2 + left;
		final int centerYOfPot = top + height / 2;
		// The gradient runs from opaque black at y = 0 to transparent at the oval's bottom,
		// measured from the bitmap's top rather than the oval's. setAlpha after setShader scales
		// the whole overlay's opacity further.
		final Shader shaderColor = new LinearGradient(0, 0, 0, bottom, 0xff000000, 0, Shader.TileMode.CLAMP);
		tablePaint.setShader(shaderColor);
		tablePaint.setAlpha(100);
		int bottomShadowHeight = bottom;
		canvas.drawOval(left, top, right, bottomShadowHeight, tablePaint);

		// Without a board, the pot label baseline is at the oval's vertical centre. With a board
		// it moves to the size-specific fraction, e.g. SIX: 195 + 626 × 0.37 → 426.
		int yForPot = centerYOfPot;
		if (potBitmap != null) {
			yForPot = (int) (top + (height * TABLESIZE_TO_START_Y_OF_BOARD_CARDS.get(tableSize)));
		}
		// draw Pot label
		Paint potTextPaint = new Paint();
		potTextPaint.setAntiAlias(true);
		potTextPaint.setColor(Color.WHITE);
		potTextPaint.setTextSize(this.pot_odds_training_table_label_height);
		potTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		// total pot label, only shown with additional stats
		BigDecimal bbsPotSize = totalBlindsInPot.setScale(1, RoundingMode.HALF_UP);
		// The label stays empty unless SHOW. Drawing an empty string puts nothing on the table,
		// and the board and pot chips keep the same position either way.
		String potLabel = "";
		if (PotOddsGeneratorOptionAdditionalStats.SHOW == this.additionalStats) {
			potLabel = "total pot: " + currencyConverter.formatFromBbs(bbsPotSize);
		}

		canvas.drawText(potLabel, centerX - potTextPaint.measureText(potLabel) / 2, yForPot, potTextPaint);

		// The board strip starts half a label height below the label baseline. Pot chips go below
		// the board, or at that same point when there is no board.
		int aboveChipsY = (int) (yForPot + this.pot_odds_training_table_label_height * 0.5d);
		if (potBitmap != null) {
			canvas.drawBitmap(potBitmap, centerX - potBitmap.getWidth() / 2, aboveChipsY, null);
			aboveChipsY += potBitmap.getHeight();
		}

		drawPotChipsAt(canvas, basePotsize, centerX, aboveChipsY, currencyConverter);

		return new RenderedTableLayout(left, top, right, bottom);
	}


	/**
	 * Returns the range chart unchanged; no border is drawn.
	 *
	 * @param srcBitmap
	 * @param color
	 * @return
	 */
	private Bitmap generateBorderAroundRange(Bitmap srcBitmap, int color) {
		return srcBitmap;
	}
}
