/*
 * RoomGameFragment pairs enableKeepScreenOn with showWaitScreen while a room is being made, and
 * disables it once the room connects.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * The multiplayer menu as RoomGameFragment sees it.
 */
public interface MultiplayerView {
    void onSignInStateChanged();
    void showWaitScreen();
    void showSignInScreen();
    void showSignInErrorScreen();
    void showServerErrorScreen();
    void enableKeepScreenOn();
    void disableKeepScreenOn();
}
