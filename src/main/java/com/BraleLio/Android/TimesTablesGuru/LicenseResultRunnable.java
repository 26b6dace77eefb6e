/*
 * Runs on the UI thread: pushes the license result into the owner's dialog, then attaches the
 * dialog to the owner's activity.
 */
package com.BraleLio.Android.TimesTablesGuru;

class LicenseResultRunnable implements Runnable
{
  final LicenseCheckThread thread;
  private final boolean showRetry;
  
  LicenseResultRunnable(LicenseCheckThread thread, boolean showRetry)
  {
    this.thread = thread;
    this.showRetry = showRetry;
  }
  
  public void run()
  {
    thread.owner.dialog.updateLicenseStatus(showRetry);
    thread.owner.dialog.attachHost(thread.owner.activity);
  }
}
