package com.BraleLio.Android.TimesTablesGuru;

/**
 * Containing Activity must implement this interface to receive events from the TablesGridView
 */
public interface CornerTapListener
{
    /**
     * Called when the top-left corner cell of the grid is tapped.
     *
     */
    public void onCornerTapped();
}
