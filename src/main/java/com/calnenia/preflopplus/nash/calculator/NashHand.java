/*
 * Enumerates the 169 starting-hand classes in an order that, cut into consecutive runs of 13,
 * forms the 13x13 chart grid held in CACHED_GRID. Static helpers map a grid position, a name or a
 * pair of hole cards to a hand. Instance methods turn a hand back into ranks, suitedness, combo
 * counts, random hole cards or the eight surrounding grid cells. Names starting with "_a" are keys
 * that begin with a digit; getKey strips that prefix, and every rank and suit query reads
 * characters of the resulting key.
 */
package com.calnenia.preflopplus.nash.calculator;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public enum NashHand {

    /**
     * Declaration order is the grid order, with constant i in row i / 13 and column i % 13.
     * Reordering constants therefore moves cells, and it also changes which stored value each hand
     * receives in NashShoveCallCalculator, which pairs values with hands by index.
     */
    AA, AKs, AQs, AJs, ATs, A9s, A8s, A7s, A6s, A5s, A4s, A3s, A2s, AKo,
    KK, KQs, KJs, KTs, K9s, K8s, K7s, K6s, K5s, K4s, K3s, K2s, AQo, KQo,
    QQ, QJs, QTs, Q9s, Q8s, Q7s, Q6s, Q5s, Q4s, Q3s, Q2s, AJo, KJo, QJo,
    JJ, JTs, J9s, J8s, J7s, J6s, J5s, J4s, J3s, J2s, ATo, KTo, QTo, JTo,
    TT, T9s, T8s, T7s, T6s, T5s, T4s, T3s, T2s, A9o, K9o, Q9o, J9o, T9o,
    _a99, _a98s, _a97s, _a96s, _a95s, _a94s, _a93s, _a92s, A8o, K8o, Q8o, J8o, T8o, _a98o,
    _a88, _a87s, _a86s, _a85s, _a84s, _a83s, _a82s, A7o, K7o, Q7o, J7o, T7o, _a97o, _a87o,
    _a77, _a76s, _a75s, _a74s, _a73s, _a72s, A6o, K6o, Q6o, J6o, T6o, _a96o, _a86o, _a76o,
    _a66, _a65s, _a64s, _a63s, _a62s, A5o, K5o, Q5o, J5o, T5o, _a95o, _a85o, _a75o, _a65o,
    _a55, _a54s, _a53s, _a52s, A4o, K4o, Q4o, J4o, T4o, _a94o, _a84o, _a74o, _a64o, _a54o,
    _a44, _a43s, _a42s, A3o, K3o, Q3o, J3o, T3o, _a93o, _a83o, _a73o, _a63o, _a53o, _a43o,
    _a33, _a32s, A2o, K2o, Q2o, J2o, T2o, _a92o, _a82o, _a72o, _a62o, _a52o, _a42o, _a32o,
    _a22;

    /**
     * Read by isPocketPair; these are exactly the hands whose keys have two characters.
     */
    private static final Set<NashHand> POCKET_PAIRS =
            new HashSet<>(Arrays.asList(
                    NashHand.AA, NashHand.KK, NashHand.QQ, NashHand.JJ, NashHand.TT, NashHand._a99,
                    NashHand._a88, NashHand._a77, NashHand._a66, NashHand._a55, NashHand._a44,
                    NashHand._a33, NashHand._a22));

    /**
     * Filled once when the class loads with 13 rows of 13 hands each, and read by
     * fromGridPosition.
     */
    public static final List<List<NashHand>> CACHED_GRID = new ArrayList<>();

    static {
        List<NashHand> row = new ArrayList<>();
        NashHand hand;
        for (int index = 0; index < NashHand.values().length; index = index + 1) {
            hand = NashHand.values()[index];
            // A new row starts at every 13th index, so indices 0–12 (AA through A2s) form row 0,
            // 13–25 form row 1, and so on.
            if (index % 13 == 0) {
                row = new ArrayList<>();
                CACHED_GRID.add(row);
            }
            row.add(hand);
        }
    }

    /**
     * x and y are fractions of the grid's width and height, and each cell spans 100/13 ≈ 7.69
     * percent. For x 0.5 and y 0.05, the column is (int)(50/7.69)=6 and the row is
     * (int)(5/7.69)=0, which gives A8s. An x or y of 1.0 or more yields index 13 and returns null,
     * as do negative inputs.
     */
    public static NashHand fromGridPosition(float x, float y) {
        if (x < 0 || y < 0) {
            return null;
        }

        float multiplier = 100f / 13;
        float percentageX = x * 100;
        float percentageY = y * 100;

        int xMatrix = (int) (percentageX / multiplier);
        int yMatrix = (int) (percentageY / multiplier);

        if (yMatrix < CACHED_GRID.size()) {
            List<NashHand> dimension = CACHED_GRID.get(yMatrix);
            if (xMatrix < dimension.size()) {
                return dimension.get(xMatrix);
            }
        }

        return null;
    }

    /**
     * Compares whole constant names case-insensitively after trimming, so digit hands need their
     * prefix ("_a99", not "99"). Null or unmatched input gives null instead of the exception that
     * valueOf throws.
     */
    public static NashHand valueOfSafely(String nashHandKey) {
        if (nashHandKey == null) {
            return null;
        }
        for (NashHand hand : NashHand.values()) {
            if (hand.name().equalsIgnoreCase(nashHandKey.trim())) {
                return hand;
            }
        }
        return null;
    }

    /**
     * Rebuilds the same 13-wide grid as CACHED_GRID while recording this hand's row and column,
     * then probes the eight surrounding cells. Edge cells get fewer neighbours: AA at row 0,
     * column 0 has only AKs, AKo and KK. Positions off the grid stay null in the result and are
     * left out of the set passed to setAll.
     */
    public NashHandWithNeighbours findAllNeigbouringHands() {
        NashHandWithNeighbours neighbours = new NashHandWithNeighbours();

        int xDimension = 13;

        List<List<NashHand>> nashGrid = new ArrayList<>();
        NashHand thisNashHand = this;

        List<NashHand> nashGridDimension = new ArrayList<>();
        NashHand hand;
        int myX = 0;
        int myY = 0;
        for (int index = 0; index < NashHand.values().length; index = index + 1) {
            hand = NashHand.values()[index];
            if (index % xDimension == 0) {
                nashGridDimension = new ArrayList<>();
                nashGrid.add(nashGridDimension);
            }
            nashGridDimension.add(hand);
            if (hand == thisNashHand) {
                myY = index / xDimension;
                myX = (index % xDimension);
            }
        }

        Set<NashHand> allNeighbours = new HashSet<>();
        neighbours.setTopLeft(addToNeighbourIfExists(nashGrid, allNeighbours, myX - 1, myY - 1));
        neighbours.setTopMiddle(addToNeighbourIfExists(nashGrid, allNeighbours, myX, myY - 1));
        neighbours.setTopRight(addToNeighbourIfExists(nashGrid, allNeighbours, myX + 1, myY - 1));

        neighbours.setMiddleLeft(addToNeighbourIfExists(nashGrid, allNeighbours, myX - 1, myY));
        neighbours.setMiddleRight(addToNeighbourIfExists(nashGrid, allNeighbours, myX + 1, myY));

        neighbours.setBottomLeft(addToNeighbourIfExists(nashGrid, allNeighbours, myX - 1, myY + 1));
        neighbours.setBottomMiddle(addToNeighbourIfExists(nashGrid, allNeighbours, myX, myY + 1));
        neighbours.setBottomRight(addToNeighbourIfExists(nashGrid, allNeighbours, myX + 1, myY + 1));

        PreFlopPlusLogger.d("Found [" + allNeighbours.size() + "] neighbouring cells for [" + this + "]");

        neighbours.setAll(allNeighbours);

        return neighbours;
    }

    private NashHand addToNeighbourIfExists(List<List<NashHand>> nashGrid, Set<NashHand> allNeighbours, int x, int y) {
        NashHand neighbour = get(nashGrid, x, y);
        if (neighbour != null) {
            allNeighbours.add(neighbour);
            return neighbour;
        }
        return null;
    }

    /**
     * Coordinates below 0 or above 12 make List.get throw IndexOutOfBoundsException, which is
     * caught and turned into null, so columns never wrap onto the next row.
     */
    private NashHand get(List<List<NashHand>> nashGrid, int x, int y) {
        try {
            return nashGrid.get(y).get(x);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Shuffles the suits and takes the first one for card 1. Suited hands reuse that suit, while
     * offsuit hands and pairs (isOffsuit is true for pairs) remove a second suit, so the two cards
     * never share rank and suit.
     */
    public PreflopHoleCards getCard() {
        PreFlopPlusLogger.i("Generating Preflop Hole Cards for hand [" + this + "]");
        List<PreflopSuit> allSuits = new ArrayList<>(Arrays.asList(PreflopSuit.values()));
        Collections.shuffle(allSuits);
        PreflopSuit suit1 = allSuits.remove(0);
        PreflopSuit suit2 = suit1;
        if (isOffsuit()) {
            suit2 = allSuits.remove(0);
        }
        PreflopCard card1 = new PreflopCard(getDigit1(), suit1);
        PreflopCard card2 = new PreflopCard(getDigit2(), suit2);
        return new PreflopHoleCards(card1, card2);
    }

    /**
     * Sorts the two ranks so the higher one comes first, as in the enum keys. It appends "s" or
     * "o" only for unpaired ranks, then resolves the key with valueFromKey, whose substring match
     * finds digit hands without their "_a" prefix.
     */
    public static NashHand fromHoleCards(PreflopHoleCards holeCards) {
        PreflopCard card1 = holeCards.getCard1();
        PreflopCard card2 = holeCards.getCard2();

        List<PreflopDigit> digits = new ArrayList<>(Arrays.asList(card1.getDigit(), card2.getDigit()));
        Collections.sort(digits, new Comparator<PreflopDigit>() {
            @Override
            public int compare(PreflopDigit digit1, PreflopDigit digit2) {
                // digit2 is compared against digit1, which reverses the natural order and sorts
                // descending.
                return Integer.valueOf(digit2.getRank().getOrdinalReplacement()).compareTo(digit1.getRank().getOrdinalReplacement());
            }
        });

        String key = digits.get(0).getEvaluatableStringRepresentation() + digits.get(1).getEvaluatableStringRepresentation();

        // Pairs get no suffix because their keys are only two characters long.
        if (card1.getDigit() != card2.getDigit()) {
            if (card1.getSuit() == card2.getSuit()) {
                key = key + "s";
            } else {
                key = key + "o";
            }
        }

        return NashHand.valueFromKey(key);
    }

    public boolean isSuited() {
        String fullKey = getKey();
        // Two-character keys (pairs) are never suited; for the rest, the third character decides.
        if (fullKey.length() < 3) {
            return false;
        }
        return "s".equalsIgnoreCase(String.valueOf(fullKey.charAt(2)));
    }

    public boolean isOffsuit() {
        String fullKey = getKey();
        // A two-character key defaults to "o", so pocket pairs report true here as well as genuine
        // offsuit hands.
        return "o".equalsIgnoreCase(fullKey.length() > 2 ? String.valueOf(fullKey.charAt(2)) : "o");
    }

    public String toLabel() {
        return getKey();
    }

    /**
     * Matches digits exactly and face letters case-insensitively; any other string throws
     * IllegalArgumentException.
     */
    private PreflopDigit getDigitForString(String digitString) {
        if ("2".equals(digitString)) {
            return PreflopDigit.DEUCE;
        }
        if ("3".equals(digitString)) {
            return PreflopDigit.THREE;
        }
        if ("4".equals(digitString)) {
            return PreflopDigit.FOUR;
        }
        if ("5".equals(digitString)) {
            return PreflopDigit.FIVE;
        }
        if ("6".equals(digitString)) {
            return PreflopDigit.SIX;
        }
        if ("7".equals(digitString)) {
            return PreflopDigit.SEVEN;
        }
        if ("8".equals(digitString)) {
            return PreflopDigit.EIGHT;
        }
        if ("9".equals(digitString)) {
            return PreflopDigit.NINE;
        }
        if ("T".equalsIgnoreCase(digitString)) {
            return PreflopDigit.TEN;
        }
        if ("J".equalsIgnoreCase(digitString)) {
            return PreflopDigit.JACK;
        }
        if ("Q".equalsIgnoreCase(digitString)) {
            return PreflopDigit.QUEEN;
        }
        if ("K".equalsIgnoreCase(digitString)) {
            return PreflopDigit.KING;
        }
        if ("A".equalsIgnoreCase(digitString)) {
            return PreflopDigit.ACE;
        }
        throw new IllegalArgumentException("Failed to generate a PreflopDigit instance for digitString [" + digitString + "]");
    }

    public boolean isPocketPair() {
        return POCKET_PAIRS.contains(this);
    }

    /**
     * Returns the first constant, in declaration order, whose lower-cased name contains the
     * lower-cased key, so "99" finds _a99 and "AKo" finds AKo. A blank or unmatched key gives
     * null.
     */
    public static NashHand valueFromKey(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        for (NashHand eachHand : NashHand.values()) {
            if (eachHand.name().toLowerCase().contains(key.toLowerCase())) {
                return eachHand;
            }
        }
        return null;
    }

    /**
     * Pairs must be tested first because isOffsuit is also true for them. A pair has 6 combos, an
     * offsuit hand 12 and a suited hand 4.
     */
    public int getWholeNumberComboCount() {
        if (isPocketPair()) {
            return 6;
        }
        if (isOffsuit()) {
            return 12;
        }
        if (isSuited()) {
            return 4;
        }
        return 0;
    }

    public String getKey() {
        String fullKey = name();
        // Digit-led names carry an "_a" prefix because Java identifiers cannot start with a digit;
        // stripping it gives keys such as "99" or "98s".
        if (fullKey.startsWith("_a")) {
            fullKey = fullKey.replace("_a", "");
        }
        return fullKey;
    }

    public PreflopDigit getDigit1() {
        return getDigitWithIndex(0);
    }

    public PreflopDigit getDigit2() {
        return getDigitWithIndex(1);
    }

    /**
     * Index 0 reads the first rank character of the key and index 1 the second, so "T9o" maps to
     * TEN and NINE.
     */
    private PreflopDigit getDigitWithIndex(int index) {
        return getDigitForString(String.valueOf(getKey().charAt(index)));
    }
}
