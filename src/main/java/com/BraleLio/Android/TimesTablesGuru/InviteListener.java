/*
 * onInvitationReceived and onInvitationRemoved follow RoomGameFragment's pending invitation;
 * onInvitationsRequested comes from the popup's see-invitations button.
 */
package com.BraleLio.Android.TimesTablesGuru;

/**
 * Implemented by the activity; told by RoomGameFragment about invitations and by
 * InvitePopupFragment when the inbox is wanted.
 */
public interface InviteListener {
    void onInvitationReceived();
    void onInvitationRemoved();
    void onInvitationsRequested();
}
