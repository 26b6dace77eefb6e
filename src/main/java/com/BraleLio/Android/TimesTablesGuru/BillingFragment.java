/*
 * Shows one of five billing screens inside a framed dialog. showScreen records the requested id
 * and leaves only that screen visible, and the show methods also fill in its texts. BillingView
 * callbacks drive these changes, and onStart replays currentScreen. onSaveInstanceState saves the
 * screen id, so a recreated fragment restores it along with its PurchaseController listener, found
 * by tag. onClick sends button taps to the listener, to dismiss or to Wi-Fi switching.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BillingFragment extends BaseDialogFragment implements View.OnClickListener, BillingView
{
	private BillingActionListener listener;
	/**
	 * True while the advert was the last screen filled and false after the purchased screen; when
	 * true, onDestroy calls the listener's onCancel.
	 */
	private boolean proPurchased = false;
	/**
	 * Zero until the first showScreen call; showCurrentScreen ignores any value not in screenIds.
	 */
	int currentScreen;
	String priceText;
	TextView errorMessageView;
	TextView advertExplainView;
	TextView advertHeadingView;
	TextView advertBodyView;	
	TextView purchasedHeadingView;	
	TextView purchasedBodyView;

	static PaddingHelper padding = new PaddingHelper();

	/**
	 * Each id gets this fragment as its click listener in onCreateView, so a new id also needs a
	 * case in onClick.
	 */
	static final int[] buttonIds =
	{
		R.id.button_buy,
		R.id.button_retry, 
		R.id.button_cancel,
		R.id.button_wifi_on,
		R.id.button_wifi_off
	};

	/**
	 * Every id must exist in the billing layout, because showScreen calls setVisibility on each
	 * lookup without a null check.
	 */
	static final int[] screenIds =
	{
		R.id.screen_wait,
		R.id.screen_wait_membership,
		R.id.screen_billing_error,
		R.id.screen_pro_advert,
		R.id.screen_pro_purchased
	};

	public BillingFragment()
	{
		super(R.string.billing_title, BaseDialogFragment.CHALKBOARD_THEME, R.layout.billing);
	}

	/**
	 * currentScreen is updated even before the view exists, so onStart can show it later; the
	 * false result tells callers to skip setting texts on views not yet found.
	 */
	private boolean showScreen(int screenId)
	{
		boolean ok = false;
		currentScreen = screenId;
		View view = getView();

		if (view != null)
		{
			for (int id : screenIds)
			{
				view.findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
			}
			
			ok = true;
		}
		
		return ok;
	}

	private void showWaitScreen()
	{
		showScreen(R.id.screen_wait);
	}

	private void showMembershipWait()
	{
		showScreen(R.id.screen_wait_membership);
	}

	private void showMembershipError()
	{
		if (showScreen(R.id.screen_billing_error))
			errorMessageView.setText(R.string.membership_error);
	}
	
	private void showPurchaseError()
	{
		if (showScreen(R.id.screen_billing_error))
			errorMessageView.setText(R.string.purchase_error);		
	}

	private void showProAdvert()
	{
		if (showScreen(R.id.screen_pro_advert))
		{
			proPurchased = true;
			// The one price string fills both format arguments of the advert body.
			String text = getString(R.string.pro_advert_body, priceText, priceText);
			advertBodyView.setText(text);
		}		
	}	
	
	private void showProPurchased()
	{
		if (showScreen(R.id.screen_pro_purchased))
		{
			proPurchased = false;
			String text = getString(R.string.pro_purchased_heading);
			purchasedHeadingView.setText(text);
			text = getString(R.string.pro_purchased_body);
			purchasedBodyView.setText(text);
		}		
	}	

	@Override
	protected PaddingHelper getPaddingHelper()
	{
		return padding;
	}

	@Override
	public void showIn(Activity activity)
	{
		// Skipped while the dialog is visible, so a repeated call does not hand it to the host
		// again.
		if (!isVisible())
			attachHost(activity);
	}

	public void setListener(BillingActionListener listener)
	{
		this.listener = listener;
	}

	// Re-shows the current screen
	void showCurrentScreen()
	{
		switch (currentScreen)
		{
			case R.id.screen_wait:
				showWaitScreen();
				break;

			case R.id.screen_wait_membership:
				showMembershipWait();
				break;

			case R.id.screen_billing_error:
				// Only the screen id is saved, so a restored error screen gets the purchase
				// message when GameState.musicEnabled is true and the membership message
				// otherwise.
				if (GameState.musicEnabled)
					showPurchaseError();
				else
					showMembershipError();
				break;
				
			case R.id.screen_pro_advert:
				showProAdvert();
				break;
				
			case R.id.screen_pro_purchased:
				showProPurchased();
				break;
		}
	}

	@Override
	public void onWaiting()
	{
		showWaitScreen();
	}	
	
	@Override
	public void onWaitingMembership()
	{
		showMembershipWait();
	}
	
	@Override
	public void onMembershipError()
	{
		showMembershipError();
	}
	
	@Override
	public void onPurchaseError()
	{
		showPurchaseError();
	}	

	@Override
	public void onProAdvert()
	{
		showProAdvert();
	}
	
	@Override
	public void onProPurchased()
	{
		showProPurchased();
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null)
		{
			// After recreation the listener from setListener is gone, so it is looked up by tag;
			// the key matches the one onSaveInstanceState writes.
			listener = findListener(PurchaseController.class);
			currentScreen = savedInstanceState.getInt("m_nCurrentScreen");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_buy:
				listener.onBuy();
				break;

			case R.id.button_retry:
				listener.onRetry();
				break;

			case R.id.button_cancel:
				// Cancel only dismisses; the listener hears of it through onDestroy, and only when
				// proPurchased is true.
				dismiss();
				break;	
				
			case R.id.button_wifi_on:
				AppUtils.setWifiEnabled(getActivity(), true);
				break;		
				
			case R.id.button_wifi_off:
				AppUtils.setWifiEnabled(getActivity(), false);
				break;					
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		for (int id : buttonIds)
		{
			rootView.findViewById(id).setOnClickListener(this);
		}
		
		// Set before any screen is shown, so showProAdvert always formats with this price.
		priceText = "$1";

		errorMessageView = (TextView) rootView.findViewById(R.id.error_message);
		
		advertExplainView = (TextView) rootView.findViewById(R.id.advert_explain);
		advertHeadingView = (TextView) rootView.findViewById(R.id.advert_heading);
		advertBodyView = (TextView) rootView.findViewById(R.id.advert_body);
		
		purchasedHeadingView = (TextView) rootView.findViewById(R.id.purchased_heading);
		purchasedBodyView = (TextView) rootView.findViewById(R.id.purchased_body);

		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		if (proPurchased)
			listener.onCancel();
		
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("m_nCurrentScreen", currentScreen);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Shows a screen that was requested before the view existed, or one restored from saved
		// state.
		showCurrentScreen();
	}
}
