/*
 * Adapts a subscription to PokerAppInAppPurchaseItem, holding a base offer, an optional trial
 * offer and the ProductDetails used to launch billing. Price and offer token both come from the
 * active offer, which is the trial offer when present and the base offer otherwise. That keeps the
 * displayed price and the purchased offer in step.
 */
package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class PokerAppSubscription implements PokerAppInAppPurchaseItem{

    private final ProductDetails.SubscriptionOfferDetails baseDetail;
    /**
     * May be null when no trial offer exists, which makes the base offer the active one for price
     * and token.
     */
    private ProductDetails.SubscriptionOfferDetails trialDetail;

    //mapping to the productDetail so we can launch the billing flow
    private ProductDetails productDetail;

    public PokerAppSubscription(ProductDetails.SubscriptionOfferDetails baseDetail,
                                ProductDetails.SubscriptionOfferDetails trialDetail,
                                ProductDetails productDetail) {
        this.baseDetail = baseDetail;
        this.trialDetail = trialDetail;
        this.productDetail = productDetail;
    }

    @Override
    public ProductDetails getProductDetail() {
        return productDetail;
    }

    @Override
    public String getFormattedPrice() {
        ProductDetails.PricingPhase pricingPhase = findNonZeroPricingPhase();
        return pricingPhase.getFormattedPrice();

    }

    @Override
    public long getPriceAmountMicros() {
        ProductDetails.PricingPhase pricingPhase = findNonZeroPricingPhase();
        return pricingPhase.getPriceAmountMicros();
    }

    /**
     * Returns the first phase of the active offer priced above zero, skipping free trial phases.
     * For phases [0 micros, 4990000 micros] it returns the second phase. If every phase is free,
     * it falls back to the first one. An empty phase list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private ProductDetails.PricingPhase findNonZeroPricingPhase() {
        List<ProductDetails.PricingPhase> pricingPhaseList = getActiveSubscriptionOfferDetails().getPricingPhases()
                .getPricingPhaseList();

        ProductDetails.PricingPhase pricingPhaseToUse = pricingPhaseList.get(0);
        for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
            if (pricingPhase.getPriceAmountMicros() > 0) {
                return pricingPhase;
            }
        }
        return pricingPhaseToUse;
    }

    public ProductDetails.SubscriptionOfferDetails getTrialDetail() {
        return trialDetail;
    }

    private ProductDetails.SubscriptionOfferDetails getActiveSubscriptionOfferDetails() {
        //prio1: pick the trial one
        if (this.trialDetail != null) {
            return this.trialDetail;
        }

        //we default to the "base" one..
        return this.baseDetail;

    }

    @Override
    public String getNextOfferToken() {
        //if there is a trial, pick that, otherwise the default non trial one.
        ProductDetails.SubscriptionOfferDetails activeSubscriptionOfferDetails = getActiveSubscriptionOfferDetails();
        return activeSubscriptionOfferDetails.getOfferToken();
    }
}
