/*
 * Turns a purchase result into PurchaseController calls. It checks in order that the controller
 * still has its billing helper, that the result succeeded and that the purchase verifies, and
 * reports the first failure as an error.
 */
package com.BraleLio.Android.TimesTablesGuru;

import com.BraleLio.Android.billing.inapp.util.BillingResult;
import com.BraleLio.Android.billing.inapp.util.Purchase;
import com.BraleLio.Android.billing.inapp.util.PurchaseFinishedListener;

class PurchaseListenerAdapter implements PurchaseFinishedListener
{
	final PurchaseController controller;

	PurchaseListenerAdapter(PurchaseController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase)
	{
		if (controller.billingHelper == null)
		{
			controller.reportError("Disposed off");
		}
		else if (result.isFailure())
		{
			controller.reportError("Failed to purchase: " + result);
		}
		else if (!controller.verifyPurchase(purchase))
		{
			controller.reportError("Error purchasing. Authenticity verification failed.");
		}
		else if (purchase.getSku().equals(""))
		{
			controller.onPurchaseCompleted();
		}
	}
}
