/*
 * Connects to Google Play Billing, checks whether a premium range is already owned before starting
 * a purchase, and records completed purchases. Call initialize first and wait for its callback
 * before purchase or queryFor, and call cleanup when done with the client. Product lookups go
 * through queryForProducts, which delivers the first matching ProductDetails to an
 * UpgradeInfoRetrievedListener on the UI thread. Completed purchases arrive through
 * purchasesUpdatedListener, and handlePurchase maps each product id back to a PremiumRangeType by
 * rebuilding every SKU. It then marks that type in the registry, notifies the listener and
 * acknowledges the purchase.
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
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RangeBillingService {

  private final Activity activity;
  /**
   * Called from purchase when Play already lists the requested SKU among owned in-app purchases;
   * that path does not update premiumRangesRegistry.
   */
  private ItemAlreadyOwnedListener itemAlreadyOwnedListener;
  private final RangeItemPurchasedListener itemPurchasedListener;
  /**
   * Prefix read from string resources; every SKU is this prefix plus a range type's suffix.
   */
  private String baseSku;
  private BillingClient billingClient;
  private PurchasedPremiumRangesRegistry premiumRangesRegistry;

  /**
   * Receives results of purchase flows. Only an OK response with a non-null list is processed, so
   * cancellations and errors are dropped silently.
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


  public RangeBillingService(Activity activity, ItemAlreadyOwnedListener itemAlreadyOwnedListener, RangeItemPurchasedListener itemPurchasedListener) {
    this.activity = activity;
    this.itemAlreadyOwnedListener = itemAlreadyOwnedListener;
    this.itemPurchasedListener = itemPurchasedListener;
    this.baseSku = activity.getString(R.string.range_sku_base);
    this.premiumRangesRegistry = new PurchasedPremiumRangesRegistry(activity);

    // Pending one-time purchases are enabled, so such purchases can reach onPurchasesUpdated in a
    // non-PURCHASED state, where handlePurchase skips them. Automatic reconnection lets later
    // requests proceed after the service drops.
    billingClient = BillingClient.newBuilder(activity)
      .setListener(purchasesUpdatedListener)
      .enablePendingPurchases(PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts()
        .build())
      .enableAutoServiceReconnection()
      .build();
  }

  /**
   * Starts the billing connection. completedListener runs only when setup returns OK, so on
   * failure the caller never hears back.
   */
  public void initialize(BillingInitializationFinishedListener completedListener) {
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          PreFlopPlusLogger.i("The BillingClient is ready. You can query purchases here.");

          completedListener.onComplete();
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        PreFlopPlusLogger.i("#onBillingServiceDisconnected ... Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
      }
    });
  }


  /**
   * This needs to be called in two steps because we need to query for the purchase first. If the item we're going to purchase comes back, then we just return out
   * and notify the listener.
   * <p>
   * If the item does not come back then we go ahead and purchase it.
   */
  public void purchase(PremiumRangeType premiumRangeType) {

    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
      .setProductType(BillingClient.ProductType.INAPP)
      .build(), new PurchasesResponseListener() {
      @Override
      public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK response ends here without calling either listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          Set<String> productIds = new HashSet<>();
          // One Purchase can carry several product ids, so all of them are gathered before the
          // owned check.
          for (Purchase purchase : purchases) {
            for (String product : purchase.getProducts()) {
              productIds.add(product);
              PreFlopPlusLogger.i("Found productId [" + product + "] was purchased! Hooray!");
            }
          }

          if (productIds.contains(getSkuFor(premiumRangeType))) {
            PreFlopPlusLogger.i("Found premium range [" + premiumRangeType + "] already purchased. Unlocking it now for the user.");
            itemAlreadyOwnedListener.onItemOwnedReceived();
          } else {
            // Not owned yet, so product details are fetched first; the listener built from the
            // activity and client receives them once found.
            queryForProducts(new InitiatePurchaseAfterInfoRetrievedListener(activity, billingClient), getSkuFor(premiumRangeType));
          }
        }
      }
    });
  }

  /**
   * For example, a base of "abc." and a suffix of "x" give "abc.x"; handlePurchase relies on the
   * same concatenation to match bought products back to range types.
   */
  private String getSkuFor(PremiumRangeType premiumRangeType) {
    String result = baseSku + premiumRangeType.getSkuSuffix();
    PreFlopPlusLogger.d("SKU for premium range [" + premiumRangeType + "] is : [" + result + "]");
    return result;
  }

  public void cleanup() {
    if (billingClient != null) {
      billingClient.endConnection();
    }
  }

  /**
   * Fetches details for the given range's SKU without starting a purchase; the result reaches the
   * listener on the UI thread.
   */
  public void queryFor(PremiumRangeType heavyDiscount, UpgradeInfoRetrievedListener upgradeDetailsListener) {
    PreFlopPlusLogger.d("#queryForUpgrade");
    queryForProducts(upgradeDetailsListener, getSkuFor(heavyDiscount));
  }

  /**
   * Queries one INAPP product and uses only the first ProductDetails returned. An empty list or a
   * non-OK response is logged and the listener is not called.
   */
  private void queryForProducts(UpgradeInfoRetrievedListener upgradeDetailsListener, String premiumRangeSku) {
    QueryProductDetailsParams queryProductDetailsParams =
      QueryProductDetailsParams.newBuilder()
        .setProductList(
          Arrays.asList(
                  QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(premiumRangeSku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
          )
        )
        .build();

    billingClient.queryProductDetailsAsync(
      queryProductDetailsParams,
      new ProductDetailsResponseListener() {
        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {

          List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (productDetailsList.isEmpty()) {
              PreFlopPlusLogger.w("#onProductDetailsResponse No Product IDs found ... ignoring.");
            } else {
              PreFlopPlusLogger.d("#onProductDetailsResponse Found at least one Product ... Using the first one.");
              ProductDetails productDetail = productDetailsList.get(0);

              ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();

              notifyOneTimeDetailFound(upgradeDetailsListener, productDetail, oneTimePurchaseOfferDetails);
            }
          } else {
            PreFlopPlusLogger.w("#onProductDetailsResponse failed with response code [" + billingResult.getResponseCode() + "]. Not calling back.");
          }
        }
      }
    );
  }

  /**
   * Posts to the UI thread so the listener can touch views whichever thread delivered the billing
   * response.
   */
  private void notifyOneTimeDetailFound(UpgradeInfoRetrievedListener upgradeDetailsListener, ProductDetails productDetail, ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PokerAppOneTime oneTime = new PokerAppOneTime(oneTimePurchaseOfferDetails, productDetail);
        upgradeDetailsListener.onReceived(oneTime);
      }
    });
  }

  /**
   * Anything not yet in the PURCHASED state, such as a pending purchase, returns before any unlock
   * or acknowledgement.
   */
  private void handlePurchase(Purchase purchase) {

    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
      return;
    }

    for (String product : purchase.getProducts()) {
      // Each product id is compared with the SKU of every range type, so a purchase covering
      // several products unlocks each matching range.
      for (PremiumRangeType premiumRangeType : PremiumRangeType.values()) {
        if (getSkuFor(premiumRangeType).equals(product)) {
          premiumRangesRegistry.markPurchased(premiumRangeType);
          itemPurchasedListener.onPurchased(premiumRangeType);
        }
      }
    }

    // Play Billing expects new purchases to be acknowledged; purchases that were already
    // acknowledged are unlocked again without a second request.
    if (!purchase.isAcknowledged()) {
      AcknowledgePurchaseParams acknowledgePurchaseParams =
        AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(purchase.getPurchaseToken())
          .build();

      billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
          PreFlopPlusLogger.i("Purchase acknowledged.");
        }
      });

    }

  }
}
