/*
 * evaluate turns the board into a 64-bit mask in HandEval's layout, filters each player's
 * candidate two-card masks against the board and the other players' given hands, then estimates
 * the case count to choose between full enumeration and sampling. Both paths fill Tally's current
 * hands and dealt board, and Tally.showdown scores them with HandEval.evaluate and adds up wins,
 * tie shares and deals. The combination tables are built once when the class loads and only read
 * afterwards, so instances differ only in their trial count.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Equity of two to four players, each with two given cards, a range or any hand, on a board of
 * zero to five cards. Cards on the board or in a given hand are dead for everyone else. When the
 * hand combinations times the board run-outs are no more than the trial count every case is
 * dealt out; otherwise that many random deals are sampled, with combinations that share a card
 * thrown back. Wins count deals a player wins alone; a tie adds the player's share of the pot
 * (1/2 for a two-way tie) to ties; equity is (wins + ties) / deals in percent.
 */
public class NativePokerHandEvaluator {

    /**
     * Also the largest case count that is enumerated in full.
     */
    public static final int DEFAULT_TRIALS = 20000;
    /**
     * Sampling gives up after trials * 100 attempts, so ranges that clash often can end with fewer
     * deals than trials.
     */
    private static final int MAX_REJECTIONS_PER_TRIAL = 100;
    /**
     * Indexed by NashHand ordinal: the masks of each hand's suit combinations.
     */
    private static final long[][] NASH_HAND_COMBOS = new long[NashHand.values().length][];
    private static final long[] ALL_COMBOS = new long[1326];

    static {
        int all = 0;
        // Starting card2 above card1 yields each unordered pair once, exactly filling the 1326
        // slots.
        for (int card1 = 0; card1 < 52; card1++) {
            for (int card2 = card1 + 1; card2 < 52; card2++) {
                ALL_COMBOS[all++] = HandEval.bitOfIndex(card1) | HandEval.bitOfIndex(card2);
            }
        }
        for (NashHand hand : NashHand.values()) {
            List<Long> combos = new ArrayList<>();
            int rank1 = hand.getDigit1().ordinal();
            int rank2 = hand.getDigit2().ordinal();
            for (int suit1 = 0; suit1 < 4; suit1++) {
                for (int suit2 = 0; suit2 < 4; suit2++) {
                    // A pair takes distinct suits with suit1 < suit2, giving 6 combos; a suited
                    // hand takes equal suits, 4; an offsuit hand takes the other 12.
                    boolean wanted = hand.isPocketPair() ? suit1 < suit2 : hand.isSuited() == (suit1 == suit2);
                    if (wanted) {
                        combos.add(HandEval.bitOfIndex(4 * rank1 + suit1) | HandEval.bitOfIndex(4 * rank2 + suit2));
                    }
                }
            }
            long[] masks = new long[combos.size()];
            for (int i = 0; i < masks.length; i++) {
                masks[i] = combos.get(i);
            }
            NASH_HAND_COMBOS[hand.ordinal()] = masks;
        }
    }

    private final int trials;

    public NativePokerHandEvaluator() {
        this(DEFAULT_TRIALS);
    }

    public NativePokerHandEvaluator(int trials) {
        this.trials = trials;
    }

    public NativePokerEvalResult evaluateRange(NativePokerEval hero, NativePokerEval villain, List<NativePokerEvalCard> board) {
        return evaluate(board, hero, villain);
    }

    public NativePokerEvalResult evaluateRangeForThreePlayers(NativePokerEval hero, NativePokerEval villain, NativePokerEval villain2,
                                                              List<NativePokerEvalCard> board) {
        return evaluate(board, hero, villain, villain2);
    }

    public NativePokerEvalResult evaluateRangeForFourPlayers(NativePokerEval hero, NativePokerEval villain, NativePokerEval villain2,
                                                             NativePokerEval villain3, List<NativePokerEvalCard> board) {
        return evaluate(board, hero, villain, villain2, villain3);
    }

