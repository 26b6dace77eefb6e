// Stand-in for Google Play Games' entry points: the achievements API and Intents for the Play Games screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.Invitation;

public class Games {
    public static final Achievements Achievements = new Achievements();

    /** Result extra of the player picker: the chosen player ids (a String ArrayList). */
    public static final String EXTRA_PLAYER_IDS = "com.google.android.gms.games.PLAYER_IDS";
    /** Extra of the inbox Intent: the ids of the invitations waiting for the player. */
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.games.INVITATION_IDS";
    /** Result extra of the inbox: the chosen invitation id. */
    public static final String EXTRA_INVITATION_ID = "com.google.android.gms.games.INVITATION_ID";

    /**
     * Play Games builds this Intent from a connected client with minimum and maximum player
     * counts, while this stub returns an Intent that carries only an action.
     */
    public static Intent getSelectOpponentsIntent() {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
    }

    public static Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS")
                .putStringArrayListExtra(EXTRA_INVITATION_IDS, Invitation.getInvitationIds(client.getPlayerId()));
    }

    public static Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public static Intent getLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }
}
