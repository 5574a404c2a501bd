/*
 * Checks that buying a premium range adds it only once the store reports the purchase owned.
 * RangeBillingService reports ownership through ItemAlreadyOwnedListener, which runs
 * PremiumRangeInitializer.unlock, and unlock's callback releases a latch. The test checks the
 * latch, PurchasedPremiumRangesRegistry and the stored ranges and spots, first with nothing owned
 * and then with the SKU owned.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestStore;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.RangeBillingService;
import com.calnenia.preflopplus.billing.RangeItemPurchasedListener;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumRangePurchaseTest {

    private static final PremiumRangeType TYPE = PremiumRangeType.SHORT_STACK_PUSH_FOLD;

    @Test
    public void premiumRangeIsAddedOnlyOnceThePurchaseIsOwned() throws Exception {
        // The store is static and this class has no cleanup, so it is cleared first.
        BillingTestStore.clear();
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final CountDownLatch unlocked = new CountDownLatch(1);
        // The unlock is driven only by the already-owned callback; the purchased callback does
        // nothing here.
        RangeBillingService billing = new RangeBillingService(activity, new ItemAlreadyOwnedListener() {
            @Override
            public void onItemOwnedReceived() {
                new PremiumRangeInitializer(activity).unlock(TYPE, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        unlocked.countDown();
                    }
                });
            }
        }, new RangeItemPurchasedListener() {
            @Override
            public void onPurchased(PremiumRangeType premiumRangeType) {
            }
        });
        // The billing service is initialized, with a no-op completion, before any purchase.
        billing.initialize(() -> { });

        // the store owns nothing: no purchase flow completes and nothing is unlocked
        billing.purchase(TYPE);
        // A count still at 1 means unlock never ran.
        assertEquals(1, unlocked.getCount());
        assertFalse(new PurchasedPremiumRangesRegistry(activity).isPurchased(TYPE));
        assertTrue(premiumRanges(activity).isEmpty());

        // The SKU is the range base string from resources followed by the type's suffix.
        BillingTestStore.own(BillingClient.ProductType.INAPP, activity.getString(R.string.range_sku_base) + TYPE.getSkuSuffix());
        billing.purchase(TYPE);
        // Waits up to 20 seconds because the unlock may finish on another thread; a timeout
        // returns false and fails the test.
        assertTrue(unlocked.await(20, TimeUnit.SECONDS));
        assertTrue(new PurchasedPremiumRangesRegistry(activity).isPurchased(TYPE));
        List<Range> premium = premiumRanges(activity);
        assertEquals(1, premium.size());
        assertEquals(TYPE, premium.get(0).getPremiumType());
        List<RangeSpot> spots = new RangeSpotService(activity).fetchFor(premium.get(0).getId());
        // The unlocked range must hold 6 + 60 + 132 = 198 spots.
        assertEquals(2 * 3 + 20 * 3 + 44 * 3, spots.size());
        for (RangeSpot spot : spots) {
            assertTrue(TYPE.getActiveHeroActions().contains(spot.getHeroAction()));
        }
    }

    /**
     * Keeps only PREMIUM ranges; removeIf needs the list from getAllRanges to be mutable.
     */
    private static List<Range> premiumRanges(Activity activity) {
        List<Range> ranges = new RangeService(activity).getAllRanges();
        ranges.removeIf(range -> range.getRangeType() != RangeType.PREMIUM);
        return ranges;
    }
}
