/*
 * Holds the AboutFragment it was built with and calls its openTermsOfService on every click,
 * whatever view was clicked.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

/**
 * Opens the terms of service on the owning AboutFragment.
 */
class TermsOfServiceClickListener implements View.OnClickListener {
	final AboutFragment owner;

	TermsOfServiceClickListener(AboutFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {			
		owner.openTermsOfService(); 
	}	
}
