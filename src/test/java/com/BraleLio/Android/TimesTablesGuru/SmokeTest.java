package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void scoredGame() {
        storeUser("Anna");
        startApp();
        assertTrue(activity.isFinishing());
        assertEquals("Player: Anna", ((TextView) fragment(HomeFragment.class).getView().findViewById(R.id.home_user_name)).getText().toString());
        home(R.id.button_start_test);
        assertTrue(isShowing(QuizFragment.class));
        for (int i = 0; i < 20; i++) answer();
        idle();
        assertTrue(isShowing(GameCompleteFragment.class));
    }
}
