/*
 * Wires every id in buttonIds to one onClick that forwards to the attached activity through
 * HomeListener, and fills the user line from GameState.profile. onAttach must run before any
 * click, since listener is set only there. refresh can be called at any time and takes effect once
 * onCreateView has found the text view.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen: one button per HomeListener action and a line with the current user's name.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Every id here must exist in the home layout, because onCreateView calls setOnClickListener
     * on each lookup without a null check. An id missing from the onClick switch is wired but does
     * nothing.
     */
    static final int[] buttonIds = {
            R.id.button_start_test,
            R.id.button_start_practice,
            R.id.button_show_table,
            R.id.button_hall_of_fame,
            R.id.button_user_options,
            R.id.button_about,
            R.id.button_users,
            R.id.button_multiplayer,
            R.id.button_pro,
            R.id.button_quick_play
    };

    private HomeListener listener;
    private TextView userNameText;

    /**
     * Rewrites the user line; does nothing before the view exists.
     */
    public void refresh() {
        if (userNameText == null)
            return;
        if (GameState.profile != null)
            userNameText.setText(getString(R.string.home_user, GameState.profile.userName));
        else
            userNameText.setText(R.string.home_no_user);
    }

    public void vibrate() {
        // Vibrates for 300 milliseconds; the fragment must be attached, since the service comes
        // from the activity.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement HomeListener.
        listener = (HomeListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home, container, false);
        for (int id : buttonIds) {
            v.findViewById(id).setOnClickListener(this);
        }
        userNameText = (TextView) v.findViewById(R.id.home_user_name);
        // Shows the current user as soon as the view exists; later changes need another refresh
        // call.
        refresh();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Options and quick game read the current user, so they need one.
        if (GameState.profile == null && (v.getId() == R.id.button_user_options || v.getId() == R.id.button_quick_play))
            return;
        // All other buttons work with no current user.
        switch (v.getId()) {
            case R.id.button_start_test:
                listener.startTest();
                break;
            case R.id.button_start_practice:
                listener.startPractice();
                break;
            case R.id.button_show_table:
                listener.showTable();
                break;
            case R.id.button_hall_of_fame:
                listener.showHallOfFame();
                break;
            case R.id.button_user_options:
                listener.showUserOptions();
                break;
            case R.id.button_about:
                listener.showAbout();
                break;
            case R.id.button_users:
                listener.showUsers();
                break;
            case R.id.button_multiplayer:
                listener.showMultiplayerMenu();
                break;
            case R.id.button_pro:
                listener.startProUpgrade();
                break;
            case R.id.button_quick_play:
                listener.onQuickGameRequested();
                break;
        }
    }
}
