package com.calnenia.preflopplus.bankroll.session;

import java.util.Date;

/**
 * A pause of the session; open (still on break) while it has no stop time.
 */
public class BulletBreak extends BulletAction {

    private final Date startAt;
    private final Date stopAt;

    BulletBreak(Long id, Date createdOn, String note, Date startAt, Date stopAt) {
        super(id, createdOn, note);
        this.startAt = startAt;
        this.stopAt = stopAt;
    }

    public Date getStartAt() {
        return startAt;
    }

    public Date getStopAt() {
        return stopAt;
    }

    public boolean isOnBreak() {
        return stopAt == null;
    }

    /**
     * An open break lasts until now.
     */
    public long getDurationInMilliseconds() {
        long end = isOnBreak() ? System.currentTimeMillis() : stopAt.getTime();
        return end - startAt.getTime();
    }
}
