/*
 * Exit button handler: sets game mode 1 before dismissing, so the license dialog's onDestroy calls
 * exitApp.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
  final LicenseDialogFragment dialog;
  
  ExitClickListener(LicenseDialogFragment dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View v)
  {
    GameState.gameMode = 1;
    dialog.dismiss();
  }
}
