/*
 * AddUserTargetFragment passes true only after adding a user, and false after selecting or
 * deleting one.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * Told by AddUserTargetFragment when another user became current; resetStats is true for a new
 * user.
 */
public interface ProfileListener {
    void onProfileChanged(boolean resetStats);
}
