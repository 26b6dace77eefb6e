/*
 * Buy button handler: launches the purchase, then sets game mode 1 before dismissing so the
 * dialog's onDestroy exits the app.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class BuyClickListener implements View.OnClickListener
{
  final LicenseDialogFragment dialog;
  
  BuyClickListener(LicenseDialogFragment dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    dialog.callback.launchPurchase();
    GameState.gameMode = 1;
    dialog.dismiss();
  }
}
