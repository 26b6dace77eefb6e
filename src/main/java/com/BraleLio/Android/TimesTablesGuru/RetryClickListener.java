/*
 * Retry button handler: shows the checking message in the dialog, then asks the callback to rerun
 * the license check.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
  final LicenseDialogFragment dialog;
  
  RetryClickListener(LicenseDialogFragment dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View v)
  {
    dialog.contentText.setText(R.string.license_checking_body);
    dialog.callback.retryLicenseCheck();
  }
}
