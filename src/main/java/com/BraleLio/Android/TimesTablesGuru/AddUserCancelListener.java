/*
 * Cancel handler for AddUserFragment: clears the name field, which disables OK through validation,
 * then dismisses the dialog.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class AddUserCancelListener implements View.OnClickListener {
	final AddUserFragment owner;

	AddUserCancelListener(AddUserFragment addUserFragment) {
		this.owner = addUserFragment;
	}

	@Override
	public void onClick(View v) {
		owner.usernameEdit.setText("");
		owner.dismissDialog();
	}	
}
