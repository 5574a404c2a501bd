/*
 * Computes showdown equity for a hero against one to three villains, each given as exact hole
 * cards, a range, or both, over a board of zero to five cards. evaluate picks the path: with two
 * complete hands, no ranges and only two players, it enumerates every way to finish the board from
 * the remaining deck and scores both seven-card hands with HandEval. Any other case goes to
 * NativePokerHandEvaluator in a single call. Either path can run on a new thread, fills the
 * win/tie counters and hero stats, pushes percentages to the UpdatePercentagesListener, then fires
 * the completion listener. The volatile running flag links the worker to stopSafely and isRunning.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The counters and equities are plain fields that the worker thread writes and callers read
 * through the getters; only running is volatile.
 */
public class PokerHandEvaluator {

    /**
     * Number of cards on a full board; the enumeration draws this many minus the cards already
     * given, e.g. 5 - 3 = 2 after a flop.
     */
    private static final int MAX_BOARD_SIZE = 5;
    private static final long RANGE_CALCULATION_TIMEOUT = 20000;
    /**
     * Not final because stopSafely swaps both listeners for no-op ones.
     */
    private UpdatePercentagesListener updatePercentagesListener;
    private PreflopGeneralListener onCompleteListener;
    /**
     * Cards each enumerated board still needs: 5 with an empty board, 0 on the river.
     */
    private int remainingCardsToPermutate;
    private Set<Card> dealtCards;
    /**
     * The fixed board in HandEval card form, added to every enumerated combination before scoring.
     */
    private Set<Card> boardCards;
    private int heroWins;
    private int villainWins;
    private Card heroCard1;
    private Card heroCard2;
    private Card villainCard1;
    private Card villainCard2;
    /**
     * Equities are percentages in 0..100; the villain_2 and villain_3 figures are only filled by
     * the range path.
     */
    private float heroEquity;
    private float villainEquity;
    private float villain_2_Equity;
    private float villain_3_Equity;
    private int ties;
    private float heroTieEquity;
    private float villainTieEquity;
    private float villain_2_TieEquity;
    private float villain_3_TieEquity;
    /**
     * Set only by the range path, from the native total; while it stays zero, getOverallTotal
     * falls back to wins plus ties.
     */
    private int overallTotal = 0;
    /**
     * Games counted so far: one per scored board on the hand path, or the native total on the
     * range path; passed to the listener and returned by getTotal.
     */
    private int localTotal = 0;
    /**
     * Starts true and is only ever cleared: when a run finishes or on stopSafely; the enumeration
     * checks it to stop early.
     */
    private volatile boolean running = true;
    /**
     * Holds hand-category stats only from boards the hero wins; its total is the hero win count.
     */
    private final PokerHandEvaluationStats heroOnlyStats = new PokerHandEvaluationStats();
    /**
     * A copy of heroOnlyStats whose total is every game played, so callers can relate hero wins to
     * all games.
     */
    private final PokerHandEvaluationStats heroTotalStats = new PokerHandEvaluationStats();
    private final PokerHandEvaluationStats villainStats = new PokerHandEvaluationStats();

    /**
     * Scratch stats that hand7Eval fills for one board; cleared before each use so earlier boards
     * don't leak in.
     */
    private final PokerHandEvaluationStats tempHeroStats = new PokerHandEvaluationStats();
    private final PokerHandEvaluationStats tempVillainStats = new PokerHandEvaluationStats();

    private final NativePokerHandEvaluator nativePokerHandEvaluator = new NativePokerHandEvaluator();
    private final List<PreflopCard> preflopBoardCards;
    private final Set<NashHand> heroRange;
    private final Set<NashHand> villainRange;
    private final Set<NashHand> villain_2_Range;
    private final Set<NashHand> villain_3_Range;
    private final PreflopCard hero1;
    private final PreflopCard hero2;
    private final PreflopCard villain1;
    private final PreflopCard villain2;
    private final PreflopCard villain_2_1;
    private final PreflopCard villain_2_2;
    private final PreflopCard villain_3_1;
    private final PreflopCard villain_3_2;
    private final boolean runInBackground;

