/*
 * Reruns AddUserFragment.validateInput on every text change, programmatic setText calls included,
 * so the OK button tracks the current name.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.text.Editable;
import android.text.TextWatcher;

class UsernameTextWatcher implements TextWatcher {
	final AddUserFragment owner;

	UsernameTextWatcher(AddUserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.validateInput();
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
