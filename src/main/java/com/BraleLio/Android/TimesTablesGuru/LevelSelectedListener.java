/*
 * Spinner listener for the level choice in UserOptionsFragment. It reads the level through
 * getLevel rather than the position argument, so position 2 gives 16. It notifies only when that
 * level differs from the stored one and is above 9.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.AdapterView;

class LevelSelectedListener implements AdapterView.OnItemSelectedListener {
	final UserOptionsFragment fragment;
	
	LevelSelectedListener(UserOptionsFragment frag)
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
