package com.calnenia.preflopplus.ui.trainme;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TmpSmokeUitrainTest {

    private void run(Class<? extends Activity> c, Intent intent) {
        try {
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(200); }
            ShadowLooper.idleMainLooper();
            System.out.println("OK " + c.getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("FAIL " + c.getSimpleName() + ": " + t);
            Throwable x = t; while (x.getCause() != null) x = x.getCause();
            System.out.println("   cause: " + x);
            for (StackTraceElement e : x.getStackTrace()) { if (e.getClassName().contains("calnenia")) { System.out.println("   at " + e); } }
        }
    }

    @Test
    public void smoke() {
        Class<?>[] cs = {ParentTrainingActivity.class, com.calnenia.preflopplus.ui.trainme.nash.StartTrainMeActivity.class,
            com.calnenia.preflopplus.ui.trainme.nash.TrainMeActivity.class,
            com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity.class,
            com.calnenia.preflopplus.ui.trainme.ev.EvTrainerHelpActivity.class,
            com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingHelpActivity.class};
        for (Class<?> c : cs) {
            run((Class<? extends Activity>) c, new Intent());
        }
        Intent i = new Intent();
        i.putExtra(com.calnenia.preflopplus.ui.trainme.potodds.FinishedPotOddsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, new ArrayList<>());
        run(com.calnenia.preflopplus.ui.trainme.potodds.FinishedPotOddsTrainingActivity.class, i);
    }
}
