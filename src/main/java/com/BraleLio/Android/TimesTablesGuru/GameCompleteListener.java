/*
 * Lets the end-of-game dialog tell its owner it was destroyed.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface GameCompleteListener {
    public void onGameComplete();
}
