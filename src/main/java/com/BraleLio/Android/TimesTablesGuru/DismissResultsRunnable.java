/*
 * Runnable that dismisses the given results fragment; MultiplayerResultsFragment keeps one as
 * dismissTask.
 */
package com.BraleLio.Android.TimesTablesGuru;

class DismissResultsRunnable implements Runnable {
	final MultiplayerResultsFragment fragment;

	DismissResultsRunnable(MultiplayerResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.dismiss();
	}		
}
