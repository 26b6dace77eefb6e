/*
 * Walks every screen and dialog of the app in one long Robolectric test and checks the text each
 * one shows against what the code and resources produce. A second test checks that picking a theme
 * restarts the activity in that theme's colours. The helpers read a label, a spinner's selection
 * or a list row built from the adapter. assertWhole walks a dialog window's view tree, checking
 * that labels stay on one line and that nothing is clipped by padding. soundsLoaded completes the
 * SoundPool loads through reflection, because the shadow pool reports a load as finished only when
 * it is told to.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;

import com.BraleLio.Android.Library.LineColorPicker;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Every screen and dialog opens with its resources and shows what its code writes. */
public class ScreensTest extends AppTestBase {
    /**
     * The raw sounds that soundsLoaded reports as loaded, one by one.
     */
    private static final int[] SOUNDS = {R.raw.correct, R.raw.wrong1, R.raw.wrong2, R.raw.wrong3,
            R.raw.applause1, R.raw.applause2, R.raw.invite, R.raw.achievement, R.raw.engaged, R.raw.start};

    /** Completes the sound loads, as the platform's SoundPool would. */
    private void soundsLoaded() throws Exception {
        // soundPool is a private field of SoundFragment, so reflection reads it from the
        // GameState.sounds instance.
        Field pool = SoundFragment.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        for (int id : SOUNDS) shadowOf((SoundPool) pool.get(GameState.sounds)).notifyResourceLoaded(id, true);
        idle();
    }

