/*
 * Wraps one writable SQLite connection, opened by the constructor through DatabaseOpenHelper, and
 * maps rows of the Users, Games and Progress tables to UserProfile, GameRecord and ProgressRecord.
 * Reads rely on the column arrays below, whose order fixes the cursor indexes each mapper uses.
 * Most operations catch SQLException, log it and return null, a partial list or nothing, so
 * callers see a failure as missing data rather than as an exception. AppDataStore calls close
 * after every single operation.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Encapsulates operations on the persistent database store.
 */
public class GameDatabase
{
	/**
	 * Used as the log message here and in DatabaseOpenHelper.
	 */
	final static String tag = GameDatabase.class.getSimpleName();
	/**
	 * Shared with UserProfile and DatabaseOpenHelper to draw a random progress color index.
	 */
	static Random random = new Random();
	
	/**
	 * The order must match the cursor indexes in findUserByName and loadUsers, from 0 for userId
	 * through 11 for progressColor.
	 */
	private final static String[] userColumns = {
		"userId",
		"userName",
		"leftLimit",
		"rightLimit",
		"limitsExchangeable",
		"numPadPosition",
		"lastPlayed",
		"level",
		"quickGamePlayers",
		"theme",
		"practice",
		"progressColor"
	};
	
	private final static String[] gameColumns = {
		"gameId",
		"userId",
		"gameDate",
		"duration",
		"leftLimit",
		"rightLimit",
		"rating"
	};
	
	private final static String[] progressColumns = {
		"progressId",
		"userId",
		"level",
		"duration"
	};
	
	private final static String[] leftLimitColumn = {
		"leftLimit"
	};
	
	/**
	 * The handle is null after close, and openDatabase is called only from the constructor, so a
	 * closed instance is not reopened.
	 */
	private final DatabaseOpenHelper openHelper;
	private SQLiteDatabase database;
   
   public UserProfile findUserByName(String userName) {
      String clause = null;
      Cursor cursor = null;
      UserProfile user = null;
		      
      try {
      	clause = "userName = ?";
         // Distinct query on the unique name column. Only the first row is read, and null is
         // returned when no row matches or the query fails.
         cursor = database.query(true, "Users", userColumns, clause,
                 new String[] { userName }, null, null, null, null);
		
         if (cursor.getCount() > 0) {
         	cursor.moveToFirst();
	         user = new UserProfile();
	         user.userId = cursor.getLong(0);
	         user.userName = cursor.getString(1);
	         user.leftLimit = cursor.getInt(2);
	         user.rightLimit = cursor.getInt(3);
	         // insertUser and updateUser store this flag as an integer, and any nonzero value
	         // reads back as true.
	         if (cursor.getInt(4) == 0)
	         	user.limitsExchangeable = false;
	         else
	         	user.limitsExchangeable = true;
	         user.numPadPosition = cursor.getInt(5);
	         user.lastPlayed = cursor.getLong(6);
	         user.level = cursor.getInt(7);
	         user.quickGamePlayers = cursor.getInt(8);
	         user.theme = cursor.getInt(9);
	         user.practice = cursor.getInt(10);
	         user.progressColor = cursor.getInt(11);
         }
      }
      catch (SQLException ex) {
         Log.v("TTG", tag, ex);
      }
	  finally {
         if (cursor != null && !cursor.isClosed())
         	cursor.close();
      }
      return user;
   }

	private void insertProgressRecord(ProgressRecord p) {
		ContentValues cv = new ContentValues();
		
		cv.put("userId", p.userId);
		cv.put("level", p.level);
		cv.put("duration", p.duration);
		try {
			// Failures are only logged, so insertProgressDurations goes on with the remaining
			// durations after a failed row.
			database.insertOrThrow("Progress", null, cv);
		}
		catch (SQLException ex) {
			Log.v("TTG", tag, ex);
      }
	}
   
