/*
 * Each method maps to one HomeFragment button; showUserOptions and onQuickGameRequested are called
 * only while GameState.profile is set.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * Implemented by the activity; HomeFragment's buttons call these.
 */
public interface HomeListener {
    void startTest();
    void startPractice();
    void showTable();
    void showHallOfFame();
    void showUserOptions();
    void showAbout();
    void showUsers();
    void showMultiplayerMenu();
    void startProUpgrade();
    void onQuickGameRequested();
}
