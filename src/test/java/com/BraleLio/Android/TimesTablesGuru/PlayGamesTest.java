/*
 * Drives the app under Robolectric through the multiplayer menu's sign-in, the Play Games
 * achievement and leaderboard screens, the achievement steps that tests and test buttons earn, the
 * new-unlock dialog with its share intents, and the licence dialog. Each test stores a user and
 * starts the app. It then opens screens through the base class's home, fragment and click helpers
 * and drains the main looper with idle before asserting. The stored helper asks the Games
 * achievements API what it holds, so a test can compare the recorded ids with a fixed, ordered
 * list. The signIn helper is usually called before that comparison.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play Games sign-in, achievements and the licence dialog. */
public class PlayGamesTest extends AppTestBase {

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden; the fragment must already
     * have a view that contains the id.
     */
    private boolean shows(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The id must name a TextView or one of its subclasses; the CharSequence is turned into a
     * plain String for comparison.
     */
    private String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Opens the multiplayer menu from home and presses sign-in. It returns the same menu fragment
     * so a test can keep clicking in it.
     */
    private MultiplayerMenuFragment signIn() {
        home(R.id.button_multiplayer);
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        click(menu, R.id.button_sign_in);
        return menu;
    }

    /** Ids of the player's achievements the Play Games store knows (stepped or unlocked). */
    private List<String> stored() {
        // Ids are collected in the order the store's result lists them, and the tests compare them
        // with ordered lists.
        List<String> ids = new ArrayList<>();
        // The false argument asks for a load without forcing a reload, through the api client that
        // RoomGameFragment holds.
        Games.Achievements.load(fragment(RoomGameFragment.class).getApiClient(), false).setResultCallback(r -> r.getAchievements().forEach(a -> ids.add(a.getAchievementId())));
        // idle lets the result callback run before the list is returned; callers read the list
        // straight away.
        idle();
        return ids;
    }

    @Test
    public void signInShowsMainScreenWithHeader() {
        storeUser("Sam7");
        startApp();
        home(R.id.button_multiplayer);
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        assertTrue(shows(menu, R.id.screen_sign_in));
        assertFalse(shows(menu, R.id.multiplayer_header));
        click(menu, R.id.button_sign_in);
        assertTrue(shows(menu, R.id.screen_main));
        assertTrue(shows(menu, R.id.multiplayer_header));
        // Sign-in finished: the users dialog no longer says it is signing in.
        click(menu, R.id.button_cancel);
        home(R.id.button_users);
        assertFalse(shows(fragment(AddUserTargetFragment.class), R.id.signing_in_text));
    }

    @Test
    public void invitesSectionShowsWhileTheAccountsSyncIsOff() {
        // A shadow account with both master sync and its appstate sync switched on, so the first
        // opening of the menu finds sync on.
        Account account = new Account("anna@example.com", "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        ContentResolver.setMasterSyncAutomatically(true);
        ContentResolver.setSyncAutomatically(account, "com.google.android.gms.appstate", true);
        storeUser("Syd7");
        startApp();
        MultiplayerMenuFragment menu = signIn();
        click(menu, R.id.button_cancel);
        home(R.id.button_multiplayer);
        assertFalse(shows(menu, R.id.section_receive_invites));
        click(menu, R.id.button_cancel);
        // Only the account's appstate sync is turned off; the next time the menu opens, it shows
        // the invites section.
        ContentResolver.setSyncAutomatically(account, "com.google.android.gms.appstate", false);
        home(R.id.button_multiplayer);
        assertTrue(shows(menu, R.id.section_receive_invites));
        // Change settings turns that account's sync back on, which the final assertion reads, and
        // hides the section at once.
        click(menu, R.id.button_change_settings);
        assertFalse(shows(menu, R.id.section_receive_invites));
        assertTrue(ContentResolver.getSyncAutomatically(account, "com.google.android.gms.appstate"));
    }

    @Test
    public void menuClosedWhileSigningInReopensWhenServiceIsReady() {
        storeUser("Sid7");
        startApp();
        home(R.id.button_multiplayer);
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        // Raw performClick calls with no idle between them close the menu while sign-in is still
        // pending.
        menu.getView().findViewById(R.id.button_sign_in).performClick();
        menu.getView().findViewById(R.id.button_cancel).performClick();
        // Applies the removal now, so isAdded is false before any queued sign-in work has run.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(menu.isAdded());
        // Letting the queued work finish puts this same fragment instance back, showing its main
        // screen.
        idle();
        assertTrue(menu.isVisible());
        assertTrue(shows(menu, R.id.screen_main));
    }

    @Test
    public void achievementsAndLeaderboardsStartPlayGamesScreens() {
        storeUser("Lea7");
        startApp();
        MultiplayerMenuFragment menu = signIn();
        click(menu, R.id.button_see_achievements);
        assertTrue(shows(menu, R.id.screen_wait));
        // Each call takes the next intent that was started for a result, so the later call sees
        // only the leaderboards intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.getAchievementsIntent().getAction(), started.intent.getAction());
        // A cancelled result with the matching request code takes the menu from its wait screen
        // back to the main one.
        activity.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shows(menu, R.id.screen_main));
        click(menu, R.id.button_see_leaderboards);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.getLeaderboardsIntent().getAction(), started.intent.getAction());
        assertEquals(RoomGameFragment.REQUEST_LEADERBOARDS, started.requestCode);
    }

