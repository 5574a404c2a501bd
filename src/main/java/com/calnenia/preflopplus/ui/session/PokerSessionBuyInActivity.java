/*
 * Reads a session id and an optional bullet id from the intent. With only the session id it
 * records a new buy-in; with both, it loads that bullet so its buy-in can be changed. onCreate
 * prefills the amount in edit mode. saveOrUpdate and the screen title choose their branch by
 * whether a bullet was loaded.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.widget.EditText;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;

/**
 * A re-buy into a session, or, when a bullet id is given, a change to that bullet's buy-in.
 */
public class PokerSessionBuyInActivity extends AbstractPokerSessionCard_BuyIn_Activity {

    public static final String BUNDLE_KEY_POKER_SESSION_ID = "PokerSessionBuyInActivity.BUNDLE_KEY_POKER_SESSION_ID";
    public static final String BUNDLE_KEY_BULLET_ID = "PokerSessionBuyInActivity.BUNDLE_KEY_BULLET_ID";

    /**
     * Built while the activity object is constructed, with this activity as its context, before
     * onCreate runs.
     */
    private final BulletService bulletService = new BulletService(this);
    private Long sessionId;
    private Bullet bullet;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_POKER_SESSION_ID)) {
            return false;
        }
        // The session id is kept in both modes, because creating a re-buy needs it.
        sessionId = bundle.getLong(BUNDLE_KEY_POKER_SESSION_ID);
        // Without a bullet id the screen is in re-buy mode, which needs no lookup.
        if (!bundle.containsKey(BUNDLE_KEY_BULLET_ID)) {
            return true;
        }
        // Init fails when the bullet id is not among this session's bullets.
        bullet = SessionItems.findBullet(bulletService.getAllBulletsForSession(sessionId), bundle.getLong(BUNDLE_KEY_BULLET_ID));
        return bullet != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bullet != null) {
            ((EditText) findViewById(R.id.new_session_buy_in)).setText(
                    PreflopConverter.convertCentsToDollars(new BigDecimal(bullet.getBuyInInCents())).toPlainString());
        }
    }

    @Override
    protected void saveOrUpdate(BigDecimal buyIn) {
        // bullet is null only in re-buy mode.
        if (bullet == null) {
            bulletService.createBuyIn(sessionId, buyIn);
        } else {
            bulletService.updateBuyIn(bullet.getId(), buyIn);
        }
    }

    @Override
    protected int getScreenTitleResource() {
        return bullet == null ? R.string.new_session_rebuy_title : R.string.edit_poker_session_card_buyin_title;
    }
}
