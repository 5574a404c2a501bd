/*
 * A stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the app calls. The store it stands for sells nothing to this user: no purchase
 * is owned and no purchase flow completes. Only tests (same package, under src/test) can add owned
 * purchases, through package-private members.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductList(List<Product> productList) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
