package com.BraleLio.Android.TimesTablesGuru;

/**
 * Implemented by the activity that hosts the quiz fragment.
 */
public interface GameHostListener {
    /**
     * Called after every finished round, in every mode.
     */
    public void onRoundFinished();
    public void onGameReset();
}
