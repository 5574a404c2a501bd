/*
 * Loads the bullets of the session in the intent. It then either targets the last bullet for a new
 * break or, given a break id, loads that break for editing. In edit mode, performFirstInit also
 * tells the base class whether the break has ended. onCreate then fills in the start time and, for
 * an ended break, the finish time. saveOrUpdate creates or updates the break with the chosen
 * times, depending on which of the two fields is set.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;

import org.joda.time.DateTime;

import java.util.Date;
import java.util.List;

/**
 * A break on the session's current bullet, or, when a break id is given, a change to that break.
 */
public class PokerSessionBreakActivity extends AbstractPokerSession_Break_Activity {

    public static final String BUNDLE_KEY_POKER_SESSION_ID = "PokerSessionBreakActivity.BUNDLE_KEY_POKER_SESSION_ID";
    /**
     * Optional extra: when it is present, the screen edits that break instead of adding one.
     */
    public static final String BUNDLE_KEY_BREAK_ID = "PokerSessionBreakActivity.BUNDLE_KEY_BREAK_ID";

    private Bullet currentBullet;
    private BulletBreak bulletBreak;

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_POKER_SESSION_ID)) {
            return false;
        }
        List<Bullet> bullets = getBulletService().getAllBulletsForSession(bundle.getLong(BUNDLE_KEY_POKER_SESSION_ID));
        if (bundle.containsKey(BUNDLE_KEY_BREAK_ID)) {
            bulletBreak = SessionItems.findAction(bullets, BulletBreak.class, bundle.getLong(BUNDLE_KEY_BREAK_ID));
            // An id that matches no break fails init; it does not fall back to adding a new break.
            if (bulletBreak == null) {
                return false;
            }
            // Must be set before the base class builds the Yes/No choice.
            setFinished(!bulletBreak.isOnBreak());
            return true;
        }
        // The last bullet in the list receives a new break, and an empty list fails init.
        currentBullet = bullets.isEmpty() ? null : bullets.get(bullets.size() - 1);
        return currentBullet != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bulletBreak != null) {
            ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_start_time)).setDateTime(new DateTime(bulletBreak.getStartAt()));
            // A break that is still running has no stop time to show, so the finish picker keeps
            // its default.
            if (!bulletBreak.isOnBreak()) {
                ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_finish_time)).setDateTime(new DateTime(bulletBreak.getStopAt()));
            }
        }
    }

    @Override
    protected void saveOrUpdate(Date startTime, Date finishTime) {
        // Add mode relies on the currentBullet that performFirstInit set.
        if (bulletBreak == null) {
            getBulletService().createBreak(currentBullet.getId(), startTime, finishTime);
        } else {
            getBulletService().updateBreak(bulletBreak.getId(), startTime, finishTime);
        }
    }

    @Override
    protected int getScreenTitleResource() {
        // The title follows the mode: new when no break was loaded, edit otherwise.
        return bulletBreak == null ? R.string.new_session_break_title : R.string.edit_session_break_title;
    }
}
