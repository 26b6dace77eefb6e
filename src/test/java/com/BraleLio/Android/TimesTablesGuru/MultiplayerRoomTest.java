/*
 * Checks multiplayer through the Play Games client classes used in these tests. A local class
 * plays another participant on the same device: it has its own GoogleApiClient, creates or joins
 * rooms, keeps the last invitation and records every message it receives. Each check signs in from
 * the multiplayer menu, then looks at the shown screens, GameState.records, the messages
 * exchanged, the results list and the achievements. Messages start with a tag byte: 'P' carries a
 * progress count, and 'F' carries a finishing time in milliseconds as a long. Quick games use a
 * level and player count that no other test uses, so auto-matching only joins this test's players.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;
import com.BraleLio.Android.billing.inapp.util.BillingHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Room;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Multiplayer rooms, invitations and results. */
public class MultiplayerRoomTest extends AppTestBase {

    /** Another player on this device, as the Play Games stand-in allows. */
    private class Bob implements GoogleApiClient.ConnectionListener, Room.Listener, Invitation.Listener {
        /**
         * The client is named after the player, and that name is the id other players see in
         * participant lists.
         */
        final GoogleApiClient client;
        /**
         * Set when the room connects. send uses it, so calling send before then throws
         * NullPointerException.
         */
        Room room;
        Invitation invitation;
        /**
         * Every message received, in arrival order. Tests read either the first one, the last one,
         * or the first 'F'.
         */
        final List<byte[]> messages = new ArrayList<>();

        Bob(String name) {
            client = new GoogleApiClient(RuntimeEnvironment.getApplication(), name, this);
            // The invitation listener is set before connecting, and idle runs the connection
            // callbacks before the constructor returns.
            Invitation.setListener(client, this);
            client.connect();
            idle();
        }

        @Override public void onConnected() { }
        @Override public void onConnectionFailed() { }
        /**
         * The room is stored whatever the status code is.
         */
        @Override public void onRoomConnected(int statusCode, Room room) { this.room = room; }
        @Override public void onMessageReceived(Room room, String senderId, byte[] data) { messages.add(data); }
        @Override public void onInvitationReceived(Invitation invitation) { this.invitation = invitation; }
        @Override public void onInvitationRemoved(Invitation invitation) { }

