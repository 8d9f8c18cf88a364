/*
 * Stand-in for Google Play's in-app billing helper (see IabHelper): one purchase of a product.
 */
package com.android.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
