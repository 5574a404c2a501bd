/*
 * Fills storage with seven sample hand histories ("lines") through LineCheckerService, one private
 * builder per scenario, all run in order by addLineChecks. Each builder fills a Line with a past
 * creation date, table size, starting pot, effective stack, hero hole cards and seat, and a
 * villain with a random starting range, then stores it with create. The returned line is extended
 * one street at a time: board cards, a narrowed villain range and that street's action events are
 * set before createFlop, createTurn or createRiver is called. Cards are either dealt from a
 * shuffled Deck or given as fixed values, and each street's villain range comes from the previous
 * one through narrowRange.
 */
package com.calnenia.preflopplus.ui.settings;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineAction;
import com.calnenia.preflopplus.lines.LineActionEvent;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.lines.LineFlop;
import com.calnenia.preflopplus.lines.LineHero;
import com.calnenia.preflopplus.lines.LinePlayerActionType;
import com.calnenia.preflopplus.lines.LineRiver;
import com.calnenia.preflopplus.lines.LineTurn;
import com.calnenia.preflopplus.lines.LineVillain;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.joda.time.DateTime;

public class EasterEggLineCheckAdder {

    /**
     * Passed to the new LineCheckerService that each builder creates for itself.
     */
    private final Context context;

    public EasterEggLineCheckAdder(Context context) {
        this.context = context;
    }

    /**
     * Package-private entry point; the call order sets the order of storage only, since each
     * builder sets its own creation date (9, 20, 6, 2, 2 days 3 hours, 1 and 11 days back).
     */
    void addLineChecks() {
        addMpVsUtg_River();
        addCoVsUTG1_Preflop_INPROGRESS();
        addBBvsSb_Turn_SbFold();
        addMP3VsBTn_Flop_Mp3Folds();
        addSBvsBB_Flop_BtnFolds();
        addBtnVsSb_Flop_INPROGRESS();
        addBBvsSb_Turn_INPROGRESS();
    }

