/*
 * Facebook login callback tied to an AboutFragment: a successful login makes the fragment update
 * its Facebook visibility, while cancel and error do nothing.
 */
package com.BraleLio.Android.TimesTablesGuru;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
	final AboutFragment fragment;
	
	FacebookLoginCallback(AboutFragment frag)
	{
		fragment = frag;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(FacebookException e) {
	}

	public void onLoginResult(LoginResult loginResult) {
		fragment.updateFacebookVisibility();
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		onLoginResult(loginResult);
	}
}