 	public void deleteProgress(long userId, int level) {
		String clause = null;
		
		// Deletes every Progress row for this user and level, whatever its duration.
		clause = "(userId = " + userId + ")";
		clause += " AND (level = " + level + ")";
		database.delete("Progress", clause, null);
	}
	
	/**
	 * queryProgress returns rows sorted by ascending duration, so duration[i] overwrites the i-th
	 * shortest stored row. For example, stored 3,5,9 with new 4,2,7 become 4,2,7 in place. If the
	 * counts differ or none are stored, all rows for the level are deleted and rebuilt.
	 */
	public void replaceProgress(long userId, int level, long[] duration) {
		ArrayList<ProgressRecord> records = null;
		
		records = queryProgress(userId, level);
		if (records != null && records.size() == duration.length) {
			int i = 0;
			for (ProgressRecord p : records) {
				p.duration = duration[i++];
				updateProgressDuration(p);
			}
		}
		else {
			deleteProgress(userId, level);
			insertProgressDurations(userId, level, duration);
		}
	}
	
	/**
	 * Appends one row per duration without removing existing rows; an empty array inserts nothing.
	 */
	public void insertProgressDurations(long userId, int level, long[] duration) {
		ProgressRecord p = null;
		
		for (long l : duration) {
			p = new ProgressRecord();
			p.userId = userId;
			p.level = level;
			p.duration = l;
			insertProgressRecord(p);
		}
	}
	
	/**
	 * Returns rows ordered by ascending duration, or null when none match, or the rows read so far
	 * if an SQLException interrupts the read.
	 */
	public ArrayList<ProgressRecord> queryProgress(long userId, int level) {
		ArrayList<ProgressRecord> records = null;
      String clause = null;
      Cursor cursor = null;
      ProgressRecord p = null;
      int count = 0;
      int i = 0;
      		      
      try {
      	clause = "(userId = " + userId  + ")";
      	clause += " AND (level = " + level + ")";
         cursor = database.query("Progress", progressColumns, clause,
                 null, null, null, "duration ASC");
		
      	count = cursor.getCount();
      	// Leaving records null for zero rows is what sends replaceProgress down its
      	// delete-and-insert branch and makes AppDataStore.loadProgress return null.
      	if (count > 0)
      		records = new ArrayList<ProgressRecord>();
      	else
      		records = null;
      	cursor.moveToFirst();
      	for (i = 0; i < count; i++) {
      		p = new ProgressRecord();
      		p.progressId = cursor.getLong(0);
      		p.userId = cursor.getLong(1);
      		p.level = cursor.getInt(2);
      		p.duration = cursor.getLong(3);
      		records.add(p);
      		cursor.moveToNext();
      	}
      }
      catch (SQLException ex) {
         Log.v("TTG", tag, ex);
      }
		finally {
      	if (cursor != null && !cursor.isClosed())
      		cursor.close();
      }
      return records;
	}
   
	/**
	 * Matches by primary key, so only the duration changes and the row keeps its progressId.
	 */
	private void updateProgressDuration(ProgressRecord progress) {
		ContentValues cv = new ContentValues();
   	String clause = null;
		
		cv.put("duration", progress.duration);
      clause = "progressId=" + progress.progressId;
      database.update("Progress", cv, clause, null);
	}
	
	/**
	 * Opening the writable database right away makes DatabaseOpenHelper run onCreate or onUpgrade
	 * when the schema is new or older than its version.
	 */
	public GameDatabase(Context context) {
		openHelper = new DatabaseOpenHelper(context);
		openDatabase();
	}
	
	private void openDatabase() {
		if (database == null)
			database = openHelper.getWritableDatabase();
	}
	
