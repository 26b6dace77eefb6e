/*
 * Host activity contract: UserOptionsFragment casts its activity to this type and calls it for
 * option changes, test reports and theme refreshes.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface GameStarter {
	void onOptionsChanged();

	void reportTestGame(final int nMaxNumber, long lapTimeMillis);

	void reportTestWin(final int nMaxNumber, long lapTimeMillis,
			final int nPlayers);

	void reportTestMatch(final int nMaxNumber, long lapTimeMillis);

	void refreshTheme();
}
