/*
 * A single callback, made from PurchaseController.start right after it marks the purchase pending.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * Implemented by the activity; PurchaseController asks it to sign in before a purchase.
 */
public interface BillingListener {
    void onSignInRequested();
}
