/*
 * Handles the service's reply to one submission. Status codes SUCCESS, 5 and 3003 clear the goal's
 * pending steps, and SUCCESS and 3003 also schedule a reload. Any other code leaves the steps in
 * place, so the next submitProgress sends them again.
 */
package com.BraleLio.Android.TimesTablesGuru;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

class UpdateCallback implements ResultCallback<Achievements.UpdateAchievementResult> {

    final AchievementGoal goal;
    UpdateCallback(AchievementGoal goal){
        this.goal = goal;
    }

    @Override
    public void onResult(Achievements.UpdateAchievementResult result) {
        int status = result.getStatus().getStatusCode();
        switch (status) {
            case Status.SUCCESS:
                // Successfully submitted achievement increment
                goal.resetSteps();
                goal.manager.scheduleSync();
                break;
            case 5:
                goal.resetSteps();
                break;
            case 3003:
                goal.resetSteps();
                goal.manager.scheduleSync();
                break;
        }
    }
}
