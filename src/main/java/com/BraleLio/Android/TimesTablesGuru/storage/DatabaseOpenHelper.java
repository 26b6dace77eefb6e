/*
 * Creates and migrates the SQLite schema behind GameDatabase: the Users, Games and Progress
 * tables, whose column order must match the column arrays GameDatabase reads by index. onCreate
 * builds the current schema directly. onUpgrade replays one step per version after the stored one.
 * Each step either adds a Users column and backfills it with the same default that UserProfile's
 * insertion constructor sets, or adds the Progress table. If any step throws, all three tables are
 * dropped and rebuilt empty.
 */
package com.BraleLio.Android.TimesTablesGuru.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.BraleLio.Android.TimesTablesGuru.ThemeColors;

class DatabaseOpenHelper extends SQLiteOpenHelper { 
   // Set the database version.
   private static final int DATABASE_VERSION = 7;

   public DatabaseOpenHelper(Context context) {
      super(context, "TimesTablesGuru", null, DATABASE_VERSION);
   } 

	@Override       
	public void onCreate(SQLiteDatabase db) { 
		StringBuilder sb = null;
		
      // An SQLException is logged and stops the remaining CREATE statements, so a failure here can
      // leave later tables missing.
      try {
         sb = new StringBuilder();
         sb.append("CREATE TABLE Users (");
         sb.append("userId INTEGER PRIMARY KEY AUTOINCREMENT, ");
         // UNIQUE makes an insert with a name already in use fail, which insertUser reports by
         // returning null.
         sb.append("userName TEXT UNIQUE NOT NULL, ");
         sb.append("leftLimit INTEGER, ");
         sb.append("rightLimit INTEGER, ");
         sb.append("limitsExchangeable INTEGER, ");
         sb.append("numPadPosition INTEGER, ");
         sb.append("lastPlayed INTEGER, ");
         sb.append("level INTEGER, ");
         sb.append("quickGamePlayers INTEGER, ");
         sb.append("theme INTEGER, ");
         sb.append("practice INTEGER, ");
         sb.append("progressColor INTEGER");
         sb.append(");"); 
         String userDDL = sb.toString();
         db.execSQL(userDDL); 
         
			sb = new StringBuilder();
			sb.append("CREATE TABLE Games (");
			sb.append("gameId INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append("userId INTEGER, ");
			sb.append("gameDate INTEGER, ");
			sb.append("duration INTEGER, ");
			sb.append("leftLimit INTEGER, ");
			sb.append("rightLimit INTEGER, ");
			sb.append("rating REAL");
			sb.append(");");
			String gameDDL = sb.toString();
			db.execSQL(gameDDL);
			
			sb = new StringBuilder();
			sb.append("CREATE TABLE Progress (");
			sb.append("progressId INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append("userId INTEGER, ");
			sb.append("level INTEGER, ");
			sb.append("duration INTEGER");
			sb.append(");");
			String progressDDL = sb.toString();
			db.execSQL(progressDDL);
      }
      catch (SQLException ex) {
         Log.e("TTG", GameDatabase.tag, ex);
      }
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuilder sb = null;
		String sql = null;
		
		// Steps run in ascending order starting just past the stored version; for example,
		// upgrading from 4 to 7 runs cases 5, 6 and 7.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			try {
				switch (version) {
					case 2: // introduce level setting
						sql = "ALTER TABLE Users ADD COLUMN level INTEGER";
						db.execSQL(sql);
						sql = "UPDATE Users SET level=9";
						db.execSQL(sql);
						break;
					case 3: // introduce quickGamePlayers setting
						sb = new StringBuilder();
						sb.append("ALTER TABLE Users");
						sb.append(" ADD COLUMN quickGamePlayers INTEGER");
						sql = sb.toString();
						db.execSQL(sql);
						sb = new StringBuilder();
						sb.append("UPDATE Users");
						sb.append(" SET quickGamePlayers=2");
						sql = sb.toString();
						db.execSQL(sql);
						break;
					case 4: // introduce color theme setting
						sb = new StringBuilder();
						sb.append("ALTER TABLE Users");
						sb.append(" ADD COLUMN theme INTEGER");
						sql = sb.toString();
						db.execSQL(sql);
						sb = new StringBuilder();
						sb.append("UPDATE Users");
						sb.append(" SET theme=" + 0);
						sql = sb.toString();
						db.execSQL(sql);
						break;
					case 5: // introduce practice setting
						sb = new StringBuilder();
						sb.append("ALTER TABLE Users");
						sb.append(" ADD COLUMN practice INTEGER");
						sql = sb.toString();
						db.execSQL(sql);
						sb = new StringBuilder();
						sb.append("UPDATE Users");
						sb.append(" SET practice=2");
						sql = sb.toString();
						db.execSQL(sql);
						break;
					case 6: // introduce progress color setting
						sb = new StringBuilder();
						sb.append("ALTER TABLE Users");
						sb.append(" ADD COLUMN progressColor INTEGER");
						sql = sb.toString();
						db.execSQL(sql);
						sb = new StringBuilder();
						sb.append("UPDATE Users");
						sb.append(" SET progressColor=");
						// This is a single UPDATE with one random index, so every existing user
						// gets the same progress color, while new profiles each draw their own.
						sb.append(GameDatabase.random.nextInt(ThemeColors.colors.length));
						sql = sb.toString();
						db.execSQL(sql);
						break;
					// Progress did not exist before version 7, so this step creates it with the
					// same layout as onCreate.
					case 7:
						sb = new StringBuilder();
						sb.append("CREATE TABLE Progress (");
						sb.append("progressId INTEGER PRIMARY KEY AUTOINCREMENT, ");
						sb.append("userId INTEGER, ");
						sb.append("level INTEGER, ");
						sb.append("duration INTEGER");
						sb.append(");");
						String progressDDL = sb.toString();
						db.execSQL(progressDDL);
						break;
					default:
						break;
				}
			}
			catch (SQLException ex) {
				Log.e("TTG", GameDatabase.tag, ex);
				// Leaving the loop here skips the return below and falls through to the
				// drop-and-recreate path, which discards all stored users, games and progress.
				break;
			}
			// Returns after the final version's step succeeds, so the code after the loop runs
			// only when a step has failed.
			if (version + 1 > newVersion) return;
		}
		db.execSQL("DROP TABLE IF EXISTS Users");
		db.execSQL("DROP TABLE IF EXISTS Games");
		db.execSQL("DROP TABLE IF EXISTS Progress");
		onCreate(db);
	}
}