	/**
	 * Returns the stored profile re-read by name, so the caller gets the userId the database
	 * assigned. Returns null if the insert fails, for example on a name already in use.
	 */
	public UserProfile insertUser(UserProfile user) {
		ContentValues cv = new ContentValues();
		UserProfile result = null;
		
		cv.put("userName", user.userName);
		cv.put("leftLimit", user.leftLimit);
		cv.put("rightLimit", user.rightLimit);
		cv.put("limitsExchangeable", user.limitsExchangeable);
		cv.put("numPadPosition", user.numPadPosition);
		cv.put("lastPlayed", user.lastPlayed);
		cv.put("level", user.level);
		cv.put("quickGamePlayers", user.quickGamePlayers);
		cv.put("theme", user.theme);
		cv.put("practice", user.practice);
		cv.put("progressColor", user.progressColor);
		
		try {
			database.insertOrThrow("Users", null, cv);
			result = findUserByName(user.userName);
		}
		catch (SQLException ex) {
			Log.v("TTG", tag, ex);
      }
		return result;
	}
	
	/**
	 * Rewrites every setting except userName, matched on userId; a userId with no row changes
	 * nothing.
	 */
	public void updateUser(UserProfile user) {
		ContentValues cv = new ContentValues();
   	String clause = null;
		
		cv.put("leftLimit", user.leftLimit);
		cv.put("rightLimit", user.rightLimit);
		cv.put("limitsExchangeable", user.limitsExchangeable);
		cv.put("numPadPosition", user.numPadPosition);
		cv.put("lastPlayed", user.lastPlayed);
		cv.put("level", user.level);
		cv.put("quickGamePlayers", user.quickGamePlayers);
		cv.put("theme", user.theme);
		cv.put("practice", user.practice);
		cv.put("progressColor", user.progressColor);
		clause = "userId=" + user.userId;
		database.update("Users", cv, clause, null);
	}
	
	/**
	 * Removes the user's games, profile and progress as three separate deletes with no transaction
	 * around them.
	 */
	public void deleteUserData(long userId) {
		database.delete("Games", "userId=" + userId, null);
		database.delete("Users", "userId=" + userId, null);
		database.delete("Progress", "userId=" + userId, null);
	}
	
	public void insertGame(GameRecord game) {
		ContentValues cv = new ContentValues();
		
		cv.put("userId", game.userId);
		cv.put("gameDate", game.gameDate);
		cv.put("duration", game.duration);
		cv.put("leftLimit", game.leftLimit);
		cv.put("rightLimit", game.rightLimit);
		cv.put("rating", game.rating);
		try {
			database.insertOrThrow("Games", null, cv);
		}
		catch (SQLException ex) {
			Log.v("TTG", tag, ex);
      }
	}
   
	/**
	 * Returns every profile with the newest lastPlayed first. The list is never null, but it may
	 * be empty, or partial if an SQLException interrupts the read.
	 */
	public List<UserProfile> loadUsers() {
      List<UserProfile> users = null;
      Cursor cursor = null;
      UserProfile user = null;
      
      try {
	      users = new ArrayList<UserProfile>();
	      cursor = database.query("Users", userColumns, null,
	              null, null, null, "lastPlayed DESC");
	
	      int count = cursor.getCount();
	      cursor.moveToFirst();
	      for (int i = 0; i < count; i++) {
	      	user = new UserProfile();
	      	user.userId = cursor.getLong(0);
	      	user.userName = cursor.getString(1);
	      	user.leftLimit = cursor.getInt(2);
	      	user.rightLimit = cursor.getInt(3);
            if (cursor.getInt(4) == 0)
               user.limitsExchangeable = false;
            else
               user.limitsExchangeable = true;
	      	user.numPadPosition = cursor.getInt(5);
	      	user.lastPlayed = cursor.getLong(6);
	      	user.level = cursor.getInt(7);
	      	user.quickGamePlayers = cursor.getInt(8);
	      	user.theme = cursor.getInt(9);
	      	user.practice = cursor.getInt(10);
	      	user.progressColor = cursor.getInt(11);
	      	users.add(user);
	      	cursor.moveToNext();
	      }
      }
      catch (SQLException ex) {
			Log.v("TTG", tag, ex);
		}
		finally {
         if (cursor != null && !cursor.isClosed())
         	cursor.close();
      }
      return users;
	}
   
