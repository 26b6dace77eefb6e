/*
 * Confirms a DeleteUserFragment by running deleteCurrentUser, which deletes the data and notifies
 * the listener.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class DeleteOkClickListener implements View.OnClickListener
{
	final DeleteUserFragment fragment;

	DeleteOkClickListener(DeleteUserFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.deleteCurrentUser();
	}
}
