/*
 * Actions the license dialog asks of its owner: retry, purchase, or exit.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface LicenseCallback
{
  void retryLicenseCheck();
  
  void launchPurchase();
  
  void exitApp();
}