    public PokerHandEvaluator(PreflopCard hero1,
                              PreflopCard hero2,
                              PreflopCard villain1,
                              PreflopCard villain2,
                              UpdatePercentagesListener updatePercentagesListener,
                              PreflopGeneralListener onCompleteListener,
                              List<PreflopCard> preflopBoardCards,
                              boolean runInBackground,
                              Set<NashHand> heroRange,
                              Set<NashHand> villainRange,
                              PreflopCard villain_2_1,
                              PreflopCard villain_2_2,
                              Set<NashHand> villain_2_Range,
                              PreflopCard villain_3_1,
                              PreflopCard villain_3_2,
                              Set<NashHand> villain_3_Range) {

        this.preflopBoardCards = preflopBoardCards;
        this.heroRange = heroRange;
        this.villainRange = villainRange;
        this.villain_2_Range = villain_2_Range;
        this.villain_3_Range = villain_3_Range;
        this.updatePercentagesListener = updatePercentagesListener;
        this.onCompleteListener = onCompleteListener;
        this.hero1 = hero1;
        this.hero2 = hero2;
        this.villain1 = villain1;
        this.villain2 = villain2;
        this.villain_2_1 = villain_2_1;
        this.villain_2_2 = villain_2_2;
        this.villain_3_1 = villain_3_1;
        this.villain_3_2 = villain_3_2;
        this.runInBackground = runInBackground;
    }

    /**
     * Forces an immediate report so a late listener gets the current figures; doReport sends
     * nothing while no games are counted.
     */
    public void setUpdatePercentagesListener(UpdatePercentagesListener updatePercentagesListener) {
        this.updatePercentagesListener = updatePercentagesListener;
        reportPercentages(true);
    }

    /**
     * If the run has already cleared running, the new listener is called at once, so a late
     * subscriber still hears about completion.
     */
    public void setOnCompleteListener(PreflopGeneralListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        if (!running) {
            onCompleteListener.onEvent();
        }
    }

    public PokerHandEvaluationStats getHeroOnlyStats() {
        return heroOnlyStats;
    }

    public PokerHandEvaluationStats getHeroTotalStats() {
        return heroTotalStats;
    }

    /**
     * Only one case picks the enumeration: speed not required, all four hole cards complete, both
     * hero and villain ranges empty, and no third or fourth player; every other combination keeps
     * range_allowed true.
     */
    public void evaluate(boolean speedRequired) {

        //the hand-only algorithm is only valid when comparing 2 given hands with
        //no range considered and only two players; everything else goes through OMP Eval.

        boolean range_allowed = true;

        if (speedRequired) {
            PreFlopPlusLogger.i("Speed is required... evaluating with OMP Eval algorithm");
        } else if (hero1.isNotComplete() || hero2.isNotComplete() || villain1.isNotComplete() || villain2.isNotComplete()) {
            PreFlopPlusLogger.i("One of the hands is empty ... so using range eval to replace empty hand with ANY card");
        } else if (villainRange.isEmpty() && heroRange.isEmpty()) {

            // Even with no ranges, a third or fourth player forces the range path, because the
            // enumeration only scores hero against one villain.
            if (isOnlyTwoPlayers()) {
                PreFlopPlusLogger.i("No ranges provided for ... evaluating using hand only algorithm");
                range_allowed = false;
            }
        }

        if (range_allowed) {
            evaluateWithOmpEval();
        } else {
            evaluateWithSteveBrescherAlgorithm();
        }
    }

    private boolean isOnlyTwoPlayers() {
        boolean result = true;

        if (isThreePlayers() || isFourPlayers()) {
            result = false;
        }

        PreFlopPlusLogger.d("#isOnlyTwoPlayers? [" + result + "]");

        return result;
    }

    private boolean isThreePlayers() {
        // A player counts as present with two complete cards or a non-empty range, so a range
        // alone is enough.
        boolean result = (villain_2_1.isComplete() && villain_2_2.isComplete()) || !villain_2_Range.isEmpty();

        PreFlopPlusLogger.d("#isThreePlayers? [" + result + "]");

        return result;
    }

