/*
 * Click listener that forwards a Google+ share button click to the fragment's shareOnGooglePlus.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ShareGooglePlusClickListener implements View.OnClickListener {
	final AchievementFragment fragment;
	
	ShareGooglePlusClickListener(AchievementFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v)
	{
		fragment.shareOnGooglePlus();
	}
}
