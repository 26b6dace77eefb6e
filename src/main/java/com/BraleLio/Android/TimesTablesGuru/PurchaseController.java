/*
 * start shows the billing dialog, marks the purchase pending and asks the activity to sign in. The
 * activity later sees hasPending and calls resume, which builds the BillingHelper once and starts
 * its setup. onSetupFinished then shows an error, the advert or the purchased state, and onBuy
 * launches the purchase flow. setBillingFragment must be called before start. Retaining the
 * instance keeps the helper and the last payload across configuration changes.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.BraleLio.Android.billing.inapp.util.BillingHelper;
import com.BraleLio.Android.billing.inapp.util.BillingResult;
import com.BraleLio.Android.billing.inapp.util.Purchase;
import com.BraleLio.Android.billing.inapp.util.SetupFinishedListener;

import java.util.UUID;

/**
 * Runs the pro purchase behind the billing dialog. Retained and without a view; a purchase started
 * before sign-in stays pending until the activity calls resume.
 */
public class PurchaseController extends Fragment implements BillingActionListener, SetupFinishedListener
{
	static final String proSku = "";
	/**
	 * Passed with the purchase flow; onActivityResult forwards every result to the helper
	 * regardless of its code.
	 */
	static final int purchaseRequestCode = 10001;

	BillingHelper billingHelper;
	private BillingView billingView;
	private BillingListener listener;
	private boolean pending = false;
	/**
	 * A new random UUID for each onBuy; verifyPurchase accepts only a purchase carrying the latest
	 * one.
	 */
	private String developerPayload;

	public void setBillingFragment(BillingView billingView)
	{
		this.billingView = billingView;
	}

	public void start()
	{
		billingView.showIn(getActivity());
		pending = true;
		billingView.onWaitingMembership();
		listener.onSignInRequested();
	}

	public boolean hasPending()
	{
		return pending;
	}

	public void resume()
	{
		pending = false;
		// Reused across resume and onRetry calls; only onCancel drops it.
		if (billingHelper == null)
			billingHelper = new BillingHelper(getActivity(), AppUtils.decodeString(getActivity(), ""));
		billingHelper.startSetup(this);
	}

	void reportError(String message)
	{
		AppUtils.logError(message);
		billingView.onPurchaseError();
	}

	boolean verifyPurchase(Purchase purchase)
	{
		return purchase.getDeveloperPayload().equals(developerPayload);
	}

	void onPurchaseCompleted()
	{
		GameState.vibrationEnabled = true;
		billingView.onProPurchased();
	}

	@Override
	public void onSetupFinished(BillingResult result)
	{
		// A failed setup shows the membership error; otherwise an item that is already owned goes
		// straight to the purchased state.
		if (result.isFailure())
			billingView.onMembershipError();
		else
		{
			GameState.musicEnabled = true;
			if (billingHelper.isOwned(proSku))
				onPurchaseCompleted();
			else
				billingView.onProAdvert();
		}
	}

	@Override
	public void onBuy()
	{
		developerPayload = UUID.randomUUID().toString();
		billingView.onWaiting();
		billingHelper.launchPurchaseFlow(getActivity(), proSku, purchaseRequestCode,
			new PurchaseListenerAdapter(this), developerPayload);
	}

	@Override
	public void onRetry()
	{
		// A retry repeats setup on the existing helper.
		resume();
	}

	// Ends the billing connection
	@Override
	public void onCancel()
	{
		if (billingHelper != null)
		{
			billingHelper.dispose();
			// Nulling it makes the next resume build a new helper and stops onActivityResult from
			// forwarding.
			billingHelper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (billingHelper != null)
			billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException unless the activity implements BillingListener.
		listener = (BillingListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
}
