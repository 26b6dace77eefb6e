/*
 * Process-wide mutable state held in static fields and shared by every screen: the signed-in
 * profile and account, settings flags, the screen size and rotation stored by AppUtils, and the
 * named LapTimer entries of the current race.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.accounts.Account;

import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;
import com.google.android.gms.plus.model.people.Person;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameState {
    public static UserProfile profile = null;
    public static String userId = null;
    public static boolean signedIn = false;

    public static String gameServerName = null;
    public static boolean syncEnabled = false;

    public static String playerName = null;
    public static Person plusPerson = null;
    public static Account googleAccount = null;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean musicEnabled = false;
    public static boolean vibrationEnabled = false;
    public static boolean tutorialShown = false;
    public static boolean resultsPending = false;
    /**
     * The theme the activity applied; -1 means none yet.
     */
    public static int appliedTheme = -1;
    public static boolean themeChanged = false;

    public static int rotation;
    public static SoundFragment sounds = null;

    public static int gameMode = 2;

    public static int score = 0;
    /**
     * Insertion order is kept, so stopAll, clearAll and setStartTimeForAll visit timers in the
     * order they were created.
     */
    public static Map<String, LapTimer> records = new LinkedHashMap<String, LapTimer>();

    public GameState() {

    }
}
