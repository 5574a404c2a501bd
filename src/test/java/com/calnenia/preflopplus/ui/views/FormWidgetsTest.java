/*
 * Checks two view widgets in a Robolectric activity. One is a check-box group that refuses to let
 * its last checked box be unchecked; the other is a spinner adapter that shows a lock icon only
 * beside items in its locked list.
 */
package com.calnenia.preflopplus.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.view.ViewGroup;

import com.calnenia.preflopplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final PreflopPlusCheckBoxSelectedListener noop = new PreflopPlusCheckBoxSelectedListener() {
        @Override
        public boolean onEvent() {
            return true;
        }
    };

    /**
     * Boxes sit in the group's container in the order addItem added them, so index 0 is the first
     * item still in the group.
     */
    private CheckBox box(PreflopPlusCheckBoxGroup group, int index) {
        return (CheckBox) ((ViewGroup) group.findViewById(R.id.custom_check_box_container)).getChildAt(index);
    }

    @Test
    public void checkBoxGroupKeepsOneBoxCheckedAlsoAfterItIsRefilled() {
        PreflopPlusCheckBoxGroup group = new PreflopPlusCheckBoxGroup(activity);
        group.addItem("A", true, noop, noop);
        group.addItem("B", true, noop, noop);

        box(group, 0).setChecked(false);
        assertFalse(box(group, 0).isChecked());
        // B is now the only checked box, so unchecking it is refused.
        box(group, 1).setChecked(false);
        assertTrue("the last checked box stays checked", box(group, 1).isChecked());

        group.clearCheckboxes();
        // After clearing, C is the only box; if the cleared A and B still counted, the checked B
        // would let C be unchecked.
        group.addItem("C", true, noop, noop);
        box(group, 0).setChecked(false);
        assertTrue("removed boxes no longer count", box(group, 0).isChecked());
    }

    @Test
    public void lockedOptionAdapterShowsTheLockOnLockedItemsOnly() {
        LockedOptionArrayAdapter<String> adapter = new LockedOptionArrayAdapter<>(activity,
                new String[]{"free", "paid"}, Arrays.asList("paid"), 0);
        FrameLayout parent = new FrameLayout(activity);
        // No recycled view is passed, so each row is built for its own position: 0 is "free" and
        // hides the lock, while 1 is in the locked list and shows it.
        assertEquals(View.GONE, adapter.getDropDownView(0, null, parent).findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.VISIBLE, adapter.getDropDownView(1, null, parent).findViewById(R.id.lock_icon).getVisibility());
    }
}
