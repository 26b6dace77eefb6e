/*
 * Holds one Progress row: a single duration for a user and level.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

public class ProgressRecord {

	public long progressId;
	public long userId;
	public int level;
	public long duration;
	
	public ProgressRecord() {
	}

}