   /**
    * Each argument equal to -1 drops its filter, and the remaining filters are joined with AND.
    * Example: userId 5, timeSpanMillis -1 and limit 7 give (userId = 5) AND (leftLimit=7) AND
    * (rightLimit=7). When all three are -1, clause stays null and every game matches.
    */
   public ArrayList<GameRecord> findGames (long userId,
		long timeSpanMillis,
		int limit)
   {
   	String clause = null;
   	String clause1 = null;
   	
   	if (userId != -1)
   		clause = "(userId = " + userId + ")";
   	if (timeSpanMillis != -1) {
   		// Keeps games played within the last timeSpanMillis, measured back from the current clock.
   		clause1 = "(gameDate > " + (System.currentTimeMillis() - timeSpanMillis) + ")";
   		if (clause != null)
   			clause += " AND " + clause1;
   		else
   			clause = clause1;
   	}
   	// A limit selects only games whose two limits both equal it.
   	if (limit != -1) {
   		clause1 = "(leftLimit=" + limit + ")";
   		clause1 += " AND (rightLimit=" + limit + ")";
   		if (clause != null)
   			clause += " AND " + clause1;
   		else
   			clause = clause1;
   	}
   	return queryGamesWhere(clause);
   }
	
	/**
	 * Lists each distinct value played with both limits equal, in ascending order; stored pairs
	 * (3,3), (5,5), (3,3), (4,6) give 3, 5.
	 */
	public ArrayList<Integer> findSquareLimits() {
      ArrayList<Integer> limits = null;
    	Cursor cursor = null;
    	      
      try {
      	limits = new ArrayList<Integer>();
      	cursor = database.query(true, "Games",
 							leftLimitColumn,
 							"leftLimit = rightLimit",
             	   	null, null, null, "leftLimit ASC", null);
  			
      	int count = cursor.getCount();
      	cursor.moveToFirst();
      	for (int i = 0; i < count; i++) {
      		limits.add(cursor.getInt(0));
      		cursor.moveToNext();
      	}
      }
      catch (SQLException ex) {
         Log.v("TTG", tag, ex);
      }
      finally {
         if (cursor != null && !cursor.isClosed())
         	cursor.close();
      }
      return limits;
	}
	
   /**
    * Results are sorted by rating, highest first, and a null where matches all rows.
    */
   private ArrayList<GameRecord> queryGamesWhere(String where) {
   	ArrayList<GameRecord> games = null;
      Cursor cursor = null;
      GameRecord game = null;
      int count = 0;
      		      
      try {
         games = new ArrayList<GameRecord>();
         cursor = database.query("Games", gameColumns, where,
                 null, null, null, "rating DESC");
			
         count = cursor.getCount();
         // Caps the result at the eight highest-rated games even when more match.
         if (count > 8)
         	count = 8;
         
         cursor.moveToFirst();
         for (int i = 0; i < count; i++) {
            game = new GameRecord();
            game.gameId = cursor.getLong(0);
            game.userId = cursor.getLong(1);
            game.gameDate = cursor.getLong(2);
            game.duration = cursor.getLong(3);
            game.leftLimit = cursor.getInt(4);
            game.rightLimit = cursor.getInt(5);
            game.rating = cursor.getDouble(6);
            games.add(game);
            cursor.moveToNext();
         }
      }
      catch (SQLException ex) {
         Log.v("TTG", tag, ex);
      }
      finally {
         if (cursor != null && !cursor.isClosed())
         	cursor.close();
      }
  		return games;
   }

   /**
    * A second call does nothing, because the handle is nulled after the first.
    */
   public void close() {
   	if (database != null) {
		   database.close();
		   database = null;
   	}
	}
}
