// Stand-in for Google Play Games' achievements: kept in memory per player for the life of the process.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {
    /** Total of steps at which an incremented achievement unlocks. */
    public static final int STEPS_TO_UNLOCK = 10;

    private static final Map<String, Map<String, Achievement>> store = new HashMap<>();

    public static class LoadAchievementsResult {
        private final Status status;
        private final AchievementBuffer buffer;

        LoadAchievementsResult(Status status, AchievementBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return buffer;
        }
    }

    public static class UpdateAchievementResult {
        private final Status status;

        UpdateAchievementResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /** Loads the player's known achievements; the store is local, so forceReload changes nothing. */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // Play Games lists every achievement the game defines, but this stub lists only those
        // already incremented or unlocked for this player.
        Iterable<Achievement> known = client.isConnected()
                ? playerStore(client).values() : Collections.<Achievement>emptyList();
        return new PendingResult<>(new LoadAchievementsResult(status(client), new AchievementBuffer(known)));
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        if (client.isConnected()) {
            Achievement achievement = find(client, id);
            achievement.steps += numSteps;
            if (achievement.steps >= STEPS_TO_UNLOCK) {
                achievement.state = Achievement.STATE_UNLOCKED;
            }
        }
        return new PendingResult<>(new UpdateAchievementResult(status(client)));
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            find(client, id).state = Achievement.STATE_UNLOCKED;
        }
        return new PendingResult<>(new UpdateAchievementResult(status(client)));
    }

    private static Status status(GoogleApiClient client) {
        return new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED);
    }

    private static Map<String, Achievement> playerStore(GoogleApiClient client) {
        return store.computeIfAbsent(client.getPlayerId(), player -> new LinkedHashMap<>());
    }

    private static Achievement find(GoogleApiClient client, String id) {
        // Play Games rejects ids the game does not define, but this stub creates any unknown id on
        // first use, revealed with zero steps.
        return playerStore(client).computeIfAbsent(id, Achievement::new);
    }
}
