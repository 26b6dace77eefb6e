/*
 * Checks single jobs started from the home screen of a launched app: the player line, long presses
 * on dialog titles, the progress colour picker, the end of scored and practice games, and the
 * corner of the tables grid. games() reads stored games through GameDatabase and closes it each
 * time. endText requires the completion dialog to be visible before it reads the dialog's text.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import com.BraleLio.Android.Library.LineColorPicker;
import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** The app's jobs run from the launcher activity. */
public class JoinsTest extends AppTestBase {

    private List<GameRecord> games() {
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        // The scored check takes the game at index 0 and expects it to belong to the test's only
        // user, and the practice check counts all rows.
        List<GameRecord> games = db.findGames(-1, -1, -1);
        db.close();
        return games;
    }

    private String endText() {
        GameCompleteFragment end = fragment(GameCompleteFragment.class);
        assertTrue(end.isVisible());
        return ((TextView) end.getView().findViewById(R.id.game_complete_content)).getText().toString();
    }

    @Test
    public void startsAndShowsHome() {
        storeUser("Ben");
        startApp();
        assertTrue(isShowing(HomeFragment.class));
        TextView line = fragment(HomeFragment.class).getView().findViewById(R.id.home_user_name);
        assertEquals(activity.getString(R.string.home_user, "Ben"), line.getText().toString());
    }

    @Test
    public void titleLongPressShowsVerseOnly() {
        storeUser("Cleo");
        startApp();
        home(R.id.button_users);
        click(fragment(AddUserTargetFragment.class), R.id.button_add_user);
        AddUserFragment add = fragment(AddUserFragment.class);
        // A long press on the title opens the verse while the add dialog stays open. Although a
        // name was typed, no user is added.
        add.usernameEdit.setText("Dan");
        add.titleView.performLongClick();
        idle();
        assertTrue(isShowing(VerseFragment.class));
        assertTrue(add.isVisible());
        assertEquals(1, AppDataStore.loadUsers().size());

        // Both dialogs are closed before the delete dialog opens from the users dialog, which is
        // still showing.
        fragment(VerseFragment.class).dismiss();
        add.dismiss();
        idle();
        click(fragment(AddUserTargetFragment.class), R.id.button_delete_user);
        DeleteUserFragment delete = fragment(DeleteUserFragment.class);
        delete.titleView.performLongClick();
        idle();
        assertTrue(isShowing(VerseFragment.class));
        assertTrue(delete.isVisible());
        // A long press on the delete dialog's title deletes nothing, and the current player stays.
        assertEquals("Cleo", GameState.profile.userName);
        assertEquals(1, AppDataStore.loadUsers().size());
    }

    @Test
    public void optionsShowDistinctProgressColours() {
        storeUser("Eva");
        startApp();
        home(R.id.button_user_options);
        UserOptionsFragment options = fragment(UserOptionsFragment.class);
        assertTrue(options.isVisible());
        LineColorPicker picker = options.getView().findViewById(R.id.progress_color_picker);
        Set<Integer> colours = new LinkedHashSet<>();
        // A LinkedHashSet drops repeats and keeps first-seen order, so an equal size proves the
        // palette colours are all distinct.
        for (int c : ThemeColors.colors) colours.add(c);
        assertEquals(ThemeColors.colors.length, colours.size());
        List<Integer> drawn = new ArrayList<>();
        // The Canvas subclass records the paint colour of each drawRect call. The picker must draw
        // exactly one rectangle per colour, in palette order, and no other rectangles.
        picker.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                drawn.add(paint.getColor());
            }
        });
        assertEquals(new ArrayList<>(colours), drawn);
    }

    @Test
    public void scoredAndPracticeGamesReachTheirEnd() {
        storeUser("Finn");
        startApp();
        home(R.id.button_start_test);
        for (int i = 0; i < 20; i++) answer();
        String text = endText();
        GameRecord game = games().get(0);
        assertEquals(GameState.profile.userId, game.userId);
        // The completion text must begin with the equal-score string, formatted with the duration
        // in seconds (12345 ms gives 12.345), 4, and the stored rating cut to an int.
        assertTrue(text, text.startsWith(activity.getString(R.string.game_complete_equal_text,
                game.duration / 1000.0, 4, (int) game.rating)));

        fragment(GameCompleteFragment.class).dismiss();
        idle();
        assertTrue(isShowing(HomeFragment.class));
        home(R.id.button_start_practice);
        for (int i = 0; i < 20; i++) answer();
        // The practice text is formatted with 0.0 and quoted. Each "0.0" is then replaced by
        // \E\d+\.\d\Q, which ends the quote, matches a one-decimal number such as 12.3, and
        // reopens it.
        String template = Pattern.quote(activity.getString(R.string.practice_complete_text, 0.0));
        assertTrue(endText().matches(template.replace("0.0", "\\E\\d+\\.\\d\\Q")));
        // A finished practice round stores no game, so only the scored game is in the database.
        assertEquals(1, games().size());
    }

    @Test
    public void tablesCornerReturnsHome() {
        storeUser("Gus");
        startApp();
        home(R.id.button_show_table);
        assertTrue(isShowing(TablesFragment.class));
        TablesGridView grid = (TablesGridView) fragment(TablesFragment.class).getView();
        // A touch down at 5,5, near the top-left corner, must close the tables and return to the
        // home screen.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertTrue(isShowing(HomeFragment.class));
        assertFalse(isShowing(TablesFragment.class));
    }
}
