/*
 * Holds one EV question with its table, players and answers for display and bug reports. The
 * constructor fixes board, answers, players, seats and pot. The calling or betting detail and the
 * game table are set afterwards through setters, and getSpotType tells the spot from which detail
 * is present. getFoldedSeats derives the idle seats from the full seat list, and getMetadataLines
 * flattens the puzzle into text.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.ui.renderer.ev.EvGameTable;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An EV question on a river board: the right answer is the rounded EV; the options hold only
 * wrong values. Exactly one of calling and betting EV details is set, and it names the spot.
 */
public class EvPuzzle implements BugReportable {

    private final List<PreflopCard> boardCards;
    private final Integer correctEv;
    private final List<Integer> evOptions;
    private final EvLiveVillain villain;
    private final EvHero hero;
    private final List<SeatPosition> allSeats;
    private final int tablesize;
    private final int basePotsize;
    /**
     * Left null until a setter runs; getSpotType treats a null callingEv as a betting spot, even
     * while bettingEv is still null too.
     */
    private CallingEvCalculationDetail callingEv;
    private BettingEvCalculationDetail bettingEv;
    /**
     * Null until setGameTable is called.
     */
    private EvGameTable gameTable;

    public EvPuzzle(List<PreflopCard> boardCards, Integer correctEv, List<Integer> evOptions, EvLiveVillain villain, EvHero hero,
                    List<SeatPosition> allSeats, int tablesize, int basePotsize) {
        this.boardCards = boardCards;
        this.correctEv = correctEv;
        this.evOptions = evOptions;
        this.villain = villain;
        this.hero = hero;
        this.allSeats = allSeats;
        this.tablesize = tablesize;
        this.basePotsize = basePotsize;
    }

    public EvPuzzleGenerationOptionSpot getSpotType() {
        return callingEv != null ? EvPuzzleGenerationOptionSpot.CALLING_EV : EvPuzzleGenerationOptionSpot.BETTING_EV;
    }

    /**
     * Seats that took no part: every seat but hero's and villain's.
     */
    public Set<SeatPosition> getFoldedSeats() {
        // Builds a fresh HashSet on each call, so callers may change it; duplicate seats in
        // allSeats collapse. At a six-seat table with hero and villain seated, four seats remain.
        Set<SeatPosition> folded = new HashSet<>(allSeats);
        folded.remove(hero.getSeatPosition());
        folded.remove(villain.getSeatPosition());
        return folded;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public Integer getCorrectEv() {
        return correctEv;
    }

    public List<Integer> getEvOptions() {
        return evOptions;
    }

    public EvLiveVillain getVillain() {
        return villain;
    }

    public EvHero getHero() {
        return hero;
    }

    /**
     * Returns the stored list itself, typed as a Collection.
     */
    public Collection<SeatPosition> getAllSeats() {
        return allSeats;
    }

    public int getTablesize() {
        return tablesize;
    }

    public int getBasePotsize() {
        return basePotsize;
    }

    public CallingEvCalculationDetail getCallingEv() {
        return callingEv;
    }

    public void setCallingEv(CallingEvCalculationDetail callingEv) {
        this.callingEv = callingEv;
    }

    public BettingEvCalculationDetail getBettingEv() {
        return bettingEv;
    }

    public void setBettingEv(BettingEvCalculationDetail bettingEv) {
        this.bettingEv = bettingEv;
    }

    public EvGameTable getGameTable() {
        return gameTable;
    }

    public void setGameTable(EvGameTable gameTable) {
        this.gameTable = gameTable;
    }

    @Override
    public List<String> getMetadataLines() {
        List<String> lines = new ArrayList<>();
        lines.add("spot: " + getSpotType() + ", table: " + tablesize + ", base pot: " + basePotsize);
        lines.add("hero: " + hero.getCards() + " " + hero.getSeatPosition() + " in " + hero.getBbsIntoPot() + " stack " + hero.getStacksize() + " equity " + hero.getEquity());
        // Villain is shown by range label rather than cards, since EvLiveVillain holds no hole
        // cards.
        lines.add("villain: " + villain.getRange().getLabel() + " " + villain.getSeatPosition() + " in " + villain.getBbsIntoPot() + " stack " + villain.getStacksize() + " equity " + villain.getEquity());
        lines.add("board: " + boardCards);
        lines.add("correct EV: " + correctEv + ", wrong options: " + evOptions);
        return lines;
    }

    @Override
    public String getLabel() {
        return "EV puzzle";
    }
}
