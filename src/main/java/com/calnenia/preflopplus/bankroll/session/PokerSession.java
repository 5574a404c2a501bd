/*
 * Holds one poker session as a bankroll event: its start and end times, location, game settings,
 * the bullets bought during it and, once ended, the finished record. Bullets are kept sorted by
 * creation time, so the first and the latest can be taken by index. A null end time is the only
 * thing that marks the session as in progress. Duration, outcome and money total are not stored;
 * they are computed from the bullets, their breaks and the finished record on each call.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PokerSession implements BankrollEvent {

	private static final long serialVersionUID = -4983416099512786870L;
	
	private Long id;
	private Long bankrollId;
	/**
	 * Owned list: getBullets hands out shallow copies, and addAllBullets is the only way in, which
	 * keeps the list ordered by creation time.
	 */
	private List<Bullet> bullets;
	private Date startTime;
	private Date endTime;
	private String location;
	private PokerSessionType type;
	/**
	 * Null until a result is recorded; getTotalInCents skips it while null.
	 */
	private PokerSessionFinished sessionFinished;
	private GameType gameType;
	private TablesizeType tablesizeType;
	/**
	 * Tournament-only and cash-only extras; either may be null.
	 */
	private PokerSessionTournamentFields tournamentFields;
	private PokerSessionCashFields cashFields;
	
	public PokerSession(Long id, Long bankrollId, Date startTime, Date endTime, String location, PokerSessionType type, GameType gameType, TablesizeType tablesizeType) {
		this.type = type;
		this.bankrollId = bankrollId;
		this.id = id;
		this.endTime = endTime;
		this.startTime = startTime;
		this.location = location;
		this.gameType = gameType;
		this.tablesizeType = tablesizeType;
		this.bullets = new ArrayList<Bullet>();
	}
	
	/**
	 * Compares only the first bullet's buy-in with the finished total; later bullets are ignored.
	 * Example: a buy-in of 5000 cents and a finished total of 7500 give WIN, and a total of 5000
	 * gives BREAK_EVEN. Once an end time is set, this needs at least one bullet and a finished
	 * record.
	 */
	public PokerSessionOutcomeStatus getOutcomeStatus() {
		if(this.isFinished()) {
			long wentInWithCents = this.getFirstBullet().getBuyInInCents();
			long wentOutWithCents = this.getSessionFinished().getTotalInCents();
			
			if(wentOutWithCents == wentInWithCents) {
				return PokerSessionOutcomeStatus.BREAK_EVEN;
			} else if (wentOutWithCents > wentInWithCents) {
				return PokerSessionOutcomeStatus.WIN;
			} else {
				return PokerSessionOutcomeStatus.LOSS;
			}
		} else {
			return PokerSessionOutcomeStatus.INCOMPLETE;
		}
	}
	
	public GameType getGameType() {
		return gameType;
	}
	
	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}
	
	public TablesizeType getTablesizeType() {
		return tablesizeType;
	}
	
	public void setTablesizeType(TablesizeType tablesizeType) {
		this.tablesizeType = tablesizeType;
	}
	
	public PokerSessionTournamentFields getTournamentFields() {
		return tournamentFields;
	}
	
	public void setTournamentFields(PokerSessionTournamentFields tournamentFields) {
		this.tournamentFields = tournamentFields;
	}
	
	public PokerSessionCashFields getCashFields() {
		return cashFields;
	}
	
	public void setCashFields(PokerSessionCashFields cashFields) {
		this.cashFields = cashFields;
	}
	
	public PokerSessionFinished getSessionFinished() {
		return sessionFinished;
	}
	
	public void setSessionFinished(PokerSessionFinished sessionFinished) {
		this.sessionFinished = sessionFinished;
	}
	
	public List<Bullet> getBullets() {
		return new ArrayList<Bullet>(bullets);
	}
	
	public Long getBankrollId() {
		return bankrollId;
	}
	
	@Override
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public long getDurationInMilliseconds() {
		// In-progress sessions are measured up to now. Example: started 10:00, now 12:00, one
		// 15-minute break gives 105 minutes, which is 6,300,000 ms.
		Date endToUse = this.isInProgress() ? new Date() : getEndTime();
		long rawDuration = endToUse.getTime() - getStartTime().getTime();

		// account for breaks
		for(Bullet b : bullets) {
			for(BulletBreak bb : b.getBreaks()) {
				rawDuration -= bb.getDurationInMilliseconds();
			}
		}
		
		return rawDuration;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * Throws IndexOutOfBoundsException if no bullets have been added.
	 */
	public Bullet getFirstBullet() {
		return bullets.get(0);
	}
	
	/**
	 * Latest-created bullet, given the sort in addAllBullets; throws on an empty list.
	 */
	public Bullet getCurrentBullet() {
		return bullets.get(bullets.size() - 1);
	}
	
	@Override
	public long getTotalInCents() {
		long total = 0L;
		
		for(Bullet b : this.bullets) {
			total += b.getSignedTotalInCents();
		}
		
		if(this.sessionFinished != null) {
			total += this.sessionFinished.getTotalInCents();
		}
		
		return total;
	}
	
	public PokerSessionType getPokerSessionType() {
		return this.type;
	}
	
	@Override
	public BankrollEventType getType() {
		return BankrollEventType.SESSION;
	}
	
	@Override
	public Date getTimestamp() {
		return getStartTime();
	}

	/**
	 * The end time alone decides the state; a finished record without an end time still counts as
	 * in progress.
	 */
	public boolean isInProgress() {
		return this.endTime == null;
	}

	public boolean isFinished() {
		return !this.isInProgress();
	}
	
	@Override
	public Long getForeignTypeId() {
		return null;
	}

	/**
	 * Appends, then re-sorts the whole list by creation time, so bullets loaded in any order end
	 * up earliest first. Collections.sort is stable, so bullets with equal timestamps keep their
	 * insertion order.
	 */
	public void addAllBullets(List<Bullet> bullets2) {
		this.bullets.addAll(bullets2);
		
		Collections.sort(bullets, new Comparator<Bullet>() {
			@Override
			public int compare(Bullet b1, Bullet b2) {
				return b1.getCreatedOn().compareTo(b2.getCreatedOn());
			}
		});
	}

	public boolean isOnBreak() {
		return getBreak() != null;
	}

	/**
	 * Scans bullets earliest first and returns the first break that reports being open, or null
	 * when none is open; isOnBreak relies on this.
	 */
	public BulletBreak getBreak() {
		for(Bullet b : this.bullets) {
			for(BulletBreak bb : b.getBreaks()) {
				if(bb.isOnBreak()) {
					return bb;
				}
			}
		}
		
		return null;
	}
	
}
