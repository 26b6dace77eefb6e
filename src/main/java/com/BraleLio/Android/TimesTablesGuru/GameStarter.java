package com.BraleLio.Android.TimesTablesGuru;

public interface GameStarter {
	void onOptionsChanged();

	void startGame(final int nMaxNumber, long nTimerSeconds);

	void startWinGame(final int nMaxNumber, long nTimerSeconds,
			final int nPlayers);

	void startMatchGame(final int nMaxNumber, long nTimerSeconds);

	void refreshTheme();
}
