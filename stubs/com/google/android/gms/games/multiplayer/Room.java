// Stand-in for Google Play Games' real-time rooms: rooms held in this process; messages reach the members that joined here.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {

    public interface Listener {
        /** Status 0 with the room joined, or a non-zero status and no room. */
        void onRoomConnected(int statusCode, Room room);

        void onMessageReceived(Room room, String senderId, byte[] data);
    }

    private static final List<Room> openRooms = new ArrayList<>();

    private final int variant;
    private int autoMatchSlots;
    private final Map<GoogleApiClient, Listener> members = new LinkedHashMap<>();

    private Room(int variant, int autoMatchSlots) {
        this.variant = variant;
        this.autoMatchSlots = autoMatchSlots;
    }

    /**
     * Opens a room for the client and invites the given players. Without invitations, a free
     * auto-match slot in an open room of the same variant is taken first.
     */
    public static void create(GoogleApiClient client, Listener listener, List<String> invitedIds,
                              int autoMatchSlots, int variant) {
        if (!client.isConnected()) {
            fail(listener, Status.SIGN_IN_REQUIRED);
            return;
        }
        if (invitedIds.isEmpty()) {
            // Auto-matching takes the first room of the same variant that still has a free slot,
            // and only rooms opened in this process are searched, whereas Play Games matched
            // players across devices through its servers.
            for (Room room : openRooms) {
                if (room.variant == variant && room.autoMatchSlots > 0
                        && !room.getParticipantIds().contains(client.getPlayerId())) {
                    room.autoMatchSlots--;
                    room.add(client, listener);
                    return;
                }
            }
        }
        Room room = new Room(variant, autoMatchSlots);
        openRooms.add(room);
        room.add(client, listener);
        for (String invitedId : invitedIds) {
            Invitation.send(room, client.getPlayerId(), invitedId);
        }
    }

    /** Joins the room of the invitation, which is then used up. */
    public static void join(GoogleApiClient client, Listener listener, String invitationId) {
        if (!client.isConnected()) {
            fail(listener, Status.SIGN_IN_REQUIRED);
            return;
        }
        Invitation invitation = Invitation.take(invitationId);
        if (invitation == null) {
            fail(listener, Status.FAILED);
        } else {
            invitation.room.add(client, listener);
        }
    }

    private static void fail(Listener listener, int statusCode) {
        PendingResult.post(() -> listener.onRoomConnected(statusCode, null));
    }

    private void add(GoogleApiClient client, Listener listener) {
        members.put(client, listener);
        PendingResult.post(() -> listener.onRoomConnected(Status.SUCCESS, this));
    }

    /** Sends the data to every other member that is connected. */
    public void sendMessage(GoogleApiClient sender, byte[] data) {
        for (Map.Entry<GoogleApiClient, Listener> member : members.entrySet()) {
            if (member.getKey() != sender && member.getKey().isConnected()) {
                Listener listener = member.getValue();
                byte[] copy = data.clone();
                PendingResult.post(() -> listener.onMessageReceived(this, sender.getPlayerId(), copy));
            }
        }
    }

    /** The last member to leave closes the room and withdraws its invitations. */
    public void leave(GoogleApiClient client) {
        members.remove(client);
        if (members.isEmpty()) {
            openRooms.remove(this);
            Invitation.withdraw(this);
        }
    }

    /** Player ids of the members, in joining order. */
    public List<String> getParticipantIds() {
        List<String> ids = new ArrayList<>();
        for (GoogleApiClient member : members.keySet()) {
            ids.add(member.getPlayerId());
        }
        return ids;
    }

    public int getVariant() {
        return variant;
    }
}
