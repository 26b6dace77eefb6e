package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final AboutFragment fragment;
	
	ActionClickListener2(AboutFragment frag) 
	{
		fragment = frag;
	}
	
	@Override
	public void onClick (View v)
	{
		fragment.shareApp();
	}
}
