/*
 * Holds a fully built pot-odds spot: hero, villain, raisers and other live players, the seat list,
 * the board, the amounts and the call verdict. Every field is fixed at construction, and nothing
 * is recalculated here. getCorrectDecision turns the stored verdict into the expected answer.
 * getFoldedSeats and getPlayerAt work out seat state from one live-player list built fresh on each
 * call. getMetadataLines flattens the spot for bug reports.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A pot-odds spot: hero faces villain's bet and calls right when hero's equity reaches the share
 * of the final pot the call costs. Amounts are in big blinds.
 */
public class PotOddsPuzzle implements BugReportable {

    private final PotOddsLivePlayer hero;
    private final PotOddsLivePlayer villain;
    private final TableSize tableSize;
    private final Integer countOfLiveOpponents;
    private final Integer baseStacksize;
    private final BigDecimal bbsPotsize;
    private final BigDecimal opponentBbsRaise;
    private final List<PotOddsLivePlayer> raisingPlayers;
    private final List<PotOddsLivePlayer> otherPlayers;
    private final List<SeatPosition> allSeats;
    private final List<PreflopCard> boardCards;
    /**
     * Set by whoever builds the puzzle; getCorrectDecision reads only this flag, never the
     * equities or amounts.
     */
    private final boolean hasEnoughEquityToCall;
    private final BigDecimal heroRaise;
    private final BigDecimal equityRequiredToCall;
    private final BigDecimal bbsBasePotsize;
    private final PotOddsCurrencyConverter currencyConverter;
    private final Map<SeatPosition, BigDecimal> bbsBySeatPosition;
    private final Map<SeatPosition, BigDecimal> raiseBySeatPosition;

    public PotOddsPuzzle(PotOddsLivePlayer hero, PotOddsLivePlayer villain, TableSize tableSize, Integer countOfLiveOpponents,
                         Integer baseStacksize, BigDecimal bbsPotsize, BigDecimal opponentBbsRaise, List<PotOddsLivePlayer> raisingPlayers,
                         List<PotOddsLivePlayer> otherPlayers, List<SeatPosition> allSeats, List<PreflopCard> boardCards,
                         boolean hasEnoughEquityToCall, BigDecimal heroRaise, BigDecimal equityRequiredToCall, BigDecimal bbsBasePotsize,
                         PotOddsCurrencyConverter currencyConverter, Map<SeatPosition, BigDecimal> bbsBySeatPosition,
                         Map<SeatPosition, BigDecimal> raiseBySeatPosition) {
        // Lists and maps are stored as given, not copied, so a caller that later changes them
        // changes this puzzle too.
        this.hero = hero;
        this.villain = villain;
        this.tableSize = tableSize;
        this.countOfLiveOpponents = countOfLiveOpponents;
        this.baseStacksize = baseStacksize;
        this.bbsPotsize = bbsPotsize;
        this.opponentBbsRaise = opponentBbsRaise;
        this.raisingPlayers = raisingPlayers;
        this.otherPlayers = otherPlayers;
        this.allSeats = allSeats;
        this.boardCards = boardCards;
        this.hasEnoughEquityToCall = hasEnoughEquityToCall;
        this.heroRaise = heroRaise;
        this.equityRequiredToCall = equityRequiredToCall;
        this.bbsBasePotsize = bbsBasePotsize;
        this.currencyConverter = currencyConverter;
        this.bbsBySeatPosition = bbsBySeatPosition;
        this.raiseBySeatPosition = raiseBySeatPosition;
    }

    public Decision getCorrectDecision() {
        // A spot with enough equity expects GOOD, any other expects FOLD.
        return hasEnoughEquityToCall ? Decision.GOOD : Decision.FOLD;
    }

