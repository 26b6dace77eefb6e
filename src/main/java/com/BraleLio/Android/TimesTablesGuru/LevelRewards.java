/*
 * Groups the achievements tied to one level and routes timing reports to them. Each millisecond
 * time is turned into seconds after subtracting 49, so 1049 ms becomes 1.0 s. Two-goal levels hold
 * only speed and accuracy goals; six-goal levels add streak, bonus, multiplayer and completion
 * goals.
 */
package com.BraleLio.Android.TimesTablesGuru;

class LevelRewards {
    /**
     * Speed, Accuracy, StreakSoloAchievements data.
     */
    AchievementGoal speedGoal, accuracyGoal, streakGoal, bonusGoal, multiGoal, completionGoal;
    final AchievementManager manager;


    public LevelRewards(AchievementManager manager, AchievementGoal speedGoal, AchievementGoal accuracyGoal) {
        this(manager, speedGoal, accuracyGoal, null, null, null, null);
    }

    public LevelRewards(AchievementManager manager, AchievementGoal speedGoal, AchievementGoal accuracyGoal, AchievementGoal streakGoal,
                        AchievementGoal bonusGoal, AchievementGoal multiGoal, AchievementGoal completionGoal) {
        this.manager = manager;
        this.speedGoal = speedGoal;
        this.accuracyGoal = accuracyGoal;
        this.streakGoal = streakGoal;
        this.bonusGoal = bonusGoal;
        this.multiGoal = multiGoal;
        this.completionGoal = completionGoal;
        // A multiplier of 2 makes each pending step count twice on submission.
        if (this.bonusGoal != null) {
            this.bonusGoal.setMultiplier(2);
        }
        if (this.multiGoal != null) {
            this.multiGoal.setMultiplier(2);
        }
    }

    void reportTime(long time) {
        double timeInSeconds = (time - 49 ) / 1000.0;
        // Both goals are tested against the same time: with thresholds 65 and 50, 65049 ms gives
        // 65.0 and steps speed only, while 40049 ms steps both.
        speedGoal.addStepWithinLimit(timeInSeconds);
        accuracyGoal.addStepWithinLimit(timeInSeconds);
    }

    void reportTimeStreak(long time, int players) {
        double timeInSeconds = (time - 49 ) / 1000.0;
        multiGoal.recordTimedStep(timeInSeconds, players);
    }

    void reportCompletion(long time) {
        double timeInSeconds = (time - 49) / 1000.0;
        streakGoal.addStepWithinLimit(timeInSeconds);
        bonusGoal.addStepWithinLimit(timeInSeconds);
        // Stepped on every reported completion, whatever the time.
        completionGoal.addStep();
    }

}