    private boolean isFourPlayers() {
        boolean result = (villain_3_1.isComplete() && villain_3_2.isComplete()) || !villain_3_Range.isEmpty();

        PreFlopPlusLogger.d("#isFourPlayers? [" + result + "]");

        return result;
    }

    /**
     * Same as evaluate(false): enumerate when the inputs allow it.
     */
    public void evaluate() {
        evaluate(false);
    }

    /**
     * Exhaustive enumeration of every board completion for two fixed hands; runs only when
     * evaluate has ruled out ranges, incomplete cards and extra players.
     */
    private void evaluateWithSteveBrescherAlgorithm() {

        heroCard1 = new Card(hero1.getDigit().getRank(), hero1.getSuit().getSuit());
        heroCard2 = new Card(hero2.getDigit().getRank(), hero2.getSuit().getSuit());
        villainCard1 = new Card(villain1.getDigit().getRank(), villain1.getSuit().getSuit());
        villainCard2 = new Card(villain2.getDigit().getRank(), villain2.getSuit().getSuit());
        // dealtCards and boardCards are sets, so deck filtering relies on Card's equality; a card
        // repeated across inputs is counted once.
        dealtCards = new HashSet<>(Arrays.asList(heroCard1, heroCard2, villainCard1, villainCard2));
        boardCards = new HashSet<>();

        for (PreflopCard card : preflopBoardCards) {
            dealtCards.add(new Card(card.getDigit().getRank(), card.getSuit().getSuit()));
            boardCards.add(new Card(card.getDigit().getRank(), card.getSuit().getSuit()));
        }

        // Example: a flop of 3 leaves 2 cards to draw per board.
        remainingCardsToPermutate = MAX_BOARD_SIZE - boardCards.size();

        List<Card> deck = new ArrayList<>();
        PreFlopPlusLogger.i("Found [" + boardCards.size() + "] board cards");

        // Builds the deck as every rank/suit pair not already dealt; with four hole cards and no
        // board that is 52 - 4 = 48 cards.
        for (Card.Rank rank : Card.Rank.values()) {
            for (Card.Suit suit : Card.Suit.values()) {
                Card c = new Card(rank, suit);
                if (dealtCards.contains(c)) {
                    PreFlopPlusLogger.i("Found card [" + c + "] dealt (to player or board) ... ignoring");
                    continue;
                }

                deck.add(c);
            }
        }

        PreFlopPlusLogger.i("Cards dealt out is [" + dealtCards.size() + "]... remaining deck of size [" + deck.size() + "]");

        // On a full board there is nothing to draw, so the single board is scored inline and the
        // run finishes without a thread.
        if (remainingCardsToPermutate == 0) {
            PreFlopPlusLogger.i("Board size is maxed out ... only 1 permutation to run.");

            long boardValue = 0;
            for (Card c : boardCards) {
                boardValue = HandEval.encode(boardValue, c);
            }

            calculateValueForCombination(heroCard1, heroCard2, villainCard1, villainCard2, boardValue);
            heroOnlyStats.setTotal(heroWins);
            heroOnlyStats.setType(PokerEvaluationType.HAND);
            // heroTotalStats copies the winning-board stats, then takes the overall game count as
            // its total.
            heroTotalStats.seed(heroOnlyStats);
            heroTotalStats.setTotal(getOverallTotal());
            heroTotalStats.setType(PokerEvaluationType.HAND);
            reportPercentages(true);
            onCompleteListener.onEvent();
            running = false;
            return;
        }

        //randomize the card draw
        Collections.shuffle(deck);

        // The shuffle only changes the order boards are visited; every combination is still
        // scored, so final counts are the same, but interim reports come from a varied sample of
        // boards.
        if (runInBackground) {
            new Thread() {
                @Override
                public void run() {
                    doEvaluation(deck);
                }
            }.start();
        } else {
            doEvaluation(deck);
        }

    }

