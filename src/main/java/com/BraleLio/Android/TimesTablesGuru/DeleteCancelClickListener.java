/*
 * Closes a DeleteUserFragment through dismiss without deleting anything or calling its listener.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener
{
			final DeleteUserFragment fragment;
	
			DeleteCancelClickListener(DeleteUserFragment fragment)
			{
				this.fragment = fragment;
			}
	
			@Override
			public void onClick(View view)
			{
				fragment.dismiss();
			}
}
