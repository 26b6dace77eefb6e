/*
 * Multiplayer dialog that shows one of the screens in screenIds at a time and sends clicks on
 * every button in buttonIds through handleButtonClick to the MultiplayerController given by
 * setController. Actions that need a signed-in player go through showWaitIfSignedIn. It remembers
 * the action for retry and shows either the wait screen or the sign-in screen while starting
 * sign-in. The controller reports back through the MultiplayerView methods, which switch screens
 * or toggle keep-screen-on. onStart and click handling use the controller without a null check, so
 * setController must come first.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class MultiplayerMenuFragment extends BaseDialogFragment 
implements View.OnClickListener, MultiplayerView {
	static PaddingHelper padding = new PaddingHelper();

	@Override
	protected PaddingHelper getPaddingHelper() {
		return(padding);
	}

	/**
	 * Static, so the chosen screen outlives any one fragment instance; onStart reapplies it and
	 * reset returns it to main.
	 */
	private static int currentScreen = R.id.screen_main;

	private TextView signInText;
	private TextView serverErrorText;
	private ViewGroup inviteSection;
	private View headerView;
	
	private MultiplayerController callbacks;
	
    /**
     * onCreateView registers this fragment as the click listener on each of these; a button
     * missing here never reaches handleButtonClick.
     */
    final static int[] buttonIds = new int[] {
            R.id.button_invite_players,
            R.id.button_quick_game,
            R.id.button_see_invitations,
            R.id.button_see_leaderboards,
            R.id.button_see_achievements,
            R.id.button_change_settings,
            R.id.button_sign_in,
            R.id.button_retry,
            R.id.button_cancel,
            R.id.button_wifi_on,
            R.id.button_wifi_off
    };

    /**
     * Each id must exist in the layout, since showScreen calls setVisibility directly on the
     * lookup result.
     */
    final static int[] screenIds = new int[] {
            R.id.screen_main, R.id.screen_sign_in,
            R.id.screen_sign_in_error, R.id.screen_game_server_error, 
            R.id.screen_wait

    };

    /**
     * Set by showWaitIfSignedIn so that button_retry can replay the action that needed sign-in;
     * until then retry signs in.
     */
    private int lastActionId = R.id.button_sign_in;

	public MultiplayerMenuFragment() {
		super(R.string.multiplayer_label, CHALKBOARD_THEME, R.layout.multiplayer_menu);    	
	}

	private void addKeepScreenOnFlag() {
		if (getDialog() != null) {
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void clearKeepScreenOnFlag() {
		if (getDialog() != null) {
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	void handleButtonClick(int actionId) {
		switch (actionId) {
		case R.id.button_invite_players:
			// Invite and quick game proceed only when GameState.gameMode is 2; any other mode
			// shows the not-ready message instead.
			if(GameState.gameMode != 2) {
				callbacks.showNotReadyMessage();
				break;
			}
			// The controller action runs only if the player is already signed in; otherwise
			// sign-in starts, and button_retry later replays this id.
			if (showWaitIfSignedIn(actionId)) {
				callbacks.startInvitePlayers();
			}
			break;
		case R.id.button_quick_game:
			if(GameState.gameMode != 2) {
				callbacks.showNotReadyMessage();
				break;
			}
			if (showWaitIfSignedIn(actionId)) {
				callbacks.startQuickGame();
			}
			break;
		case R.id.button_see_invitations:
			if (showWaitIfSignedIn(actionId)) {
				callbacks.showInvitations();
			}
			break;
		case R.id.button_see_leaderboards:
			if (showWaitIfSignedIn(actionId)) {
				callbacks.showLeaderboards();
			}
			break;
		case R.id.button_see_achievements:
			if (showWaitIfSignedIn(actionId)) {
				callbacks.showAchievements();
			}
			break;
		case R.id.button_sign_in:
			GameState.signedIn = true;			
			showSignIn();
			break;
		case R.id.button_retry:
			GameState.signedIn = true;			
			// Recursion goes one level deep: lastActionId only ever holds button_sign_in or one of
			// the five ids passed to showWaitIfSignedIn.
			handleButtonClick(lastActionId);
			break;
		case R.id.button_change_settings:			
			changeSettings();
			break;
		case R.id.button_cancel:
			GameState.signedIn = false;			
			dismissDialog();
			break;
		case R.id.button_wifi_on:
			AppUtils.setWifiEnabled(getActivity(), true);
			break;
		case R.id.button_wifi_off:
			AppUtils.setWifiEnabled(getActivity(), false);
			break;
		}
	}

	public void setController(MultiplayerController callbacks) {
		this.callbacks = callbacks;		
	}

	public void showPendingInvitations() {
		callbacks.showInvitations();		
	}

	/**
	 * Returns true and shows the wait screen when signed in; otherwise it starts sign-in and
	 * returns false. The id is stored in both cases.
	 */
	boolean showWaitIfSignedIn(int lastActionId) {
		boolean signedIn = true;
		this.lastActionId = lastActionId;

		if (!isSignedIn()) {
			signedIn = false;
			showSignIn();
		}
		else {
			showScreen(R.id.screen_wait);
		}
		return signedIn;
	}

	void showScreen(int screenId) {
		// make the requested screen the active one
		currentScreen = screenId;
		View view = getView();
		// Without a view only currentScreen changes, and the screen appears at the next
		// refreshScreen, such as from onStart.
		if (view == null) {
			return;
		}
		
		for (int id : screenIds) {
			view.findViewById(id).setVisibility(screenId == id ?
					View.VISIBLE : View.GONE);
		}
		
		// Only the sign-in and server-error screens carry text, both formatted with
		// GameState.gameServerName.
		switch (screenId) {
		case R.id.screen_sign_in:
			signInText.setText(getString(R.string.signing_in, GameState.gameServerName));
			break;
		case R.id.screen_game_server_error:
			serverErrorText.setText(getString(R.string.game_server_error, GameState.gameServerName));
			break;
		}			
		
		if (screenId == R.id.screen_main) {
			headerView.setVisibility(View.VISIBLE);
		}
		else {
			headerView.setVisibility(View.GONE);
		}
	}

	/** Checks whether the user is signed in. */
	boolean isSignedIn() {
		return callbacks.isSignedIn();
	}

	void showSignIn() {
		showScreen(R.id.screen_sign_in);
		callbacks.startSignIn();
	}
	
	void changeSettings() {
		// The invite section is hidden only when AppUtils.enableSync reports success, the same
		// state onCreateView produces when sync is already on.
		if(AppUtils.enableSync()) {
			inviteSection.setVisibility(View.GONE);
		}
		else {
			AppUtils.showCenteredToastRes(getActivity(), R.string.change_settings_problem);
		}
	}

	/** Called before each showing, so the menu opens on its main screen. */
	void reset() {
		currentScreen = R.id.screen_main;
	}

	void refreshScreen() {		
		showScreen(currentScreen);
	}

	void updateScreenForSignIn() {
		// Reached from onSignInStateChanged: a signed-in player goes to main, otherwise to the
		// sign-in error screen.
		if (isSignedIn()) {
			showScreen(R.id.screen_main);
		}
		else {
			showScreen(R.id.screen_sign_in_error);
		}
	}

	@Override
	public void onSignInStateChanged() {
		updateScreenForSignIn();		
	}

	@Override
	public void showWaitScreen() {
		showScreen(R.id.screen_wait);		
	}

	@Override
	public void showSignInScreen() {
		showScreen(R.id.screen_sign_in);		
	}

	@Override
	public void showSignInErrorScreen() {
		showScreen(R.id.screen_sign_in_error);		
	}

	@Override
	public void showServerErrorScreen() {
		showScreen(R.id.screen_game_server_error);		
	}

	@Override
	public void enableKeepScreenOn() {
		if (getDialog() != null) {
			addKeepScreenOnFlag();
		}				
	}
	@Override
	public void disableKeepScreenOn() {
		if (getDialog() != null) {
			clearKeepScreenOnFlag();
		}
	}
	@Override
	public void onClick(View v) {
		handleButtonClick(v.getId());		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
        for (int id : buttonIds) {
            v.findViewById(id).setOnClickListener(this);
        }
        
		this.signInText = (TextView) v.findViewById(R.id.tvSignIn);
		this.serverErrorText = (TextView) v.findViewById(R.id.tvGameServerError);
		this.inviteSection = (ViewGroup) v.findViewById(R.id.section_receive_invites);
		this.headerView = v.findViewById(R.id.multiplayer_header);
		if(AppUtils.isSyncEnabled()) {
			inviteSection.setVisibility(View.GONE);					
		}
		
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// A signed-out player reopening on the main screen is sent to sign-in; other saved
		// screens, such as wait or an error screen, are kept.
		if (!isSignedIn() && currentScreen == R.id.screen_main) {
			currentScreen = R.id.screen_sign_in;
		}

        refreshScreen();

		// A pending invitation opens the invitations view right after the screen is shown.
		if (callbacks.hasPendingInvitation()) {
			showPendingInvitations();
		}
	}
	@Override
	public void onStop() {
		// Leaving the screen clears GameState.signedIn, as cancel does.
		GameState.signedIn = false;
		super.onStop();
	}	
}
