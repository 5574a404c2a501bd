/*
 * Runs PreflopPlusBillingService.initialize against BillingTestStore and checks that
 * LicenseRegistry then reflects only what the store reports owned. The registry and the service
 * are built over the same activity, and the tests expect the service's refresh to change what that
 * registry reads. The store is cleared after each test so owned products do not carry over.
 */
package com.calnenia.preflopplus.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreflopPlusBillingServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LicenseRegistry registry = new LicenseRegistry(activity);

    @After
    public void clearStore() {
        BillingTestStore.clear();
    }

    /**
     * The completion callback must already have run when initialize returns; otherwise the
     * assertion fails before any licence state is checked.
     */
    private void refreshLicence() {
        AtomicBoolean completed = new AtomicBoolean();
        new PreflopPlusBillingService(activity).initialize(() -> completed.set(true));
        assertTrue(completed.get());
    }

    @Test
    public void refreshRevokesWhatTheStoreDoesNotReportOwned() {
        // Both flags are set while the store owns nothing, so the refresh must clear both.
        registry.markLifetimePurchased();
        registry.markSubscriptionPurchased();

        refreshLicence();

        assertFalse(registry.isUpgraded());
    }

    @Test
    public void refreshMarksAnOwnedLifetimePurchase() {
        // The lifetime product is registered under the in-app product type with the SKU taken from
        // resources.
        BillingTestStore.own(BillingClient.ProductType.INAPP, activity.getString(com.calnenia.preflopplus.R.string.sku_lifetime));

        refreshLicence();

        assertTrue(registry.isUpgraded());
    }
}
