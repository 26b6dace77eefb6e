/*
 * When Enter or D-pad centre is released in the name field, submits the name only while OK is
 * enabled; always returns false, leaving the key unconsumed.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.KeyEvent;
import android.view.View;

class UsernameKeyListener implements View.OnKeyListener {
	final AddUserFragment addUserFragment;

	UsernameKeyListener(AddUserFragment addUserFragment) {
		this.addUserFragment = addUserFragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if( (event.getAction() == KeyEvent.ACTION_UP)
				&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			if(addUserFragment.okButton.isEnabled()) {
				addUserFragment.submitName();
			}
		}
		return false;
	}
}
