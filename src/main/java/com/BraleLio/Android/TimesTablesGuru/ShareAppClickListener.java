/*
 * Forwards every click to shareApp on the AboutFragment given at construction; the clicked view is
 * ignored.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ShareAppClickListener implements View.OnClickListener {
	final AboutFragment fragment;
	
	ShareAppClickListener(AboutFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v)
	{
		fragment.shareApp();
	}
}
