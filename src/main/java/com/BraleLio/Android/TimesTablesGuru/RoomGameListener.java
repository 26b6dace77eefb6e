/*
 * RoomGameFragment calls onSignInFinished on both sign-in outcomes, onGameServiceReady only on
 * success, and onResultsClosed after leaving the room.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * Implemented by the activity; RoomGameFragment reports sign-in and multiplayer events here.
 */
public interface RoomGameListener {
    void onMultiplayerQuiz(byte[] questionBytes);
    void showMultiplayerResults();
    void onResultsClosed();
    void onGameServiceReady();
    void onSignInFinished();
    void onRoomQuizRequested();
    void onVibrate();
}
