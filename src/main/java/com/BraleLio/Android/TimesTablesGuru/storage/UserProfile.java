/*
 * Holds one Users row with the settings stored per player, plus helpers that order its two limits.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

import com.BraleLio.Android.TimesTablesGuru.ThemeColors;

public class UserProfile
{
	public long userId;
	public String userName;
	public int leftLimit;
	public int rightLimit;
	public boolean limitsExchangeable;
	public int numPadPosition;
	public long lastPlayed;
	public int level;
	public int quickGamePlayers;
	public int theme;
	public int practice;
	public int progressColor;	
	
	/**
	 * Example: leftLimit 3 and rightLimit 7 return 7, and equal limits return that shared value.
	 */
	public int getLargerLimit() {
		int limit = leftLimit;
		if (rightLimit > limit)
			limit = rightLimit;
		return limit;
	}

	public int getSmallerLimit() {
		int limit = leftLimit;
		if (rightLimit < limit)
			limit = rightLimit;
		return limit;
	}
	
	@Override
	public String toString() { return userName; }
	
	// constructor for insertion
	public UserProfile(String userName) {
		this.userName = userName;
		leftLimit = 4;
		rightLimit = 4;
		limitsExchangeable = false;
		numPadPosition = 2;
		lastPlayed = 0; // 1970
		level = 9; // Hard-coded default
		quickGamePlayers = 2;
		theme = 0;
		practice = 2;
		// Draws a random index from 0 to ThemeColors.colors.length minus one, separately for each
		// new profile.
		progressColor = GameDatabase.random.nextInt(ThemeColors.colors.length);
	}
	
	// constructor for extraction
	public UserProfile() {
	}


}
