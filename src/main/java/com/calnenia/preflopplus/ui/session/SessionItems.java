package com.calnenia.preflopplus.ui.session;

import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAction;

import java.util.List;

/**
 * Finds a bullet, or one action of a given kind, of a session by its id.
 */
final class SessionItems {

    private SessionItems() {
    }

    static Bullet findBullet(List<Bullet> bullets, long bulletId) {
        for (Bullet bullet : bullets) {
            if (bullet.getId() == bulletId) {
                return bullet;
            }
        }
        return null;
    }

    /**
     * Actions of different kinds live in different tables and may share an id, so the kind is
     * matched as well.
     */
    static <T extends BulletAction> T findAction(List<Bullet> bullets, Class<T> type, long actionId) {
        for (Bullet bullet : bullets) {
            for (BulletAction action : bullet.getActions()) {
                if (type.isInstance(action) && action.getId() == actionId) {
                    return type.cast(action);
                }
            }
        }
        return null;
    }
}
