package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * I/O mapping object between in app purchases ito the pokerapp
 */
public interface PokerAppInAppPurchaseItem {

    /**
     * We need the productdetail so we can launch the billing flow.
     *
     * @return the productDetail associated wherever we can launch the billing flow from
     */
    public ProductDetails getProductDetail();

    /**
     * The formatted price, so no need for manual dollar and precision handling
     * @return the formatted price containing the correct locale currency matching
     */
    public String getFormattedPrice();

    /**
     * As an alternative...
     * @return the price that we can show
     */
    public long getPriceAmountMicros();

    /**
     * Used in the purchase flow..
     * @return the offerToken of the active offer, or null if there is none
     */
    public String getNextOfferToken();
}
