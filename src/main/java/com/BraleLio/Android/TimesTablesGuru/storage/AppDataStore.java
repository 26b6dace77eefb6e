/*
 * Static facade over GameDatabase for the rest of the app: each method opens a fresh GameDatabase
 * on the stored Activity, does one load or save, and closes it before returning. setActivity must
 * run before any other call, since every database open uses that shared reference. Progress
 * travels as plain arrays of durations. The last-used theme comes from the profile with the latest
 * lastPlayed.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppDataStore {
	
	private static Activity activity;
	
	public static void setActivity(Activity activity) {
		AppDataStore.activity = activity;
	}
	
	/**
	 * Strict less-than keeps the earliest of tied entries, and an empty list yields null. Example:
	 * lastPlayed 5, 9, 9 picks the first 9.
	 */
	public static UserProfile findMostRecent(List<UserProfile> users) {
		UserProfile selectedUser = null;
		
		for (UserProfile user : users) {
			if (selectedUser == null ||
					selectedUser.lastPlayed < user.lastPlayed) {
				selectedUser = user;
			}
		}
		return selectedUser;
	}
	
	/**
	 * Returns 0 when no user exists, so a fresh install falls back to theme 0.
	 */
	public static int getLastTheme() {
		GameDatabase database = null;
		List<UserProfile> users = null;
		UserProfile user = null;
		int theme = 0;
		
		database = new GameDatabase(activity);
		users = database.loadUsers();
		database.close();
		user = findMostRecent(users);
		if (user != null)
			theme = user.theme;
		return theme;
	}
	
	public static List<UserProfile> loadUsers() {
		List<UserProfile> users = null;
		GameDatabase database = null;
		
		database = new GameDatabase(activity);
		users = database.loadUsers();
		database.close();
		return users;
	}
	
	public static void saveUser(UserProfile user) {
		GameDatabase database = null;

		database = new GameDatabase(activity);
		database.updateUser(user);
		database.close();
	}
	
	public static void saveProgress(long userID, int level, long[] progress) {
		GameDatabase database = null;
		
		database = new GameDatabase(activity);
		database.insertProgressDurations(userID, level, progress);
		database.close();
	}
	
	/**
	 * Durations come back in ascending order because queryProgress sorts them. A null result, not
	 * an empty array, means there are no rows for that user and level.
	 */
	public static long[] loadProgress(long userID, int level) {
		long[] progress = null;
		GameDatabase database = null;
		ArrayList<ProgressRecord> records = null;
		
		database = new GameDatabase(activity);
		records = database.queryProgress(userID, level);
		database.close();
		if (records != null) {
			progress = new long[records.size()];
			int i = 0;
			for (ProgressRecord record : records) {
				progress[i++] = record.duration;
			}
		}
		return progress;
	}
	
	public static void updateProgress(long userID, int level, long[] data) {
		GameDatabase database = null;
		
		database = new GameDatabase(activity);
		database.replaceProgress(userID, level, data);
		database.close();
	}
	
}
