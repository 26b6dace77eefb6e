/*
 * Plain holder for one Games row, with a round trip through an Android Bundle that writes and
 * reads the same keys.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

import android.os.Bundle;

public class GameRecord
{
	public long gameId;
	public long userId;
	public long gameDate;
	public long duration;
	public int leftLimit;
	public int rightLimit;
	public double rating;
   
   // constructor for insertion
	public GameRecord(long userId, int leftLimit, int rightLimit, long duration, double rating) {
		this.userId = userId;
		// gameDate is stamped with the time of construction, not the time of insertion, and gameId
		// stays 0 until the row is read back.
		this.gameDate = System.currentTimeMillis();
		this.duration = duration;
		this.leftLimit = leftLimit;
		this.rightLimit = rightLimit;
		this.rating = rating;
	}
   
   // constructor for extraction from cursor
   public GameRecord()
   {
		// empty
   }

	public void writeToBundle(Bundle bundle) {
		bundle.putLong("gameId", gameId);
		bundle.putLong("userId", userId);
		bundle.putLong("gameDate", gameDate);
		bundle.putLong("duration", duration);
		bundle.putInt("leftLimit", leftLimit);
		bundle.putInt("rightLimit", rightLimit);
		bundle.putDouble("rating", rating);
	}
			
	/**
	 * Missing keys read as 0, because the Bundle getters used fall back to zero.
	 */
	public void readFromBundle(Bundle bundle) {
		gameId = bundle.getLong("gameId");
		userId = bundle.getLong("userId");
		gameDate = bundle.getLong("gameDate");
		duration = bundle.getLong("duration");
		leftLimit = bundle.getInt("leftLimit");
		rightLimit = bundle.getInt("rightLimit");
		rating = bundle.getDouble("rating");
	}
			
	public GameRecord(Bundle bundle) {
		readFromBundle(bundle);
	}

}