    /**
     * Evaluates the given hands or ranges for two, three or four players using OMP Eval.
     */
    private void evaluateWithOmpEval() {

        // Start time is taken before the native inputs are built, so the logged duration includes
        // setup as well as the native call.
        long start = System.currentTimeMillis();

        final NativePokerEval hero = NativePokerEvalFactory.createFrom(hero1, hero2, heroRange);
        final NativePokerEval villain = NativePokerEvalFactory.createFrom(villain1, villain2, villainRange);
        NativePokerEval villain2Eval = null;

        // Each extra villain gets an input only when present, by the same test doReport later uses
        // to decide whether to report that seat.
        if (isThreePlayers()) {
            villain2Eval = NativePokerEvalFactory.createFrom(villain_2_1, villain_2_2, villain_2_Range);
        }

        final NativePokerEval villain3Eval = isFourPlayers()
                ? NativePokerEvalFactory.createFrom(villain_3_1, villain_3_2, villain_3_Range) : null;

        // The fixed board in native card form, passed the same way to every evaluate variant.
        final List<NativePokerEvalCard> board = NativePokerEvalFactory.createFromBoard(preflopBoardCards);

        if (runInBackground) {

            // The anonymous Thread can only capture effectively final locals, and villain2Eval is
            // assigned twice, so a final copy is passed in.
            final NativePokerEval villain2EvalCopy = villain2Eval;

            new Thread() {
                @Override
                public void run() {
                    doRangeEvaluation(start, hero, villain, board, villain2EvalCopy, villain3Eval);
                }
            }.start();

        } else {
            doRangeEvaluation(start, hero, villain, board, villain2Eval, villain3Eval);
        }
    }

    /**
     * Runs the native evaluation for the players present, copies its results into the shared
     * fields, then reports and completes.
     */
    private void doRangeEvaluation(final long start,
                                   final NativePokerEval hero,
                                   final NativePokerEval villain,
                                   final List<NativePokerEvalCard> board,
                                   NativePokerEval villain2Eval, NativePokerEval villain3Eval) {

        NativePokerEvalResult result;
        // A fourth player is only used when a third is present; with villain3Eval set but
        // villain2Eval null, the two-player call runs.
        if (villain2Eval != null) {
            if (villain3Eval != null) {
                result = nativePokerHandEvaluator.evaluateRangeForFourPlayers(hero, villain, villain2Eval, villain3Eval, board);
            } else {
                result = nativePokerHandEvaluator.evaluateRangeForThreePlayers(hero, villain, villain2Eval, board);
            }
        } else {
            result = nativePokerHandEvaluator.evaluateRange(hero, villain, board);
        }

        final long duration = System.currentTimeMillis() - start;
        PreFlopPlusLogger.i("Range Calculation took : [" + duration + "]ms");

        // Tie equities are derived here as ties over total games times 100, e.g. 50 ties in 1000
        // games gives 5.0.
        heroWins = result.getHeroWins();
        villainWins = result.getVillainWins();
        localTotal = result.getTotalGames();
        float total = result.getTotalGames();

        heroEquity = (float) result.getHeroEquity();
        heroTieEquity = (float) (result.getHeroTies() / total) * 100f;
        villainEquity = (float) result.getVillainEquity();
        villainTieEquity = (float) result.getVillainTies() / total * 100f;

        villain_2_Equity = (float) result.getVillain_2_Equity();
        villain_2_TieEquity = (float) result.getVillain_2_Ties() / total * 100f;

        villain_3_Equity = (float) result.getVillain_3_Equity();
        villain_3_TieEquity = (float) result.getVillain_3_Ties() / total * 100f;

        // Once set, getOverallTotal returns this native count instead of summing counters that
        // this path never increments.
        overallTotal = (int) total;

        heroOnlyStats.setTotal(heroWins);
        heroOnlyStats.setType(PokerEvaluationType.RANGE);
        heroTotalStats.seed(heroOnlyStats);
        heroTotalStats.setTotal(localTotal);
        heroTotalStats.setType(PokerEvaluationType.RANGE);

        reportPercentages(true);

        // Unlike doEvaluation, running is cleared after the completion callback, so isRunning
        // still reads true while listeners run.
        onCompleteListener.onEvent();

        running = false;
    }

