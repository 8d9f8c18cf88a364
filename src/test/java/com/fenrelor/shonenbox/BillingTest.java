package com.fenrelor.shonenbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.util.IabHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying a product and restoring an owned one at start (jobs 1, 2). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void clearNativeCalls() {
        ShadowShonenbox.clearNativeCalls();
    }

    @Test
    public void paidProductsAreConsumedAndGrantedOnTheGlThread() throws Exception {
        Shonenbox activity = ShonenboxTest.launch().get();
        IabHelper.pay(Shonenbox.PRODUCT_2);
        Shonenbox.purchase(Shonenbox.PRODUCT_2);
        IabHelper.pay(Shonenbox.PRODUCT_1);
        Shonenbox.purchase(Shonenbox.PRODUCT_1);
        // consumed: buying again without paying grants nothing
        Shonenbox.purchase(Shonenbox.PRODUCT_1);
        Settle.all(activity);
        assertEquals(Arrays.asList("nativeProductFinished(5)", "nativeProductFinished(1)"), ShadowShonenbox.nativeCalls());
    }

    @Test
    public void unpaidPurchaseGrantsNothing() throws Exception {
        Shonenbox activity = ShonenboxTest.launch().get();
        Shonenbox.purchase(Shonenbox.PRODUCT_2);
        Settle.all(activity);
        assertTrue(ShadowShonenbox.nativeCalls().isEmpty());
    }

    @Test
    public void productOwnedAtStartIsRestoredOnce() throws Exception {
        IabHelper.pay(Shonenbox.PRODUCT_2);
        Shonenbox activity = ShonenboxTest.launch().get();
        Settle.all(activity);
        ShonenboxTest.launch().get();
        Settle.all(activity);
        assertEquals(Arrays.asList("nativeProductFinished(5)"), ShadowShonenbox.nativeCalls());
    }
}
