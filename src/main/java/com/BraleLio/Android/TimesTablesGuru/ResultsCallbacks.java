/*
 * Lifecycle notices from MultiplayerResultsFragment: destroyed (except on rotation) and restored
 * after recreation.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface ResultsCallbacks {

	void onResultsDestroyed();

	void onResultsRestored();

}
