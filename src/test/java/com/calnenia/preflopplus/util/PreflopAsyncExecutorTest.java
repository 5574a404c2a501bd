/*
 * Checks that PreflopAsyncExecutor runs its background command on a thread other than the main
 * one, and hands the result to its foreground command on the main thread. The test records each
 * command's thread and value, then pumps the Robolectric main looper until the result arrives.
 */
package com.calnenia.preflopplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreflopAsyncExecutorTest {

    @Test
    public void runsWorkOffTheUiThreadAndTheResultOnIt() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AtomicReferences carry values set on other threads back to the test thread, and they let
        // the anonymous classes write to these effectively final locals.
        final AtomicReference<Thread> backgroundThread = new AtomicReference<>();
        final AtomicReference<Thread> foregroundThread = new AtomicReference<>();
        final AtomicReference<String> result = new AtomicReference<>();

        new PreflopAsyncExecutor(activity).execute(new BackgroundCommand<String>() {
            @Override
            public String execute() {
                backgroundThread.set(Thread.currentThread());
                return "done";
            }
        }, new ForegroundCommand<String>() {
            @Override
            public void execute(String value) {
                foregroundThread.set(Thread.currentThread());
                result.set(value);
            }
        });

        // Polls at most 500 times with 10 ms sleeps, about 5 seconds, and stops once a result is
        // set; each idle() runs work posted to the main looper, which lets a posted foreground
        // command run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("done", result.get());
        assertNotSame(Looper.getMainLooper().getThread(), backgroundThread.get());
        assertSame(Looper.getMainLooper().getThread(), foregroundThread.get());
    }
}
