package com.BraleLio.Android.TimesTablesGuru;

/**
 * Containing Activity must implement this interface to receive events from the SoundFragment
 */
public interface SoundsReadyListener
{
    /**
     * Called when the sounds are ready to be used. 
     *
     */
    public void onSoundsReady();
}
