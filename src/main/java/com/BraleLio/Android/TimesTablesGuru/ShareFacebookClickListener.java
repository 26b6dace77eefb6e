/*
 * Click listener that forwards a Facebook share button click to the fragment's shareOnFacebook.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ShareFacebookClickListener implements View.OnClickListener {
	final AchievementFragment fragment;
	
	ShareFacebookClickListener(AchievementFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v)	{		
		fragment.shareOnFacebook();
	}
}
