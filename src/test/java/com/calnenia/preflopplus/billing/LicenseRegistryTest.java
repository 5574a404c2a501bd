/*
 * Checks the licence rules of LicenseRegistry: when the app counts as locked, how a remote free
 * period, an immediate lock and a purchase change that, the free-tier limits, and when the free
 * trial and the heavy discount are due. Each test starts from a registry built over the
 * Robolectric application. Tests move the install time into the past or future with
 * setTimeOfInstallation rather than waiting.
 */
package com.calnenia.preflopplus.billing;

import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenseRegistryTest {

    /**
     * Rebuilt before every test by setUp; each test sets the install time and limits it needs.
     */
    private LicenseRegistry registry;

    @Before
    public void setUp() {
        registry = new LicenseRegistry(RuntimeEnvironment.getApplication());
    }

    private void installedDaysAgo(long days) {
        // The extra hour puts the install just past the N-day mark. For days = 7 the install lies
        // 7 days and 1 hour back, so the millis spent running the test cannot drop the day count
        // to 6.
        registry.setTimeOfInstallation(System.currentTimeMillis() - days * TimeUtil.ONE_DAY - TimeUtil.ONE_HOUR);
    }

    @Test
    public void freshInstallIsLockedUntilAPurchase() {
        assertFalse(registry.isUpgraded());
        // A registry with no install time set counts zero days installed.
        assertEquals(0, registry.getDaysInstalled());
        assertTrue(registry.isLocked());
        assertFalse(registry.isInstallationTimeBasedUnlocked());

        registry.markSubscriptionPurchased();
        assertFalse(registry.isLocked());
        registry.revokeSubscriptionPurchased();
        assertTrue(registry.isLocked());
    }

    @Test
    public void aFreePeriodFromRemoteConfigOpensUntilItEndsOrTheLock() {
        // A 7-day free period unlocks a fresh install through the installation-time rule, not
        // through a purchase.
        registry.setDefaultFreePeriodInDays(7);
        assertFalse(registry.isLocked());
        assertTrue(registry.isInstallationTimeBasedUnlocked());
        // The immediate lock wins over the open free period and has to be undone before the next
        // step.
        registry.immediatelyLock();
        assertTrue(registry.isLocked());
        registry.undoImmediatelyLock();

        // At 7 days and 1 hour the 7-day period has ended, so the registry locks again.
        installedDaysAgo(7);
        assertTrue(registry.isLocked());
        assertFalse(registry.isInstallationTimeBasedUnlocked());
    }

    @Test
    public void installationTimeInTheFutureDoesNotExtendTheFreePeriod() {
        // An install time 52 weeks ahead must not count as time left in a free period.
        registry.setTimeOfInstallation(System.currentTimeMillis() + TimeUtil.ONE_WEEK * 52);
        assertTrue(registry.isLocked());
        assertFalse(registry.isInstallationTimeBasedUnlocked());
    }

    @Test
    public void limitsOfTheFreeTier() {
        registry.setFreeTrainingPerDay(1);
        // The minimum acts as a floor: a configured 1 with a minimum of 3 reads back as 3.
        registry.setMinimumFreeTrainingPerDay(3);
        assertEquals(3, registry.getFreeTrainingPerDay());

        // Each of the FREE_POKER_SESSIONS sessions is allowed; the one after them is refused.
        for (int i = 0; i < LicenseRegistry.FREE_POKER_SESSIONS; i++) {
            assertTrue(registry.isPokerSessionUnlocked());
            registry.markPokerSessionCreated();
        }
        assertFalse(registry.isPokerSessionUnlocked());
    }

    @Test
    public void freeTrialIsOfferedOnceDueAndNotAgainSoonOrAfterTaken() {
        assertFalse(registry.isTimeToShowFreeTrial());
        // The trial becomes due once the install is DEFAULT_DAYS_BEFORE_FREE_TRIAL_ACTIVE days
        // old.
        installedDaysAgo(LicenseRegistry.DEFAULT_DAYS_BEFORE_FREE_TRIAL_ACTIVE);
        assertTrue(registry.isTimeToShowFreeTrial());

        registry.freeTrialShown();
        assertFalse(registry.isTimeToShowFreeTrial());
        // Clearing the shown time would make the trial due again, so the last false comes from the
        // purchase alone.
        registry.resetFreeTrialShownAtTime();
        registry.markFreeTrialPurchased();
        assertFalse(registry.isTimeToShowFreeTrial());
    }

    @Test
    public void heavyDiscountStartsAfterTheMinimumDaysWithTimeLeftInTheRound() {
        registry.setMinimumDaysBeforeHeavyDiscount(10);
        installedDaysAgo(9);
        assertFalse(registry.isTimeToShowHeavyDiscount().isEnabled());

        // At 10 days and 1 hour the 10-day minimum is met.
        installedDaysAgo(10);
        HeavyDiscountStatus status = registry.isTimeToShowHeavyDiscount();
        assertTrue(status.isEnabled());
        long remaining = status.getMillisRemaining();
        // Being 1 hour into the current day round leaves just under 23 hours; the one-minute
        // margin covers the time the test itself takes.
        assertTrue(remaining > TimeUtil.ONE_DAY - TimeUtil.ONE_HOUR - TimeUtil.ONE_MINUTE && remaining <= TimeUtil.ONE_DAY - TimeUtil.ONE_HOUR);
    }
}
