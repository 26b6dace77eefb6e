// Stand-in for the in-app billing helper's listener for the end of a purchase flow.
package com.BraleLio.Android.billing.inapp.util;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
