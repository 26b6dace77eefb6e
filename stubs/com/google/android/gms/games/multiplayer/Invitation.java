// Stand-in for Google Play Games' invitations: an invitation into a local room, handed to the invited player's connected clients here.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Invitation {

    public interface Listener {
        void onInvitationReceived(Invitation invitation);

        void onInvitationRemoved(Invitation invitation);
    }

    private static final List<Invitation> pending = new ArrayList<>();
    private static final Map<GoogleApiClient, Listener> listeners = new HashMap<>();
    private static int invitationCount = 0;

    /**
     * Play Games issues invitation ids from its servers, but here they are numbered per process as
     * invitation1, invitation2 and so on.
     */
    private final String id = "invitation" + (++invitationCount);
    private final String inviterName;
    private final String inviteeId;
    final Room room;

    private Invitation(Room room, String inviterName, String inviteeId) {
        this.room = room;
        this.inviterName = inviterName;
        this.inviteeId = inviteeId;
    }

    public static void setListener(GoogleApiClient client, Listener listener) {
        listeners.put(client, listener);
    }

    /** Ids of the invitations waiting for the player. */
    public static ArrayList<String> getInvitationIds(String playerId) {
        ArrayList<String> ids = new ArrayList<>();
        for (Invitation invitation : pending) {
            if (invitation.inviteeId.equals(playerId)) {
                ids.add(invitation.id);
            }
        }
        return ids;
    }

    static void send(Room room, String inviterName, String inviteeId) {
        Invitation invitation = new Invitation(room, inviterName, inviteeId);
        pending.add(invitation);
        tellInvitee(invitation, true);
    }

    static Invitation take(String id) {
        for (Invitation invitation : pending) {
            if (invitation.id.equals(id)) {
                pending.remove(invitation);
                tellInvitee(invitation, false);
                return invitation;
            }
        }
        return null;
    }

    static void withdraw(Room room) {
        for (Invitation invitation : new ArrayList<>(pending)) {
            if (invitation.room == room) {
                pending.remove(invitation);
                tellInvitee(invitation, false);
            }
        }
    }

    /**
     * Play Games delivers invitations through its servers to the invitee's devices. This stub only
     * notifies listeners registered in this process for connected clients whose player id matches,
     * and posts each call to the main thread.
     */
    private static void tellInvitee(Invitation invitation, boolean received) {
        for (Map.Entry<GoogleApiClient, Listener> entry : listeners.entrySet()) {
            GoogleApiClient client = entry.getKey();
            Listener listener = entry.getValue();
            if (client.isConnected() && client.getPlayerId().equals(invitation.inviteeId)) {
                PendingResult.post(() -> {
                    if (received) {
                        listener.onInvitationReceived(invitation);
                    } else {
                        listener.onInvitationRemoved(invitation);
                    }
                });
            }
        }
    }

    public String getInvitationId() {
        return id;
    }

    public String getInviterName() {
        return inviterName;
    }
}
