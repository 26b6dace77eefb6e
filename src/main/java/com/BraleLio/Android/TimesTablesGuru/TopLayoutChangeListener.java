/*
 * Registered on a dialog's top view, it passes the new left, top, right and bottom to the
 * fragment's paddingHelper on every layout change. The old bounds are ignored, and v must be a
 * ViewGroup.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.view.ViewGroup;

/**
 * Recomputes the dialog's padding from the new bounds of its top view.
 */
class TopLayoutChangeListener implements View.OnLayoutChangeListener
{
	final BaseDialogFragment fragment;

	TopLayoutChangeListener(BaseDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		fragment.paddingHelper.computePadding((ViewGroup) v, left, top, right, bottom);
	}
}
