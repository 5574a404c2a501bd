/*
 * Checks a range export and import round trip: a user range with an open spot and a squeeze spot
 * is exported to a CSV file in the external cache directory, then imported twice into a second
 * range through DatabaseCommandExecutor. The second import must update the same spots rather than
 * add new ones. Spots are built with the state helper from RangeStorageTest.
 */
package com.calnenia.preflopplus.ranges;

import static com.calnenia.preflopplus.ranges.RangeStorageTest.state;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeExportImportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exportedRangeImportsIntoAnotherRangeAndReimportUpdatesInPlace() throws Exception {
        // Points the server at an address where the backup fails, so the export reports the
        // failure text checked below.
        System.setProperty("preflopplus.server.url", "http://127.0.0.1:9");
        // External storage must count as mounted for the export to write under the external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RangeService rangeService = new RangeService(context);
        RangeSpotService spotService = new RangeSpotService(context);
        Range source = rangeService.create("Mine, exported", RangeType.USER);
        RangeSpot open = spotService.create(source.getId(), state(HeroAction.OPEN, 6, HeroPosition.UTG));
        open.addHand(NashHand.AA, 100);
        // This partial frequency of 25 is checked again after the import.
        open.addHand(NashHand._a98s, 25);
        spotService.updateHands(open);
        // The squeeze spot has two villains, given in the order UTG, BTN.
        RangeSpot squeeze = spotService.create(source.getId(), state(HeroAction.SQUEEZE, 9, HeroPosition.BB, VillainPosition.UTG, VillainPosition.BTN));
        squeeze.addHand(NashHand.KK, 100);
        spotService.updateHands(squeeze);

        ExportedRangeContent exported = new ExportRangesService(context).exportRange(source.getId());
        // The export's single sync entry holds the failure text instead of a guid.
        assertEquals("(failed to backup to server)", exported.getRangeToSyncGuid().values().iterator().next());
        // The export writes to export/range_<id>.csv under the external cache directory.
        String csv = FileUtils.readFileToString(new File(context.getExternalCacheDir(), "export/range_" + source.getId() + ".csv"), "UTF-8");

        Range target = rangeService.create("Imported", RangeType.USER);
        // The command returns the number of spots it imported: 2.
        assertEquals(2, (int) new DatabaseCommandExecutor(context).execute(new ImportRangeDatabaseCommand(csv, target.getId())));
        // a second import updates the same spots, the villain-less one included
        assertEquals(2, (int) new DatabaseCommandExecutor(context).execute(new ImportRangeDatabaseCommand(csv, target.getId())));
        // After two imports the target still has exactly 2 spots.
        assertEquals(2, spotService.fetchFor(target.getId()).size());

        RangeSpot importedOpen = spotService.fetchFor(target.getId(), state(HeroAction.OPEN, 6, HeroPosition.UTG));
        assertEquals(open.getRangeSpotCells().size(), importedOpen.getRangeSpotCells().size());
        assertEquals(25, importedOpen.getHand(NashHand._a98s).getFrequency());
        // The villains are given in the reverse order here and the lookup must still find the
        // squeeze spot.
        RangeSpot importedSqueeze = spotService.fetchFor(target.getId(), state(HeroAction.SQUEEZE, 9, HeroPosition.BB, VillainPosition.BTN, VillainPosition.UTG));
        assertEquals(squeeze.getSelectedHands(), importedSqueeze.getSelectedHands());
    }
}
