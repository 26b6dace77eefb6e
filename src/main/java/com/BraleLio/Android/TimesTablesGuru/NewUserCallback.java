/*
 * Receives the trimmed name AddUserFragment submits, after its dialog is dismissed.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface NewUserCallback {
	
	public void onUserNameEntered(String name);
}
