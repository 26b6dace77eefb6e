/*
 * Forwards the result of an achievement load to AchievementManager.processLoadResult. It carries
 * the forceSync flag chosen when the load started, and that flag decides whether newly unlocked
 * achievements are queued for display.
 */
package com.BraleLio.Android.TimesTablesGuru;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

class AchievementLoadCallback implements ResultCallback<Achievements.LoadAchievementsResult> {
    private final boolean forceSync;
    final AchievementManager manager;

    AchievementLoadCallback(AchievementManager manager, boolean forceSync) {
        this.manager = manager;
        this.forceSync = forceSync;
    }

    @Override
    public void onResult(Achievements.LoadAchievementsResult result) {
        manager.processLoadResult(forceSync, result);
    }
}
