/*
 * An immutable pair built by RoomGameFragment; the name is a participant id for other members and
 * the user name for this player.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * One player's multiplayer result; the duration is in milliseconds.
 */
public class ResultRecord {
    private final String name;
    private final long duration;

    public ResultRecord(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }
}
