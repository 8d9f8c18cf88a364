/*
 * Stand-in for Google Play's in-app billing helper (see IabHelper): the result of a billing call.
 */
package com.android.util;

public class IabResult {

    private final int mResponse;

    IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