    /**
     * Hero on BTN against SB; the line stops after the flop, so it gets no turn or river.
     */
    private void addBtnVsSb_Flop_INPROGRESS() {
        Deck deck = new Deck().shuffle();

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        // Creation time is one day before now.
        line.setCreatedOn(new DateTime().minusDays(1).toDate());
        line.setTablesize(TableSize.THREE);
        // Amounts are built from strings, so the BigDecimal values are exact.
        line.setStartingPot(new BigDecimal("8230"));
        line.setEffectiveStacksize(new BigDecimal("9238276276"));
        line.setHero(new LineHero(deck.deal(), deck.deal(), SeatPosition.BTN));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        // Later streets are attached to the returned line, not to the local one passed in.
        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(deck.deal());
        lineFlop.setBoardCard2(deck.deal());
        lineFlop.setBoardCard3(deck.deal());
        createdLine.setFlop(lineFlop);
        // The flop range is the starting range with a random third of its hands removed.
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        // Raise amounts read as totals and calls as the extra amount to match: SB raises to 9000
        // over BTN's 3000, so BTN calls 9000 - 3000 = 6000.
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.CHECK, new BigDecimal(0), "", null),
                new LineActionEvent(2L, SeatPosition.BTN, LinePlayerActionType.BET, new BigDecimal(1000), "", null),
                new LineActionEvent(3L, SeatPosition.SB, LinePlayerActionType.RAISE, new BigDecimal(1500), "", null),
                new LineActionEvent(4L, SeatPosition.BTN, LinePlayerActionType.RAISE, new BigDecimal(3000), "", null),
                new LineActionEvent(5L, SeatPosition.SB, LinePlayerActionType.RAISE, new BigDecimal(9000), "", null),
                new LineActionEvent(6L, SeatPosition.BTN, LinePlayerActionType.CALL, new BigDecimal(6000), "", null)
        ));

        // Called only after the board, range and events are all set on the flop.
        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Hero in MP3 bets, villain on BTN raises, and hero folds, which ends the line on the flop.
     */
    private void addMP3VsBTn_Flop_Mp3Folds() {
        Deck deck = new Deck().shuffle();

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(2).toDate());
        line.setTablesize(TableSize.SEVEN);
        line.setStartingPot(new BigDecimal("4"));
        line.setEffectiveStacksize(new BigDecimal("100"));
        line.setHero(new LineHero(deck.deal(), deck.deal(), SeatPosition.MP3));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.BTN);

        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(deck.deal());
        lineFlop.setBoardCard2(deck.deal());
        lineFlop.setBoardCard3(deck.deal());
        createdLine.setFlop(lineFlop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        // Event ids restart at 1 on each street and follow the order of play.
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.MP3, LinePlayerActionType.BET, new BigDecimal(15), "", null),
                new LineActionEvent(2L, SeatPosition.BTN, LinePlayerActionType.RAISE, new BigDecimal(35), "", null),
                new LineActionEvent(3L, SeatPosition.MP3, LinePlayerActionType.FOLD, new BigDecimal(0), "", null)
        ));

        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Hero in SB against villain in BB; BB folds to SB's second raise on the flop.
     */
    private void addSBvsBB_Flop_BtnFolds() {
        Deck deck = new Deck().shuffle();

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(2).minusHours(3).toDate());
        line.setTablesize(TableSize.FIVE);
        line.setStartingPot(new BigDecimal("9"));
        line.setEffectiveStacksize(new BigDecimal("230"));
        line.setHero(new LineHero(deck.deal(), deck.deal(), SeatPosition.SB));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.BB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(deck.deal());
        lineFlop.setBoardCard2(deck.deal());
        lineFlop.setBoardCard3(deck.deal());
        createdLine.setFlop(lineFlop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        // BB folds to the raise to 99, so no turn is added.
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.BET, new BigDecimal(15), "", null),
                new LineActionEvent(2L, SeatPosition.BB, LinePlayerActionType.RAISE, new BigDecimal(35), "", null),
                new LineActionEvent(3L, SeatPosition.SB, LinePlayerActionType.RAISE, new BigDecimal(99), "", null),
                new LineActionEvent(4L, SeatPosition.BB, LinePlayerActionType.FOLD, new BigDecimal(0), "", null)
        ));

        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Hero in BB against SB with fixed cards instead of a deck: K♦ 3♥, board 8♠ 6♣ Q♥ and turn K♠,
     * all distinct.
     */
    private void addBBvsSb_Turn_SbFold() {

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(6).toDate());
        line.setTablesize(TableSize.TWO);
        line.setStartingPot(new BigDecimal("4823"));
        line.setEffectiveStacksize(new BigDecimal("728362649"));
        // Fixed hole cards make this scenario the same on every run; only the villain range is
        // random.
        line.setHero(new LineHero(new PreflopCard(PreflopDigit.KING, PreflopSuit.DIAMOND), new PreflopCard(PreflopDigit.THREE, PreflopSuit.HEART), SeatPosition.BB));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(new PreflopCard(PreflopDigit.EIGHT, PreflopSuit.SPADE));
        lineFlop.setBoardCard2(new PreflopCard(PreflopDigit.SIX, PreflopSuit.CLUB));
        lineFlop.setBoardCard3(new PreflopCard(PreflopDigit.QUEEN, PreflopSuit.HEART));
        createdLine.setFlop(lineFlop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        // SB's bet of 10000 is called in full, so the line goes on to the turn.
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.BET, new BigDecimal(10000), "", null),
                new LineActionEvent(2L, SeatPosition.BB, LinePlayerActionType.CALL, new BigDecimal(10000), "", null)
        ));

        lineCheckerService.createFlop(createdLine);

        LineTurn lineTurn = new LineTurn();
        lineTurn.setBoardCard4(new PreflopCard(PreflopDigit.KING, PreflopSuit.SPADE));
        createdLine.setTurn(lineTurn);
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        lineTurn.setAction(new LineAction());
        // SB folds to BB's raise to 100000, which ends the line on the turn.
        lineTurn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.BET, new BigDecimal(50323), "", null),
                new LineActionEvent(2L, SeatPosition.BB, LinePlayerActionType.RAISE, new BigDecimal(100000), "", null),
                new LineActionEvent(3L, SeatPosition.SB, LinePlayerActionType.FOLD, new BigDecimal(0), "", null)
        ));

        lineCheckerService.createTurn(createdLine);
    }

    /**
     * Despite the name, hero sits on BTN against SB at a four-handed table; the line stops after
     * the turn.
     */
    private void addBBvsSb_Turn_INPROGRESS() {
        Deck deck = new Deck();
        deck.shuffle();

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(11).toDate());
        line.setTablesize(TableSize.FOUR);
        line.setStartingPot(new BigDecimal("938"));
        line.setEffectiveStacksize(new BigDecimal("46235623"));
        line.setHero(new LineHero(deck.deal(), deck.deal(), SeatPosition.BTN));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(deck.deal());
        lineFlop.setBoardCard2(deck.deal());
        lineFlop.setBoardCard3(deck.deal());
        createdLine.setFlop(lineFlop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.BET, new BigDecimal(952), "", null),
                new LineActionEvent(2L, SeatPosition.BTN, LinePlayerActionType.CALL, new BigDecimal(952), "", null)
        ));

        lineCheckerService.createFlop(createdLine);

        LineTurn lineTurn = new LineTurn();
        lineTurn.setBoardCard4(deck.deal());
        createdLine.setTurn(lineTurn);
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        lineTurn.setAction(new LineAction());
        // SB's call is the gap to the raise: 100000 - 50323 = 49677.
        lineTurn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1L, SeatPosition.SB, LinePlayerActionType.BET, new BigDecimal(50323), "", null),
                new LineActionEvent(2L, SeatPosition.BTN, LinePlayerActionType.RAISE, new BigDecimal(100000), "", null),
                new LineActionEvent(3L, SeatPosition.SB, LinePlayerActionType.CALL, new BigDecimal(49677), "", null)
        ));

        // No river is added, so the stored line ends after turn action.
        lineCheckerService.createTurn(createdLine);
    }

    /**
     * Only the preflop setup is stored: create is called and no streets follow.
     */
    private void addCoVsUTG1_Preflop_INPROGRESS() {
        Deck deck = new Deck();
        deck.shuffle();

        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(20).toDate());
        line.setTablesize(TableSize.NINE);
        line.setStartingPot(new BigDecimal("992"));
        line.setEffectiveStacksize(new BigDecimal("9329372"));
        line.setHero(new LineHero(deck.deal(), deck.deal(), SeatPosition.CO));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.UTG1);

        // The returned line is not used, since no flop is added.
        lineCheckerService.create(line);
    }

    /**
     * Hero in UTG with A♠ Q♣ against MP, played through to the river on the fixed board 9♦ 5♥ A♣
     * 2♥ T♠.
     */
    private void addMpVsUtg_River() {
        AvailableRangeForQuizzingPairGenerator pairGenerator = new AvailableRangeForQuizzingPairGenerator();

        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(9).toDate());
        line.setTablesize(TableSize.SIX);
        line.setStartingPot(new BigDecimal("14"));
        line.setEffectiveStacksize(new BigDecimal("902"));
        line.setHero(new LineHero(new PreflopCard(PreflopDigit.ACE, PreflopSuit.SPADE), new PreflopCard(PreflopDigit.QUEEN, PreflopSuit.CLUB), SeatPosition.UTG));

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(pairGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.MP);

        Line createdLine = lineCheckerService.create(line);

        LineFlop lineFlop = new LineFlop();
        lineFlop.setBoardCard1(new PreflopCard(PreflopDigit.NINE, PreflopSuit.DIAMOND));
        lineFlop.setBoardCard2(new PreflopCard(PreflopDigit.FIVE, PreflopSuit.HEART));
        lineFlop.setBoardCard3(new PreflopCard(PreflopDigit.ACE, PreflopSuit.CLUB));
        createdLine.setFlop(lineFlop);
        // Each street narrows the previous range once more, e.g. 30 starting hands become 20 on
        // the flop, 14 on the turn and 10 on the river.
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        lineFlop.setAction(new LineAction());
        final long flopHeroCheckId = 1L;
        final long flopVillainBetId = 2L;
        final long flopHeroRaiseId = 3L;
        // The flop call follows the same rule: MP bet 14 and UTG raised to 20, so MP calls 20 - 14
        // = 6.
        lineFlop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(flopHeroCheckId, SeatPosition.UTG, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Hero", null),
                // Villain makes a pot sized bet
                new LineActionEvent(flopVillainBetId, SeatPosition.MP, LinePlayerActionType.BET, new BigDecimal(14), "Villain", null),
                new LineActionEvent(flopHeroRaiseId, SeatPosition.UTG, LinePlayerActionType.RAISE, new BigDecimal(20), "Hero", null),
                new LineActionEvent(4L, SeatPosition.MP, LinePlayerActionType.CALL, new BigDecimal(6), "Villain", null)
        ));

        lineCheckerService.createFlop(createdLine);

        LineTurn lineTurn = new LineTurn();
        lineTurn.setBoardCard4(new PreflopCard(PreflopDigit.DEUCE, PreflopSuit.HEART));
        createdLine.setTurn(lineTurn);
        // Reads the flop range set a few steps earlier and narrows it again for the turn.
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        lineTurn.setAction(new LineAction());
        // The turn and river reuse the flop id values under new names, so ids only need to be
        // unique within a single street's event list.
        final long turnHeroCheckId = flopHeroCheckId;
        lineTurn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(turnHeroCheckId, SeatPosition.UTG, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Hero", null),
                new LineActionEvent(flopVillainBetId, SeatPosition.MP, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Villain", null)
        ));

        lineCheckerService.createTurn(createdLine);

        LineRiver lineRiver = new LineRiver();
        lineRiver.setBoardCard5(new PreflopCard(PreflopDigit.TEN, PreflopSuit.SPADE));
        createdLine.setRiver(lineRiver);
        // The river range is cut down from the turn range in the same way.
        createdLine.getVillain().setRiverRange(narrowRange(lineVillain.getTurnRange()));

        lineRiver.setAction(new LineAction());
        final long riverHeroBetId = turnHeroCheckId;
        final long riverVillainRaiseId = flopVillainBetId;
        final long riverHeroCallId = flopHeroRaiseId;
        // The call of 56 is the gap between MP's raise to 96 and UTG's bet of 40.
        lineRiver.getAction().setEvents(Arrays.asList(
                new LineActionEvent(riverHeroBetId, SeatPosition.UTG, LinePlayerActionType.BET, new BigDecimal(40), "Hero", null),
                new LineActionEvent(riverVillainRaiseId, SeatPosition.MP, LinePlayerActionType.RAISE, new BigDecimal(96), "Villain", null),
                new LineActionEvent(riverHeroCallId, SeatPosition.UTG, LinePlayerActionType.CALL, new BigDecimal(56), "Hero", null)
        ));

        // Stores the river once its board card, range and events are in place; this is the only
        // scenario that reaches it.
        lineCheckerService.createRiver(createdLine);
    }

    // Drops a random third of the hands from the range
    private Set<NashHand> narrowRange(Set<NashHand> originalRaiseRange) {
        // Works on a copy, so the caller's set is left unchanged.
        final LinkedList<NashHand> list = new LinkedList<>(originalRaiseRange);
        Collections.shuffle(list);
        // Integer division rounds down: 10 hands give a cut of 3 and keep 7, while sets of 0 to 2
        // hands lose nothing.
        final int cutOffIndex = list.size() / 3;
        for(int i = 0; i < cutOffIndex; i++) {
            list.removeFirst();
        }
        // Removing the first cutOffIndex entries of a shuffled list drops a random subset; the
        // result is a new HashSet.
        return new HashSet<>(list);
    }

}
