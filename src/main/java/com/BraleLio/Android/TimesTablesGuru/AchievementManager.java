/*
 * Owns every achievement goal, routes gameplay events to them and keeps their unlocked flags in
 * line with Google Play Games. Construction builds the goals and their three groups, then starts a
 * load if the player is signed in. The first load result sets loaded, which gates all submissions;
 * it then checks the group badges and submits each goal's pending steps. Each handled update
 * schedules a forced reload one second later, and that reload queues the names of newly unlocked
 * achievements for the fragment to show.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AchievementManager implements ReleaseCallback {

    /**
     * holds the set of achievements.
     */
    private AchievementGoal startAchievement, completionBadge, streakBadge, masterBadge;
    /**
     * Package-visible along with the round fields below because AchievementGoal.recordTimedStep
     * updates them directly.
     */
    AchievementGoal rareAchievement;
    /**
     * Indexed by level number; only entries 2 to 30 are filled, and levels 9, 12, 16, 20, 25 and
     * 30 use the six-goal form.
     */
    private LevelRewards[] levelAchievements;
    private AchievementGoal[] firstGroup, secondGroup, thirdGroup;
    /**
     * Filled by each AchievementGoal constructor; load results are matched to goals through it,
     * and submitAll walks its values.
     */
    Map<String, AchievementGoal> achievementsById = new HashMap<>();
    RoomGameFragment fragment;
    /**
     * answeredThisRound records any in-time answer during the current round; roundCount counts
     * in-time steps with four or more players and carries into the next round only when
     * answeredThisRound was set.
     */
    boolean answeredThisRound = false;
    int roundCount = 0;
    /**
     * Stays false until the first load result arrives; submitProgress and tryUnlockGroups do
     * nothing while it is false.
     */
    boolean loaded = false;

    public AchievementManager(RoomGameFragment fragment) {
        this.fragment = fragment;
        // The goals must exist before createGroups, which reads the badge fields and looks up ids
        // in achievementsById; syncIfNeeded comes last because it may start a load whose result
        // reads both.
        createAchievements();
        createGroups();
        syncIfNeeded();
    }

    @Override
    public void onRelease() {
        // Re-runs the badge checks, which do nothing unless the player is signed in and the first
        // load has finished.
        tryUnlockGroups();
    }

    public void reportTime(int level, long time) {
        // level indexes levelAchievements directly, so the number passed in is the level number
        // itself.
        levelAchievements[level].reportTime(time);
    }

    public void reportTimeStreak(int level, long time, int players) {
        levelAchievements[level].reportTimeStreak(time, players);
    }

    //<editor-fold desc="Pending Achievements">

    private boolean showRateApp = false;
    /**
     * Names of achievements found newly unlocked during forced reloads, kept until
     * showPendingUnlocks hands them to an AchievementFragment.
     */
    private ArrayList<String> pendingUnlocks = new ArrayList<>();
    /**
     * Time of the last load that asked the service to refresh; starting at 0 makes the first
     * isSyncDue call return true.
     */
    private long lastSyncTime = 0;

    private void recordUnlock(Achievement achievement) {
        pendingUnlocks.add(achievement.getName());
        // postPendingUnlocks fires only when the queue goes from empty to one entry, so once per batch
        // until showPendingUnlocks clears it.
        if (pendingUnlocks.size() == 1) fragment.postPendingUnlocks();
        String achievementId = achievement.getAchievementId();
        for (String rareId : ThemeColors.rareIds) {
            // compareTo returning 0 means the strings are equal, so showRateApp is set if the id
            // matches any entry of ThemeColors.rareIds.
            if (achievementId.compareTo(rareId) == 0) showRateApp = true;
        }
    }

    public void showPendingUnlocks(Activity activity) {
        if (hasPendingUnlocks()) {
            AchievementFragment.newInstance(this, pendingUnlocks, showRateApp).attachHost(activity);
            // Clearing here lets the next unlock start a new batch and call postPendingUnlocks again.
            pendingUnlocks.clear();
            showRateApp = false;
        }
    }

    //</editor-fold>

    //<editor-fold desc = "Google Play Services Interface">

    void loadAchievements(boolean force) {
        // The service is asked to refresh its data at most once per 24 hours, and lastSyncTime is
        // reset only when it is.
        boolean reload = isSyncDue();
        if (reload) {
            lastSyncTime = System.currentTimeMillis();
        }
        GoogleApiClient apiClient = fragment.getApiClient();
        PendingResult<Achievements.LoadAchievementsResult> pendingResult =
                Games.Achievements.load(apiClient, reload);
        // force only travels through the callback to processLoadResult; it has no effect on
        // whether the service refreshes.
        pendingResult.setResultCallback(new AchievementLoadCallback(this,force));
    }

    /**
     * Once a load is complete, every known achievement that google reports as unlocked is marked unlocked
     * (and queued for display when forcing a sync); one reported as locked is marked locked again unless forcing a sync.
     */
    void processLoadResult(boolean forcingSync, Achievements.LoadAchievementsResult result) {
        AchievementBuffer buffer = result.getAchievements();
        AchievementGoal goal;
        for (Achievement achievement : buffer) {
            String achievementId = achievement.getAchievementId();
            // Ids the service reports that were never registered give null and are skipped.
            goal = achievementsById.get(achievementId);
            if (goal != null) {
                if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                    if (!goal.isUnlocked()) {
                        goal.markUnlocked();
                        // Forced reloads come from SyncTask after a handled update, so only
                        // unlocks found then are queued for display, and unlocks found by ordinary
                        // loads are never shown.
                        if (forcingSync) {
                            recordUnlock(achievement);
                        }
                    }
                } else {
                    if (goal.isUnlocked() && !forcingSync) {
                        goal.unlocked = false;
                    }
                }
            }
        }
        // Frees the data the buffer holds; it must come after the loop, which reads every
        // Achievement from it, including names and ids for recordUnlock.
        buffer.release();
        // Runs once. Setting loaded lets submitProgress proceed, so the badge checks get their
        // first chance and submitAll then sends every step built up before the load.
        if (!loaded) {
            loaded = true;
            tryUnlockGroups();
            submitAll();
        }
    }

