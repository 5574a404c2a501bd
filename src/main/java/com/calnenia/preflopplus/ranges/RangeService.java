/*
 * Stores and reads poker ranges in the range table and keeps their range_spot rows in step. Each
 * public method builds a DatabaseCommandExecutor and runs an anonymous DatabaseCommand, whose
 * getDatabase and rawQuery give the SQL access. Row reads go through createRangeFromCursor, which
 * expects the r_ column aliases used in every SELECT here. A new range takes the next sort order
 * after the highest in the table. Deleting or duplicating a range also reaches its spots.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangeService {

    /**
     * Used to build a fresh DatabaseCommandExecutor on every call; no executor is kept between
     * calls.
     */
    private Context context;
    /**
     * Reads and writes the range_spot rows; duplicate uses it to copy a range's spots.
     */
    private final RangeSpotService rangeSpotService;

    public RangeService(Context context) {
        this.context = context;
        this.rangeSpotService = new RangeSpotService(context);
    }

    /**
     * Deletes only USER ranges; ranges of other types are left in place, as the two-argument form
     * decides.
     */
    public void delete(final Long rangeId) {
        delete(rangeId, false);
    }

    /**
     * An id with no range row returns without touching the database. With force false a range
     * whose type is not USER is kept; with force true a range of any type is deleted.
     */
    public void delete(final Long rangeId, boolean force) {
        Range range = get(rangeId);
        if (range == null || (!force && RangeType.USER != range.getRangeType())) {
            return;
        }
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Spot rows go first so that none are left holding the id of a removed range.
                getDatabase().execSQL("delete from range_spot where range_id = ?", new Object[]{rangeId});
                getDatabase().execSQL("delete from range where id = ?", new Object[]{rangeId});
                return null;
            }
        });
    }

    /**
     * Expects rangeId to name an existing range. The copy is always a USER range with the next
     * sort order, whatever the original's type. Its spots are the original's spots written again
     * under the new range's id, and the original is not changed.
     */
    public Range duplicate(String newName, Long rangeId) {
        Range originalRange = get(rangeId);
        PreFlopPlusLogger.i("Creating a duplicate for range [" + originalRange.getName() + "] with id [" + originalRange.getId() + "] using new name [" + newName + "]");
        Range newRange = create(newName, RangeType.USER);
        List<RangeSpot> rangeSpots = rangeSpotService.fetchFor(rangeId);
        PreFlopPlusLogger.i("Found [" + rangeSpots.size() + "] rangeSpots to copy over for rangeId [" + rangeId + "]");
        rangeSpotService.create(newRange.getId(), rangeSpots);
        return newRange;
    }

    public Range create(final String name, final RangeType rangeType) {
        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);
        // Reads the highest sort_order across all types before the insert, so the new range sorts
        // after every existing range of its type; e.g. a highest value of 7 gives 8.
        final int sortOrder = getLatestSortOrder() + 1;
        PreFlopPlusLogger.i("Creating new range with name [" + name + "] and sort order [" + sortOrder + "]");
        Range range = databaseCommand.execute(new DatabaseCommand<Range>() {

            @Override
            public Range execute() {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("range_type", rangeType.name());
                values.put("sort_order", sortOrder);
                // insert gives the new row id, which goes into the returned Range;
                // in_app_identifying_key is not set, so the Range carries null for it.
                long newRangeId = getDatabase().insert("range", null, values);
                return new Range(newRangeId, rangeType, name, sortOrder, null);
            }
        });
        PreFlopPlusLogger.i("Range created with id [" + range.getId() + "]");
        return range;

    }

    /**
     * Changes only the name; type and sort order stay as they are. An id with no row updates
     * nothing.
     */
    public void update(final Long rangeId, final String name) {
        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);
        PreFlopPlusLogger.i("Updating range [" + rangeId + "] with name [" + name + "]");
        databaseCommand.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {
                ContentValues updateRange = new ContentValues();
                updateRange.put("name", name);
                getDatabase().update("range", updateRange, "id = ?", new String[]{String.valueOf(rangeId)});
                return null;
            }
        });

    }

    /**
     * Get a ranges from the DB
     *
     * @return the range or null if it was not found
     */
    public Range get(final Long id) {

        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);

        return databaseCommand.execute(new DatabaseCommand<Range>() {
            @Override
            public Range execute() {
                // The WHERE clause uses the r_id alias, which SQLite resolves to r.id; the id is
                // bound as a string.
                Cursor cursor = rawQuery("SELECT  r.id as r_id, r.name as r_name, r.range_type as r_range_type, r.in_app_identifying_key as r_in_app_identifying_key, r.sort_order as r_sort_order FROM range r where r_id = ?", new String[]{String.valueOf(id)});

                // An empty cursor means there is no such id, so null is returned instead of a
                // Range.
                if (cursor.moveToFirst()) {
                    Range range = createRangeFromCursor(cursor);
                    return range;
                }
                return null;
            }
        });
    }

    /**
     * This counts any range that is a USER range
     */
    public int countUserRanges() {
        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);
        Integer count = databaseCommand.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                // count(1) always yields exactly one row, even when there are no USER ranges, so
                // moveToFirst lands on it and getInt(0) reads 0 in that case.
                String sql = "SELECT count(1) as count_of_ranges FROM range r where r.range_type = ?";

                Cursor cursor = rawQuery(sql, new String[]{RangeType.USER.name()});
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
        PreFlopPlusLogger.d("Found [" + count + "] ranges");
        return count;
    }

    /**
     * Get all range listings from the DB
     */
    public List<Range> getAllRanges() {

        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);

        List<Range> list = databaseCommand.execute(new DatabaseCommand<List<Range>>() {
            @Override
            public List<Range> execute() {
                String resultLeft = "SELECT  r.id as r_id, r.name as r_name, r.range_type as r_range_type, r.in_app_identifying_key as r_in_app_identifying_key, r.sort_order as r_sort_order FROM range r ";
                // No WHERE clause, so ranges of every type are read in whatever order SQLite
                // returns them, and sortRanges sets the order afterwards.
                Cursor cursor = rawQuery(resultLeft, new String[]{});

                List<Range> ranges = new ArrayList<Range>();
                // On an empty result the cursor already counts as after the last row, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Range range = createRangeFromCursor(cursor);
                    ranges.add(range);
                    cursor.moveToNext();
                }
                return ranges;
            }
        });
        PreFlopPlusLogger.i("Found [" + list.size() + "] ranges");
        // The list is sorted in place and the same list object is returned.
        return sortRanges(list);
    }

    /**
     * Reads columns by the r_ aliases, so every SELECT that feeds this method must use them.
     * RangeType.valueOf throws IllegalArgumentException if the stored range_type is not a constant
     * of the enum.
     */
    private Range createRangeFromCursor(Cursor cursor) {

        long id = cursor.getLong(cursor.getColumnIndex("r_id"));
        String name = cursor.getString(cursor.getColumnIndex("r_name"));
        String rangeType = cursor.getString(cursor.getColumnIndex("r_range_type"));
        String identifyingKey = cursor.getString(cursor.getColumnIndex("r_in_app_identifying_key"));
        int sortOrder = cursor.getInt(cursor.getColumnIndex("r_sort_order"));

        Range range = new Range(id, RangeType.valueOf(rangeType), name, sortOrder, identifyingKey);
        return range;
    }

    /**
     * Sort by range type
     * then by sort order
     */
    private List<Range> sortRanges(List<Range> ranges) {
        Collections.sort(ranges, new Comparator<Range>() {

            @Override
            public int compare(Range first, Range second) {
                // The type's own sort order decides first, so two ranges of different types are
                // ordered by type even when their order values run the other way; only a tie falls
                // through to each range's order value.
                int result = first.getRangeType().getSortOrder().compareTo(second.getRangeType().getSortOrder());
                if (result != 0) {
                    return result;
                }

                Integer a = first.getOrder();
                Integer b = second.getOrder();
                return a.compareTo(b);
            }
        });
        return ranges;
    }

    /**
     * This fetches the highest sort_order for all ranges of any type
     */
    private int getLatestSortOrder() {
        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);

        Integer sortOrder = databaseCommand.execute(new DatabaseCommand<Integer>() {

            @Override
            public Integer execute() {
                // Sorts descending and keeps one row, giving the highest sort_order across ranges
                // of every type.
                String selectQuery = "SELECT  r.sort_order as r_sort_order FROM range r order by r_sort_order DESC LIMIT 1";

                Cursor cursor = rawQuery(selectQuery, new String[]{});
                cursor.moveToFirst();

                return cursor.getInt(cursor.getColumnIndex("r_sort_order"));
            }
        });
        PreFlopPlusLogger.i("Found latest Range sort order is [" + sortOrder + "]");
        return sortOrder;
    }

    public List<Range> getBuiltInRanges() {

        DatabaseCommandExecutor databaseCommand = new DatabaseCommandExecutor(context);

        List<Range> list = databaseCommand.execute(new DatabaseCommand<List<Range>>() {
            @Override
            public List<Range> execute() {
                // Filters on the BUILT_IN type. Unlike getAllRanges, it returns the rows without
                // sorting them.
                String resultLeft = "SELECT  r.id as r_id, r.name as r_name, r.range_type as r_range_type, r.in_app_identifying_key as r_in_app_identifying_key, r.sort_order as r_sort_order FROM range r where r_range_type = ?";
                Cursor cursor = rawQuery(resultLeft, new String[]{RangeType.BUILT_IN.name()});

                List<Range> ranges = new ArrayList<Range>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Range range = createRangeFromCursor(cursor);
                    ranges.add(range);
                    cursor.moveToNext();
                }
                return ranges;
            }
        });
        PreFlopPlusLogger.i("Found [" + list.size() + "] built in ranges");
        return list;
    }
}
