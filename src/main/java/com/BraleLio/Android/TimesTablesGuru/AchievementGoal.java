/*
 * Tracks local progress toward one Google Play Games achievement and sends it to the service. Each
 * goal registers itself in its manager's id map when built. Callers add steps either directly or
 * only when a time in seconds is within the threshold, and each step tries to submit at once.
 * Submission waits until the manager's first load has finished and the player is signed in, so
 * earlier steps pile up. UpdateCallback clears the count once the service answers with a status it
 * handles.
 */
package com.BraleLio.Android.TimesTablesGuru;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

class AchievementGoal {

    /**
     * whether incremental or standard, the update callback is identical
     */

    boolean unlocked;
    /**
     * stepCount holds steps not yet cleared by an update reply; threshold is compared with times
     * in seconds and defaults to 0; stepMultiplier scales the count only at submission.
     */
    int stepCount, stepMultiplier, threshold;
    String achievementId;
    boolean incremental;
    final AchievementManager manager;

    public AchievementGoal(AchievementManager manager, String id) {
        this(manager, id, true, 0);
    }

    public AchievementGoal(AchievementManager manager, String id, int threshold) {
        this(manager, id, true, threshold);
    }

    public AchievementGoal(AchievementManager manager, String id, boolean incremental) {
        this(manager, id, incremental, 0);
    }

    public AchievementGoal(AchievementManager manager, String id, boolean incremental, int threshold) {
        this.manager = manager;
        unlocked = false;
        stepMultiplier = 1;
        this.threshold = 0;
        achievementId = id;
        this.incremental = incremental;
        this.threshold = threshold;
        // Registering by id lets processLoadResult find this goal and submitAll reach it; a second
        // goal built with the same id replaces the first in the map.
        manager.achievementsById.put(id, this);
    }

    void addStep() {
        stepCount++;
        submitProgress();
    }

    void addStepWithinLimit(double time){
        if (time <= threshold) {
            addStep();
        }
    }

    void recordTimedStep(double time, int players) {
        // answeredThisRound is set for any in-time answer, even when fewer than 4 players take part and no
        // step is added.
        if (time <= threshold) {
            manager.answeredThisRound = true;
            if (players >= 4) {
                addStep();
                manager.roundCount++;
                // Once roundCount reaches 3, every further in-time step with four or more players
                // also steps rareAchievement, until recordRoundResult resets the count after a
                // round with no in-time answer.
                if (manager.roundCount >= 3) {
                    manager.rareAchievement.addStep();
                }
            }
        }
    }

    void setMultiplier(int multiplier) {
        stepMultiplier = multiplier;
    }

    void submitProgress() {
        if ((!unlocked) && (stepCount > 0) && (manager.loaded) && (manager.fragment.isSignedIn())) {
            GoogleApiClient apiClient = manager.fragment.getApiClient();
            if (incremental) {
                // Example: 3 pending steps with multiplier 2 send an increment of 6.
                int numSteps = stepCount * stepMultiplier;
                PendingResult<Achievements.UpdateAchievementResult> result =
                        Games.Achievements.incrementImmediate(
                                apiClient, achievementId, numSteps);
                result.setResultCallback(new UpdateCallback(this));
            } else {
                PendingResult<Achievements.UpdateAchievementResult> result =
                        Games.Achievements.unlockImmediate(
                                apiClient, achievementId);
                result.setResultCallback(new UpdateCallback(this));
            }
        }
    }

    void resetSteps() {
        stepCount = 0;
    }

    void markUnlocked() {
        this.unlocked = true;
    }

    boolean isUnlocked() {
        return unlocked;
    }
}