    @Test
    public void fastScoredTestStepsItsLevelGoals() {
        UserProfile user = storeUser("Tess7");
        // The limits are written to the database before startApp, so the app starts with a 5 by 5
        // test.
        user.leftLimit = user.rightLimit = 5;
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        db.updateUser(user);
        db.close();
        startApp();
        home(R.id.button_start_test);
        // Twenty answers end the test and open GameCompleteFragment; its back button closes it
        // before the menu is used.
        for (int i = 0; i < 20; i++) answer();
        click(fragment(GameCompleteFragment.class), R.id.dialog_back);
        // The steps wait for sign-in: level 5's speed (65 s) and accuracy (50 s) goals, no others.
        signIn();
        assertEquals(Arrays.asList("CgkI1LuWjtwQEAIQKQ", "CgrP0ObObmzSCCOYBT"), stored());
    }

    /** Opens the options with 8 quick-game players and the seconds field set. */
    private UserOptionsFragment options(String seconds) {
        home(R.id.button_user_options);
        UserOptionsFragment options = fragment(UserOptionsFragment.class);
        ((Spinner) options.getView().findViewById(R.id.spinner_quick_game_players)).setSelection(2);
        seconds(options, seconds);
        return options;
    }

    private void seconds(UserOptionsFragment options, String seconds) {
        ((EditText) options.getView().findViewById(R.id.seconds_edit)).setText(seconds);
    }

    @Test
    public void testButtonsStepTheGoalsOfTheirLevel() {
        storeUser("Otto7");
        startApp();
        // The app stays signed in after the menu is cancelled, so later steps reach the store and
        // stored() can read them.
        click(signIn(), R.id.button_cancel);
        UserOptionsFragment options = options("");
        // With the seconds field blank, the test-game button steps nothing, as the empty list
        // shows.
        click(options, R.id.button_test_game);
        assertTrue(stored().isEmpty());
        seconds(options, "60");
        click(options, R.id.button_test_game);
        // Limits 4 x 4 (the new user's): within level 4's speed goal (65 s), not its accuracy one (50 s).
        assertEquals(Arrays.asList("CgkI1LuWjtwQEAIQKA"), stored());
        seconds(options, "30");
        click(options, R.id.button_test_match);
        // Level 9's streak, bonus and completion goals, and the first-game goal.
        assertEquals(Arrays.asList("CgkI1LuWjtwQEAIQKA", "CgkI1LuWjtwQEAIQBw", "CgkI1LuWjtwQEAIQCA",
                "CgkI1LuWjtwQEAIQCg", "CgkI1LuWjtwQEAIQHw"), stored());
        click(options, R.id.button_test_win);
        // With 8 players: level 9's multi goal.
        assertEquals("CgkI1LuWjtwQEAIQCQ", stored().get(5));
    }

