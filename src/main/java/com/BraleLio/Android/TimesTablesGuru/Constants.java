package com.BraleLio.Android.TimesTablesGuru;

/**
 * Final class with no members.
 */
public final class Constants {
    /**
     * 1 BraleLio, 2 Google, 3 Amazon; AppUtils.setGameServer picks the server name from it.
     */
    public static final int GAME_SERVER = 2;
}
