package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.AdapterView;

class PracticeSelectedListener implements AdapterView.OnItemSelectedListener {
	final UserOptionsFragment fragment;
	
	PracticeSelectedListener(UserOptionsFragment frag)
	{
		fragment = frag;
	}

	@Override
	public void onItemSelected(AdapterView<?> adaptView, View view, int position,
			long row) {
		int newLevel = fragment.getLevel();
		if (GameState.profile.level != newLevel) {
			if (newLevel > 9)
				fragment.notifyOptionsChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adaptView) {
	}
}