    @Test
    public void newUnlocksShowInTheAchievementsDialogAndShare() {
        storeUser("Una7");
        startApp();
        click(signIn(), R.id.button_cancel);
        UserOptionsFragment options = options("10");
        // Five wins with 8 players unlock the multi goal (2 steps each) and, from the third, the rare one.
        for (int i = 0; i < 5; i++) click(options, R.id.button_test_win);
        // Moves the looper clock 1100 ms forward and runs work that falls due in that time, which
        // brings up the achievements dialog.
        idleFor(1100);
        AchievementFragment dialog = fragment(AchievementFragment.class);
        assertTrue(dialog.isVisible());
        String list = text(dialog, R.id.achievement_list);
        // The whole list text is the failure message, so a failing run shows what was listed.
        assertTrue(list, list.contains("Achievement CgkI1LuWjtwQEAIQCQ") && list.contains("Achievement CgkI1LuWjtwQEAIQIQ"));
        click(dialog, R.id.buttonShareGoogle);
        // The first share button starts its ACTION_SEND intent directly.
        Intent plus = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        assertTrue(plus.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Achievement CgkI1LuWjtwQEAIQIQ"));
        click(dialog, R.id.buttonShareFacebook);
        // The second share button wraps its send intent in a chooser; the inner intent is read
        // back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("Achievement CgkI1LuWjtwQEAIQCQ"));
    }

    /** The licence server's answer arrives through a thread that posts to the main thread. */
    private LicenseDialogFragment licenseDialog() throws InterruptedException {
        // Polls at most 200 times with 5 ms sleeps, about one second in all, draining the looper
        // each time so the posted answer can show the dialog. After that it returns fragment()
        // anyway and leaves the failure to the caller's assertions.
        for (int i = 0; i < 200 && !isShowing(LicenseDialogFragment.class); i++) {
            Thread.sleep(5);
            idle();
        }
        return fragment(LicenseDialogFragment.class);
    }

    @Test
    public void licenseDialogRetriesBuysAndExits() throws InterruptedException {
        storeUser("Lic7");
        startApp();
        // The app finishes right after it starts. Each stage below clears the shadow's finishing
        // flag first, so its isFinishing assertion sees only what that stage did.
        assertTrue(activity.isFinishing());
        LicenseChecker checker = fragment(RoomGameFragment.class).getCallback();
        // Behind the check, as on a copy whose hidden package check passed: the server refuses.
        shadowOf(activity).resetIsFinishing();
        // This refusal code gives the unlicensed text with the buy button enabled.
        checker.dontAllow(561);
        LicenseDialogFragment dialog = licenseDialog();
        assertEquals(activity.getString(R.string.license_unlicensed_body), text(dialog, R.id.license_content));
        assertTrue(dialog.getView().findViewById(R.id.buttonLicenseBuy).isEnabled());
        // Retry switches the text to checking and finishes the activity; the flag is cleared again
        // before buy is tested.
        click(dialog, R.id.buttonLicenseRetry);
        assertEquals(activity.getString(R.string.license_checking_body), text(dialog, R.id.license_content));
        assertTrue(activity.isFinishing());
        shadowOf(activity).resetIsFinishing();
        click(dialog, R.id.buttonLicenseBuy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, GameState.gameMode);
        assertTrue(activity.isFinishing());

        shadowOf(activity).resetIsFinishing();
        // A different refusal code gives the not-validated text with buy disabled. Retry then
        // closes the dialog without finishing.
        checker.dontAllow(291);
        dialog = licenseDialog();
        assertEquals(activity.getString(R.string.license_not_validated_body), text(dialog, R.id.license_content));
        assertFalse(dialog.getView().findViewById(R.id.buttonLicenseBuy).isEnabled());
        click(dialog, R.id.buttonLicenseRetry);
        assertFalse(dialog.isVisible());
        assertFalse(activity.isFinishing());

        // No reset is needed here because the previous stage left the activity unfinished. An
        // application error reuses the not-validated text, and exit finishes.
        checker.applicationError(3);
        dialog = licenseDialog();
        assertEquals(activity.getString(R.string.license_not_validated_body), text(dialog, R.id.license_content));
        click(dialog, R.id.buttonLicenseExit);
        assertEquals(1, GameState.gameMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSignInShowsErrorAndRetrySignsIn() {
        storeUser("Neil7");
        startApp();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before retry; a null active network
        // makes sign-in fail.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MultiplayerMenuFragment menu = signIn();
        assertTrue(shows(menu, R.id.screen_sign_in_error));
        shadowOf(cm).setActiveNetworkInfo(network);
        click(menu, R.id.button_retry);
        assertTrue(shows(menu, R.id.screen_main));
    }
}
