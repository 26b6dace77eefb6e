/*
 * Runnable that, when run, sets the given TimesTablesGuru activity's exitPending flag back to
 * false.
 */
package com.BraleLio.Android.TimesTablesGuru;

class ResetFlagRunnable implements Runnable
{
    final TimesTablesGuru activity;

    ResetFlagRunnable(TimesTablesGuru _mainActivity)
    {
        activity = _mainActivity;
    }

    @Override
    public void run()
    {
        activity.exitPending = false;
    }
}
