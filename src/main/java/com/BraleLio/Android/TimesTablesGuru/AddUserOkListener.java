package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

/**
 * Submits the entered name through the fragment's submitName.
 */
class AddUserOkListener implements View.OnClickListener {
	final AddUserFragment owner;
	
	AddUserOkListener(AddUserFragment addUserFragment) {
		this.owner = addUserFragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.submitName();
	}		
}
