/*
 * Takes a list of results to display; MultiplayerResultsFragment implements it.
 */
package com.BraleLio.Android.TimesTablesGuru;

import java.util.List;

public interface ResultsReceiver {

	public abstract void setResults(List<ResultRecord> results);

}
