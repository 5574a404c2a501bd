/*
 * Connects to Google Play Billing, restores the app's license flags from existing purchases, looks
 * up product prices for display, and records new purchases. Product ids come from string resources
 * and may carry a "." plus a referrer suffix, so the restore step checks every referrer variant
 * while purchase and lookup calls use the currently registered referrer. Call initialize first: it
 * opens the connection and then checks subscriptions and one-time products in turn, writing the
 * results into LicenseRegistry before calling back. Price lookups pass their results to listeners
 * on the activity's UI thread, and completed purchases are acknowledged and reported through
 * ItemPurchasedListener.
 */
package com.calnenia.preflopplus.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.calnenia.preflopplus.util.referral.ReferrrerRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Each instance owns one BillingClient, so cleanup should be called when the owning activity is
 * finished with it.
 */
public class PreflopPlusBillingService {
    public static final int MAX_RETRIES = 3;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor hands it to the BillingClient builder. Purchases are handled only when the
     * result is OK and the list is non-null; cancelled or failed flows are dropped without a log.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };
    /**
     * Used for string resources, as the builder context, and to post listener calls onto the UI
     * thread.
     */
    private final Activity activity;
    /**
     * Receives the mark and revoke calls that record whether a subscription or a lifetime purchase
     * is held.
     */
    private final LicenseRegistry licenseRegistry;
    private final ItemPurchasedListener itemPurchasedListener;
    private BillingClient billingClient;
    /**
     * Base product ids from resources; setReferrer can append a suffix to some of them in place.
     */
    private String skuLifetime;
    private String skuAnnual;
    private String skuMonthly;
    private String skuWeekly;
    /**
     * Supplies the referrer used by the getSku* methods; it may return null, in which case the
     * base id is used unchanged.
     */
    private ReferrrerRegistry referrrerRegistry;



    /**
     * Uses a listener that only logs a warning, so purchases made through this instance still
     * update the license registry but report nothing further.
     */
    public PreflopPlusBillingService(Activity activity) {
        this(activity, new ItemPurchasedListener() {
            @Override
            public void onPurchased(PreFlopPurchaseItem purchaseItem) {
                PreFlopPlusLogger.w("#onPurchased on the NULL implementation of the PostflopPlusBillingService ... THIS SHOULD NEVER HAPPEN!");
            }
        });
    }

    /**
     * The client is built here but not connected; no billing call works until initialize has
     * started the connection.
     */
    public PreflopPlusBillingService(Activity activity, ItemPurchasedListener itemPurchasedListener) {
        this.activity = activity;
        this.itemPurchasedListener = itemPurchasedListener;
        this.referrrerRegistry = new ReferrrerRegistry(activity);
        this.skuLifetime = activity.getString(R.string.sku_lifetime);
        this.skuAnnual = activity.getString(R.string.sku_annual);
        this.skuMonthly = activity.getString(R.string.sku_monthly);
        this.skuWeekly = activity.getString(R.string.sku_weekly);
        licenseRegistry = new LicenseRegistry(activity);
        // Pending purchases are enabled for one-time products only, and automatic reconnection
        // lets later calls re-establish a dropped service connection.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
    }

    /**
     * completedListener is called only when setup returns OK and the purchase-state chain then
     * finishes; any other setup result only ends this callback.
     */
    public void initialize(BillingInitializationFinishedListener completedListener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    PreFlopPlusLogger.i("The BillingClient is ready. You can query purchases here.");
                    updatePurchaseState(completedListener);
                }
            }
            // Only logs; reconnection is left to the client's automatic reconnection set in the
            // constructor.
            @Override
            public void onBillingServiceDisconnected() {
                PreFlopPlusLogger.i("#onBillingServiceDisconnected ... Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
            }
        });
    }

    /**
     * Order matters: subscriptions are checked first, then one-time products, each in its own
     * async query.
     */
    public void updatePurchaseState(BillingInitializationFinishedListener completedListener) {
        updatePurchaseState(completedListener, new LinkedList<String>(Arrays.asList(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)));
    }

    /**
     * Processes one product type per call and recurses from the query callback, so the queries run
     * one after another. A non-OK response stops the chain, leaving later types unchecked and
     * completedListener uncalled.
     */
    private void updatePurchaseState(
            final BillingInitializationFinishedListener completedListener,
            final LinkedList<String> productTypes) {
        // Base case: both types have been processed, or the caller passed an empty list.
        if (productTypes.isEmpty()) {
            completedListener.onComplete();
            return;
        }

        // Read but not removed here; the type is removed inside the callback only after an OK
        // response.
        final String productType = productTypes.getFirst();
        PreFlopPlusLogger.i("Querying purchases for productType [" + productType + "]");
        // The leading null makes getSkuFromReferrer return the plain base id, so a purchase made
        // without any referrer is recognised as well.
        List<Referrer> referrersToCheck = new ArrayList<>();
        referrersToCheck.add(null);
        referrersToCheck.addAll(Arrays.asList(Referrer.values()));
        // Purchase history is fetched per type, so a SUBS query never returns lifetime products
        // and the reverse.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        PreFlopPlusLogger.i("Got Billing Response Code [" + billingResult.getResponseCode() + "] for querying productType [" + productType + "]");
                        // check billingResult
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Product ids from all returned purchases are merged into one set; a
                            // purchase holding several products adds each of them.
                            Set<String> skusForPurchase = new HashSet<>();
                            for (Purchase purchase : purchases) {
                                for (String product : purchase.getProducts()) {
                                    skusForPurchase.add(product);
                                    PreFlopPlusLogger.i("Found productId [" + product + "] was purchased! Hooray!");
                                }
                            }

                            // Save SKU products to check-against ... in all referrer's variants.
                            Set<String> skusForLifetime = new HashSet<>();
                            Set<String> skusForSubscriptions = new HashSet<>();
                            // With base id "pro" and a referrer whose suffix is "ref", the
                            // candidates are "pro" and "pro.ref"; with N referrer values each id
                            // contributes N+1 candidates.
                            for (Referrer referrer : referrersToCheck) {
                                skusForLifetime.add(getSkuFromReferrer(skuLifetime, referrer));

                                skusForSubscriptions.add(getSkuFromReferrer(skuWeekly, referrer));
                                skusForSubscriptions.add(getSkuFromReferrer(skuMonthly, referrer));
                                skusForSubscriptions.add(getSkuFromReferrer(skuAnnual, referrer));
                            }

                            // Query Subscriptions
                            if (BillingClient.ProductType.SUBS.equals(productType)) {
                                // Any single match is enough; which matching id is logged depends
                                // on HashSet iteration order.
                                String newPlayerSubscription = null;
                                boolean foundNewPlayerSubscription = false;
                                for (String skuFound : skusForPurchase) {
                                    if (skusForSubscriptions.contains(skuFound)) {
                                        newPlayerSubscription = skuFound;
                                        foundNewPlayerSubscription = true;
                                        break;
                                    }
                                }

                                // A SUBS query without a match revokes the flag, so an expired
                                // subscription loses access at the next check.
                                if (foundNewPlayerSubscription) {
                                    PreFlopPlusLogger.i("Found a subscription [" + newPlayerSubscription + "]was purchased in list: [" + Arrays.toString(skusForPurchase.toArray()) +  "]. Marking subscription purchased.");
                                    licenseRegistry.markSubscriptionPurchased();
                                } else {
                                    PreFlopPlusLogger.i("Found no active subscriptions. Revoking license now.");
                                    licenseRegistry.revokeSubscriptionPurchased();
                                }
                            }

                            // Query Lifetime
                            if (BillingClient.ProductType.INAPP.equals(productType)) {
                                // Same matching as above, against the lifetime candidates.
                                String foundLifetimeSku = null;
                                boolean foundLifetimePurchase = false;
                                for (String skuFound : skusForPurchase) {
                                    if (skusForLifetime.contains(skuFound)) {
                                        foundLifetimeSku = skuFound;
                                        foundLifetimePurchase = true;
                                        break;
                                    }
                                }

                                // Only an INAPP query reaches this, so the lifetime flag is never
                                // touched while processing subscriptions.
                                if (foundLifetimePurchase) {
                                    PreFlopPlusLogger.i("Found a LIFETIME PURCHASE [" + foundLifetimeSku + "] was purchased in list: [" + Arrays.toString(skusForPurchase.toArray()) + "]. Marking lifetime purchased.");
                                    licenseRegistry.markLifetimePurchased();
                                } else {
                                    PreFlopPlusLogger.i("Found no active LIFETIME. Revoking license now.");
                                    licenseRegistry.revokeLifetimePurchased();
                                }
                            }

                            // Update products
                            productTypes.remove(productType);
                            // The list now holds only the remaining types; for the default list,
                            // SUBS done leaves [INAPP], then [] ends the chain.
                            updatePurchaseState(completedListener, productTypes);
                        }
                    }
                }
        );
    }

    /**
     * Looks up the product first; the listener passed in starts the purchase flow once the details
     * have been returned.
     */
    public void purchaseLifetime() {
        queryForLifetimeUpgrade(new InitiatePurchaseAfterInfoRetrievedListener(activity, billingClient));
    }

    public void purchaseWeekly() {
        queryForWeeklyUpgrade(new InitiatePurchaseAfterInfoRetrievedListener(activity, billingClient));
    }

    public void purchaseMonthly() {
        queryForMonthlyUpgrade(new InitiatePurchaseAfterInfoRetrievedListener(activity, billingClient));
    }

    public void purchaseAnnual() {
        queryForAnnualUpgrade(new InitiatePurchaseAfterInfoRetrievedListener(activity, billingClient));
    }

    /**
     * The null check keeps this harmless even though the constructor always assigns the client.
     */
    public void cleanup() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Uses the referrer-suffixed lifetime id from getSkuLifetime, queried as a one-time product.
     */
    public void queryForLifetimeUpgrade(UpgradeInfoRetrievedListener callback) {
        PreFlopPlusLogger.d("#queryForLifetimeUpgrade");
        queryForProducts(callback, getSkuLifetime(), BillingClient.ProductType.INAPP);
    }

    public void queryForWeeklyUpgrade(UpgradeInfoRetrievedListener callback) {
        PreFlopPlusLogger.d("#queryForWeeklyUpgrade");
        queryForProducts(callback, getSkuWeekly(), BillingClient.ProductType.SUBS);
    }

    public void queryForMonthlyUpgrade(UpgradeInfoRetrievedListener callback) {
        PreFlopPlusLogger.d("#queryForMonthlyUpgrade");
        queryForProducts(callback, getSkuMonthly(), BillingClient.ProductType.SUBS);
    }

    public void queryForAnnualUpgrade(UpgradeInfoRetrievedListener callback) {
        PreFlopPlusLogger.d("#queryForAnnualUpgrade");
        queryForProducts(callback, getSkuAnnual(), BillingClient.ProductType.SUBS);
    }

    /**
     * Requests details for exactly one product id. The listener is called only when the response
     * is OK and at least one product comes back; failures and empty results are only logged.
     */
    private void queryForProducts(final UpgradeInfoRetrievedListener listener, String sku, String type) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(sku)
                                                .setProductType(type)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        // Read before the response code is checked; the list is used only in the
                        // OK branch below.
                        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!productDetailsList.isEmpty()) {
                                PreFlopPlusLogger.d("#onProductDetailsResponse Found at least one Product ... Using the first one.");
                                // Just one id was requested, so the first entry is the product
                                // asked for.
                                final ProductDetails productDetail = productDetailsList.get(0);
                                // The branch follows the type reported by the returned product,
                                // not the type argument passed in.
                                if (BillingClient.ProductType.SUBS.equals(productDetail.getProductType())) {
                                    final List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = productDetail.getSubscriptionOfferDetails();
                                    ProductDetails.SubscriptionOfferDetails baseDetail = null;
                                    ProductDetails.SubscriptionOfferDetails trialDetail = null;
                                    // The offer without an id is the base plan; any other offer is treated as the trial.
                                    for (ProductDetails.SubscriptionOfferDetails detail : subscriptionOffers) {

                                        // If several offers carry an id, the last one in the list
                                        // becomes trialDetail; either value stays null when no
                                        // offer of that kind exists.
                                        if (detail.getOfferId() == null) {
                                            baseDetail = detail;
                                            continue;
                                        } else {
                                            trialDetail = detail;
                                        }
                                    }

                                    // Both offers may be null; PokerAppSubscription receives them
                                    // as found.
                                    notifyOfferDetailFound(listener, productDetail, baseDetail, trialDetail);
                                } else if (BillingClient.ProductType.INAPP.equals(productDetail.getProductType())) {
                                    // Taken only for INAPP products; a product of any other type
                                    // gets no callback.
                                    final ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetail.getOneTimePurchaseOfferDetails();

                                    notifyOneTimeDetailFound(listener,productDetail,oneTime);
                                }
                            } else {
                                PreFlopPlusLogger.w("#onProductDetailsResponse No Product IDs found ... ignoring.");
                            }
                        } else {
                            PreFlopPlusLogger.w("#onProductDetailsResponse failed with response code [" + billingResult.getResponseCode() + "]. Not calling back.");
                        }
                    }
                });
    }

    /**
     * Wraps the subscription's offers in a PokerAppSubscription and delivers it on the UI thread,
     * so listeners can update views directly.
     */
    private void notifyOfferDetailFound(final UpgradeInfoRetrievedListener listener,
                                        final ProductDetails productDetail,
                                        final ProductDetails.SubscriptionOfferDetails baseDetail,
                                        final ProductDetails.SubscriptionOfferDetails trialDetail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PokerAppSubscription subscription = new PokerAppSubscription(
                        baseDetail,
                        trialDetail,
                        productDetail
                );

                listener.onReceived(subscription);
            }
        });
    }

    /**
     * Same as notifyOfferDetailFound, but for a one-time product wrapped in PokerAppOneTime.
     */
    private void notifyOneTimeDetailFound(final UpgradeInfoRetrievedListener listener,
                                          final ProductDetails productDetail,
                                          final ProductDetails.OneTimePurchaseOfferDetails oneTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PokerAppOneTime time = new PokerAppOneTime(
                        oneTime,
                        productDetail
                );

                listener.onReceived(time);
            }
        });
    }

    /**
     * Only purchases in PURCHASED state grant access and are acknowledged; pending purchases are
     * passed over here and handled if a later update reports them as purchased.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // All item ids in the purchase ... but usually only one.
            for (String item : purchase.getProducts()) {

                // Ids are compared with the currently suffixed ids, so the check uses the referrer
                // registered now; each getter call also writes a debug log line.
                if (getSkuAnnual().equals(item)) {
                    licenseRegistry.markSubscriptionPurchased();
                    itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_ANNUAL);
                } else if (getSkuMonthly().equals(item)) {
                    licenseRegistry.markSubscriptionPurchased();
                    itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_MONTHLY);
                } else if (getSkuWeekly().equals(item)) {
                    licenseRegistry.markSubscriptionPurchased();
                    itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_WEEKLY);
                } else if (getSkuLifetime().equals(item)) {
                    licenseRegistry.markLifetimePurchased();
                    itemPurchasedListener.onPurchased(PreFlopPurchaseItem.LIFETIME);
                }
            }
            // Acknowledging runs even when none of the products matched a known id, so every
            // completed purchase is acknowledged once.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The response is not inspected; the log line is written whatever the billing
                // result is.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {

                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        PreFlopPlusLogger.i("Purchase acknowledged.");
                    }
                });

            }
        }

    }

    /**
     * Appends "." plus the suffix to the stored lifetime, annual and monthly ids in place; with
     * base "pro" and suffix "ref" the stored id becomes "pro.ref". The weekly id is left as it
     * was. A null referrer changes nothing.
     */
    public void setReferrer(Referrer referrer) {
        if (referrer != null) {
            final String oldSkuLifetime = skuLifetime;
            // Each call appends again, so calling this twice adds the suffix twice.
            skuLifetime += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding skuLifetime of [" + oldSkuLifetime + "] to new one [" + skuLifetime + "]");

            final String oldSkuAnnual = skuAnnual;
            skuAnnual += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding oldSkuAnnual of [" + oldSkuAnnual + "] to new one [" + skuAnnual + "]");

            final String oldSkuMonthly = skuMonthly;
            skuMonthly += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding oldSkuMonthly of [" + oldSkuMonthly + "] to new one [" + skuMonthly + "]");
        }
    }

    /**
     * Returns the stored lifetime id with the registry's referrer suffix added, if a referrer is
     * set.
     */
    private String getSkuLifetime() {
        final String skuWithReferrerKey = getSkuWithReferrerKey(skuLifetime);
        PreFlopPlusLogger.d("SKU for lifetime upgrade is : [" + skuWithReferrerKey + "]");
        return skuWithReferrerKey;
    }

    private String getSkuAnnual() {
        final String skuWithReferrerKey = getSkuWithReferrerKey(skuAnnual);
        PreFlopPlusLogger.d("SKU for annual subscription is : [" + skuWithReferrerKey + "]");
        return skuWithReferrerKey;
    }

    private String getSkuMonthly() {
        final String skuWithReferrerKey = getSkuWithReferrerKey(skuMonthly);
        PreFlopPlusLogger.d("SKU for monthly subscription is : [" + skuWithReferrerKey + "]");
        return skuWithReferrerKey;
    }

    private String getSkuWeekly() {
        final String skuWithReferrerKey = getSkuWithReferrerKey(skuWeekly);
        PreFlopPlusLogger.d("SKU for weekly subscription is : [" + skuWithReferrerKey + "]");
        return skuWithReferrerKey;
    }

    /**
     * The referrer is read from the registry on every call, so a change there takes effect on the
     * next lookup or purchase.
     */
    private String getSkuWithReferrerKey(String skuIn) {
        return getSkuFromReferrer(skuIn, referrrerRegistry.getReferrer());
    }

    /**
     * Null returns the id unchanged; otherwise "pro" with suffix "ref" gives "pro.ref". The
     * restore check relies on this same format when it builds its candidate ids.
     */
    private String getSkuFromReferrer(String skuIn, Referrer referrer) {
        if (referrer == null) {
            return skuIn;
        }
        return skuIn + "." + referrer.getSkuSuffix();
    }
}
