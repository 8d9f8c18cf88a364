/*
 * Stand-in for Google Play's in-app billing helper (see IabHelper): the products owned.
 */
package com.android.util;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