    private String text(android.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private String spinner(android.app.Fragment f, int id) {
        return ((Spinner) f.getView().findViewById(id)).getSelectedItem().toString();
    }

    private String row(android.app.Fragment f, int listId, int position, int cellId) {
        ListView list = f.getView().findViewById(listId);
        // The adapter builds the row view fresh, with no view to reuse, so the row does not need
        // to be on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(cellId)).getText().toString();
    }

    /** Fails when a shown control of a dialog's window is squeezed out, cut off by its frame's padding, or its label wraps. */
    private void assertWhole(View v) {
        // Hidden views and everything under them are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView label = (TextView) v;
            // The label's text is the failure message, naming the label that wrapped or was
            // squeezed.
            assertEquals(label.getText().toString(), 1, label.getLineCount());
            assertTrue(label.getText().toString(), label.getHeight() >= label.getLineHeight());
        } else if (v instanceof AdapterView) {
            // Lists and spinners must be more than 20 pixels both wide and tall.
            assertTrue(v.getWidth() > 20 && v.getHeight() > 20);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A group that clips to its padding cuts off a child laid out across it.
                assertTrue(!group.getClipToPadding() || child.getVisibility() != View.VISIBLE
                        || child.getLeft() >= group.getPaddingLeft() && child.getTop() >= group.getPaddingTop());
                assertWhole(child);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyScreenShowsWhatItsCodeWrites() throws Exception {
        storeUser("Halley");
        startApp();
        assertEquals("Player: Halley", text(fragment(HomeFragment.class), R.id.home_user_name));

        home(R.id.button_start_test);
        QuizFragment quiz = fragment(QuizFragment.class);
        assertEquals(quiz.currentQuestion.left + "", text(quiz, R.id.leftNumber));
        // Twenty answers end the test game, and because it is the player's first game the title is
        // the best-time one.
        for (int i = 0; i < 20; i++) answer();
        GameCompleteFragment end = fragment(GameCompleteFragment.class);
        assertEquals(activity.getString(R.string.game_complete_best_title, "Halley"), end.titleView.getText().toString());
        end.dismiss();
        idle();

        home(R.id.button_start_practice);
        assertEquals(quiz.currentQuestion.right + "", text(quiz, R.id.rightNumber));
        activity.onBackPressed();
        idle();

        home(R.id.button_show_table);
        List<String> labels = new ArrayList<>();
        // A Canvas that only records drawText collects the table's labels in drawing order. The
        // first three must be "<", 2 and 3, and 144, which is 12 times 12, must be among them.
        fragment(TablesFragment.class).getView().draw(new Canvas() {
            @Override
            public void drawText(String t, float x, float y, Paint paint) {
                labels.add(t);
            }
        });
        assertEquals(Arrays.asList("<", "2", "3"), labels.subList(0, 3));
        assertTrue(labels.contains("144"));
        activity.onBackPressed();
        idle();

        GameDatabase db = new GameDatabase(activity);
        // A 2 by 5 game gives the hall of fame a row for this player; rows 1 and 2 of the list are
        // read below.
        db.insertGame(new GameRecord(GameState.profile.userId, 2, 5, 9000, 0));
        db.close();
        home(R.id.button_hall_of_fame);
        HallOfFameFragment fame = fragment(HallOfFameFragment.class);
        assertWhole(fame.getDialog().getWindow().getDecorView());
        assertEquals("All players", spinner(fame, R.id.spinnerUser));
        // There are two user entries: all players and the one stored user.
        assertEquals(2, ((Spinner) fame.getView().findViewById(R.id.spinnerUser)).getCount());
        assertEquals("All time", spinner(fame, R.id.spinnerPeriod));
        assertEquals(3, ((Spinner) fame.getView().findViewById(R.id.spinnerPeriod)).getCount());
        assertEquals("4X", ((Spinner) fame.getView().findViewById(R.id.spinnerLimit)).getItemAtPosition(1));
        assertEquals("Halley", row(fame, R.id.hallOfFameListView, 1, R.id.tvName));
        assertEquals("2X5", row(fame, R.id.hallOfFameListView, 2, R.id.tvLimit));
        fame.dismiss();
        idle();

        home(R.id.button_user_options);
        UserOptionsFragment options = fragment(UserOptionsFragment.class);
        assertEquals("Mixed", spinner(options, R.id.spinner_practice));
        assertEquals("Right", spinner(options, R.id.spinner_numpad_position));
        assertEquals("9x9", spinner(options, R.id.spinner_multiplayer_level));
        assertEquals("2", spinner(options, R.id.spinner_quick_game_players));
        assertEquals("Bright", spinner(options, R.id.spinner_theme));
        LineColorPicker picker = options.getView().findViewById(R.id.progress_color_picker);
        assertEquals(GameState.profile.progressColor, picker.getSelectedColorPosition());
        options.dismiss();
        idle();

        home(R.id.button_about);
        AboutFragment about = fragment(AboutFragment.class);
        assertEquals("Enjoying Times Tables Guru? Please rate it.", text(about, R.id.rate_this_app_content));
        about.titleView.performLongClick();
        idle();
        VerseFragment verse = fragment(VerseFragment.class);
        String[] verses = activity.getResources().getStringArray(R.array.bible_verses_contents);
        // The verse shown is picked by day of year modulo the number of verses. For example, day
        // 100 with 30 verses gives index 10.
        assertEquals(verses[new GregorianCalendar().get(Calendar.DAY_OF_YEAR) % verses.length], text(verse, R.id.verse_content));
        verse.dismiss();
        about.dismiss();
        idle();

        home(R.id.button_users);
        AddUserTargetFragment users = fragment(AddUserTargetFragment.class);
        assertEquals("Halley", ((ListView) users.getView().findViewById(R.id.users_list)).getItemAtPosition(0).toString());
        click(users, R.id.button_add_user);
        AddUserFragment add = fragment(AddUserFragment.class);
        // Typing a lower-case letter and then appending more checks that the name field
        // capitalises its first letter as text arrives; a non-empty name enables OK.
        add.usernameEdit.setText("i");
        add.usernameEdit.append("vy");
        assertEquals("Ivy", add.usernameEdit.getText().toString());
        assertTrue(add.okButton.isEnabled());
        click(add, R.id.buttonNewUserCancel);
        click(users, R.id.button_delete_user);
        DeleteUserFragment delete = fragment(DeleteUserFragment.class);
        assertEquals("Delete player Halley and all their results?", text(delete, R.id.delete_user_content));
        click(delete, R.id.buttonDeleteUserCancel);
        users.dismiss();
        idle();

        home(R.id.button_pro);
        BillingFragment billing = fragment(BillingFragment.class);
        assertEquals(activity.getString(R.string.pro_advert_body, "$1", "$1"), text(billing, R.id.advert_body));
        click(billing, R.id.button_cancel);

        home(R.id.button_multiplayer);
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.multiplayer_header).getVisibility());
        assertWhole(menu.getDialog().getWindow().getDecorView());
        click(menu, R.id.button_quick_game);
        for (int i = 0; i < 20; i++) answer();
        MultiplayerResultsFragment results = fragment(MultiplayerResultsFragment.class);
        assertEquals("Halley", row(results, R.id.resultsListView, 1, R.id.tvName));
        results.dismiss();
        idle();

        // The result runnable is run straight on the test thread and then the looper is idled, so
        // the unlicensed dialog shows without a real check thread.
        new LicenseResultRunnable(new LicenseCheckThread(fragment(RoomGameFragment.class).getCallback(), true), true).run();
        idle();
        assertEquals(activity.getString(R.string.license_unlicensed_body), text(fragment(LicenseDialogFragment.class), R.id.license_content));

        home(R.id.button_user_options);
        options = fragment(UserOptionsFragment.class);
        ((TextView) options.getView().findViewById(R.id.seconds_edit)).setText("55");
        // Ten test games at 55 seconds each, followed by 1500 ms of clock time, bring up the
        // achievements dialog with its single-achievement text.
        for (int i = 0; i < 10; i++) click(options, R.id.button_test_game);
        idleFor(1500);
        assertEquals(activity.getString(R.string.achievement_single), text(fragment(AchievementFragment.class), R.id.achievement_content));
    }

    @Test
    public void pickedThemeRestartsInItsColours() throws Exception {
        storeUser("Theo");
        startApp();
        soundsLoaded();
        TimesTablesGuru first = activity;
        // The question colour from the first activity's theme is kept for comparison after the
        // restart.
        int before = AppUtils.resolveThemeInt(first, R.attr.questionColor);
        home(R.id.button_user_options);
        Spinner themes = fragment(UserOptionsFragment.class).getView().findViewById(R.id.spinner_theme);
        // Position 1 of the theme spinner is the theme whose style, ttgTheme_chalk, gives the
        // expected colour below.
        themes.setSelection(1);
        idle();
        assertTrue(GameState.themeChanged);
        // The theme change recreates the activity, and controller.get() returns the new instance,
        // which must replace activity before its theme is read.
        activity = controller.get();
        assertNotSame(first, activity);
        // A fresh theme with ttgTheme_chalk applied gives the expected colour without going
        // through AppUtils.resolveThemeInt.
        Resources.Theme chalk = activity.getResources().newTheme();
        chalk.applyStyle(R.style.ttgTheme_chalk, true);
        TypedValue expected = new TypedValue();
        chalk.resolveAttribute(R.attr.questionColor, expected, true);
        int after = AppUtils.resolveThemeInt(activity, R.attr.questionColor);
        assertNotEquals(before, after);
        assertEquals(expected.data, after);
    }
}
