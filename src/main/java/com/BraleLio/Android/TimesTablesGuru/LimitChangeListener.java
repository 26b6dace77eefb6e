/*
 * Listener shared by both limit pickers of UserOptionsFragment: any new value above 9 asks the
 * fragment to notify its host, whatever the old value was.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.widget.NumberPicker;

class LimitChangeListener implements NumberPicker.OnValueChangeListener {
	final UserOptionsFragment fragment;
	
	LimitChangeListener(UserOptionsFragment frag)
	{
		fragment = frag;
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (newVal > 9) {
			fragment.notifyOptionsChanged();
		}
	}
}
