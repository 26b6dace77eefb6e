// Stand-in for the in-app billing helper and its store: the store answers unpaid; only a test's own setPaid marks a sku paid.
package com.BraleLio.Android.billing.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;

    private static boolean billingAvailable = true;
    private static final Set<String> paid = new HashSet<>();
    private static final Set<String> owned = new HashSet<>();

    public BillingHelper(Context context, String publicKey) {
    }

    // Test hook: makes the billing service (un)available on this device.
    public static synchronized void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    // Test hook: the next purchase of sku is paid (true), or sku is unpaid and no longer owned (false).
    public static synchronized void setPaid(String sku, boolean isPaid) {
        if (isPaid) {
            paid.add(sku);
        } else {
            paid.remove(sku);
            owned.remove(sku);
        }
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(available()
                ? new BillingResult(OK, "Setup successful.")
                : new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public boolean isOwned(String sku) {
        synchronized (BillingHelper.class) {
            return owned.contains(sku);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String developerPayload) {
        BillingResult result;
        synchronized (BillingHelper.class) {
            if (!billingAvailable) {
                result = new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
            } else if (!paid.contains(sku)) {
                result = new BillingResult(USER_CANCELED, "Purchase not paid.");
            } else {
                owned.add(sku);
                result = new BillingResult(OK, "Purchase successful.");
            }
        }
        listener.onPurchaseFinished(result, result.isSuccess() ? new Purchase(sku, developerPayload) : null);
    }

    // No purchase flow runs in another activity, so no result belongs to this helper.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Nothing to release: the stand-in holds no service connection.
    public void dispose() {
    }

    private static synchronized boolean available() {
        return billingAvailable;
    }
}
