package com.BraleLio.Android.TimesTablesGuru;

/**
 * Posted on a Handler - after a second or so, reloads the achievements if still signed in.
 */
class SyncTask implements Runnable{
    final AchievementManager manager;

    SyncTask(AchievementManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Passes true as force, so unlocks found by this reload are queued for display.
        if (manager.fragment.isSignedIn()) manager.loadAchievements(true);
    }
}
