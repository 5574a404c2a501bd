/*
 * A stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the app calls. The store it stands for sells nothing to this user: no purchase
 * is owned and no purchase flow completes. Only tests (same package, under src/test) can add owned
 * purchases, through package-private members.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {

        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
