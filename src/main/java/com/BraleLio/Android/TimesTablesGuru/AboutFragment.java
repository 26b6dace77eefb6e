/*
 * Builds the about dialog on top of BaseDialogFragment, which inflates the frame and about layout
 * before onCreateView looks up buttons and gives each a listener holding this fragment. It fills
 * the rate and like texts with the app name. setupFacebook sets up the like view and registers a
 * login callback on a CallbackManager, then shows either the login panel or the like view
 * depending on whether an access token exists. onActivityResult passes results to that
 * CallbackManager, and onResume sets up the +1 button with the host activity as its click
 * listener.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.plus.PlusOneButton;

public class AboutFragment extends BaseDialogFragment
{
	/**
	 * Created in setupFacebook and null before it runs, which is why onActivityResult checks it.
	 */
	private CallbackManager callbackManager;
	private LinearLayout loginLayout;
	private LikeView likeView;
	private Button rateButton;
	private PlusOneButton plusOneButton;
	private TextView privacyPolicyView;
	private Button translateButton;
	private Button inviteButton;

	/**
	 * Static, so all instances share one helper and the per-orientation padding stored in it
	 * outlives a recreated dialog.
	 */
	static PaddingHelper padding = new PaddingHelper();

	public AboutFragment()
	{
		super(R.string.about_title, BaseDialogFragment.CHALKBOARD_THEME, R.layout.about);
	}

	private void setupFacebook(View root)
	{
		// The same URL is built again in onResume for the +1 button, so both widgets point at one
		// page.
		String url = AppUtils.buildUrl(getActivity(), false, "", true);

		loginLayout = (LinearLayout) root.findViewById(R.id.layoutFacebookLogin);
		likeView = (LikeView) root.findViewById(R.id.facebook_like);

		likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
		likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
		likeView.setObjectIdAndType(url, LikeView.ObjectType.PAGE);
		likeView.setForegroundColor(Color.BLACK);
		likeView.setBackgroundColor(Color.WHITE);

		loginLayout.setOnClickListener(new FacebookLoginClickListener(this));
		// Registering with the LoginManager here lets login results that arrive through
		// onActivityResult reach this fragment's callback.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
		// Has to run after loginLayout and likeView are assigned above, because
		// updateFacebookVisibility uses both without null checks.
		updateFacebookVisibility();
	}

	/**
	 * Sends a plain-text ACTION_SEND whose subject is the invite subject, a space, then the app
	 * name, and whose body ends with the package name; the chooser lets the user pick the target
	 * app.
	 */
	final void shareApp()
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_subject)+" "+getString(R.string.app_name));
		String msg = AppUtils.decodeString(getActivity(), "")+getActivity().getPackageName();
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.invite_friends_label)));		
	}

	final void openPrivacyPolicy()
	{
		AppUtils.openUrl(getActivity(), false, "", false, true);
	}

	/**
	 * Differs from openPrivacyPolicy only in the second argument passed to AppUtils.openUrl.
	 */
	final void openTermsOfService()
	{
		AppUtils.openUrl(getActivity(), true, "", false, true);
	}

	@Override
	protected PaddingHelper getPaddingHelper()
	{
		return padding;
	}

	/**
	 * Depends on setupFacebook having assigned loginLayout and likeView; exactly one of the two is
	 * visible after each call.
	 */
	final void updateFacebookVisibility()
	{
		if (!isFacebookLoggedIn())
		{
			loginLayout.setVisibility(View.VISIBLE);
			likeView.setVisibility(View.GONE);
		}
		else
		{
			loginLayout.setVisibility(View.GONE);
			likeView.setVisibility(View.VISIBLE);
		}
	}

	// True when a Facebook user is logged in
	public boolean isFacebookLoggedIn()
	{
		return (AccessToken.getCurrentAccessToken() != null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results with request code 7901 stop here; every other code is forwarded to the login
		// CallbackManager.
		switch (requestCode)
		{
			case 7901:
				break;

			default:
				if (callbackManager != null)
					callbackManager.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base class returns the whole framed dialog, so the lookups below search the frame
		// and the nested about layout together.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		plusOneButton = (PlusOneButton) rootView.findViewById(R.id.plus_one_button);
		setupFacebook(rootView);

		// Fill in app name
		TextView rateAppContent = (TextView) rootView.findViewById(R.id.rate_this_app_content);
		String appName = getString(R.string.app_name);
		rateAppContent.setText(getString(R.string.rate_text, appName));

		rateButton = (Button) rootView.findViewById(R.id.buttonRateApp);
		rateButton.setOnClickListener(new AboutRateClickListener(this));

		translateButton = (Button) rootView.findViewById(R.id.buttonTranslate);
		translateButton.setOnClickListener(new TranslateClickListener(this));

		privacyPolicyView = (TextView) rootView.findViewById(R.id.tvPrivacyPolicy);
		privacyPolicyView.setOnClickListener(new TermsOfServiceClickListener(this));
		
		// Fill in app name
		TextView likeAppContent = (TextView) rootView.findViewById(R.id.like_this_app_content);
		likeAppContent.setText(getString(R.string.like_app_text, appName));
		

		inviteButton = (Button) rootView.findViewById(R.id.buttonInviteFriends);
		inviteButton.setOnClickListener(new ShareAppClickListener(this));

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		String url = AppUtils.buildUrl(getActivity(), false, "", true);

		try
		{
			// The cast needs the host activity to implement OnPlusOneClickListener; that failure,
			// or any other exception thrown here, is logged instead of ending the resume.
			plusOneButton.initialize(url, (PlusOneButton.OnPlusOneClickListener) getActivity());
		}
		catch (Exception e)
		{
			AppUtils.logException("", e);
		}
	}
}
