/*
 * Each click calls openPrivacyPolicy on the AboutFragment given at construction, whatever view was
 * clicked.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

/**
 * Opens the privacy policy page on the owning AboutFragment.
 */
class TranslateClickListener implements View.OnClickListener {
	final AboutFragment owner;

	TranslateClickListener(AboutFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openPrivacyPolicy();
	}
}