    private void doEvaluation(List<Card> deck) {

        long start = System.currentTimeMillis();
        //now lets do all the combos
        Card[] cHolder = new Card[deck.size()];
        // Visits every r-card subset of the deck: with 48 cards and an empty board that is C(48,5)
        // = 1,712,304 boards; after a flop, C(45,2) = 990.
        runCombinations(deck.toArray(cHolder), deck.size(), remainingCardsToPermutate);

        long duration = System.currentTimeMillis() - start;
        PreFlopPlusLogger.d("Total duration : [" + duration + "]ms");

        heroOnlyStats.setTotal(heroWins);
        heroOnlyStats.setType(PokerEvaluationType.HAND);
        heroTotalStats.seed(heroOnlyStats);
        heroTotalStats.setTotal(getOverallTotal());
        heroTotalStats.setType(PokerEvaluationType.HAND);

        // running is cleared before reporting, so listeners that check isRunning see the run as
        // finished.
        running = false;

        reportPercentages(true);
        onCompleteListener.onEvent();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Evaluates all combinations of size r
     * in arr[] of size n. This function mainly uses combinationUtil()
     */
    private void runCombinations(Card arr[], int n, int r) {
        // A temporary array to store all combination one by one
        Card[] data = new Card[r];

        // Evaluate all combinations using temporary array 'data[]'
        combinationUtil(arr, n, r, 0, data, 0);
    }

    /* arr[]  ---> Input Array
       n      ---> Size of input array
       r      ---> Size of a combination to be evaluated
       index  ---> Current index in data[]
       data[] ---> Temporary array to store current combination
       i      ---> index of current element in arr[]     */
    private void combinationUtil(Card arr[], int n, int r, int index, Card data[], int i) {

        // Checked at every recursion step so that after stopSafely the whole remaining tree
        // returns without scoring more boards.
        if (!running) {
            return;
        }
        // Current combination is ready, we have all the cards we need on the board, the rest is
        // up to chance.
        if (index == r) {

            // A full combination: the r drawn cards and then the fixed board cards are folded into
            // one encoded board value.
            long boardValue = 0;
            for (int j = 0; j < r; j++) {
                boardValue = HandEval.encode(boardValue, data[j]);
            }

            for (Card c : boardCards) {
                boardValue = HandEval.encode(boardValue, c);
            }

            calculateValueForCombination(heroCard1, heroCard2, villainCard1, villainCard2, boardValue);

            return;
        }

        // When no more elements are there to put in data[]
        if (i >= n)
            return;

        // current is included, put next at next location
        data[index] = arr[i];
        // Include-then-exclude recursion yields each subset once in index order, e.g. 3 cards with
        // r = 2 give {0,1}, {0,2}, {1,2}.
        combinationUtil(arr, n, r, index + 1, data, i + 1);

        // current is excluded, replace it with next (Note that
        // i+1 is passed, but index is not changed)
        combinationUtil(arr, n, r, index, data, i + 1);
    }

    // Compares both hands on the given board and tallies the win, loss or tie.
    private void calculateValueForCombination(Card heroCard1, Card heroCard2, Card villainCard1, Card villainCard2, long boardValue) {

        //don't waste the cpu if we already finished
        if (!running) return;

        // Each side adds its two hole cards to the same board value and is scored as a seven-card
        // hand; the higher hand7Eval result wins.
        tempHeroStats.clear();
        long boardWithHeroCards1 = HandEval.encode(boardValue, heroCard1);
        long boardWithHeroCards12 = HandEval.encode(boardWithHeroCards1, heroCard2);
        int heroHandValue = HandEval.hand7Eval(boardWithHeroCards12, tempHeroStats);

        tempVillainStats.clear();
        long boardWithVillainCards1 = HandEval.encode(boardValue, villainCard1);
        long boardWithVillainCards12 = HandEval.encode(boardWithVillainCards1, villainCard2);
        int villainHandValue = HandEval.hand7Eval(boardWithVillainCards12, tempVillainStats);

        // Only hero wins feed heroOnlyStats; villain wins and ties change counters only.
        if (heroHandValue > villainHandValue) {
            incrementHero();
            heroOnlyStats.incrementBy(tempHeroStats);
        } else if (villainHandValue > heroHandValue) {
            incrementVillain();
        } else {
            incrementTies();
        }

        // Equities are recomputed after every board, but reportPercentages only sends them when
        // the total hits its interval.
        reCalculateEquities();
        reportPercentages();
    }

    private void reCalculateEquities() {

        // On the hand path this is wins plus ties, at least 1 here since a counter was just
        // incremented, so no division by zero.
        int total = getOverallTotal();

        heroEquity = (((float) heroWins / (float) total) * 100f);
        villainEquity = (((float) villainWins / (float) total) * 100f);
        // Both tie figures use the one shared tie count, so hero and villain always show the same
        // tie percentage on this path.
        heroTieEquity = (((float) ties / (float) total) * 100f);
        villainTieEquity = (((float) ties / (float) total) * 100f);
    }

    private void reportPercentages() {
        reportPercentages(false);
    }

    private void reportPercentages(boolean force) {

        // total is a float, so the modulo test below is float arithmetic on whole numbers.
        float total = getOverallTotal();

        if (force) {
            doReport(total);
        } else {
            //there are millions of combinations, so only report every so often.
            long divisable = 27237;

            // Reports only when the running total is an exact multiple of the interval, e.g. at
            // 27237 and 54474 games; the zero case is filtered by doReport.
            if ((total % divisable) == 0) {
                doReport(total);
            }
        }
    }

    private int getOverallTotal() {
        // Range results take priority: a positive native total wins over counters, which stay at
        // zero on that path.
        if (overallTotal > 0) {
            return overallTotal;
        }

        return heroWins + villainWins + ties;
    }

    private void doReport(float total) {
        // Nothing is sent before any game is counted, which also covers a listener registered
        // before evaluate.
        if (total > 0) {
            updatePercentagesListener.update(heroEquity, heroTieEquity, villainEquity, villainTieEquity, localTotal);
            // The third and fourth seats are reported only when present; on the hand path these
            // calls are never reached because that path requires exactly two players.
            if (isThreePlayers()) {
                updatePercentagesListener.updateThirdPlayer(villain_2_Equity, villain_2_TieEquity);
            }
            if (isFourPlayers()) {
                updatePercentagesListener.updateForthPlayer(villain_3_Equity, villain_3_TieEquity);
            }
        }
    }

    public int getTotal() {
        return localTotal;
    }

    public int getHeroWins() {
        return heroWins;
    }

    public int getVillainWins() {
        return villainWins;
    }

    public int getTies() {
        return ties;
    }

    /**
     * Every outcome bumps localTotal with its own counter, so on the hand path localTotal equals
     * wins plus ties.
     */
    private void incrementHero() {
        localTotal++;
        heroWins++;
    }

    private void incrementVillain() {
        localTotal++;
        villainWins++;
    }

    private void incrementTies() {
        localTotal++;
        ties++;
    }

    /**
     * Clearing running stops the enumeration at its next check; a native range call already under
     * way is not interrupted, but its final report and completion reach the no-op listeners
     * installed here.
     */
    public void stopSafely() {
        running = false;
        updatePercentagesListener = new UpdatePercentagesListener() {
            @Override
            public void update(float heroWinPercentage, float heroTiesPercentage, float villainWinPercentage, float villainTiesPercentage, int total) {

            }

            @Override
            public void updateThirdPlayer(float villainWinPercentage, float villainTiesPercentage) {

            }

            @Override
            public void updateForthPlayer(float villainWinPercentage, float villainTiesPercentage) {

            }
        };
        // Replacing, not nulling, the completion listener keeps a worker that has already passed
        // its running checks from calling a null listener.
        onCompleteListener = new PreflopGeneralListener() {
            @Override
            public void onEvent() {

            }
        };
    }

    /**
     * Compares only the four main hole cards and the board list; ranges and the third and fourth
     * players are not part of the comparison.
     */
    public boolean isEquivalentTo(PokerHandEvaluator ph) {

        if (!ph.hero1.equals(hero1)) {
            return false;
        }
        if (!ph.hero2.equals(hero2)) {
            return false;
        }
        if (!ph.villain1.equals(villain1)) {
            return false;
        }
        if (!ph.villain2.equals(villain2)) {
            return false;
        }
        if (!ph.preflopBoardCards.equals(preflopBoardCards)) {
            return false;
        }

        return true;
    }
}