    private NativePokerEvalResult evaluate(List<NativePokerEvalCard> board, NativePokerEval... players) {
        long boardMask = 0;
        for (NativePokerEvalCard card : board) {
            boardMask |= HandEval.bitOfIndex(card.getIndex());
        }
        // missing is the number of board cards still to come, e.g. 2 after a flop.
        Tally tally = new Tally(players.length, boardMask, 5 - board.size());
        long[] fixedHands = new long[players.length];
        for (int i = 0; i < players.length; i++) {
            // Only two given cards get a fixed mask; ranges and any-hand players stay 0.
            if (players[i] instanceof NativePokerEvalHand) {
                NativePokerEvalHand hand = (NativePokerEvalHand) players[i];
                fixedHands[i] = HandEval.bitOfIndex(hand.getCardIndex1()) | HandEval.bitOfIndex(hand.getCardIndex2());
            }
        }
        // Run-outs are counted from the deck less the board and two cards per player, then
        // multiplied by each player's live combos, ignoring clashes between players. E.g. two
        // given hands on a flop give C(45, 2) = 990 <= 20000, so they are enumerated; heads-up
        // preflop with given hands gives C(48, 5) = 1712304, so they are sampled.
        double cases = binomial(52 - board.size() - 2 * players.length, tally.missing);
        for (int i = 0; i < players.length; i++) {
            long dead = boardMask;
            for (int j = 0; j < players.length; j++) {
                // A player's own given hand is left out of its dead cards, or it would clash with
                // itself and leave no combos.
                dead |= j == i ? 0 : fixedHands[j];
            }
            tally.combos[i] = liveCombos(players[i], fixedHands[i], dead);
            // A player with no live combos makes cases 0, so enumeration runs, deals nothing and
            // every equity comes out 0.
            cases *= tally.combos[i].length;
        }
        if (cases <= trials) {
            tally.enumerateHands(0, boardMask);
        } else {
            tally.sample(trials);
        }
        return tally.toResult();
    }

    /**
     * The player's two-card masks that use no dead card: the given hand, the range's combinations
     * or all 1326.
     */
    private static long[] liveCombos(NativePokerEval player, long fixedHand, long dead) {
        // A range takes precedence over a fixed hand; a player that is neither uses every
        // combination.
        List<long[]> groups = new ArrayList<>();
        if (player instanceof NativePokerEvalRange) {
            for (NashHand hand : ((NativePokerEvalRange) player).getSelectedHands()) {
                groups.add(NASH_HAND_COMBOS[hand.ordinal()]);
            }
        } else if (fixedHand != 0) {
            groups.add(new long[]{fixedHand});
        } else {
            groups.add(ALL_COMBOS);
        }
        int count = 0;
        long[] live = new long[1326];
        for (long[] group : groups) {
            for (long combo : group) {
                if ((combo & dead) == 0) {
                    live[count++] = combo;
                }
            }
        }
        // Trimmed to the live count, since callers use length as the number of choices.
        long[] result = new long[count];
        System.arraycopy(live, 0, result, 0, count);
        return result;
    }

    /**
     * Multiplying and then dividing at each step keeps every intermediate the binomial C(n, i +
     * 1), e.g. n = 45, k = 2 gives 45, then 45 * 44 / 2 = 990; k = 0 gives 1, the single run-out
     * of a full board.
     */
    private static double binomial(int n, int k) {
        double result = 1;
        for (int i = 0; i < k; i++) {
            result = result * (n - i) / (i + 1);
        }
        return result;
    }

    /**
     * Per-call state of one evaluation: both deal paths place each player's combo in hands and
     * pass the full board to showdown, which updates the counters.
     */
    private static final class Tally {
        private final long[][] combos;
        private final long[] hands;
        private final int[] values;
        private final int[] wins;
        private final double[] ties;
        private final long boardMask;
        private final int missing;
        private int deals;

