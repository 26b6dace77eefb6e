// Stand-in for the in-app billing helper's listener for the end of setup.
package com.BraleLio.Android.billing.inapp.util;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
