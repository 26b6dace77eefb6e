/*
 * Implemented by the host activity; BaseDialogFragment reports attaching and dismissing through
 * it.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface HostActivityCallbacks
{
	void onFragmentAttached(BaseDialogFragment fragment);
	void onFragmentDismissed(BaseDialogFragment fragment);
}
