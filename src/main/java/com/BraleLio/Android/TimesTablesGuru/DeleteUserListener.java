/*
 * Told by DeleteUserFragment once the current user's data has been deleted.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface DeleteUserListener
{
	void onUserDeleted();
}
