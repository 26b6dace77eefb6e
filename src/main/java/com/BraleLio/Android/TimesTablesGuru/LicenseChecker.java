/*
 * Runs the Play licensing check and turns its result into GameState changes and a license dialog.
 * checkLicense starts checkAccess, and the library answers through allow, dontAllow or
 * applicationError. Failures post the dialog through LicenseCheckThread. The dialog's buttons call
 * back through retryLicenseCheck, launchPurchase and exitApp.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.provider.Settings;

public class LicenseChecker
  implements LicenseCallback, com.google.android.vending.licensing.LicenseCheckerCallback
{
  Activity activity;
  LicenseDialogFragment dialog;
  private com.google.android.vending.licensing.LicenseChecker licenseChecker;
  // Salt for the license data obfuscator (placeholder values).
  private static final byte[ ] obfuscatedKey
    = new byte[ ] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private long lastCheckTime;
  private boolean checkInProgress = false;
  
  public LicenseChecker(Activity activity)
  {
    this.activity = activity;
    String deviceId = Settings.Secure.
      getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    String publicKey = AppUtils.decodeString(activity, "");
    licenseChecker = new com.google.android.vending.licensing.LicenseChecker(activity,
      new com.google.android.vending.licensing.ServerManagedPolicy(activity,
      new com.google.android.vending.licensing.AESObfuscator(
        obfuscatedKey,  activity.getPackageName(), deviceId)), publicKey);
    dialog = LicenseDialogFragment.create(this);
  }
  
  /**
   * Results reach the dialog on the UI thread by way of a short-lived thread; nothing is shown
   * once the activity is finishing.
   */
  private void showDialog(boolean showRetry)
  {
    if (!activity.isFinishing())
      new LicenseCheckThread(LicenseChecker.this, showRetry).start();      
  }
  
  public void checkLicense()
    {
      if (checkInProgress)
      {
        // Whole seconds are compared. With 3400 ms elapsed this gives 3, which is under 5, so the
        // call returns; 5200 ms gives 5, and a new check starts.
        int postMillis = 5000;
        long millisElapsed = System.currentTimeMillis() - lastCheckTime;
        if (millisElapsed / 1000 < postMillis / 1000)
          return;        
      }
      String pidBits = AppUtils.decodeString(activity, "");
      int pidCheck = pidBits.hashCode();
      // A mismatch against the fixed hash finishes the activity without checking.
      if (pidCheck != 2056079898)
        activity.finish();
      else
      {
        checkInProgress = true;
        lastCheckTime = System.currentTimeMillis();
        licenseChecker.checkAccess(LicenseChecker.this);
      }
    }
  
  @Override
  public void allow(int i)
  {
    checkInProgress = false;
    GameState.gameMode = 2;
    GameState.vibrationEnabled = true;
    dialog.dismissDialog();
  }

  @Override
  public void retryLicenseCheck()
  {
    if (GameState.gameMode != 3)
      checkLicense();
    else
      dialog.dismissDialog();
  }
  
  @Override
  public void dontAllow(int i)
  {
    checkInProgress = false;
    // Reason 291 sets mode 3 and shows the dialog with Buy disabled; 561 sets mode 1 with Buy
    // enabled; any other reason sets mode 1 with Buy disabled.
    if(i == 291)
    {
      GameState.gameMode = 3;
      showDialog(false);
    }
    else
    {
      GameState.gameMode = 1;
      GameState.vibrationEnabled = false;
      showDialog(i == 561);
    }
  }

  @Override
  public void launchPurchase()
  {
    // If the first openUrl call reports failure, it is repeated with its last flag set.
    if (!AppUtils.openUrl(LicenseChecker.this.activity, false, "", true, false))
    {
      AppUtils.openUrl(LicenseChecker.this.activity, false, "", true, true);
    }
  }

  @Override
  public void applicationError(int i)
  {
    checkInProgress = false;
    GameState.gameMode = 1;
    GameState.vibrationEnabled = false;
    showDialog(false);    
  }
  
  @Override
  public void exitApp()
  {
    LicenseChecker.this.activity.finish();    
  }
  
  public void destroy()
  {
    licenseChecker.onDestroy();
  }
  
}
