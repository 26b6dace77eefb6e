/*
 * Dialog shown when licensing does not pass, with Retry, Buy and Exit buttons wired to listeners
 * that act through the LicenseCallback. The message and the Buy state are kept in fields, so
 * updateLicenseStatus can set them before the views exist and onCreateView applies them later.
 * Both fields survive recreation through the saved-state bundle, and destroying the dialog in game
 * mode 1 exits the app.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class LicenseDialogFragment extends BaseDialogFragment
{
  TextView contentText;
  private Button retryButton;
  private Button buyButton;
  private Button exitButton;
  LicenseCallback callback;
  private int messageId;
  private boolean buyEnabled;
  
  public LicenseDialogFragment()
  {
    super(R.string.license_title, 
      STYLE_NO_TITLE, R.layout.license);
  }
  
  static LicenseDialogFragment create(LicenseCallback callback)
  {
    LicenseDialogFragment fragment = new LicenseDialogFragment();
    fragment.callback = callback;
    return fragment;
  }
  
  /**
   * Static, so one PaddingHelper is shared by every instance.
   */
  static PaddingHelper paddingHelper = new PaddingHelper();
  @Override
  protected PaddingHelper getPaddingHelper()
  {
    return paddingHelper;
  }
  
  public void updateLicenseStatus(boolean showRetry)
  {
    buyEnabled = showRetry;
    // true selects the unlicensed text with Buy enabled; false selects the not-validated text with
    // Buy disabled.
    messageId = showRetry ? 
        R.string.license_unlicensed_body : R.string.license_not_validated_body;
    if (isAdded())
    {
      contentText.setText(messageId);
      buyButton.setEnabled(buyEnabled);
    }
  }
  
  @Override
  public void dismissDialog()
  {
    // Dismisses only when visible, so a call while hidden or detached does nothing.
    if (this.isVisible())
      this.dismiss();
  }
  
  @Override 
  public void onActivityCreated(Bundle icicle)
  {
    super.onActivityCreated(icicle);
    if (icicle != null)
    {
      // After recreation the callback field is empty, so it is recovered from RoomGameFragment,
      // and with no callback the activity is finished. The keys match onSaveInstanceState.
      RoomGameFragment fragment = findListener(RoomGameFragment.class);
      callback = fragment.getCallback();
      if (callback == null)
        getActivity().finish();
      messageId = icicle.getInt("m_nLicenseMessage");
      buyEnabled = icicle.getBoolean("m_bBuyEnabled");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle icicle)
  {
    View v = super.onCreateView(inflater, parent, icicle);
    contentText = (TextView) v.findViewById(R.id.license_content);
    contentText.setText(messageId);
    retryButton = (Button) v.findViewById(R.id.buttonLicenseRetry);
    retryButton.setOnClickListener(new RetryClickListener(this));
    buyButton = (Button) v.findViewById(R.id.buttonLicenseBuy);
    buyButton.setEnabled(buyEnabled);
    buyButton.setOnClickListener(new BuyClickListener(this));
    exitButton = (Button) v.findViewById(R.id.buttonLicenseExit);
    exitButton.setOnClickListener(new ExitClickListener(this));
    return v;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if(GameState.gameMode == 1)
      callback.exitApp();
  }
  
  @Override
  public void onSaveInstanceState(Bundle bundle) 
  {
    bundle.putInt("m_nLicenseMessage", messageId);
    bundle.putBoolean("m_bBuyEnabled", buyEnabled);
    super.onSaveInstanceState(bundle);
  }
}
