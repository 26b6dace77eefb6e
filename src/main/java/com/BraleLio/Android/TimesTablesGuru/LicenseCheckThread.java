package com.BraleLio.Android.TimesTablesGuru;

class LicenseCheckThread extends Thread
{
  final LicenseChecker owner;
  private final boolean showRetry;
  
  LicenseCheckThread(LicenseChecker owner, boolean showRetry)
  {
    this.owner = owner;
    this.showRetry = showRetry;
  }
  
  /**
   * Executed on a non-UI thread, post a runnable to update the UI.
   */
  public void run()
  {
    owner.activity.runOnUiThread(new LicenseResultRunnable(this, showRetry));
  }
}
