/*
 * Built on BaseDialogFragment's chalkboard layout. It reads the inviter's name from a
 * RoomGameFragment when the view is created, forwards the chosen button, then closes itself.
 * setGameFragment must be called before the view is created, since onCreateView uses gameFragment
 * without a null check.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Says who invites this player; "accept" joins the pending invitation, "see invitations" opens
 * the inbox.
 */
public class InvitePopupFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shared by all instances of this dialog.
     */
    static PaddingHelper padding = new PaddingHelper();

    private RoomGameFragment gameFragment;

    public InvitePopupFragment() {
        super(R.string.invite_popup_title, BaseDialogFragment.CHALKBOARD_THEME, R.layout.invite_popup);
    }

    @Override
    protected PaddingHelper getPaddingHelper() {
        return padding;
    }

    public void setGameFragment(RoomGameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation, the RoomGameFragment is looked up again with findListener.
            gameFragment = findListener(RoomGameFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) v.findViewById(R.id.invite_text))
                .setText(getString(R.string.invite_popup_text, gameFragment.getInviterName()));
        v.findViewById(R.id.button_accept_invitation).setOnClickListener(this);
        v.findViewById(R.id.button_see_invitations).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any click other than accept asks the activity to open the inbox; both paths dismiss the
        // dialog.
        if (v.getId() == R.id.button_accept_invitation) {
            gameFragment.acceptInvitation();
        } else {
            ((InviteListener) getActivity()).onInvitationsRequested();
        }
        dismissDialog();
    }
}
