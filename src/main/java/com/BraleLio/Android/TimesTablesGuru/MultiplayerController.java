/*
 * Actions and queries that MultiplayerMenuFragment delegates to its host: sign-in, invites, quick
 * games, leaderboards, achievements and sign-in state.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface MultiplayerController {

	void startSignIn();

	void showNotReadyMessage();

	void startInvitePlayers();

	void showInvitations();

	void startQuickGame();

	void showLeaderboards();

	void showAchievements();

	boolean hasPendingInvitation();

	boolean isSignedIn();

}