        void send(byte[] data) {
            room.sendMessage(client, data);
            idle();
        }
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    private boolean shows(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private MultiplayerMenuFragment signIn() {
        home(R.id.button_multiplayer);
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        click(menu, R.id.button_sign_in);
        return menu;
    }

    /** A user at a level of rooms no other test opens, so its quick games meet only this test's players. */
    private void storeUser(String name, int level, int players) {
        // The user is stored first, then given the level and quick-game player count, and saved
        // again with updateUser.
        UserProfile user = storeUser(name);
        user.level = level;
        user.quickGamePlayers = players;
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        db.updateUser(user);
        db.close();
    }

    /** Bob opens an auto-match room at level 25; this player's quick game joins it. */
    private Bob quickGame(String name, String bobName) {
        // Level 25 with 2 players: this user and Bob fill the room.
        storeUser(name, 25, 2);
        startApp();
        MultiplayerMenuFragment menu = signIn();
        Bob bob = new Bob(bobName);
        // Bob asks for one auto-matched player at level 25 and invites nobody, so this player's
        // quick game joins his room.
        Room.create(bob.client, bob, new ArrayList<String>(), 1, 25);
        idle();
        click(menu, R.id.button_quick_game);
        return bob;
    }

    @Test
    public void quickGameAtTheProfilesLevelAndPlayersPlaysTheSentDeck() {
        storeUser("Quinn8", 20, 4);
        startApp();
        MultiplayerMenuFragment menu = signIn();
        // performClick is called without idle, so the wait screen can be seen before the looper
        // runs the matching.
        menu.getView().findViewById(R.id.button_quick_game).performClick();
        assertTrue(shows(menu, R.id.screen_wait));
        idle();
        assertTrue(isShowing(QuizFragment.class));
        // Three more players matched at level 20 fill the room; the last to join deals.
        List<Bob> bobs = new ArrayList<>();
        for (String name : Arrays.asList("Bob8q", "Cal8q", "Dan8q")) {
            Bob bob = new Bob(name);
            // Each new player asks for three others at level 20 and joins the room that the quick
            // game opened. Participants are listed in join order, so the last player sees all
            // four, with this user first.
            Room.create(bob.client, bob, new ArrayList<String>(), 3, 20);
            idle();
            bobs.add(bob);
        }
        Bob dan = bobs.get(2);
        assertEquals(Arrays.asList("Quinn8", "Bob8q", "Cal8q", "Dan8q"), dan.room.getParticipantIds());
        // The deck is built and started the way the dealer would, then sent as bytes. The quiz
        // must show the same first question, so the byte form must keep the deck's order.
        QuestionDeck deck = new QuestionDeck(20);
        deck.startLimitedSession();
        dan.send(deck.toBytes());
        Question first = deck.nextQuestion();
        Question shown = fragment(QuizFragment.class).currentQuestion;
        assertEquals(first.left + "x" + first.right, shown.left + "x" + shown.right);
        // There are four records: this player's under the empty string and the others under their
        // ids, each with a visible progress bar.
        assertEquals(4, GameState.records.size());
        for (String name : Arrays.asList("", "Bob8q", "Cal8q", "Dan8q")) {
            assertEquals(View.VISIBLE, GameState.records.get(name).getProgressView().getVisibility());
        }
        // A correct answer moves this player's bar and reaches the room; Bob's progress moves his.
        answer();
        // One correct answer sets this player's index to 1 and sends 'P' with 1. Bob's 'P' with 3
        // then sets his index to 3 outright, so counts are totals, not steps.
        assertEquals(1, GameState.records.get("").index);
        assertArrayEquals(new byte[]{'P', 1}, bobs.get(0).messages.get(bobs.get(0).messages.size() - 1));
        bobs.get(0).send(new byte[]{'P', 3});
        assertEquals(3, GameState.records.get("Bob8q").index);
    }

    @Test
    public void lastAnswerShowsSortedResultsAndClosingReopensTheMenu() {
        Bob bob = quickGame("Rita8", "Bob8r");
        // Bob finishes first with 9 bytes: 'F' followed by 9000 as a big-endian long, that is 9 s.
        bob.send(ByteBuffer.allocate(9).put((byte) 'F').putLong(9000).array());
        for (int i = 0; i < 20; i++) answer();
        MultiplayerResultsFragment results = fragment(MultiplayerResultsFragment.class);
        assertTrue(results.isVisible());
        // This player's finish went to Bob; the list is sorted by time, Bob's slower 9 s last.
        byte[] finish = bob.messages.stream().filter(m -> m[0] == 'F').findFirst().get();
        long mine = ByteBuffer.wrap(finish, 1, 8).getLong();
        ListView list = results.getView().findViewById(R.id.resultsListView);
        View first = list.getAdapter().getView(1, null, list);
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("Rita8", text(first, R.id.tvName));
        // The time is formatted with %5.1fs, so 9000 ms becomes "  9.0s", padded to five
        // characters before the s.
        assertEquals(String.format("%5.1fs", mine / 1000.0), text(first, R.id.tvDuration));
        assertEquals("Bob8r", text(second, R.id.tvName));
        assertEquals("  9.0s", text(second, R.id.tvDuration));
        // The finished round reached the achievements: level 25's completion goal.
        List<String> ids = new ArrayList<>();
        // Achievements are loaded through the room fragment's client. The callback collects every
        // id, and idle lets it run before the check.
        Games.Achievements.load(fragment(RoomGameFragment.class).getApiClient(), false).setResultCallback(r -> r.getAchievements().forEach(a -> ids.add(a.getAchievementId())));
        idle();
        assertTrue(ids.contains("CgkI1LuWjtwQEAIQGg"));
        click(results, R.id.dialog_back);
        assertTrue(isShowing(HomeFragment.class));
        MultiplayerMenuFragment menu = fragment(MultiplayerMenuFragment.class);
        assertTrue(menu.isVisible());
        assertTrue(shows(menu, R.id.screen_main));
        // Closing the results leaves the room, so only Bob remains in it.
        assertEquals(Arrays.asList("Bob8r"), bob.room.getParticipantIds());
    }

    @Test
    public void backDuringTheGameLeavesTheRoom() {
        Bob bob = quickGame("Bea8", "Bob8b");
        answer();
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Bob8b"), bob.room.getParticipantIds());
        assertTrue(isShowing(HomeFragment.class));
        assertTrue(fragment(MultiplayerMenuFragment.class).isVisible());
    }

    @Test
    public void invitePlayersPicksThemAndCreatesTheRoom() {
        storeUser("Ivy8");
        startApp();
        MultiplayerMenuFragment menu = signIn();
        Bob bob = new Bob("Bob8i");
        click(menu, R.id.button_invite_players);
        assertTrue(shows(menu, R.id.screen_wait));
        // The opponents picker is started for result. The test answers with Bob's id as the pick,
        // using the same request code so the activity routes the result back to the room creation.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.getSelectOpponentsIntent().getAction(), picker.intent.getAction());
        Intent picked = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList("Bob8i")));
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, picked);
        idle();
        assertTrue(isShowing(QuizFragment.class));
        assertEquals("Ivy8", bob.invitation.getInviterName());
        // Bob joins by the invitation's id, and the inviter is listed first.
        Room.join(bob.client, bob, bob.invitation.getInvitationId());
        idle();
        assertEquals(Arrays.asList("Ivy8", "Bob8i"), bob.room.getParticipantIds());
    }

    @Test
    public void invitationOpensThePopupAndItsRemovalClosesIt() {
        storeUser("Rob8");
        startApp();
        click(signIn(), R.id.button_cancel);
        Bob bob = new Bob("Bob8x");
        // The invitation arrives with this player signed in but the menu closed, so the popup
        // opens. A player who is not pro gets no vibration.
        Room.create(bob.client, bob, Arrays.asList("Rob8"), 0, 9);
        idle();
        InvitePopupFragment popup = fragment(InvitePopupFragment.class);
        assertTrue(popup.isVisible());
        assertEquals(activity.getString(R.string.invite_popup_text, "Bob8x"), text(popup.getView(), R.id.invite_text));
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Bob leaving removes the invitation, and the popup closes.
        bob.room.leave(bob.client);
        idle();
        assertFalse(popup.isVisible());
    }

    @Test
    public void proPlayerFeelsTheInvitationAndAcceptJoinsTheRoom() {
        storeUser("Val8");
        startApp();
        // Paid is set before the buy click so the purchase completes. It is reset in finally so
        // later tests do not run as pro, even if this one fails.
        BillingHelper.setPaid(PurchaseController.proSku, true);
        try {
            // The pro button signs in; buying makes the player pro.
            home(R.id.button_pro);
            click(fragment(BillingFragment.class), R.id.button_buy);
            click(fragment(BillingFragment.class), R.id.button_cancel);
            Bob bob = new Bob("Bob8v");
            Room.create(bob.client, bob, Arrays.asList("Val8"), 0, 12);
            idle();
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            assertTrue(shadowOf(vibrator).isVibrating());
            click(fragment(InvitePopupFragment.class), R.id.button_accept_invitation);
            assertTrue(isShowing(QuizFragment.class));
            assertEquals(Arrays.asList("Bob8v", "Val8"), bob.room.getParticipantIds());
            // The deck sent to Bob is at the room's level.
            assertEquals(12, bob.messages.get(0)[2]);
        } finally {
            BillingHelper.setPaid(PurchaseController.proSku, false);
        }
    }

    @Test
    public void invitationsInboxJoinsTheChosenOne() {
        storeUser("Ina8");
        startApp();
        MultiplayerMenuFragment menu = signIn();
        Bob bob = new Bob("Bob8n");
        Room.create(bob.client, bob, Arrays.asList("Ina8"), 0, 9);
        idle();
        // From the popup, from the menu as it opens again, then from its button.
        click(fragment(InvitePopupFragment.class), R.id.button_see_invitations);
        ShadowActivity.IntentForResult inbox = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.getInvitationInboxIntent(bob.client).getAction(), inbox.intent.getAction());
        activity.onActivityResult(inbox.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        menu.dismiss();
        idle();
        home(R.id.button_multiplayer);
        inbox = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.getInvitationInboxIntent(bob.client).getAction(), inbox.intent.getAction());
        activity.onActivityResult(inbox.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        // After the second cancel, the menu is back on its main screen.
        assertTrue(shows(menu, R.id.screen_main));
        click(menu, R.id.button_see_invitations);
        assertTrue(shows(menu, R.id.screen_wait));
        inbox = shadowOf(activity).getNextStartedActivityForResult();
        // The inbox receives the pending invitation ids; only Bob's exists. Returning it with OK
        // joins his room.
        List<String> ids = inbox.intent.getStringArrayListExtra(Games.EXTRA_INVITATION_IDS);
        assertEquals(1, ids.size());
        activity.onActivityResult(inbox.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(Games.EXTRA_INVITATION_ID, ids.get(0)));
        idle();
        assertTrue(isShowing(QuizFragment.class));
        assertEquals(Arrays.asList("Bob8n", "Ina8"), bob.room.getParticipantIds());
    }

    @Test
    public void unlicensedModeShowsNotReady() {
        storeUser("Nora8");
        startApp();
        MultiplayerMenuFragment menu = signIn();
        // The licence server refuses: game mode 1.
        fragment(RoomGameFragment.class).getCallback().dontAllow(561);
        click(menu, R.id.button_quick_game);
        assertEquals(activity.getString(R.string.not_ready_message), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the invite check can only pass on a newly shown toast.
        ShadowToast.reset();
        click(menu, R.id.button_invite_players);
        assertEquals(activity.getString(R.string.not_ready_message), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(menu, R.id.screen_main));
        // Neither button starts an activity, so no picker opens while the game is not allowed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
