/*
 * Robolectric tests for the bankroll: sessions built from bullets and their actions feed
 * SessionSummaryService, adjustments move the bankroll, export then import must round-trip, and a
 * malformed import must leave the data alone. createSessions builds the shared data, and its
 * inputs fix the expected numbers below.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.reports.SessionSummary;
import com.calnenia.preflopplus.bankroll.reports.SessionSummaryService;
import com.calnenia.preflopplus.bankroll.reports.TournamentOnlySummary;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankrollTest {

    /**
     * Milliseconds in an hour; session times are set relative to now with it.
     */
    private static final long HOUR = 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fresh services for each test instance, all on the Robolectric application context.
     */
    private final PokerSessionService sessionService = new PokerSessionService(context);
    private final BulletService bulletService = new BulletService(context);

    /**
     * Cash game: buy-in 100, rebuy 50, add-on 20, expense 5, 30 min break, finished with 300 after
     * 3 h. Tournament: buy-in 50, paused, finished with nothing.
     */
    private long createSessions() {
        long bankrollId = new BankrollService(context).fetch().getId();
        long now = System.currentTimeMillis();
        PokerSession cash = sessionService.createCashGame(bankrollId, new Date(now - 3 * HOUR), "Casino", new BigDecimal(100),
                GameType.NO_LIMIT_HOLDEM, TablesizeType.FULL_RING, new BigDecimal(1), new BigDecimal(2));
        // A second buy-in on the cash game opens the rebuy bullet, which becomes the session's
        // current bullet.
        bulletService.createBuyIn(cash.getId(), new BigDecimal(50));
        // The add-on, expense and break below attach to the rebuy, which the import test later
        // finds at bullet index 1 with three actions.
        long rebuyId = sessionService.get(cash.getId()).getCurrentBullet().getId();
        bulletService.createAddOn(rebuyId, new BigDecimal(20), "add-on");
        bulletService.createMiscExpense(rebuyId, new BigDecimal(5), new Date(now - HOUR), "Tip");
        // A 30-minute break inside the 3-hour cash game, which the per-hour assertion relies on.
        bulletService.createBreak(rebuyId, new Date(now - 2 * HOUR), new Date(now - 2 * HOUR + HOUR / 2));
        // Null position for the cash game; the tournament below passes 12.
        sessionService.markCompleted(cash.getId(), new BigDecimal(300), null, new Date(now));

        PokerSession tournament = sessionService.createTournamentGame(bankrollId, new Date(now - 2 * HOUR), "Club", new BigDecimal(50),
                GameType.NO_LIMIT_HOLDEM, TablesizeType.SHORT_HANDED, TournamentSpeed.TURBO, Arrays.asList(TournamentTag.BOUNTY, TournamentTag.SATELLITE));
        // The tournament is finished while still paused, as the isOnBreak check confirms.
        sessionService.pause(tournament.getId());
        assertTrue(sessionService.get(tournament.getId()).isOnBreak());
        sessionService.markCompleted(tournament.getId(), BigDecimal.ZERO, 12, new Date(now));
        return bankrollId;
    }

    @Test
    public void sessionsWithBulletsAreSummedIntoTheReports() {
        createSessions();
        SessionSummary summary = new SessionSummaryService(context).getSummary();

        assertEquals(2, summary.getPokerSessionsCount());
        // Cash net 300 − 100 − 50 − 20 − 5 = 125 dollars, tournament −50, so 7500 cents overall.
        assertEquals(12500 - 5000, summary.getNetTotalInCents());
        // One winning session of two.
        assertEquals(50, summary.getSessionWinPercentage());
        assertEquals(12500, summary.getCashOnlySummary().getTotalInCents());
        // 12500 cents over 3 hours less the 30-minute break, 2.5 hours, gives 5000 per hour.
        assertEquals(5000, summary.getCashOnlySummary().getCentsPerHours());
        // 125 dollars over the 2-dollar big blind is 62.5 big blinds.
        assertEquals(62.5, summary.getCashOnlySummary().getNetBigBlind(), 0.001);
        assertEquals(-5000, summary.getTournamentOnlySummary().getTotalInCents());
        // A 50 buy-in lost in full is −100 percent.
        assertEquals(-100, summary.getTournamentOnlySummary().getRoi());
        assertTrue(summary.getTournamentOnlySummary().getSpeedSummaries().get(TournamentSpeed.TURBO).hasData());
    }

    @Test
    public void aFreerollWonReportsZeroRoiInItsColumns() {
        // A freeroll: zero buy-in and 80 won in first place, so ROI has no finite value and the
        // test expects 0 in each summary column.
        long bankrollId = new BankrollService(context).fetch().getId();
        long now = System.currentTimeMillis();
        PokerSession freeroll = sessionService.createTournamentGame(bankrollId, new Date(now - 2 * HOUR), "Club", BigDecimal.ZERO,
                GameType.NO_LIMIT_HOLDEM, TablesizeType.FULL_RING, TournamentSpeed.TURBO, Arrays.asList(TournamentTag.BOUNTY));
        sessionService.markCompleted(freeroll.getId(), new BigDecimal(80), 1, new Date(now));

        TournamentOnlySummary summary = new SessionSummaryService(context).getSummary().getTournamentOnlySummary();
        assertEquals(8000, summary.getTotalInCents());
        assertEquals(0, summary.getSpeedSummaries().get(TournamentSpeed.TURBO).getRoi());
        assertEquals(0, summary.getTablesizeSummaries().get(TablesizeType.FULL_RING).getRoi());
        assertEquals(0, summary.getGameTypeSummaries().get(GameType.NO_LIMIT_HOLDEM).getRoi());
    }

    @Test
    public void adjustmentsMoveTheBankrollAndCanBeEditedAndDeleted() {
        long bankrollId = new BankrollService(context).fetch().getId();
        BankrollAdjustmentService service = new BankrollAdjustmentService(context);
        // Dates 1000 and 2000 ms after the epoch make the withdrawal the newest event, so it comes
        // first in reverse order; its note may be null.
        service.create(bankrollId, new BigDecimal(100), "deposit", new Date(1000));
        service.create(bankrollId, new BigDecimal(-40), null, new Date(2000));

        Bankroll bankroll = new BankrollService(context).fetch();
        BankrollAdjustment withdrawal = (BankrollAdjustment) bankroll.getEventsInReverseChronologicalOrder().get(0);
        assertFalse(withdrawal.isAdd());
        // The withdrawal is stored signed but reported as 4000 with isAdd false.
        assertEquals(4000, withdrawal.getAbsoluteTotalInCents());

        service.update(withdrawal.getId(), new BigDecimal(-25), "fixed", new Date(2000));
        // After the update the signed total is −2500; the date stays at 2000.
        assertEquals(-2500, service.get(withdrawal.getId()).getTotalInCents());
        service.delete(withdrawal.getId());
        assertNull(service.get(withdrawal.getId()));
        // Only the deposit is left.
        assertEquals(1, new BankrollService(context).fetch().getEventsInChronologicalOrder().size());
    }

    @Test
    public void exportThenImportKeepsTournamentTagsPositionAndBulletActions() throws IOException {
        createSessions();
        // A comma in the note checks that it survives the round trip; Date(5) makes this
        // adjustment the oldest event.
        new BankrollAdjustmentService(context).create(new BankrollService(context).fetch().getId(), new BigDecimal(10), "a, note", new Date(5));
        // The export is expected to need external storage mounted, so the shadow state is set
        // before exportAll.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = unzip(new ExportBankrollService(context).exportAll().getExportFile());
        // Taken before the import to compare with the total after it.
        long net = new SessionSummaryService(context).getSummary().getNetTotalInCents();

        // Three items: two sessions and the adjustment. With replace, the bankroll then holds 3
        // events, not 6, and the same net total.
        assertEquals(3, importFolder(folder, true));
        Bankroll bankroll = new BankrollService(context).fetch();
        assertEquals(3, bankroll.getEventsInChronologicalOrder().size());
        assertEquals(net, new SessionSummaryService(context).getSummary().getNetTotalInCents());
        // Events are oldest first: the adjustment, the cash game, the tournament.
        PokerSession cash = (PokerSession) bankroll.getEventsInChronologicalOrder().get(1);
        PokerSession tournament = (PokerSession) bankroll.getEventsInChronologicalOrder().get(2);
        assertEquals(Arrays.asList(TournamentTag.BOUNTY, TournamentTag.SATELLITE), tournament.getTournamentFields().getTags());
        assertEquals(Integer.valueOf(12), tournament.getSessionFinished().getPosition());
        // The rebuy bullet's add-on, expense and break.
        assertEquals(3, cash.getBullets().get(1).getActions().size());
    }

    @Test
    public void malformedImportChangesNothing() throws IOException {
        createSessions();
        File folder = new File(context.getCacheDir(), "malformed");
        // bankroll.csv is readable, but the session row has an unparsable first field, so the
        // import as a whole must fail.
        FileUtils.write(new File(folder, "bankroll.csv"), "Created On, Currency\r\n1000,USD\r\n", "UTF-8");
        FileUtils.write(new File(folder, "session_0.csv"), "header\r\nnot a time,,x,CASH\r\n", "UTF-8");

        // Nothing is imported, and the two sessions from createSessions remain despite
        // withReplace, so a failing import replaces nothing.
        assertEquals(0, importFolder(folder, true));
        assertEquals(2, new BankrollService(context).fetch().getPokerSessions().size());
    }

    private int importFolder(File folder, boolean withReplace) {
        // Runs the import as a database command and returns its count of imported items.
        return new DatabaseCommandExecutor(context).execute(new ImportBankrollDatabaseCommand(folder, new LicenseRegistry(context), withReplace));
    }

    private File unzip(File zip) throws IOException {
        File folder = new File(context.getCacheDir(), "import");
        // try-with-resources closes the zip stream; FileUtils.copyToFile reads only the current
        // entry, leaves the stream open for the next and creates parent folders as needed.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                FileUtils.copyToFile(in, new File(folder, entry.getName()));
            }
        }
        return folder;
    }
}
