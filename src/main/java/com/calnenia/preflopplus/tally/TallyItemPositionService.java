/*
 * Reads and writes the tally item layout rows in the tally_item_position_order table, where each
 * row holds an item name, a display order and an enabled flag. Both methods wrap their SQL in a
 * DatabaseCommand and hand it to a new DatabaseCommandExecutor built from the stored Context.
 * getAllSorted returns every row as a TallyItemPosition in display order, and update writes one
 * row's order and flag back by its id.
 */
package com.calnenia.preflopplus.tally;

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

public class TallyItemPositionService {

    private final Context context;

    public TallyItemPositionService(Context context) {
        this.context = context;
    }

    public List<TallyItemPosition> getAllSorted() {
        List<TallyItemPosition> items = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<TallyItemPosition>>() {
            @Override
            public List<TallyItemPosition> execute() {
                List<TallyItemPosition> items = new ArrayList<>();
                // Rows come back ordered by item_order, and the Java sort further down orders them
                // by the same key again.
                Cursor cursor = rawQuery("SELECT id, item, item_order, item_enabled FROM tally_item_position_order ORDER BY item_order ASC", new String[] {});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    // TallyItem.valueOf throws IllegalArgumentException if a stored item name
                    // matches no TallyItem constant.
                    TallyItem item = TallyItem.valueOf(cursor.getString(cursor.getColumnIndex("item")));
                    int order = cursor.getInt(cursor.getColumnIndex("item_order"));
                    int enabled = cursor.getInt(cursor.getColumnIndex("item_enabled"));
                    // Only a stored 1 counts as enabled; 0 or any other value gives false.
                    items.add(new TallyItemPosition(id, item, order, enabled == 1 ? true : false));
                    cursor.moveToNext();
                }
                return items;
            }
        });
        // Collections.sort is stable, so items that share an order value keep the sequence the
        // query returned.
        Collections.sort(items, new Comparator<TallyItemPosition>() {
            @Override
            public int compare(TallyItemPosition t1, TallyItemPosition t2) {
                return Integer.valueOf(t1.getOrder()).compareTo(Integer.valueOf(t2.getOrder()));
            }
        });
        return items;
    }

    public void update(final TallyItemPosition tallyItemPosition) {
        PreFlopPlusLogger.i("Updating tally item: " + tallyItemPosition.getTallyItem() + " with position [" + tallyItemPosition.getOrder() + "] to enabled [" + tallyItemPosition.isEnabled() + "]");
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                ContentValues cv = new ContentValues();
                cv.put("item_enabled", tallyItemPosition.isEnabled() ? 1 : 0);
                cv.put("item_order", tallyItemPosition.getOrder());
                // Only item_enabled and item_order are written, and the item name stays as stored.
                // The row is matched by id, so a position whose id matches no row changes nothing.
                getDatabase().update("tally_item_position_order",
                        cv,
                        "id = ?",
                        new String[] {String.valueOf(tallyItemPosition.getId())});

                return null;
            }
        });
    }

}
