package com.calnenia.preflopplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.menu.MenuActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Walks the app the way a user does: from the launcher to the main menu, then by tapping what the
 * screens show, starting each next screen with the intent its caller sent.
 */
public final class UserRoute {

    private UserRoute() {
    }

    public static MenuActivity startFromLauncher() {
        // what an earlier launch in the same test started is no longer what the user sees
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        // The database is prepared on a worker thread before the menu starts.
        return follow(bootstrap, MenuActivity.class);
    }

    /**
     * The screen the activity started next, which must be of the expected class, created and resumed.
     * Background work that starts it gets up to thirty seconds.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = null;
        for (int wait = 0; next == null && wait < 600; wait++) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, for thirty seconds at most.
     */
    public static void await(BooleanSupplier done) {
        for (int wait = 0; wait < 1200 && !done.getAsBoolean(); wait++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * From the first day the menu opens its featured slider from a thread that waits 1.5 s; one
     * that outlives its test posts into the next test before that test has an application.
     */
    public static void letTheMenuThreadsEnd() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MenuActivity.class.getName())) {
                thread.join();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Exports and shared pictures go to the external cache; FileProvider keeps its roots in a static
     * cache, which each test's own file system makes stale.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * The screens refresh the licence from the store at most every five minutes; lets the next
     * screen refresh it.
     */
    public static void letTheLicenceRefresh() {
        ReflectionHelpers.setStaticField(AbstractPreFlopActivity.class, "timeInMillisecondsSinceLastLicenseRefresh", 0L);
    }

    /**
     * The user bought the lifetime upgrade: the store owns it and the next screen refreshes the
     * licence. The store outlives the test, so the caller clears it after.
     */
    public static void paid() {
        BillingTestStore.own(BillingClient.ProductType.INAPP, RuntimeEnvironment.getApplication().getString(R.string.sku_lifetime));
        letTheLicenceRefresh();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Taps the visible view that shows the text, or its nearest clickable parent.
     */
    public static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + screenText(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every visible text of the screen, one per line.
     */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View found = findText(group.getChildAt(index), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                collect(group.getChildAt(index), text);
            }
        }
    }
}
