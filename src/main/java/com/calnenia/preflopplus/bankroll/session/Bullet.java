/*
 * Holds one buy-in of a session together with its recorded actions. BulletService.load adds the
 * actions one at a time, and the list stays sorted by creation time after each add. Readers get
 * copies or filtered views of that list, and getSignedTotalInCents folds the buy-in and the
 * actions that move money into one signed amount.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One buy-in of a session (the first, or a rebuy) with the actions recorded on it.
 */
public class Bullet implements Serializable {

    private final Long id;
    private final Long sessionId;
    private final Long buyInInCents;
    private final Date createdOn;
    /**
     * Kept sorted oldest first by addAction; callers only ever see new lists built from it.
     */
    private final List<BulletAction> actions = new ArrayList<BulletAction>();

    Bullet(Long id, Long sessionId, Long buyInInCents, Date createdOn) {
        this.id = id;
        this.sessionId = sessionId;
        this.buyInInCents = buyInInCents;
        this.createdOn = createdOn;
    }

    public Long getId() {
        return id;
    }

    Long getSessionId() {
        return sessionId;
    }

    public Long getBuyInInCents() {
        return buyInInCents;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    void addAction(BulletAction action) {
        actions.add(action);
        // Re-sorting after every add keeps the order correct whatever order the action tables are
        // read in. The sort is stable, so actions with equal times keep their insertion order.
        Collections.sort(actions, new Comparator<BulletAction>() {
            @Override
            public int compare(BulletAction a1, BulletAction a2) {
                return a1.getCreatedOn().compareTo(a2.getCreatedOn());
            }
        });
    }

    /**
     * All actions, breaks included, oldest first.
     */
    public List<BulletAction> getActions() {
        // Returns a copy, so a caller adding or removing entries leaves the bullet's own list
        // unchanged.
        return new ArrayList<BulletAction>(actions);
    }

    public List<BulletBreak> getBreaks() {
        List<BulletBreak> breaks = new ArrayList<BulletBreak>();
        for (BulletAction action : actions) {
            if (action instanceof BulletBreak) {
                breaks.add((BulletBreak) action);
            }
        }
        return breaks;
    }

    /**
     * What the bullet did to the bankroll before the session's result: minus the buy-in, add-ons
     * and expenses, plus cashouts.
     */
    public long getSignedTotalInCents() {
        // Example: buy-in 10000, add-on 5000, expense 500 and cashout 20000 give -10000 - 5000 -
        // 500 + 20000 = 4500. Breaks fall through all three branches and count nothing. A null
        // amount throws on unboxing.
        long total = -buyInInCents;
        for (BulletAction action : actions) {
            if (action instanceof BulletAddOn) {
                total -= ((BulletAddOn) action).getAmountInCents();
            } else if (action instanceof BulletExpense) {
                total -= ((BulletExpense) action).getTotalInCents();
            } else if (action instanceof BulletCashout) {
                total += ((BulletCashout) action).getTotalInCents();
            }
        }
        return total;
    }
}
