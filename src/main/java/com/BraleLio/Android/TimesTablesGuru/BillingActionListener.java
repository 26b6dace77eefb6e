/*
 * Receives BillingFragment's buy and retry taps and its cancel call from onDestroy.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface BillingActionListener
{
	void onBuy();
	void onRetry();
	void onCancel();
}