    /**
     * Seats with no live player: all but hero, villain, the raisers and the other players.
     */
    public Set<SeatPosition> getFoldedSeats() {
        // Starts from every seat and removes each live player's seat; the set drops duplicate
        // seats, and a live seat missing from allSeats is simply ignored. E.g. six seats with
        // hero, villain and one other player live leave three folded seats.
        Set<SeatPosition> folded = new HashSet<>(allSeats);
        for (PotOddsLivePlayer player : getLivePlayers()) {
            folded.remove(player.getSeatPosition());
        }
        return folded;
    }

    /**
     * The live player in the seat, or null when the seat folded.
     */
    public PotOddsLivePlayer getPlayerAt(SeatPosition seatPosition) {
        // Scans hero, villain, raisers, then other players, comparing with ==, and returns the
        // first match, so if two players shared a seat the earlier one in that order wins.
        for (PotOddsLivePlayer player : getLivePlayers()) {
            if (player.getSeatPosition() == seatPosition) {
                return player;
            }
        }
        return null;
    }

    private List<PotOddsLivePlayer> getLivePlayers() {
        // A new list on each call, so callers may change it without touching the puzzle; the order
        // is hero, villain, raisers, then other players.
        List<PotOddsLivePlayer> players = new ArrayList<>();
        players.add(hero);
        players.add(villain);
        players.addAll(raisingPlayers);
        players.addAll(otherPlayers);
        return players;
    }

    public PotOddsLivePlayer getHero() {
        return hero;
    }

    public PotOddsLivePlayer getVillain() {
        return villain;
    }

    public TableSize getTableSize() {
        return tableSize;
    }

    public Integer getCountOfLiveOpponents() {
        return countOfLiveOpponents;
    }

    public Integer getBaseStacksize() {
        return baseStacksize;
    }

    public BigDecimal getBbsPotsize() {
        return bbsPotsize;
    }

    public BigDecimal getOpponentBbsRaise() {
        return opponentBbsRaise;
    }

    public List<PotOddsLivePlayer> getRaisingPlayers() {
        return raisingPlayers;
    }

    public List<PotOddsLivePlayer> getOtherPlayers() {
        return otherPlayers;
    }

    public List<SeatPosition> getAllSeats() {
        return allSeats;
    }

    public List<PreflopCard> getBoardCards() {
        return boardCards;
    }

    public boolean isHasEnoughEquityToCall() {
        return hasEnoughEquityToCall;
    }

    public BigDecimal getHeroRaise() {
        return heroRaise;
    }

    public BigDecimal getEquityRequiredToCall() {
        return equityRequiredToCall;
    }

    public BigDecimal getBbsBasePotsize() {
        return bbsBasePotsize;
    }

    public PotOddsCurrencyConverter getCurrencyConverter() {
        return currencyConverter;
    }

    public Map<SeatPosition, BigDecimal> getBbsBySeatPosition() {
        return bbsBySeatPosition;
    }

    public Map<SeatPosition, BigDecimal> getRaiseBySeatPosition() {
        return raiseBySeatPosition;
    }

    @Override
    public List<String> getMetadataLines() {
        // Six lines for the bug report; a player whose equity was never set prints as null, and a
        // player with the EMPTY range prints an empty label.
        List<String> lines = new ArrayList<>();
        lines.add("table: " + tableSize + ", live opponents: " + countOfLiveOpponents + ", base stack: " + baseStacksize);
        lines.add("hero: " + hero.getHand() + " " + hero.getSeatPosition() + " range " + hero.getRange().getLabel() + " equity " + hero.getEquity());
        lines.add("villain: " + villain.getHand() + " " + villain.getSeatPosition() + " range " + villain.getRange().getLabel() + " equity " + villain.getEquity());
        lines.add("board: " + boardCards);
        lines.add("pot: " + bbsPotsize + ", villain bet: " + opponentBbsRaise + ", hero bet: " + heroRaise);
        lines.add("required equity: " + equityRequiredToCall + ", call: " + hasEnoughEquityToCall);
        return lines;
    }

    @Override
    public String getLabel() {
        return "Pot odds puzzle";
    }
}
