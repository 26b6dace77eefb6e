/*
 * Handles the UserOptionsFragment spinner, treating the position as the theme number held in
 * GameState.profile.theme.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.AdapterView;

class ThemeSelectedListener implements AdapterView.OnItemSelectedListener {
	final UserOptionsFragment fragment;
	
	ThemeSelectedListener(UserOptionsFragment frag)
	{
		fragment = frag;
	}

	@Override
	public void onItemSelected(AdapterView<?> adaptView, View view, int position,
			long row) {
		// Needs a current user; reselecting the current theme does nothing.
		if (GameState.profile.theme != position) {
			// Themes 0 and 1 are set directly; from 2 up, the fragment is notified first and the
			// theme is set only while GameState.musicEnabled is true.
			if (position >= 2) {
				fragment.notifyOptionsChanged();
				if (GameState.musicEnabled)
					fragment.setTheme(position);
			} else
				fragment.setTheme(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adaptView) {
	}
}
