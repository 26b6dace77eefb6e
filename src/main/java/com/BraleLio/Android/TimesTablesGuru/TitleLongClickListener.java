/*
 * A long press on a dialog title opens the verse dialog; returning false leaves the event
 * unconsumed.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class TitleLongClickListener implements View.OnLongClickListener
{
	final BaseDialogFragment fragment;

	TitleLongClickListener(BaseDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view)
	{
		fragment.showVerse();
		return false;
	}
}
