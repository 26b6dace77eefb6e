/*
 * Runs the app's Robolectric tests the way a user would. Before each test it resets the static
 * GameState, and helpers can store users in the database before the launcher activity starts
 * through an ActivityController. Fragments are looked up by their class's simple name and driven
 * by clicks, and the main looper runs after each step so posted work completes before any check.
 * The helpers build on one another: home clicks inside HomeFragment, answer types the current
 * question's product through type, and idleFor moves the looper clock on so that delayed work
 * runs.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app from its launcher activity as a user would, behind the licence check (which
 * finishes the activity; Robolectric keeps it), and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Kept so tests can drive the lifecycle themselves, for example pause, stop and destroy before
     * starting the app again.
     */
    protected ActivityController<TimesTablesGuru> controller;
    protected TimesTablesGuru activity;

    /**
     * GameState is static and outlives a single test, so every field a test can change is reset
     * here. A field added to GameState without a reset here carries its value into later tests.
     */
    @Before
    public void resetGameState() {
        GameState.profile = null;
        GameState.appliedTheme = -1;
        GameState.themeChanged = false;
        GameState.gameMode = 2;
        GameState.musicEnabled = false;
        GameState.vibrationEnabled = false;
        GameState.resultsPending = false;
        GameState.signedIn = false;
        GameState.syncEnabled = false;
        GameState.googleAccount = null;
        GameState.records.clear();
    }

    protected TimesTablesGuru startApp() {
        // setup() takes the activity through create, start, resume and visible. idle then runs
        // work it posted, such as fragment transactions.
        controller = Robolectric.buildActivity(TimesTablesGuru.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Stores a user as the users dialog would, most recent last. */
    protected UserProfile storeUser(String name) {
        // The sleep separates the lastPlayed times of users stored one after another, so the last
        // one stored counts as the most recently played.
        SystemClock.sleep(10);
        UserProfile user = new UserProfile(name);
        user.lastPlayed = System.currentTimeMillis();
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        // Callers get the profile that insertUser returns, not the one built above.
        user = db.insertUser(user);
        db.close();
        return user;
    }

    /**
     * Runs only what is already due, without moving the clock. idleFor moves the clock forward so
     * that delayed posts run too.
     */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> cls) {
        // The app must add each fragment under its class's simple name as the tag. When none is
        // found this returns null, and the callers then fail with NullPointerException.
        return (T) activity.getFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    protected boolean isShowing(Class<? extends Fragment> cls) {
        Fragment f = fragment(cls);
        return f != null && f.isVisible();
    }

    /** Clicks the view with this id in the fragment's view. */
    protected void click(Fragment f, int id) {
        // performClick calls the listener directly. idle then lets any transactions it posted
        // finish before the test checks anything.
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Clicks a home screen button. */
    protected void home(int id) {
        click(fragment(HomeFragment.class), id);
    }

    /** Types digits on the quiz keypad. */
    protected void type(String digits) {
        View quiz = fragment(QuizFragment.class).getView();
        for (char c : digits.toCharArray()) {
            // Each key is found by resource name, so typing "42" presses keypad_4 and then
            // keypad_2.
            int id = quiz.getResources().getIdentifier("keypad_" + c, "id", quiz.getContext().getPackageName());
            // Only an ACTION_DOWN at time 0 and position 0,0 is sent, so the keypad must react on
            // touch down; no up event follows.
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
            quiz.findViewById(id).dispatchTouchEvent(down);
        }
        idle();
    }

    /** Answers the quiz's current question correctly and waits for the next one. */
    protected void answer() {
        // The product of the shown question is always the right answer. The quiz's delay before
        // the next question must fit within 600 ms of looper time.
        type(Integer.toString(fragment(QuizFragment.class).currentQuestion.product));
        idleFor(600);
    }
}
