/*
 * Closes its dialog on tap through BaseDialogFragment.dismissDialog, which reports the dismissal
 * to the host activity.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final BaseDialogFragment fragment;

	BackClickListener(BaseDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.dismissDialog();
	}
}
