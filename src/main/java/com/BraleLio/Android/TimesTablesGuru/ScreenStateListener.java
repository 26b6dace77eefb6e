/*
 * Four lifecycle notifications for a screen: opened, resumed, paused and closed.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface ScreenStateListener
{
    void onScreenOpened();
    void onScreenResumed();
    void onScreenPaused();
    void onScreenClosed();
}
