/*
 * Loads the bullets of the session named in the intent. It then either picks the last bullet to
 * receive a new add-on or, when an add-on id is also given, finds that add-on to edit. Which field
 * is set decides the mode: onCreate prefills the amount only in edit mode, and saveOrUpdate
 * creates or updates to match. Init fails without a session id, when there are no bullets, or when
 * the add-on id matches no add-on.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.widget.EditText;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.List;

/**
 * An add-on on the session's current bullet, or, when an add-on id is given, a change to that
 * add-on's amount.
 */
public class PokerSessionAddOnActivity extends AbstractPokerSession_AddOn_Activity {

    public static final String BUNDLE_KEY_POKER_SESSION_ID = "PokerSessionAddOnActivity.BUNDLE_KEY_POKER_SESSION_ID";
    /**
     * Optional extra: when it is present, the screen edits that add-on instead of adding a new
     * one.
     */
    public static final String BUNDLE_KEY_ADD_ON_ID = "PokerSessionAddOnActivity.BUNDLE_KEY_ADD_ON_ID";

    private Bullet currentBullet;
    private BulletAddOn addOn;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_POKER_SESSION_ID)) {
            return false;
        }
        List<Bullet> bullets = getBulletService().getAllBulletsForSession(bundle.getLong(BUNDLE_KEY_POKER_SESSION_ID));
        // In edit mode currentBullet stays null, and saveOrUpdate then uses only the add-on.
        if (bundle.containsKey(BUNDLE_KEY_ADD_ON_ID)) {
            addOn = SessionItems.findAction(bullets, BulletAddOn.class, bundle.getLong(BUNDLE_KEY_ADD_ON_ID));
            return addOn != null;
        }
        // Bullets load oldest first, so the last is the current one.
        currentBullet = bullets.isEmpty() ? null : bullets.get(bullets.size() - 1);
        return currentBullet != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode only: the stored cents are shown as a plain dollar amount.
        if (addOn != null) {
            ((EditText) findViewById(R.id.edit_poker_session_add_on_value)).setText(
                    PreflopConverter.convertCentsToDollars(new BigDecimal(addOn.getAmountInCents())).toPlainString());
        }
    }

    @Override
    protected void saveOrUpdate(BigDecimal addOnAmount) {
        // addOn is null only in add mode, and performFirstInit has then ensured that currentBullet
        // is set.
        if (addOn == null) {
            getBulletService().createAddOn(currentBullet.getId(), addOnAmount, null);
        } else {
            getBulletService().updateAddOn(addOn.getId(), addOnAmount);
        }
    }
}