        Tally(int players, long boardMask, int missing) {
            combos = new long[players][];
            hands = new long[players];
            values = new int[players];
            wins = new int[players];
            ties = new double[players];
            this.boardMask = boardMask;
            this.missing = missing;
        }

        void enumerateHands(int player, long used) {
            if (player == hands.length) {
                enumerateBoards(missing, 0, used, boardMask);
                return;
            }
            // used holds the board and earlier players' cards, so combos that share a card are
            // skipped.
            for (long combo : combos[player]) {
                if ((combo & used) == 0) {
                    hands[player] = combo;
                    enumerateHands(player + 1, used | combo);
                }
            }
        }

        private void enumerateBoards(int cardsLeft, int fromIndex, long used, long fullBoard) {
            if (cardsLeft == 0) {
                showdown(fullBoard);
                return;
            }
            // Starting at fromIndex picks each set of board cards once rather than in every order:
            // two cards out of 45 give 990 run-outs, not 1980.
            for (int index = fromIndex; index < 52; index++) {
                long card = HandEval.bitOfIndex(index);
                if ((card & used) == 0) {
                    enumerateBoards(cardsLeft - 1, index + 1, used | card, fullBoard | card);
                }
            }
        }

        void sample(int trials) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            long attemptsLeft = (long) trials * MAX_REJECTIONS_PER_TRIAL;
            int done = 0;
            while (done < trials && attemptsLeft-- > 0) {
                long used = boardMask;
                boolean clash = false;
                for (int i = 0; i < hands.length && !clash; i++) {
                    // A player without live combos ends sampling before any deal, leaving deals at
                    // 0.
                    if (combos[i].length == 0) {
                        return;
                    }
                    long combo = combos[i][random.nextInt(combos[i].length)];
                    // On a clash the loop stops and the whole deal is redrawn, which keeps
                    // accepted deals uniform over the non-clashing ones.
                    clash = (combo & used) != 0;
                    hands[i] = combo;
                    used |= combo;
                }
                if (clash) {
                    continue;
                }
                long fullBoard = boardMask;
                // Board cards are drawn from all 52 and redrawn whenever the card is already
                // taken.
                for (int dealt = 0; dealt < missing; ) {
                    long card = HandEval.bitOfIndex(random.nextInt(52));
                    if ((card & used) == 0) {
                        used |= card;
                        fullBoard |= card;
                        dealt++;
                    }
                }
                showdown(fullBoard);
                done++;
            }
        }

        private void showdown(long fullBoard) {
            int best = -1;
            int winners = 0;
            for (int i = 0; i < hands.length; i++) {
                values[i] = HandEval.evaluate(fullBoard | hands[i]);
                // Tracks the top value and how many players reach it.
                if (values[i] > best) {
                    best = values[i];
                    winners = 1;
                } else if (values[i] == best) {
                    winners++;
                }
            }
            for (int i = 0; i < hands.length; i++) {
                if (values[i] == best) {
                    if (winners == 1) {
                        wins[i]++;
                    } else {
                        // Each tied winner gets an equal share of the pot, e.g. 1/3 in a three-way
                        // tie, so the equities of all players add up to 100.
                        ties[i] += 1.0 / winners;
                    }
                }
            }
            deals++;
        }

        NativePokerEvalResult toResult() {
            // Sized for four seats, so the seats a two- or three-player call lacks report 0.
            double[] equity = new double[4];
            int[] allWins = new int[4];
            double[] allTies = new double[4];
            for (int i = 0; i < wins.length; i++) {
                equity[i] = deals == 0 ? 0 : (wins[i] + ties[i]) * 100.0 / deals;
                allWins[i] = wins[i];
                allTies[i] = ties[i];
            }
            return new NativePokerEvalResult(equity[0], equity[1], equity[2], equity[3],
                    allWins[0], allTies[0], allWins[1], allTies[1], allWins[2], allTies[2], allWins[3], allTies[3]);
        }
    }
}
