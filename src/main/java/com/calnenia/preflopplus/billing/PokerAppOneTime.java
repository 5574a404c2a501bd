/*
 * Adapts a one-time purchase offer to PokerAppInAppPurchaseItem. Prices are read straight from the
 * offer details, and the ProductDetails are kept for launching the billing flow.
 */
package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.ProductDetails;

public class PokerAppOneTime implements PokerAppInAppPurchaseItem {

    private final ProductDetails.OneTimePurchaseOfferDetails baseDetail;
    //mapping to the productDetail so we can launch the billing flow
    private ProductDetails productDetail;

    public PokerAppOneTime(ProductDetails.OneTimePurchaseOfferDetails baseDetail,
                           ProductDetails productDetail) {
        this.baseDetail = baseDetail;
        this.productDetail = productDetail;
    }

    @Override
    public ProductDetails getProductDetail() {
        return productDetail;
    }

    @Override
    public String getFormattedPrice() {
        return baseDetail.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return baseDetail.getPriceAmountMicros();
    }

    @Override
    public String getNextOfferToken() {
        // One-time items carry no offer token. Returning null makes the purchase listener skip
        // setOfferToken.
        return null;
    }
}
