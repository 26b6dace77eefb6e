/*
 * Shows stored game records in a dialog, filtered by three spinners for player, time period and
 * limit. onAttach loads the player list and limit labels from GameDatabase, and onCreateView
 * builds the spinners and list adapter from them. onActivityCreated restores the saved spinner
 * positions, and onStart applies them and forces a first query. After that, each spinner listener
 * calls reload(false), which goes to the database only when the chosen filter differs from the
 * last one queried.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallOfFameFragment extends BaseDialogFragment {
    /**
     * Static, so one PaddingHelper is shared by every instance of this dialog.
     */
    static PaddingHelper padding = new PaddingHelper();
    private Spinner userSpinner;
    private Spinner periodSpinner;
    private Spinner limitSpinner;

    private ArrayList<GameRecord> displayedRecords;

    private List<String> limitLabels;
    private ListView listView;

    private int selectedUser;
    private int selectedPeriod;
    private int selectedLimit;
    /**
     * -1 is also a valid filter value (all users, any period, no limit), so only the forced reload
     * in onStart guarantees the first query.
     */
    private long lastUserId = -1;
    private long lastPeriod = -1;
    private long lastLimit = -1;
    private List<UserProfile> users;

    /**
     * A repeated userId keeps the last profile in the list.
     */
    private Map<Long, UserProfile> indexById(List<UserProfile> users) {
        Map<Long, UserProfile> index = new HashMap<Long, UserProfile>();
        for (UserProfile user : users) {
            index.put(user.userId, user);
        }
        return index;
    }

    private Map<Long, UserProfile> usersById;
    public HallOfFameFragment() {
        super(R.string.hall_of_fame_title, BLACKBOARD_THEME, R.layout.hall_of_fame);
        hideFrame();

    }

    @Override
    protected PaddingHelper getPaddingHelper() {
        return padding;
    }

    /**
     * Turns spinner positions into query arguments. Period position 1 is one week and 2 is one day
     * in milliseconds; 0 and any other position mean -1. Limit position 0 means -1; otherwise the
     * X is stripped from the label, so "12X" gives 12. A null selected user also gives -1.
     */
    void reload(boolean force) {
        UserProfile user = ((UserProfile) userSpinner.getSelectedItem());
        long userId = user != null ? user.userId : -1;
        long period;

        // default sits above case 0 and falls through into it.
        switch (periodSpinner.getSelectedItemPosition()) {
            default:
            case 0:
                period = -1;
                break;
            case 1:
                period = DateUtils.WEEK_IN_MILLIS;
                break;
            case 2:
                period = DateUtils.DAY_IN_MILLIS;
                break;
        }
        int limit;
        if (limitSpinner.getSelectedItemPosition() == 0) {
            limit = -1;
        } else {
            limit = Integer.parseInt(((String) limitSpinner.getSelectedItem()).replace("X", ""));
        }
        queryRecords(force, userId, period, limit);
    }

    private void queryRecords(boolean force, long userId, long period, int limit) {
        // Each query opens and closes its own GameDatabase, and displayedRecords is replaced
        // rather than merged.
        if (force || lastUserId != userId || lastPeriod != period || lastLimit != limit) {

            GameDatabase database = new GameDatabase(getActivity());
            displayedRecords = database.findGames(userId, period, limit);
            database.close();

            lastUserId = userId;
            lastPeriod = period;
            lastLimit = limit;
            ((HallOfFameAdapter) listView.getAdapter()).setItems(displayedRecords);
        }
    }

    /**
     * The all-limits label comes first, so it sits at spinner position 0, which reload treats as
     * no limit. Limits 10 and 12 give [all, "10X", "12X"].
     */
    private List<String> buildLimitLabels(List<Integer> limits) {
        List<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.hall_of_fame_all_limits));
        for (Integer limit : limits) {
            labels.add(limit + "X");
        }
        return labels;
    }

    /**
     * Runs in onAttach so the lists exist before onCreateView builds the adapters. usersById is
     * built before the "all users" entry is added, so -1 never enters the index.
     */
    private void loadUsersAndLimits() {
        GameDatabase database = new GameDatabase(getActivity());

        users = database.loadUsers();
        usersById = indexById(users);

        // Placed at position 0 with id -1, so reload sends -1 when it is selected.
        UserProfile allUsers = new UserProfile(getString(R.string.hall_of_fame_all_users));
        allUsers.userId = -1L;
        users.add(0, allUsers);

        limitLabels = buildLimitLabels(database.findSquareLimits());
        database.close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh dialog starts on the first entry of each spinner.
        if (savedInstanceState == null) {
            selectedUser = 0;
            selectedPeriod = 0;
            selectedLimit = 0;
        } else {
            selectedUser = savedInstanceState.getInt("user");
            selectedPeriod = savedInstanceState.getInt("period");
            selectedLimit = savedInstanceState.getInt("limit");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loadUsersAndLimits();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setTextColor(Color.BLACK);
        view.findViewById(R.id.dialog_title_line).setVisibility(View.INVISIBLE);
        periodSpinner = (Spinner) view.findViewById(R.id.spinnerPeriod);
        periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.hall_of_fame_period_array, R.layout.spinner_dropdown);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        periodSpinner.setAdapter(adapter);

        userSpinner = (Spinner) view.findViewById(R.id.spinnerUser);
        userSpinner.setOnItemSelectedListener(new UserSelectedListener(this));
        ArrayAdapter<UserProfile> userAdapter = new ArrayAdapter<UserProfile>(getActivity(), R.layout.spinner_dropdown, users);
        userAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        userSpinner.setAdapter(userAdapter);

        limitSpinner = (Spinner) view.findViewById(R.id.spinnerLimit);
        limitSpinner.setOnItemSelectedListener(new LimitSelectedListener(this));
        ArrayAdapter<String> limitAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, limitLabels);
        limitAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        limitSpinner.setAdapter(limitAdapter);

        listView = (ListView) view.findViewById(R.id.hallOfFameListView);
        // The adapter receives usersById, which lacks the synthetic -1 entry.
        listView.setAdapter(new HallOfFameAdapter(getActivity(), usersById));
        // The sound plays only on first creation, not when the dialog is rebuilt from saved state.
        if (savedInstanceState == null) {
            GameState.sounds.playSound(6);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Each collection is cleared only if onAttach or a query created it.
        if (users != null) {
            users.clear();
        }
        if (displayedRecords != null) {
            displayedRecords.clear();
        }
        if (limitLabels != null) {
            limitLabels.clear();
        }
        if (usersById != null) {
            usersById.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Positions are read from the spinners here, since the fields hold only the values set in
        // onActivityCreated.
        selectedUser = userSpinner.getSelectedItemPosition();
        selectedPeriod = periodSpinner.getSelectedItemPosition();
        selectedLimit = limitSpinner.getSelectedItemPosition();
        outState.putInt("user", selectedUser);
        outState.putInt("period", selectedPeriod);
        outState.putInt("limit", selectedLimit);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listener callbacks caused by these selections call reload(false), which skips the query
        // when the filter matches what reload(true) just fetched.
        userSpinner.setSelection(selectedUser);
        periodSpinner.setSelection(selectedPeriod);
        limitSpinner.setSelection(selectedLimit);
        reload(true);
    }
}