//</editor-fold>

    //<editor-fold desc = "Signals Of Completion">

    private void tryUnlockGroups() {
        if (fragment.isSignedIn() && loaded) {
            // masterBadge belongs to secondGroup and streakBadge to firstGroup, so each group is
            // checked after the group whose badge it contains. A badge counts as unlocked only
            // after a later load marks it, so the chain can take several passes.
            unlockThirdGroup();
            unlockSecondGroup();
            unlockFirstGroup();
        }
    }

    private void unlockThirdGroup() {
        if (!masterBadge.isUnlocked()) {
            // The first locked member ends the check, so the badge gets its step only when every
            // member is unlocked.
            for (AchievementGoal goal : thirdGroup) {
                if (!goal.isUnlocked()) {
                    return;
                }
            }
            // masterBadge is non-incremental, so this single step unlocks it when it is submitted;
            // addStep alone leaves its unlocked flag unchanged.
            masterBadge.addStep();
        }
    }

    private void unlockSecondGroup() {
        if (!streakBadge.isUnlocked()) {
            for (AchievementGoal goal : secondGroup) {
                if (!goal.isUnlocked()) {
                    return;
                }
            }
            streakBadge.addStep();
        }
    }

    private void unlockFirstGroup() {
        if (!completionBadge.isUnlocked()) {
            for (AchievementGoal goal : firstGroup) {
                if (!goal.isUnlocked()) {
                    return;
                }
            }
            completionBadge.addStep();
        }
    }

    //</editor-fold>

    //<editor-fold desc= "Take User Input">

    public void recordRoundResult(int level, long time) {
        // Example: an in-time four-player answer in each of rounds 1, 2 and 3 raises roundCount to
        // 3 and steps rareAchievement; a round with no in-time answer sets it back to 0 here, at
        // the end of that round.
        if (!answeredThisRound) roundCount = 0;
        answeredThisRound = false;
        levelAchievements[level].reportCompletion(time);
        // startAchievement is incremental with multiplier 1, so each completed round adds one
        // increment.
        startAchievement.addStep();
    }

    //</editor-fold>

    //<editor-fold desc="Sync">

    /**
     * resyncs the achievements.
     */
    public void resync() {
        if (fragment.isSignedIn()) {
            // Before the first load only a load is tried; after it, pending steps are sent, and a
            // reload starts only once 24 hours have passed.
            if (!loaded) {
                syncIfNeeded();
            }else  {
                submitAll();
                if (isSyncDue()) {
                    // Reached only when a refresh is due, so this load normally asks the service
                    // to refresh, and it is processed without forcing.
                    loadAchievements(false);
                }
            }
        }
    }

    /**
     * Have 24 hours passed since the previous forced reload?  Used to decide whether to force google to reload the achievements.
     */
    private boolean isSyncDue() {
        long time = System.currentTimeMillis();
        long time_between_syncs = time - lastSyncTime;
        // Integer division truncates: 23 hours 59 minutes gives 23 and is not due, while 24 hours
        // gives 24 and is.
        return (time_between_syncs / 1000 / 60 / 60 >= 24);
    }

    private void syncIfNeeded() {
        // Starts a load only while no result has yet set loaded and the player is signed in.
        if (!loaded && fragment.isSignedIn()) {
            loadAchievements(false);
        }
    }
    /**
     * new Handler() binds to the Looper of the thread that builds the manager, so SyncTask runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private Runnable syncTask = new SyncTask(this);

    /**
     * Whenever an achievement update succeeds, a reload is scheduled a second in the future.
     * If another update succeeds before then, the reload is pushed back.
     */
    final void scheduleSync() {
        handler.removeCallbacks(syncTask);
        // SyncTask then loads with force true, which is the only path that queues unlock names for
        // display.
        handler.postDelayed(syncTask, 1000);
    }

    //</editor-fold>

    //<editor-fold desc="Set Up Achievements">

    private void createGroups() {
        // Each group holds a badge from the next group plus level goals looked up by id; these ids
        // must be among those registered in createAchievements, since the lookup gives null
        // otherwise.
        firstGroup = new AchievementGoal[]{streakBadge, startAchievement, achievementsById.get("CgkI1LuWjtwQEAIQHQ"), achievementsById.get("CgkI1LuWjtwQEAIQHg")};
        secondGroup = new AchievementGoal[]{masterBadge, achievementsById.get("CgkI1LuWjtwQEAIQFQ"), achievementsById.get("CgkI1LuWjtwQEAIQFg")};
        thirdGroup = new AchievementGoal[]{rareAchievement, achievementsById.get("CgkI1LuWjtwQEAIQDQ"), achievementsById.get("CgkI1LuWjtwQEAIQDg")};
    }

    private void submitAll() {
        // submitProgress skips goals that are unlocked or have no pending steps, so this sends
        // only outstanding work.
        for (AchievementGoal goal : achievementsById.values()) {
            goal.submitProgress();
        }
    }

    /**
     * all the achievements are set up here.
     */
    private void createAchievements() {
        startAchievement = new AchievementGoal(this, "CgkI1LuWjtwQEAIQHw");
        // The four badges are non-incremental: their first submitted step unlocks them outright.
        completionBadge = new AchievementGoal(this, "CgkI1LuWjtwQEAIQRA", false);
        streakBadge = new AchievementGoal(this, "CgkI1LuWjtwQEAIQQw", false);
        masterBadge = new AchievementGoal(this, "CgkI1LuWjtwQEAIQYg", false);
        rareAchievement = new AchievementGoal(this, "CgkI1LuWjtwQEAIQIQ", false);
        // speed and accuracy achievements are set up by level.
        levelAchievements = new LevelRewards[31];
        // Two-goal form: the first goal is speed and the second is accuracy, and both are stepped
        // when a time in seconds is at most the goal's threshold.
        levelAchievements[2] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQJg", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQRQ", 50));
        levelAchievements[3] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQJw", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQRg", 50));
        levelAchievements[4] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQKA", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQRw", 50));
        levelAchievements[5] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQKQ", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQSA", 50));
        levelAchievements[6] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQKg", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQSQ", 50));
        levelAchievements[7] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQKw", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQSg", 50));
        levelAchievements[8] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQLA", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQSw", 50));
        // Six-goal form: speed, accuracy, streak, bonus, multiplayer and completion. LevelRewards
        // gives bonus and multiplayer a multiplier of 2, and the completion goal keeps threshold 0
        // because it is stepped on every completion.
        levelAchievements[9] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQLQ", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQTA", 50),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQBw", 50),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQCA", 40),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQCQ", 40),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQCg"));
        levelAchievements[10] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQLg", 70),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQTQ", 55));
        levelAchievements[11] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQLw", 70),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQTg", 55));
        levelAchievements[12] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQMA", 70),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQTw", 55),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQCw", 55),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQDA", 45),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQDQ", 45),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQDg"));
        levelAchievements[13] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQMQ", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQUA", 60));
        levelAchievements[14] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQMg", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQUQ", 60));
        levelAchievements[15] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQMw", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQUg", 60));
        levelAchievements[16] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQNA", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQUw", 60),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQDw", 60),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQEA", 50),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQEQ", 50),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQEg"));
        levelAchievements[17] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQNQ", 80),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQVA", 65));
        levelAchievements[18] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQNg", 80),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQVQ", 65));
        levelAchievements[19] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQNw", 80),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQVg", 65));
        levelAchievements[20] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQOA", 80),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQVw", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQEw", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQFA", 55),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQFQ", 55),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQFg"));
        levelAchievements[21] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQOQ", 85),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQWA", 70));
        levelAchievements[22] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQOg", 85),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQWQ", 70));
        levelAchievements[23] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQOw", 85),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQWg", 70));
        levelAchievements[24] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQPA", 85),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQWw", 70));
        levelAchievements[25] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQPQ", 85),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQXA", 70),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQFw", 70),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQGA", 60),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQGQ", 60),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQGg"));
        levelAchievements[26] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQPg", 90),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQXQ", 75));
        levelAchievements[27] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQPw", 90),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQXg", 75));
        levelAchievements[28] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQQA", 90),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQXw", 75));
        levelAchievements[29] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQQQ", 90),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQYA", 75));
        levelAchievements[30] = new LevelRewards(this,
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQQg", 90),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQYQ", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQGw", 75),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQHA", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQHQ", 65),
                new AchievementGoal(this, "CgkI1LuWjtwQEAIQHg"));
    }

    /**
     * showPendingUnlocks uses this to avoid showing an empty queue.
     */
    public boolean hasPendingUnlocks() {
        return (!pendingUnlocks.isEmpty());
    }

    //</editor-fold>



}
