/*
 * Sign-in goes through apiClient.connect, and onConnected or onConnectionFailed updates the menu
 * and the activity. A room is reached by quick game, by chosen players, by the inbox or by the
 * invitation popup. Each path first shows the wait screen and then creates or joins through Room.
 * onRoomConnected stores the room, deals a deck and starts the quiz. Messages from the same room
 * start a quiz, record laps or add finishes. setMenuFragment and setResultsFragment must come
 * first, since menu and resultsFragment are used unchecked.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Room;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Retained fragment without a view that holds the Play Games client, the achievements and the
 * licence check, and plays the multiplayer rounds. Messages start with a type byte: a deck is
 * QuestionDeck.toBytes() as it is (its first byte is 'S'), progress is 'P' and the count, a
 * finish is 'F' and the duration.
 */
public class RoomGameFragment extends Fragment implements MultiplayerController, GameCallbacks,
        ResultsCallbacks, GoogleApiClient.ConnectionListener, Room.Listener, Invitation.Listener {

    /**
     * onActivityResult treats every code from REQUEST_PLAYERS to REQUEST_LEADERBOARDS as a Play
     * Games screen, so these four must stay consecutive.
     */
    static final int REQUEST_PLAYERS = 9001;
    static final int REQUEST_INVITATIONS = 9002;
    static final int REQUEST_ACHIEVEMENTS = 9003;
    static final int REQUEST_LEADERBOARDS = 9004;

    /**
     * Compared with data[0] of each incoming message; any other value is ignored.
     */
    private static final byte MESSAGE_DECK = 'S';
    private static final byte MESSAGE_PROGRESS = 'P';
    private static final byte MESSAGE_FINISH = 'F';

    private GoogleApiClient apiClient;
    private AchievementManager achievementManager;
    private LicenseChecker licenseChecker;
    private RoomGameListener listener;
    private InviteListener inviteListener;
    private MultiplayerView menu;
    private ResultsReceiver resultsFragment;
    /**
     * Null before a room connects and after leaveRoom; onMessageReceived drops messages whose room
     * is not this one.
     */
    private Room room;
    /**
     * Holds only the latest invitation: a new one replaces the old.
     */
    private Invitation pendingInvitation;
    /**
     * The current round's finishes in ascending duration; startRoomQuiz clears it for each new
     * deck.
     */
    private final List<ResultRecord> results = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RoomGameListener) activity;
        // The activity must implement both interfaces, or the casts throw ClassCastException.
        inviteListener = (InviteListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate runs once, so the licence check and the
        // client are not rebuilt on rotation.
        setRetainInstance(true);
        licenseChecker = new LicenseChecker(getActivity());
        licenseChecker.checkLicense();
        // The client is built with the current user name, or with null when no user is current.
        apiClient = new GoogleApiClient(getActivity(),
                GameState.profile != null ? GameState.profile.userName : null, this);
        Invitation.setListener(apiClient, this);
        achievementManager = new AchievementManager(this);
    }

    @Override
    public void onDestroy() {
        licenseChecker.destroy();
        // The room is left before the client disconnects, because leaving goes through apiClient.
        leaveRoom();
        apiClient.disconnect();
        super.onDestroy();
    }

    public LicenseChecker getCallback() {
        return licenseChecker;
    }

    public void handleQuizRequest() {
        licenseChecker.retryLicenseCheck();
    }

    public void setMenuFragment(MultiplayerView menu) {
        this.menu = menu;
    }

    public void setResultsFragment(ResultsReceiver resultsFragment) {
        this.resultsFragment = resultsFragment;
    }

    //<editor-fold desc="Sign-in">

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    @Override
    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    @Override
    public void startSignIn() {
        menu.showSignInScreen();
        apiClient.connect();
    }

    @Override
    public void onConnected() {
        Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
        // Keeps the first account of type com.google, or null when the device has none.
        GameState.googleAccount = accounts.length > 0 ? accounts[0] : null;
        menu.onSignInStateChanged();
        listener.onSignInFinished();
        // Success reports both that sign-in ended and that the service is ready; a failure reports
        // only that it ended.
        listener.onGameServiceReady();
        achievementManager.resync();
    }

    @Override
    public void onConnectionFailed() {
        menu.showSignInErrorScreen();
        listener.onSignInFinished();
    }

    //</editor-fold>

    //<editor-fold desc="Achievements">

    /** Called at the first unlock of a load: shows the whole batch once the load is processed. */
    public void postPendingUnlocks() {
        // The post runs once the current message on this thread's looper is done, so unlocks
        // recorded during the rest of the load join the same batch.
        new Handler().post(() -> achievementManager.showPendingUnlocks(getActivity()));
    }

    public void reportTime(int limit, long duration) {
        achievementManager.reportTime(limit, duration);
    }

    public void recordRoundResult(int level, long duration) {
        achievementManager.recordRoundResult(level, duration);
    }

    public void reportTimeStreak(int level, long duration, int players) {
        achievementManager.reportTimeStreak(level, duration, players);
    }

    /**
     * Same as reportTime, reached through GameCallbacks.
     */
    @Override
    public void onRoundComplete(int limit, long duration) {
        achievementManager.reportTime(limit, duration);
    }

    @Override
    public void showAchievements() {
        getActivity().startActivityForResult(Games.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
    }

    @Override
    public void showLeaderboards() {
        getActivity().startActivityForResult(Games.getLeaderboardsIntent(), REQUEST_LEADERBOARDS);
    }

    //</editor-fold>

    //<editor-fold desc="Rooms">

    @Override
    public void startQuickGame() {
        showRoomWait();
        // Automatches quickGamePlayers minus one other players, using the user's level as the
        // variant; with quickGamePlayers 4, three are sought. Needs a current user.
        Room.create(apiClient, this, new ArrayList<String>(),
                GameState.profile.quickGamePlayers - 1, GameState.profile.level);
    }

    @Override
    public void startInvitePlayers() {
        getActivity().startActivityForResult(Games.getSelectOpponentsIntent(), REQUEST_PLAYERS);
    }

    @Override
    public void showInvitations() {
        getActivity().startActivityForResult(Games.getInvitationInboxIntent(apiClient),
                REQUEST_INVITATIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PLAYERS && resultCode == Activity.RESULT_OK) {
            showRoomWait();
            // Invites exactly the chosen players, with no automatch slots.
            Room.create(apiClient, this, data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS), 0,
                    GameState.profile.level);
        } else if (requestCode == REQUEST_INVITATIONS && resultCode == Activity.RESULT_OK) {
            joinRoom(data.getStringExtra(Games.EXTRA_INVITATION_ID));
        } else if (requestCode >= REQUEST_PLAYERS && requestCode <= REQUEST_LEADERBOARDS) {
            // Back from a Play Games screen: the menu leaves its wait screen.
            menu.onSignInStateChanged();
        }
    }

    @Override
    public boolean hasPendingInvitation() {
        return pendingInvitation != null;
    }

    public String getInviterName() {
        // Requires a pending invitation; check hasPendingInvitation first, because neither this
        // nor acceptInvitation does.
        return pendingInvitation.getInviterName();
    }

    public void acceptInvitation() {
        joinRoom(pendingInvitation.getInvitationId());
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        pendingInvitation = invitation;
        inviteListener.onInvitationReceived();
        listener.onVibrate();
    }

    @Override
    public void onInvitationRemoved(Invitation invitation) {
        // Compared by identity, so the removal of any other invitation leaves the pending one in
        // place and notifies no one.
        if (invitation == pendingInvitation) {
            pendingInvitation = null;
            inviteListener.onInvitationRemoved();
        }
    }

    private void joinRoom(String invitationId) {
        showRoomWait();
        Room.join(apiClient, this, invitationId);
    }

    private void showRoomWait() {
        menu.showWaitScreen();
        menu.enableKeepScreenOn();
    }

    private void leaveRoom() {
        if (room != null) {
            // Setting room to null also stops later messages from this room from being handled.
            room.leave(apiClient);
            room = null;
        }
    }

    /**
     * Whoever gets its room connected deals: a client that joins later deals again, and the room
     * restarts with that deck.
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Keep-screen-on ends on every outcome, including failure.
        menu.disableKeepScreenOn();
        if (statusCode != Status.SUCCESS) {
            menu.showServerErrorScreen();
            return;
        }
        this.room = room;
        QuestionDeck deck = new QuestionDeck(room.getVariant());
        deck.startLimitedSession();
        byte[] deckBytes = deck.toBytes();
        // The same bytes go to the other members and to this player's own quiz, so everyone
        // answers the same deck.
        room.sendMessage(apiClient, deckBytes);
        startRoomQuiz(deckBytes);
    }

    @Override
    public void onMessageReceived(Room room, String senderId, byte[] data) {
        // Messages sent before this player left the room may still arrive.
        if (room != this.room) {
            return;
        }
        switch (data[0]) {
            case MESSAGE_DECK:
                // A deck from another member restarts this player's quiz with that deck.
                listener.onRoomQuizRequested();
                startRoomQuiz(data);
                break;
            case MESSAGE_PROGRESS:
                // data[1] is the sender's progress count, as one signed byte.
                LapTimer.recordLapFor(senderId, data[1]);
                break;
            case MESSAGE_FINISH:
                // Bytes 1 to 8 hold the duration as a big-endian long, matching how onRoundResult
                // writes it.
                addResult(senderId, ByteBuffer.wrap(data, 1, 8).getLong());
                break;
        }
    }

    /**
     * One timer per member: this player's under "" in the profile's colour, the others under
     * their ids in the following colours.
     */
    private void startRoomQuiz(byte[] deckBytes) {
        // Each deck starts a fresh round, so older finishes are discarded.
        results.clear();
        int level = room.getVariant();
        int color = GameState.profile.progressColor;
        // Clears the old timers, registers this player's under "" and loads the level's best time.
        LapTimer.loadLapTimes(level, false);
        for (String id : room.getParticipantIds()) {
            if (!id.equals(apiClient.getPlayerId())) {
                // Other members get progressColor plus one, plus two and so on, in participant
                // order; with progressColor 5 and two others, they get 6 and 7. This player's own
                // id is skipped.
                LapTimer.obtainWithColor(id, level, ++color);
            }
        }
        listener.onMultiplayerQuiz(deckBytes);
    }

    private ResultRecord addResult(String name, long duration) {
        ResultRecord record = new ResultRecord(name, duration);
        results.add(record);
        // The sort is stable, so of two equal durations the one added first stays ahead.
        results.sort(Comparator.comparingLong(ResultRecord::getDuration));
        // The whole list is handed over again after each addition.
        resultsFragment.setResults(results);
        return record;
    }

    //</editor-fold>

    //<editor-fold desc="Rounds">

    @Override
    public void onProgress(int progress) {
        // The count is cast to one byte, so it arrives unchanged only in the range -128 to 127.
        room.sendMessage(apiClient, new byte[]{MESSAGE_PROGRESS, (byte) progress});
    }

    @Override
    public void onRoundResult(int rating, long duration) {
        // Nine bytes: the type, then the duration as an 8-byte big-endian long.
        room.sendMessage(apiClient, ByteBuffer.allocate(9).put(MESSAGE_FINISH).putLong(duration).array());
        int level = GameState.profile.level;
        achievementManager.recordRoundResult(level, duration);
        // The new record is compared by identity with the head of the sorted list, so a streak is
        // reported only when this player leads. For example, 36000 ms ahead of 38000 and 41000
        // counts, but a tie with an earlier finish does not.
        if (addResult(GameState.profile.userName, duration) == results.get(0)) {
            achievementManager.reportTimeStreak(level, duration, room.getParticipantIds().size());
        }
        listener.showMultiplayerResults();
    }

    @Override
    public void onBack() {
        // Back and results teardown both leave the room and tell the activity that results are
        // closed.
        leaveRoom();
        listener.onResultsClosed();
    }

    @Override
    public void onResultsDestroyed() {
        leaveRoom();
        listener.onResultsClosed();
    }

    @Override
    public void onResultsRestored() {
        // Hands the retained list to resultsFragment again.
        resultsFragment.setResults(results);
    }

    @Override
    public void showNotReadyMessage() {
        AppUtils.showCenteredToastRes(getActivity(), R.string.not_ready_message);
    }

    //</editor-fold>
}
