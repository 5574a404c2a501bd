/*
 * Builds the whole bankroll report in one pass over every stored poker session, fetched fresh from
 * BankrollService on each getSummary call. Each session feeds the overall totals and then either
 * the tournament or the cash branch. It also feeds per-day duration maps, day-of-the-week
 * summaries, and ComparisonColumnSummary maps keyed by table size, game type and, for tournaments,
 * speed. After the loop the hourly rates are derived, and all values are packed into
 * CashOnlySummary, TournamentOnlySummary and the enclosing SessionSummary.
 */
package com.calnenia.preflopplus.bankroll.reports;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionOutcomeStatus;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionSummaryService {

    /**
     * SimpleDateFormat keeps mutable state and is not safe to share between threads, so each
     * thread gets its own instance. The pattern yields keys made of the day, the abbreviated month
     * and the four-digit year, in the default locale and time zone.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER_FOR_CACHE = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM yyyy");
        }
    };

    private final BankrollService bankrollService;

    public SessionSummaryService(Context context) {
        this.bankrollService = new BankrollService(context);
    }

    public SessionSummary getSummary() {
        // These three maps hold summed duration in milliseconds per calendar day: one for all
        // sessions, one for tournaments only and one for cash only.
        HashMap<String, Long> dayOfSessionsCache = new HashMap<String, Long>();
        HashMap<String, Long> cashDayOfSessionsCache = new HashMap<String, Long>();
        HashMap<String, Long> tournamentDayOfSessionsCache = new HashMap<String, Long>();

        long start = System.currentTimeMillis();
        long totalInCents = 0;
        long grossTournamentTotal = 0;
        long grossCashTotal = 0;
        long totalDurationInMilliseconds = 0;
        long totalTournamentDurationInMilliseconds = 0;
        long totalCashDurationInMilliseconds = 0;
        long totalBuyIns = 0;
        long totalTournamentBuyIns = 0;
        long totalCashBuyIns = 0;
        int wins = 0;
        int tournamentWins = 0;
        int cashWins = 0;
        double bigBlindCount = 0;
        int tournaments = 0;
        int cashSessions = 0;

        // Each map is prefilled with every enum constant, so each get below finds an existing
        // summary to add to.
        Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummary = initializeDayOfTheWeekSummary();
        Map<DayOfTheWeek, DayOfTheWeekSummary> cashDayOfTheWeekSummary = initializeDayOfTheWeekSummary();
        Map<DayOfTheWeek, DayOfTheWeekSummary> tournamentDayOfTheWeekSummary = initializeDayOfTheWeekSummary();

        // The list size is taken before the loop and reported as the session count, whatever each
        // session's type.
        List<PokerSession> sessions = bankrollService.fetch().getPokerSessions();
        int totalSessions = sessions.size();

        // Cash and tournament sessions get separate, equally prefilled comparison maps, so the two
        // never mix.
        Map<TablesizeType, ComparisonColumnSummary> cashTablesizeSummary = initializeTablesizeSummary();
        Map<GameType, ComparisonColumnSummary> cashGameTypeSummary = initializeGameTypeSummary();

        Map<TablesizeType, ComparisonColumnSummary> tournamentTablesizeSummary = initializeTablesizeSummary();
        Map<GameType, ComparisonColumnSummary> tournamentGameTypeSummary = initializeGameTypeSummary();
        Map<TournamentSpeed, ComparisonColumnSummary> tournamentSpeedSummary = initializeSpeedSummary();

        for (PokerSession session : sessions) {
            Date date = session.getStartTime();
            // Only the first bullet's buy-in enters the buy-in totals and the ROI inputs.
            long buyInInCents = session.getFirstBullet().getBuyInInCents();
            totalBuyIns += buyInInCents;

            long duration = session.getDurationInMilliseconds();
            totalDurationInMilliseconds += duration;

            long totalInCentsForSession = session.getTotalInCents();
            totalInCents += totalInCentsForSession;

            DayOfTheWeek dayOfTheWeek = DayOfTheWeek.fromDate(date);
            // The overall day-of-the-week summary receives every session, before the type split
            // below.
            dayOfTheWeekSummary.get(dayOfTheWeek).add(totalInCentsForSession, buyInInCents, duration);

            // A session whose type matches neither case still counts in the overall totals, the
            // overall day maps and the wins, but in no per-type figure.
            switch (session.getPokerSessionType()) {
                case TOURNAMENT:
                    grossTournamentTotal += totalInCentsForSession;
                    totalTournamentDurationInMilliseconds += duration;
                    tournaments++;
                    addDurationToDayCache(tournamentDayOfSessionsCache, date, duration);
                    totalTournamentBuyIns += buyInInCents;

                    tournamentTablesizeSummary.get(session.getTablesizeType()).add(totalInCentsForSession,buyInInCents,duration);
                    tournamentGameTypeSummary.get(session.getGameType()).add(totalInCentsForSession,buyInInCents,duration);

                    // Speed is optional: a tournament without one is left out of the speed
                    // comparison but still counted everywhere else.
                    TournamentSpeed tournamentSpeed = session.getTournamentFields().getSpeed();
                    if (tournamentSpeed != null) {
                        tournamentSpeedSummary.get(tournamentSpeed).add(totalInCentsForSession,buyInInCents,duration);
                    }

                    tournamentDayOfTheWeekSummary.get(dayOfTheWeek).add(totalInCentsForSession, buyInInCents, duration);
                    break;
                case CASH:
                    grossCashTotal += totalInCentsForSession;
                    totalCashDurationInMilliseconds += duration;
                    cashSessions++;
                    totalCashBuyIns += buyInInCents;
                    addDurationToDayCache(cashDayOfSessionsCache, date, duration);
                    // This expresses the result in big blinds; for example, +5000 cents at a
                    // 200-cent big blind adds 25. It is kept as a double so partial blinds are not
                    // lost.
                    bigBlindCount += (double) totalInCentsForSession / session.getCashFields().getBigBlindInCents();

                    cashTablesizeSummary.get(session.getTablesizeType()).add(totalInCentsForSession,buyInInCents,duration);
                    cashGameTypeSummary.get(session.getGameType()).add(totalInCentsForSession,buyInInCents,duration);
                    cashDayOfTheWeekSummary.get(dayOfTheWeek).add(totalInCentsForSession, buyInInCents, duration);
                    break;
            }
            // Wins here follow the stored outcome status, whereas ComparisonColumnSummary counts a
            // win only when the session's total is positive, so the two win counts can differ.
            if (PokerSessionOutcomeStatus.WIN == session.getOutcomeStatus()) {
                wins++;
                switch (session.getPokerSessionType()) {
                    case TOURNAMENT:
                        tournamentWins++;
                        break;
                     case CASH:
                         cashWins++;
                         break;
                }
            }

            // Each session adds its full duration under its start day's key, so a session running
            // past midnight is booked entirely on the day it began.
            addDurationToDayCache(dayOfSessionsCache, date, duration);
        }

        // The hourly rate is the gross total divided by hours, truncated by the cast; for example,
        // 12000 cents over 4 hours gives 3000.
        double cashHours = TimeUtil.convertMillisecondsToHours(totalCashDurationInMilliseconds);
        long grossCashHourlyRateInCents = (long) (grossCashTotal / cashHours);
        CashOnlySummary cashSessionsOnlySummary = new CashOnlySummary(grossCashTotal, totalCashDurationInMilliseconds, grossCashHourlyRateInCents, cashSessions, cashDayOfSessionsCache, totalCashBuyIns, cashWins,
                bigBlindCount, cashHours, cashTablesizeSummary, cashGameTypeSummary, cashDayOfTheWeekSummary);

        double tournamentHours = TimeUtil.convertMillisecondsToHours(totalTournamentDurationInMilliseconds);
        long tournamentHourlyRateInCents = (long) (grossTournamentTotal / tournamentHours);
        TournamentOnlySummary tournamentSessionOnlySummary = new TournamentOnlySummary(grossTournamentTotal, totalTournamentDurationInMilliseconds, tournamentHourlyRateInCents, tournaments, tournamentDayOfSessionsCache,
                totalTournamentBuyIns, tournamentWins, tournamentTablesizeSummary, tournamentGameTypeSummary, tournamentSpeedSummary, tournamentDayOfTheWeekSummary );

        // The overall rate uses totals from every session, not a blend of the cash and tournament
        // rates.
        double hours = TimeUtil.convertMillisecondsToHours(totalDurationInMilliseconds);
        long hourlyRateInCents = (long) (totalInCents / hours);

        PreFlopPlusLogger.d("Total duration SessionSummaryService#getSummary : [" + (System.currentTimeMillis() - start) + "]ms");

        return new SessionSummary(totalInCents, totalDurationInMilliseconds, hourlyRateInCents, totalSessions, totalBuyIns, wins, dayOfSessionsCache, cashSessionsOnlySummary, tournamentSessionOnlySummary, dayOfTheWeekSummary);
    }

    /**
     * Each call returns a new map, so the overall, cash and tournament summaries each own separate
     * objects.
     */
    private Map<DayOfTheWeek, DayOfTheWeekSummary> initializeDayOfTheWeekSummary() {
        Map<DayOfTheWeek, DayOfTheWeekSummary> map = new HashMap<DayOfTheWeek, DayOfTheWeekSummary>();
        DayOfTheWeek[] daysOfTheWeek = DayOfTheWeek.values();
        for (DayOfTheWeek dayOfTheWeek : daysOfTheWeek) {
            DayOfTheWeekSummary dayOfTheWeekSummary = new DayOfTheWeekSummary(dayOfTheWeek);
            map.put(dayOfTheWeek, dayOfTheWeekSummary);
        }
        return map;
    }
    private Map<TablesizeType, ComparisonColumnSummary> initializeTablesizeSummary() {
        Map<TablesizeType, ComparisonColumnSummary> map = new HashMap<TablesizeType, ComparisonColumnSummary>();

        TablesizeType[] values = TablesizeType.values();
        for (TablesizeType type : values) {
            ComparisonColumnSummary comparisonColumnSummary = new ComparisonColumnSummary();
            map.put(type, comparisonColumnSummary);
        }
        return map;
    }

    private Map<GameType, ComparisonColumnSummary> initializeGameTypeSummary() {
        Map<GameType, ComparisonColumnSummary> map = new HashMap<GameType, ComparisonColumnSummary>();

        GameType[] values = GameType.values();
        for (GameType type : values) {
            ComparisonColumnSummary comparisonColumnSummary = new ComparisonColumnSummary();
            map.put(type, comparisonColumnSummary);
        }
        return map;
    }

    /**
     * These speed summaries are filled only from tournaments that carry a speed.
     */
    private Map<TournamentSpeed, ComparisonColumnSummary> initializeSpeedSummary() {
        Map<TournamentSpeed, ComparisonColumnSummary> map = new HashMap<TournamentSpeed, ComparisonColumnSummary>();

        TournamentSpeed[] values = TournamentSpeed.values();
        for (TournamentSpeed type : values) {
            ComparisonColumnSummary comparisonColumnSummary = new ComparisonColumnSummary();
            map.put(type, comparisonColumnSummary);
        }
        return map;
    }

    /**
     * Adds a session's duration to the running total for its formatted start day; a day seen for
     * the first time starts from 0. For example, sessions of 1 and 2 hours on the same day leave
     * 10,800,000 ms under that key.
     */
    private void addDurationToDayCache(Map<String, Long> dayOfSessionsCache, Date date, long duration) {
        String day = DATE_FORMATTER_FOR_CACHE.get().format(date);
        Long oldValue = dayOfSessionsCache.get(day);
        oldValue = (oldValue == null ? 0l : oldValue);
        dayOfSessionsCache.put(day, oldValue + duration);
    }
}
