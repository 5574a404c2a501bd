/*
 * Runs the upgrade to version 21 through a RangeOverlayService built from the context: it saves a
 * fixed list of hero actions, then enables each action that
 * HeroAction.getUnlockedOrderedHeroActions returns.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.ranges.RangeOverlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MigrationTo, pairing this upgrade work with the target version it reports.
 */
class Migration0021 implements MigrationTo
{
    @Override
    public void onUpgrade(SQLiteDatabase db, Context context)
    {
        RangeOverlayService rangeOverlayService = new RangeOverlayService(context);

        // Position in this list is the order passed to saveHeroActions, so FOUR_BET comes first
        // and SQUEEZE last; inserting an entry shifts every later one.
        List<HeroAction> heroActions = new ArrayList<>();
        // store the new hero action order
        heroActions.add(HeroAction.FOUR_BET);
        heroActions.add(HeroAction.CALL_3_BET);
        heroActions.add(HeroAction.CALL);
        heroActions.add(HeroAction.THREE_BET);
        heroActions.add(HeroAction.OPEN);
        heroActions.add(HeroAction.LIMP);
        heroActions.add(HeroAction.LIMP_CALL);
        heroActions.add(HeroAction.LIMP_RAISE);
        heroActions.add(HeroAction.OPEN_SHOVE);
        heroActions.add(HeroAction.LIMP_SHOVE);
        heroActions.add(HeroAction.THREE_BET_CALL);
        heroActions.add(HeroAction.THREE_BET_FOLD);
        heroActions.add(HeroAction.THREE_BET_SHOVE);
        heroActions.add(HeroAction.FOUR_BET_FOLD);
        heroActions.add(HeroAction.FOUR_BET_SHOVE);
        heroActions.add(HeroAction.OVERCALL);
        heroActions.add(HeroAction.SQUEEZE);

        rangeOverlayService.saveHeroActions(heroActions);

        // make sure all unlocked hero actions are enabled
        for (HeroAction heroAction : HeroAction.getUnlockedOrderedHeroActions())
            rangeOverlayService.enableAction(heroAction);
    }

    @Override
    public int toVersion()
    {
        // Target version reported for this migration step.
        return 21;
    }
}
