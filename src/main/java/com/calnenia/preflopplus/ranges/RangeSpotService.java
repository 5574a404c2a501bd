/*
 * Every method runs its SQL inside a DatabaseCommand through a new DatabaseCommandExecutor. Two
 * static helpers convert between spots and rows: insert flattens a spot into ContentValues, and
 * readSpots rebuilds spots from a cursor whose column order SELECT_SPOTS fixes. Lookup by
 * selection narrows rows in SQL by range, stack size, table size and action, then compares the
 * hero seat and villain set in Java. Creating from a state inserts an empty spot and returns it
 * with its database id; updateHands later rewrites only that id's selected_hands column.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes range_spot rows. Villain seats are stored ','-joined (NULL when none) and hands
 * in RangeSpotCell's storable form. A spot matches a selection when stack size, table size, hero
 * action and seat are equal and it has the same set of villains, whatever their order.
 */
public class RangeSpotService {

    /**
     * This column order sets the indexes readSpots uses: 0 id, 1 stacksize, 2 tablesize, 3 hero
     * seat, 4 action, 5 villains, 6 hands. The trailing space lets callers append WHERE directly.
     */
    private static final String SELECT_SPOTS = "SELECT id, stacksize, tablesize, hero_position_type, hero_action_type, villain_position_type, selected_hands FROM range_spot ";

    private final Context context;

    public RangeSpotService(Context context) {
        this.context = context;
    }

    public List<RangeSpot> fetchFor(final Long rangeId) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<RangeSpot>>() {
            @Override
            public List<RangeSpot> execute() {
                // Spots come back in ascending id order.
                return readSpots(rawQuery(SELECT_SPOTS + "WHERE range_id = ? ORDER BY id", new String[]{String.valueOf(rangeId)}), rangeId);
            }
        });
    }

    /**
     * Stores copies of the spots under the given range.
     */
    public void create(final Long rangeId, final List<RangeSpot> rangeSpots) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // All inserts run inside one command. Each spot gets a new row and a new id,
                // because insert never writes the spot's own id. An empty list inserts nothing.
                for (RangeSpot rangeSpot : rangeSpots) {
                    insert(getDatabase(), rangeId, rangeSpot);
                }
                return null;
            }
        });
    }

    /**
     * The stored spot of the selection, or null when there is none.
     */
    public RangeSpot fetchFor(final Long rangeId, final ShowRangeState state) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
            @Override
            public RangeSpot execute() {
                // The hero seat and villains are left out of the WHERE clause. The seat is checked
                // below, and the villains are a joined string whose order may differ, so both are
                // compared after reading.
                Cursor cursor = rawQuery(SELECT_SPOTS + "WHERE range_id = ? AND stacksize = ? AND tablesize = ? AND hero_action_type = ? ORDER BY id",
                        new String[]{String.valueOf(rangeId), String.valueOf(state.getSelectedStacksize()), String.valueOf(state.getSelectedTablesize()), state.getSelectedHeroAction().name()});
                for (RangeSpot rangeSpot : readSpots(cursor, rangeId)) {
                    // Villains are compared as sets, so a row stored as BTN,SB matches a selection
                    // of SB and BTN, and duplicates collapse. The first matching row in id order
                    // wins.
                    if (rangeSpot.getHeroPosition() == state.getSelectedHeroPosition()
                            && new HashSet<>(rangeSpot.getVillainPositions()).equals(new HashSet<>(state.getVillainPositions()))) {
                        return rangeSpot;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Stores an empty spot for the selection and returns it with its new id.
     */
    public RangeSpot create(final Long rangeId, final ShowRangeState state) {
        // A null id marks a spot not yet stored. The villain list is copied, so later changes to
        // the state's list do not reach this spot.
        final RangeSpot emptySpot = new RangeSpot(null, rangeId, state.getSelectedStacksize(), state.getSelectedHeroPosition(), state.getSelectedHeroAction(),
                new ArrayList<>(state.getVillainPositions()), new HashSet<RangeSpotCell>(), state.getSelectedTablesize());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                return insert(getDatabase(), rangeId, emptySpot);
            }
        });
        PreFlopPlusLogger.i("Created range spot [" + id + "] for " + state);
        // A new RangeSpot carries the database id. It reuses the empty spot's villain list and
        // cell set.
        return new RangeSpot(id, rangeId, emptySpot.getStacksize(), emptySpot.getHeroPosition(), emptySpot.getHeroAction(),
                emptySpot.getVillainPositions(), emptySpot.getRangeSpotCells(), emptySpot.getTablesize());
    }

    public void updateHands(final RangeSpot rangeSpot) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues values = new ContentValues();
                // Only the hands column changes, matched on the spot's id; when no row has that
                // id, nothing is written.
                values.put("selected_hands", RangeSpotCell.toStorableString(rangeSpot.getRangeSpotCells()));
                getDatabase().update("range_spot", values, "id = ?", new String[]{String.valueOf(rangeSpot.getId())});
                return null;
            }
        });
    }

    /**
     * Villain names are joined with commas in list order, so [SB, BTN] is stored as "SB,BTN".
     */
    private static long insert(SQLiteDatabase database, Long rangeId, RangeSpot rangeSpot) {
        List<String> villainNames = new ArrayList<>();
        for (VillainPosition villainPosition : rangeSpot.getVillainPositions()) {
            villainNames.add(villainPosition.name());
        }
        ContentValues values = new ContentValues();
        values.put("range_id", rangeId);
        values.put("stacksize", rangeSpot.getStacksize());
        values.put("tablesize", rangeSpot.getTablesize());
        values.put("hero_position_type", rangeSpot.getHeroPosition().name());
        values.put("hero_action_type", rangeSpot.getHeroAction().name());
        // With no villains the column is left unset, and readSpots later reads that as an empty
        // villain list.
        if (!villainNames.isEmpty()) {
            values.put("villain_position_type", StringUtils.join(villainNames, ","));
        }
        values.put("selected_hands", RangeSpotCell.toStorableString(rangeSpot.getRangeSpotCells()));
        return database.insert("range_spot", null, values);
    }

    private static List<RangeSpot> readSpots(Cursor cursor, Long rangeId) {
        List<RangeSpot> rangeSpots = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            List<VillainPosition> villains = new ArrayList<>();
            // A null or blank value gives no villains. Otherwise each name goes through
            // valueOfSafely, which returns null for an unknown name, and that null is added to the
            // list.
            String villainNames = cursor.getString(5);
            if (StringUtils.isNotBlank(villainNames)) {
                for (String villainName : villainNames.split(",")) {
                    villains.add(VillainPosition.valueOfSafely(villainName));
                }
            }
            // The table size is read from column 2 but passed last to the constructor, while the
            // stack size from column 1 comes third; keep this mapping if either side changes.
            rangeSpots.add(new RangeSpot(cursor.getLong(0), rangeId, cursor.getInt(1), HeroPosition.valueOfSafely(cursor.getString(3)),
                    HeroAction.valueOfSafely(cursor.getString(4)), villains, RangeSpotCell.fromStorableString(cursor.getString(6)), cursor.getInt(2)));
        }
        return rangeSpots;
    }
}
