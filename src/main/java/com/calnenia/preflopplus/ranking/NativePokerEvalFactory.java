/*
 * Turns the app's card and range choices into evaluator input: board cards become evaluator cards,
 * and a player's input becomes a range, a fixed two-card hand or a random hand.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NativePokerEvalFactory {

    // board stuff
    public static List<NativePokerEvalCard> createFromBoard(List<PreflopCard> board) {
        List<NativePokerEvalCard> ret = new ArrayList<NativePokerEvalCard>();
        // Fewer than three cards yields an empty list, so a one- or two-card board is treated the
        // same as no board.
        if (board.size() >= 3) {
            for (PreflopCard c : board) {
                ret.add(new NativePokerEvalCard(c .getDigit(), c .getSuit()));
            }
        }
        return ret;
    }

    public static NativePokerEval createFrom(PreflopCard myCard1, PreflopCard myCard2, Set<NashHand> selectedHands) {
        // Precedence: a non-empty range wins even when both hole cards are set; only with no range
        // and two complete cards is a fixed hand built, and anything else becomes a random hand.
        if (!selectedHands.isEmpty()) {
            PreFlopPlusLogger.i("Range contains some cards ... using Range" );
            // we have range info
            NativePokerEvalRange nativePokerEvalRange = new NativePokerEvalRange();
            for (NashHand hand : selectedHands) {
                nativePokerEvalRange.getSelectedHands().add(hand);
            }
            return nativePokerEvalRange;
        } else if (myCard1 .isComplete() && myCard2 .isComplete()) {
            PreFlopPlusLogger.i("Hand is specified... using specific cards");
            NativePokerEval eval = new NativePokerEvalHand(new NativePokerEvalCard(myCard1 .getDigit(), myCard1 .getSuit()),
                    new NativePokerEvalCard(myCard2 .getDigit(), myCard2 .getSuit()));
            return eval;
        } else {
            // else assume a RANDOM range
            PreFlopPlusLogger.i("Hand is not complete ... using RANDOM range for calculating");
            return new NativePokerEvalRandom();
        }
    }
}
