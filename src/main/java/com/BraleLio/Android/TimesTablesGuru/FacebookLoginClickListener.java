/*
 * Click listener that starts a Facebook login from the fragment's activity, asking only for the
 * public_profile read permission.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Arrays;

class FacebookLoginClickListener implements View.OnClickListener {
	final AboutFragment fragment;
	
	FacebookLoginClickListener(AboutFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v)
	{
		LoginManager.getInstance().logInWithReadPermissions(fragment.getActivity(), Arrays.asList("public_profile"));
	}
}
