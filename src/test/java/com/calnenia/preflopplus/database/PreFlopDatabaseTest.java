/*
 * Checks how PreFlopDatabase reads its CSV resources: a row with too few values is skipped, a full
 * row is read in hand order, an unknown enum name aborts the whole load, and the shipped files
 * still load under a locale whose digits are not ASCII. The first two tests hand the database a
 * ContextWrapper whose Resources serve in-memory text; the third reads the real resources.
 */
package com.calnenia.preflopplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreFlopDatabaseTest {

    /**
     * Serves the given CSV text as the EV and the frequency file of one raw name.
     */
    private static PreFlopDatabase databaseServing(final String filename, final String csv) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // Only the two expected names resolve, both to id 1; every other name gets 0, which
        // Android uses for a resource that is not found.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return name.equals(filename) || name.equals(filename + "_frequency") ? 1 : 0;
            }

            @Override
            public InputStream openRawResource(int id) {
                if (id != 1) {
                    throw new NotFoundException();
                }
                return new ByteArrayInputStream(csv.getBytes());
            }
        };
        return new PreFlopDatabase(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
    }

    /**
     * Appends a count of values alternating 1.5 and -2 after the key columns; values = 3 gives
     * ",1.5,-2,1.5" plus a newline. The key columns hold action, ante, table size, hero seat, an
     * empty villain seat and stack size.
     */
    private static String row(String keyColumns, int values) {
        StringBuilder row = new StringBuilder(keyColumns);
        for (int i = 0; i < values; i++) {
            row.append(",").append(i % 2 == 0 ? "1.5" : "-2");
        }
        return row.append("\n").toString();
    }

    @Test
    public void shortRowIsSkippedAndFullRowIsReadInHandOrder() {
        String csv = "header\n"
                + row("SHOVE,ZERO_PERCENT,TWO,SB,,EIGHT", NashHand.values().length - 1)
                + row("SHOVE,ZERO_PERCENT,TWO,SB,,TEN", NashHand.values().length);
        // The file name comes from LoadedFiletypeKey, so the served resource matches the name the
        // database asks for.
        PreFlopDatabase database = databaseServing(new LoadedFiletypeKey(Ante.ZERO_PERCENT, TableSize.TWO, ShoveOrCall.SHOVE).getFilename(), csv);

        NashRawData data = database.get(new DataLookupKey(ShoveOrCall.SHOVE, Ante.ZERO_PERCENT, TableSize.TWO, HeroPosition.SB, null, EffectiveStacksize.TEN));
        List<BigDecimal> expected = new ArrayList<>();
        // Value i belongs to the hand with ordinal i, so the list shows both the column order and
        // the decimal parsing.
        for (int i = 0; i < NashHand.values().length; i++) {
            expected.add(new BigDecimal(i % 2 == 0 ? "1.5" : "-2"));
        }
        assertEquals(expected, data.getData());
        // The short EIGHT row left no entry, so the lookup returns null.
        assertNull(database.get(new DataLookupKey(ShoveOrCall.SHOVE, Ante.ZERO_PERCENT, TableSize.TWO, HeroPosition.SB, null, EffectiveStacksize.EIGHT)));
    }

    @Test
    public void unknownEnumNameAbortsTheWholeFile() {
        String csv = "header\n"
                + row("SHOVE,BIG_BLIND_ANTE,THREE,BTN,,TEN", NashHand.values().length)
                + row("SHOVE,BIG_BLIND_ANTE,THREE,UTG9,,TEN", NashHand.values().length);
        PreFlopDatabase database = databaseServing(new LoadedFiletypeKey(Ante.BIG_BLIND_ANTE, TableSize.THREE, ShoveOrCall.SHOVE).getFilename(), csv);

        try {
            database.get(new DataLookupKey(ShoveOrCall.SHOVE, Ante.BIG_BLIND_ANTE, TableSize.THREE, HeroPosition.BTN, null, EffectiveStacksize.TEN));
            fail("an unknown seat name must abort the load");
        } catch (IllegalArgumentException expected) {
            // the valid first row is not merged either
        }
    }

    @Test
    public void shippedDataLoadsUnderALocaleWithNonAsciiDigits() {
        Locale before = Locale.getDefault();
        // Arabic (Egypt) formats numbers with non-ASCII digits by default; the shipped data must
        // still parse, and the finally block restores the locale so later tests are not affected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The static initialize is called before the instances below are built.
            PreFlopDatabase.initialize(app);

            DataLookupKey key = new DataLookupKey(ShoveOrCall.SHOVE, Ante.TWELVE_POINT_FIVE_PERCENT, TableSize.NINE, HeroPosition.UTG, null, EffectiveStacksize.EIGHT);
            // One EV value per hand, and a frequency entry for the same spot.
            assertEquals(NashHand.values().length, new PreFlopDatabase(app).get(key).getData().size());
            assertNotNull(new PreFlopDatabase(app).getFrequencyFor(key));
        } finally {
            Locale.setDefault(before);
        }
    }
}
