/*
 * Click listener for the rate button that opens the app's home page from the fragment's activity.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class RateAppClickListener implements View.OnClickListener {
	final AchievementFragment fragment;
	
	RateAppClickListener(AchievementFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v) {
		AppUtils.openHomePage(fragment.getActivity());
	}
}
