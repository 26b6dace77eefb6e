// Stand-in for Google Play Games: one achievement of the local store, with its id, a derived name and its state.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    final String id;
    int steps;
    int state = STATE_REVEALED;

    Achievement(String id) {
        this.id = id;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return "Achievement " + id;
    }

    public int getState() {
        return state;
    }
}
