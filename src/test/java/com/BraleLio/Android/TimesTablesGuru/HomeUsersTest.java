/*
 * Checks the player list behind the home screen: adding users in the add dialog, picking one, a
 * restart that restores the current user, deleting, every home button, and the two-press back
 * exit. In the first check, users, games and progress stay in the database and AppDataStore across
 * the restart, so the order of steps matters. names() lists the stored users in the order
 * loadUsers returns them, and homeLine reads the player line on the home screen.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeUsersTest extends AppTestBase {

    @Test
    public void usersAreAddedPickedDeletedAndReloaded() {
        startApp();
        // With no stored user, the screens that need a player must not open, and the users button
        // must lead to the add target instead.
        assertEquals("No player yet", homeLine());
        home(R.id.button_start_test);
        home(R.id.button_quick_play);
        home(R.id.button_user_options);
        assertFalse("no user, no game", isShowing(QuizFragment.class));
        assertFalse(isShowing(UserOptionsFragment.class));

        home(R.id.button_users);
        assertTrue(isShowing(AddUserTargetFragment.class));
        AddUserFragment add = openAddUser();
        // The name is typed in lowercase, and the field must hold it with its first letter
        // capitalised.
        typeName(add, "anna");
        assertEquals("Anna", add.usernameEdit.getText().toString());
        click(add, R.id.buttonNewUserOK);
        assertEquals("Anna", GameState.profile.userName);
        assertEquals("[Anna]", names());
        // Adding a user makes it the current player, stores it and starts a test at once.
        assertTrue("a test starts for the new user", isShowing(QuizFragment.class));
        assertEquals("Player: Anna", homeLine());

        activity.onBackPressed();
        idle();
        home(R.id.button_users);
        add = openAddUser();
        Button ok = add.okButton;
        // A blank name, or a name equal to an existing one except in case, keeps OK disabled. The
        // field is emptied between tries because typeName inserts at the cursor and would
        // otherwise append.
        typeName(add, "  ");
        assertFalse("blank name", ok.isEnabled());
        add.usernameEdit.setText("");
        typeName(add, "ANNA");
        assertFalse("existing name", ok.isEnabled());
        add.usernameEdit.setText("");
        typeName(add, "Ben");
        assertTrue(ok.isEnabled());
        click(add, R.id.buttonNewUserOK);
        UserProfile ben = GameState.profile;
        assertEquals("Ben", ben.userName);
        // The newest user is listed first, so loadUsers orders users by most recent play.
        assertEquals("[Ben, Anna]", names());
        assertTrue(isShowing(QuizFragment.class));
        // Twenty correct answers end the test and bring up the completion dialog. This also leaves
        // games and progress for the second user, which the delete step checks later.
        for (int i = 0; i < 20; i++) answer();
        click(fragment(GameCompleteFragment.class), R.id.dialog_back);
        assertTrue(isShowing(HomeFragment.class));

        pickUser("Anna");
        assertEquals("Anna", GameState.profile.userName);
        assertEquals("Player: Anna", homeLine());
        // Picking a user only changes the current player, and the users dialog closes.
        assertFalse(isShowing(AddUserTargetFragment.class));

        // the next start (a new process) makes the most recently played user current: Anna
        controller.pause().stop().destroy();
        // Clearing the static profile removes what the earlier process held, so startApp must read
        // the current user back from storage.
        GameState.profile = null;
        startApp();
        assertEquals("Anna", GameState.profile.userName);
        assertEquals("Player: Anna", homeLine());

        pickUser("Ben");
        assertEquals("Player: Ben", homeLine());
        GameDatabase db = new GameDatabase(activity);
        // Before deletion the user has stored games and saved progress; deleting the user must
        // remove both along with the profile.
        assertFalse(db.findGames(ben.userId, -1, -1).isEmpty());
        assertNotNull(AppDataStore.loadProgress(ben.userId, ben.getSmallerLimit()));
        home(R.id.button_users);
        click(fragment(AddUserTargetFragment.class), R.id.button_delete_user);
        DeleteUserFragment delete = fragment(DeleteUserFragment.class);
        assertEquals("Delete player Ben and all their results?",
                ((TextView) delete.getView().findViewById(R.id.delete_user_content)).getText().toString());
        click(delete, R.id.buttonDeleteUserOK);
        assertEquals("[Anna]", names());
        assertTrue(db.findGames(ben.userId, -1, -1).isEmpty());
        assertNull(AppDataStore.loadProgress(ben.userId, ben.getSmallerLimit()));
        db.close();
        // Deleting the current player makes the remaining user current.
        assertEquals("Anna", GameState.profile.userName);
        assertEquals("Player: Anna", homeLine());
    }

    @Test
    public void everyHomeButtonOpensItsScreen() {
        storeUser("Cleo");
        startApp();
        // Test and practice both open the quiz fragment. Back must return to the home screen after
        // each of the three.
        int[] screenButtons = {R.id.button_start_test, R.id.button_start_practice, R.id.button_show_table};
        List<Class<? extends Fragment>> screens = Arrays.asList(QuizFragment.class, QuizFragment.class, TablesFragment.class);
        for (int i = 0; i < screenButtons.length; i++) {
            home(screenButtons[i]);
            assertTrue(screens.get(i).getSimpleName(), isShowing(screens.get(i)));
            activity.onBackPressed();
            idle();
            assertTrue(isShowing(HomeFragment.class));
        }

        int[] dialogButtons = {R.id.button_hall_of_fame, R.id.button_user_options, R.id.button_about,
                R.id.button_users, R.id.button_multiplayer, R.id.button_pro};
        List<Class<? extends BaseDialogFragment>> dialogs = Arrays.asList(HallOfFameFragment.class,
                UserOptionsFragment.class, AboutFragment.class, AddUserTargetFragment.class,
                MultiplayerMenuFragment.class, BillingFragment.class);
        for (int i = 0; i < dialogButtons.length; i++) {
            home(dialogButtons[i]);
            // The dialog is fetched before its back click, so the visibility check after the click
            // looks at the same instance.
            BaseDialogFragment dialog = fragment(dialogs.get(i));
            assertTrue(dialogs.get(i).getSimpleName(), dialog != null && dialog.isVisible());
            click(dialog, R.id.dialog_back);
            assertFalse(dialog.isVisible());
        }

        // Quick play is checked last because it leaves the quiz open.
        home(R.id.button_quick_play);
        assertTrue(isShowing(QuizFragment.class));
    }

    @Test
    public void secondBackWithinThreeSecondsMovesTheAppToTheBack() {
        startApp();
        activity.onBackPressed();
        idle();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // The presses come at 0 s, 3.1 s and 5.1 s. The 3.1 s gap is over the three-second window,
        // so a toast shows again; the 2.0 s gap falls within it, so the app moves to the back.
        idleFor(3100);
        // Clearing the toasts means the next assertion can only pass on a newly shown toast.
        ShadowToast.reset();
        activity.onBackPressed();
        idle();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse("after three seconds the toast shows again", shadowOf(activity).isTaskMovedToBack());
        idleFor(2000);
        activity.onBackPressed();
        idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    private AddUserFragment openAddUser() {
        click(fragment(AddUserTargetFragment.class), R.id.button_add_user);
        AddUserFragment add = fragment(AddUserFragment.class);
        assertTrue(add.isVisible());
        assertFalse("OK starts disabled", add.okButton.isEnabled());
        return add;
    }

    /** Types one character at a time, as the keyboard does. */
    private void typeName(AddUserFragment add, String name) {
        EditText edit = add.usernameEdit;
        for (char c : name.toCharArray()) {
            // Inserting one character at a time at the cursor fires the text watcher for each
            // character, as typing does; a single setText would fire it only once.
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
        idle();
    }

    private void pickUser(String name) {
        home(R.id.button_users);
        ListView list = (ListView) fragment(AddUserTargetFragment.class).getView().findViewById(R.id.users_list);
        // Clicks every row whose text equals the name, passing the adapter's view for it with
        // position and id both equal to i. If no row matches, nothing is clicked and the caller's
        // next assertion fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (UserProfile user : AppDataStore.loadUsers()) names.add(user.userName);
        return names.toString();
    }

    private String homeLine() {
        return ((TextView) fragment(HomeFragment.class).getView().findViewById(R.id.home_user_name)).getText().toString();
    }
}
