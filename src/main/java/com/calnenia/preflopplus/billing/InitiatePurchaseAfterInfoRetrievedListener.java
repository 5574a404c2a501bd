/*
 * Starts the Play Billing purchase flow once purchase item info is available. onReceived turns a
 * PokerAppInAppPurchaseItem into BillingFlowParams holding a single product, then launches the
 * flow on the stored Activity.
 */
package com.calnenia.preflopplus.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import java.util.Collections;

class InitiatePurchaseAfterInfoRetrievedListener implements UpgradeInfoRetrievedListener{

    private Activity activity;
    private BillingClient billingClient;

    public InitiatePurchaseAfterInfoRetrievedListener(Activity activity, BillingClient billingClient) {
        this.activity = activity;
        this.billingClient = billingClient;
    }

    @Override
    public void onReceived(PokerAppInAppPurchaseItem subscription) {
        String offerToken = subscription.getNextOfferToken();
        // The item's ProductDetails are always set. PokerAppOneTime returns a null token, so
        // one-time items go through without an offer token.
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(subscription.getProductDetail());

        //only attach an offer token when the item has one
        if (subscription.getNextOfferToken() != null) {
            builder = builder.setOfferToken(offerToken);
        }
        // The list wraps exactly one product, so each flow buys one item.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(builder.build()))
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(activity, params);
    }
}
