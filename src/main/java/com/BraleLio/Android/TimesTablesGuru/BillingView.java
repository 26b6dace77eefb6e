/*
 * PurchaseController calls showIn first, in start, then one method per billing state: waiting,
 * membership check, errors, advert and purchased.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;

/**
 * The billing dialog as PurchaseController sees it.
 */
public interface BillingView {
    void showIn(Activity activity);
    void onWaiting();
    void onWaitingMembership();
    void onMembershipError();
    void onPurchaseError();
    void onProAdvert();
    void onProPurchased();
}
