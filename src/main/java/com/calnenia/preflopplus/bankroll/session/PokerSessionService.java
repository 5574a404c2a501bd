/*
 * Reads and writes poker sessions in the local SQLite database and rebuilds PokerSession objects
 * from the rows. Each operation wraps its SQL in a DatabaseCommand run by a fresh
 * DatabaseCommandExecutor. Sessions are tied to a bankroll through a bankroll_event row that is
 * joined on foreign_type_id. Bullets and breaks go through BulletService: loading attaches bullets
 * after the session row is read, and pausing and completing close or open breaks through it.
 * create and markCompleted write first and then return the session re-read through get.
 */
package com.calnenia.preflopplus.bankroll.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PokerSessionService {

	/**
	 * Joins tag names into the tournament_tags column; the row reader splits on the same comma.
	 */
	public static final String TAGS_DELIMITER = ",";
	private final BulletService bulletService;
	private final Context context;
	private final LicenseRegistry licenseRegistry;

	public PokerSessionService(Context context) {
		this.context = context;
		this.bulletService = new BulletService(context);
		this.licenseRegistry = new LicenseRegistry(context);
	}
	
	/*
	 * Poker Session operations
	 */

	public List<Location> getKnownLocations() {
		// Filled from inside the command because that command's execute returns nothing; one
		// Location is added per distinct stored value.
		final List<Location> locations = new ArrayList<Location>();
		
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute() {
				Cursor cursor = rawQuery("SELECT DISTINCT location from session", new String[] {});
				cursor.moveToFirst();
				
				while(!cursor.isAfterLast()) {
					String location = cursor.getString(0);
					
					locations.add(new Location(location));
				
					cursor.moveToNext();
				}
				
				return null;
				
			}
		});
		
		return locations;
	}

	/**
	 * Uses two reads: one joined query for all session rows of the bankroll, then one bulk bullet
	 * lookup keyed by session id, instead of a query per session.
	 */
	public List<PokerSession> fetchAllForBankroll(final Long bankrollId) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		List<PokerSession> sessions = executor.execute(new DatabaseCommand<List<PokerSession>>() {

			@Override
			public List<PokerSession> execute() {
				String[] args = new String[] {bankrollId.toString(), BankrollEventType.SESSION.name()};

				String sql = "SELECT " +
						"be.id as be_id, be.type as be_type, be.bankroll_id as be_bankroll_id, " + //0, 1, 2
						"s.id as s_id, s.start_time_on as s_start_time_on, s.end_time_on as s_end_time_on, s.location as s_location, be.foreign_type_id as be_foreign_type_id, s.type as s_type, s.winning_in_cents as s_winning_in_cents, s.position as s_position, " + //3, 4, 5, 6, 7, 8, 9, 10
						"s.game_type as s_game_type, s.tablesize_type as s_tablesize_type, s.cash_stakes_small_blind_in_cents as s_cash_stakes_small_blind_in_cents, s.tournament_tags as s_tournament_tags, s.tournament_speed_type as s_tournament_speed_type, " + //11, 12, 13, 14, 15
						"s.cash_stakes_big_blind_in_cents as s_cash_stakes_big_blind_in_cents " + //16
						"FROM bankroll_event be, session s " +
						"WHERE be_bankroll_id = ? " +
						"AND be.foreign_type_id = s.id " +
						"AND be_type = ?";

				Cursor cursor = rawQuery(sql, args);
				
				cursor.moveToFirst();
				
				List<PokerSession> list = new ArrayList<PokerSession>();
				
				while(!cursor.isAfterLast()) {
					PokerSession session = constructPokerSessionFromEventJoinQuery(cursor);

					list.add(session);
					
					cursor.moveToNext();
				}
				
				return list;
			}
			
		});
		
		Map<Long, List<Bullet>> bulletMap = bulletService.getAllBulletsBySessionIdForBankroll(bankrollId);
		
		for(PokerSession s : sessions) {
			List<Bullet> bulletsToAddToSession = bulletMap.get(s.getId());
			
			// No map entry means the session has no bullet rows; addAllBullets is still called,
			// with an empty list rather than null.
			if(bulletsToAddToSession == null) {
				bulletsToAddToSession = new ArrayList<Bullet>();
			}
			
			s.addAllBullets(bulletsToAddToSession);
		}
		
		return sessions;
	}
	
	/**
	 * Closes open breaks at the current time, not at endDate, before writing the end time,
	 * winnings in cents and position. It then re-reads the session so the returned object reflects
	 * the stored row.
	 */
	public PokerSession markCompleted(final long sessionId, final BigDecimal winningDollars, final Integer position, final Date endDate) {
		bulletService.completeAllBreaksFor(sessionId, new Date());
		
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute() {
				// longValue below drops any fractional cents from the converted amount.
				BigDecimal winningCents = PreflopConverter.convertDollarsToCents(winningDollars);

				SQLiteDatabase database = getDatabase();
				database.execSQL("update session set end_time_on = ?, winning_in_cents = ?, position = ? where id = ?", new Object[] {endDate.getTime(), winningCents.longValue(), position, sessionId });
				
				return null;
			}
		});
		
		return get(sessionId);
	}
	
	public PokerSession createCashGame(long bankrollId, Date startDate, String location, BigDecimal buyInDollars, GameType gameType, TablesizeType tablesizeType, BigDecimal cashStakeSmallBlindInDollars, BigDecimal cashStakeBigBlindInDollars) {
		// Cash sessions carry blinds but no speed or tags; the empty list lets create leave the
		// tags column unset.
		return create(bankrollId, startDate, location, buyInDollars, PokerSessionType.CASH, gameType, tablesizeType, cashStakeSmallBlindInDollars, cashStakeBigBlindInDollars, null, Collections.EMPTY_LIST);
	}
	
	public PokerSession createTournamentGame(long bankrollId, Date startDate, String location, BigDecimal buyInDollars, GameType gameType, TablesizeType tablesizeType, TournamentSpeed speed, List<TournamentTag> tags) {
		// Tournament sessions pass null blinds, so create leaves both blind columns unset.
		return create(bankrollId, startDate, location, buyInDollars, PokerSessionType.TOURNAMENT, gameType, tablesizeType, null, null, speed, tags);
	}
	
	private PokerSession create(final long bankrollId, 
			final Date startDate,
			final String location,
			final BigDecimal buyInDollars,
			final PokerSessionType type,
			final GameType gameType,
			final TablesizeType tablesizeType,
			final BigDecimal cashStakeSmallBlindInDollars,
			final BigDecimal cashStakeBigBlindInDollars,
			final TournamentSpeed speed,
			final List<TournamentTag> tags) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);

		// The session insert's row id becomes the foreign key of both the bullet row and the
		// bankroll_event row, which is why the session row is written first.
		Long sessionId = executor.execute(new DatabaseCommand<Long>() {
			@Override
			public Long execute() {
				// must be in this order
				// --> add session
				ContentValues values = new ContentValues();
				values.put("start_time_on", startDate.getTime());
				values.put("location", location);
				values.put("type", type.name());
				values.put("game_type", gameType.name());
				values.put("tablesize_type", tablesizeType.name());
				
				if(cashStakeSmallBlindInDollars != null) {
					BigDecimal smallBlindCents = PreflopConverter.convertDollarsToCents(cashStakeSmallBlindInDollars);
					values.put("cash_stakes_small_blind_in_cents", normalizeCashBlindValue(smallBlindCents));
				}
				
				if(cashStakeBigBlindInDollars != null) {
					BigDecimal bigBlindCents = PreflopConverter.convertDollarsToCents(cashStakeBigBlindInDollars);
					values.put("cash_stakes_big_blind_in_cents", normalizeCashBlindValue(bigBlindCents));
				}
				
				if(speed != null) {
					values.put("tournament_speed_type", speed.name());
				}
				
				// Tags must be a non-null list; an empty one leaves tournament_tags unset, while
				// tags A and B are stored as "A,B".
				if(!tags.isEmpty()) {
					List<String> names = new ArrayList<String>();
					for(TournamentTag t : tags) {
						names.add(t.name());
					}
					
					String commaSeparatedValues = StringUtils.join(names, TAGS_DELIMITER);
					values.put("tournament_tags", commaSeparatedValues);
				}
				
				SQLiteDatabase database = getDatabase();
				long sessionId = database.insert("session", null, values);
				
				// --> add buy-in bullet
				values = new ContentValues();
				// The buy-in goes through the same sign-stripping as the blinds, so a negative
				// input is stored as its absolute value.
				values.put("buy_in_in_cents", normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(buyInDollars)));
				values.put("session_id", sessionId);
				// This timestamp decides the bullet's place when PokerSession sorts bullets on
				// load.
				values.put("created_on", System.currentTimeMillis());
				database.insert("bullet", null, values);
				
				// --> add bankroll_event
				database.execSQL("insert into bankroll_event(id, type, bankroll_id, foreign_type_id) values (NULL, ?, ?, ?)",
						new Object[] {BankrollEventType.SESSION.name(), bankrollId, sessionId});
				
				return sessionId;
			}
		});
		
		// Runs only after the command returns; the session is then read back through get.
		licenseRegistry.markPokerSessionCreated();
		
		return this.get(sessionId);
	}
	
	/**
	 * Uses the same join as fetchAllForBankroll, filtered by session id, then loads that session's
	 * bullets separately and logs the elapsed time. The row must exist, because the bullet lookup
	 * dereferences the result.
	 */
	public PokerSession get(Long sessionId) {
		long start = System.currentTimeMillis();
		
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);

		PokerSession session = executor.execute(new DatabaseCommand<PokerSession>() {

			@Override
			public PokerSession execute() {
				
				String[] args = new String[] {sessionId.toString(), BankrollEventType.SESSION.name()};

				String sql = "SELECT " +
						"be.id as be_id, be.type as be_type, be.bankroll_id as be_bankroll_id, " + //0, 1, 2
						"s.id as s_id, s.start_time_on as s_start_time_on, s.end_time_on as s_end_time_on, s.location as s_location, be.foreign_type_id as be_foreign_type_id, s.type as s_type, s.winning_in_cents as s_winning_in_cents, s.position as s_position, " + //3, 4, 5, 6, 7, 8, 9, 10
						"s.game_type as s_game_type, s.tablesize_type as s_tablesize_type, s.cash_stakes_small_blind_in_cents as s_cash_stakes_small_blind_in_cents, s.tournament_tags as s_tournament_tags, s.tournament_speed_type as s_tournament_speed_type, " + //11, 12, 13, 14, 15
						"s.cash_stakes_big_blind_in_cents as s_cash_stakes_big_blind_in_cents " + //16
						"FROM bankroll_event be, session s " +
						"WHERE s_id = ? " +
						"AND be.foreign_type_id = s.id " +
						"AND be_type = ?";
				Cursor cursor = rawQuery(sql, args);
				
				PokerSession session = null;
				
				if(cursor.moveToFirst()) {
					session = constructPokerSessionFromEventJoinQuery(cursor);
				}
				
				return session;
			}
			
		});
		
		List<Bullet> bulletsToAddToSession = bulletService.getAllBulletsForSession(session.getId());
		session.addAllBullets(bulletsToAddToSession);
		
		long elapsed = System.currentTimeMillis() - start;
		PreFlopPlusLogger.d("Loaded Poker Session [" + session.getId() + "] in [" + elapsed + "]ms");
		
		return session;
	}
	
	/**
	 * Maps one joined row by column position, so the numbered SELECT lists in get and
	 * fetchAllForBankroll must keep this order. Times are stored as millisecond values and parsed
	 * from their string form; a null end time leaves the session in progress.
	 */
	private PokerSession constructPokerSessionFromEventJoinQuery(Cursor cursor) {
		long bankrollId = cursor.getLong(2);
		long sessionId = cursor.getLong(3);
		
		String startTimeStr = cursor.getString(4);
		Date startTime = new Date(Long.valueOf(startTimeStr));
		
		String endTimeStr = cursor.getString(5);
		Date endTime = endTimeStr == null ? null : new Date(Long.valueOf(endTimeStr));
		
		String location = cursor.getString(6);
		PokerSessionType type = PokerSessionType.valueOf(cursor.getString(8));
		
		PokerSessionFinished finished = null;

		// A finished record exists only when winning_in_cents is set; the position is optional on
		// top of it.
		if(!cursor.isNull(9)) {
			long winningCents = cursor.getLong(9);
			
			finished = new PokerSessionFinished(winningCents);
			if(!cursor.isNull(10)) {
				finished.setPosition(cursor.getInt(10));
			}
		}
		 
		GameType gameType = GameType.valueOf(cursor.getString(11));
		TablesizeType tablesizeType = TablesizeType.valueOf(cursor.getString(12));
		PokerSession session = new PokerSession(sessionId, bankrollId, startTime, endTime, location, type, gameType, tablesizeType);

		// The type decides which extras object is attached; the other one stays null.
		if(PokerSessionType.CASH == type) {
			PokerSessionCashFields cashFields = new PokerSessionCashFields();
			session.setCashFields(cashFields);
			// TODO use a safe getIntValue function that handles 'null' values
			long smallBlindInCents = cursor.getLong(13);
			long bigBlindInCents = cursor.getLong(16);
			cashFields.setSmallBlindInCents(smallBlindInCents);
			cashFields.setBigBlindInCents(bigBlindInCents);
		} else if(PokerSessionType.TOURNAMENT == type) {
			PokerSessionTournamentFields tournamentFields = new PokerSessionTournamentFields();
			session.setTournamentFields(tournamentFields);
			
			if(!cursor.isNull(14)) {
				String commaSep = cursor.getString(14);
				// Splits on the same comma that TAGS_DELIMITER joins with; names for which
				// valueOfSafely returns null are dropped.
				String[] split = commaSep.split(",");
				for(String s : split) {
					TournamentTag tt = TournamentTag.valueOfSafely(s);
					if(tt != null) {
						// Adds to the live list held by the fields object, not to a copy.
						tournamentFields.getTags().add(tt);
					}
				}
			}

			if(!cursor.isNull(15)) {
				tournamentFields.setSpeed(TournamentSpeed.valueOf(cursor.getString(15)));
			}
		}
		
		if(finished != null) {
			session.setSessionFinished(finished);
		}
		
		return session;
	}
	
	/**
	 * Children are deleted first: the four bullet_* tables are matched through a subquery on
	 * bullet, which finds nothing once the bullet rows are gone. Bullet rows are therefore deleted
	 * after them, followed by the session and its bankroll_event link.
	 */
	public void delete(final Long sessionId) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute() {
				SQLiteDatabase database = getDatabase();
				
				database.execSQL("delete from bullet_break where bullet_id in (select id from bullet where session_id = ?)", new Object[] {sessionId});
				database.execSQL("delete from bullet_misc_expenses where bullet_id in (select id from bullet where session_id = ?)", new Object[] {sessionId});
				database.execSQL("delete from bullet_cashout where bullet_id in (select id from bullet where session_id = ?)", new Object[] {sessionId});
				database.execSQL("delete from bullet_add_on where bullet_id in (select id from bullet where session_id = ?)", new Object[] {sessionId});
				database.execSQL("delete from bullet where session_id = ?", new Object[] {sessionId});
				database.execSQL("delete from session where id = ?", new Object[] {sessionId});
				database.execSQL("delete from bankroll_event where foreign_type_id = ? AND type = ?", new Object[] { sessionId, BankrollEventType.SESSION.name() });
				
				return null;
			}
		});
		
	}

	/**
	 * Passes a null end time, so end_time_on is written as NULL and the session reads as in
	 * progress afterwards.
	 */
	public void update(Long sessionId, String location, GameType gameType, TablesizeType tablesizeType, BigDecimal cashSmallBlind, BigDecimal cashBigBlind, TournamentSpeed tournamentSpeed, List<TournamentTag> tournamentTags, Date startDate) {
		doUpdate(sessionId, location, gameType, tablesizeType, cashSmallBlind, cashBigBlind, tournamentSpeed, tournamentTags, startDate.getTime(), null);
	}
	
	public void update(Long sessionId, String location, GameType gameType, TablesizeType tablesizeType, BigDecimal cashSmallBlind, BigDecimal cashBigBlind, TournamentSpeed tournamentSpeed, List<TournamentTag> tournamentTags, Date startDate, Date endDate) {
		Long endTime = (endDate != null) ? endDate.getTime() : null;
		doUpdate(sessionId, location, gameType, tablesizeType, cashSmallBlind, cashBigBlind, tournamentSpeed, tournamentTags, startDate.getTime(), endTime);
	}
	
	/**
	 * Rewrites every editable column in one statement, and a null argument clears its column. For
	 * example, null blinds write NULL to both blind columns, and an empty tag list writes NULL
	 * tags. winning_in_cents and position are not touched here.
	 */
	private void doUpdate(final Long sessionId, final String location, final GameType gameType, final TablesizeType tablesizeType, final BigDecimal cashSmallBlindDollars, final BigDecimal cashBigBlindDollars, final TournamentSpeed tournamentSpeedType, final List<TournamentTag> tournamentTags, final Long startTimeInMillis, final Long endTimeInMillis) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute() {
				Long cashSmallBlindCents = null;
				if(cashSmallBlindDollars != null) {
					BigDecimal smallBlindCents = PreflopConverter.convertDollarsToCents(cashSmallBlindDollars);
					cashSmallBlindCents = normalizeCashBlindValue(smallBlindCents);
				}
				
				Long cashBigBlindCents = null;
				if(cashBigBlindDollars != null) {
					BigDecimal bigBlindCents = PreflopConverter.convertDollarsToCents(cashBigBlindDollars);
					cashBigBlindCents = normalizeCashBlindValue(bigBlindCents);
				}
				
				String tournamentSpeedString = tournamentSpeedType != null ? tournamentSpeedType.name() : null;
				
				String tournamentTagsCommaSeparated = null;
				if(!tournamentTags.isEmpty()) {
					List<String> names = new ArrayList<String>();
					for(TournamentTag t : tournamentTags) {
						names.add(t.name());
					}
					
					tournamentTagsCommaSeparated = StringUtils.join(names, TAGS_DELIMITER);
				}
				
				
				SQLiteDatabase database = getDatabase();
				database.execSQL("update session set start_time_on = ?, location = ?, end_time_on = ?, game_type = ?, tablesize_type = ?, cash_stakes_small_blind_in_cents = ?, cash_stakes_big_blind_in_cents = ?, tournament_speed_type = ?, tournament_tags = ? where id = ? ",
						new Object[] {startTimeInMillis, location, endTimeInMillis, gameType.name(), tablesizeType.name(), cashSmallBlindCents, cashBigBlindCents, tournamentSpeedString, tournamentTagsCommaSeparated, sessionId});
				
				
				return null;
			}

		});
	}
	
	/**
	 * longValue truncates before the sign is removed; for example, -250.7 cents becomes 250.
	 */
	private long normalizeCashBlindValue(BigDecimal cents) {
		// amounts are stored as non-negative cents
		return Math.abs(cents.longValue());
	}
	
	/**
	 * Clears the end time, winnings and position together, so the reloaded session is in progress
	 * with no finished record.
	 */
	public void resume(final Long sessionId) {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			
			@Override
			public Void execute() {
				getDatabase().execSQL("update session set end_time_on = NULL, winning_in_cents = NULL, position = NULL where id = ?", new Object[] { sessionId });
				return null;
			}
		});
	}

	/*
	 * Bullet operations
	 */
	
	public void pause(Long sessionId) {
		// A null end time leaves the break open until it is completed. Breaks hang off the
		// session's current bullet.
		bulletService.createBreak(get(sessionId).getCurrentBullet().getId(), new Date(), null);
	}

	/**
	 * Delegates to the same break completion that markCompleted runs, stamped with the current
	 * time.
	 */
	public void finishBreak(Long sessionId) {
		bulletService.completeAllBreaksFor(sessionId, new Date());
	}
	
	/**
	 * Counts session rows across all bankrolls.
	 */
	public int getCount() {
		DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		Integer count = executor.execute(new DatabaseCommand<Integer>() {

			@Override
			public Integer execute() {
				String sql = "SELECT count(1) FROM session";

				Cursor cursor = rawQuery(sql, new String[] {});

				cursor.moveToFirst();

				return cursor.getInt(0);
			}
		});
		
		return count;
	}
}
