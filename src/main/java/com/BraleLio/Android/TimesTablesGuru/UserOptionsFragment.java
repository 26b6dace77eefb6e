/*
 * Edits the user profile in GameState.profile through a dialog of pickers, spinners, a check box
 * and a color picker. onCreateView builds the views, onStart copies the profile into them once and
 * registers the change listeners, and onStop validates the views and writes them back to the
 * profile and AppDataStore. While GameState.musicEnabled is true and GameState.vibrationEnabled is
 * false, limits and level above 9 and theme positions of 2 or more are pulled back, and the
 * listeners ask the host to react. The host must implement GameStarter, which also gets
 * test-button requests and theme refreshes.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.BraleLio.Android.Library.LineColorPicker;
import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;

public class UserOptionsFragment extends BaseDialogFragment implements
		View.OnClickListener {
	static PaddingHelper padding = new PaddingHelper();

	static final int[] gameButtonIds = { R.id.button_test_game,
			R.id.button_test_match, R.id.button_test_win };

	private GameStarter gameListener = null;

	private NumberPicker leftLimitPicker;
	private NumberPicker rightLimitPicker;
	private CheckBox exchangeableCheckBox;
	private Spinner practiceSpinner;
	private Spinner numpadPositionSpinner;
	private Spinner levelSpinner;
	private EditText secondsEditText;
	private Spinner quickGamePlayersSpinner;
	private Spinner themeSpinner;
	/**
	 * Theme position when the dialog first opened, kept across recreation; clampToLimits reverts
	 * to it when it is below 2.
	 */
	private int originalTheme = 0;
	private LineColorPicker progressColorPicker;

	/**
	 * Makes onStart load values and register listeners only once per created view; onCreateView
	 * resets it.
	 */
	private boolean started = false;

	NumberPicker.OnValueChangeListener limitListener = new LimitChangeListener(
			UserOptionsFragment.this);

	public UserOptionsFragment() {
		super(R.string.user_options_title, CHALKBOARD_THEME, R.layout.user_options);
	}

	/**
	 * Inverse of getLevel: 12 gives position 1, 30 gives 5, and 9 or any unlisted value gives 0.
	 */
	private void selectLevel(int level) {
		int selected = 0;
		switch (level) {
		case 12:
			selected = 1;
			break;
		case 16:
			selected = 2;
			break;
		case 20:
			selected = 3;
			break;
		case 25:
			selected = 4;
			break;
		case 30:
			selected = 5;
			break;
		}
		levelSpinner.setSelection(selected);
	}

	/**
	 * Inverse of getPlayers: 4 gives position 1, 8 gives 2, and any other count gives 0.
	 */
	private void selectQuickGamePlayers(int players) {
		int selected = 0;
		switch (players) {
		case 4:
			selected = 1;
			break;
		case 8:
			selected = 2;
			break;
		}
		quickGamePlayersSpinner.setSelection(selected);
	}

	/**
	 * Writes the theme straight to the profile without saving it, then asks the host to refresh;
	 * needs onAttach to have set gameListener.
	 */
	final void setTheme(int theme) {
		GameState.profile.theme = theme;
		gameListener.refreshTheme();
	}

	/**
	 * Works on the stored profile rather than the views, under the same condition as
	 * clampToLimits: limits and level above 9 become 9, and a theme of 2 or more becomes 0. It
	 * saves and returns false only if something changed; for example, a leftLimit of 12 becomes 9,
	 * is saved, and the result is false.
	 */
	public static boolean clampAndSave() {
		boolean valid = true;
		if (GameState.musicEnabled && !GameState.vibrationEnabled) {
			if (GameState.profile.leftLimit > 9) {
				GameState.profile.leftLimit = 9;
				valid = false;
			}

			if (GameState.profile.rightLimit > 9) {
				GameState.profile.rightLimit = 9;
				valid = false;
			}

			if (GameState.profile.level > 9) {
				GameState.profile.level = 9;
				valid = false;
			}

			if (GameState.profile.theme >= 2) {
				GameState.profile.theme = 0;
				valid = false;
			}

			if (!valid)
				AppDataStore.saveUser(GameState.profile);
		}

		return valid;
	}

	/**
	 * Needs the views from onCreateView. Practice, numpad and theme positions equal the stored
	 * numbers, while level and player count go through the mapping helpers.
	 */
	private void loadOptions() {
		leftLimitPicker.setValue(GameState.profile.leftLimit);
		rightLimitPicker.setValue(GameState.profile.rightLimit);

		exchangeableCheckBox.setChecked(GameState.profile.limitsExchangeable);
		practiceSpinner.setSelection(GameState.profile.practice);
		numpadPositionSpinner.setSelection(GameState.profile.numPadPosition);
		selectLevel(GameState.profile.level);

		selectQuickGamePlayers(GameState.profile.quickGamePlayers);
		themeSpinner.setSelection(GameState.profile.theme);
		progressColorPicker.setSelectedColorPosition(GameState.profile.progressColor);
	}

	private void registerListeners() {
		leftLimitPicker.setOnValueChangedListener(limitListener);
		rightLimitPicker.setOnValueChangedListener(limitListener);

		levelSpinner
				.setOnItemSelectedListener(new LevelSelectedListener(this));

		themeSpinner
				.setOnItemSelectedListener(new ThemeSelectedListener(this));
	}

	/**
	 * If validation passes, the views are clamped first and then every view value is copied into
	 * the profile and saved, so clamped values are what get stored. If it fails, a toast appears
	 * and the profile keeps its old values.
	 */
	private void saveOptions() {
		if (isOptionsValid()) {
			clampToLimits();

			GameState.profile.leftLimit = leftLimitPicker.getValue();
			GameState.profile.rightLimit = rightLimitPicker.getValue();
			GameState.profile.limitsExchangeable = exchangeableCheckBox
					.isChecked();
			GameState.profile.practice = practiceSpinner.getSelectedItemPosition();
			GameState.profile.numPadPosition = numpadPositionSpinner
					.getSelectedItemPosition();
			GameState.profile.level = getLevel();
			GameState.profile.quickGamePlayers = getPlayers();
			GameState.profile.theme = themeSpinner.getSelectedItemPosition();
			GameState.profile.progressColor = progressColorPicker.getSelectedColorPosition();
			AppDataStore.saveUser(GameState.profile);
		} else
			AppUtils.showCenteredToastRes(getActivity(), R.string.options_error);
	}

	/**
	 * Spinner positions 1 to 5 map to 12, 16, 20, 25 and 30; position 0 or any other gives 9.
	 */
	final int getLevel() {
		int level = 9;

		switch (levelSpinner.getSelectedItemPosition()) {
		case 1:
			level = 12;
			break;
		case 2:
			level = 16;
			break;
		case 3:
			level = 20;
			break;
		case 4:
			level = 25;
			break;
		case 5:
			level = 30;
			break;
		}

		return level;
	}

	/**
	 * Positions 1 and 2 map to 4 and 8 players; anything else gives 2.
	 */
	private int getPlayers() {
		int players = 2;
		switch (quickGamePlayersSpinner.getSelectedItemPosition()) {
		case 1:
			players = 4;
			break;
		case 2:
			players = 8;
			break;
		}
		return players;
	}

	/**
	 * Checks only when GameState.musicEnabled is false. A value above 9 fails only if it is higher
	 * than the stored one, so with a stored leftLimit of 10 the picker may show 10 but not 12. The
	 * level follows the same rule, and a theme of 2 or more fails only if it differs from the
	 * stored theme.
	 */
	private boolean isOptionsValid() {
		boolean valid = true;

		if (!GameState.musicEnabled) {
			int newLimit = leftLimitPicker.getValue();
			if (newLimit > 9 && newLimit > GameState.profile.leftLimit)
				valid = false;
			else {
				newLimit = rightLimitPicker.getValue();
				if (newLimit > 9 && newLimit > GameState.profile.rightLimit)
					valid = false;
				else {
					if (getLevel() > 9 && getLevel() > GameState.profile.level)
						valid = false;
					else {
						int theme = themeSpinner.getSelectedItemPosition();
						if (theme >= 2 && theme != GameState.profile.theme)
							valid = false;
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Does nothing while GameState.resultsPending is set or AppUtils.isRotationChanged is true;
	 * otherwise it pulls back the view values, not the profile.
	 */
	private void clampToLimits() {
		if (!GameState.resultsPending
				&& !AppUtils.isRotationChanged(getActivity())) {
			if (GameState.musicEnabled && !GameState.vibrationEnabled) {
				// Pull back any limits above 9
				if (leftLimitPicker.getValue() > 9)
					leftLimitPicker.setValue(9);

				if (rightLimitPicker.getValue() > 9)
					rightLimitPicker.setValue(9);

				if (getLevel() > 9)
					selectLevel(9);

				// A theme position of 2 or more reverts to originalTheme if that is below 2,
				// otherwise to position 0.
				if (themeSpinner.getSelectedItemPosition() >= 2) {
					int value = 0;
					if (originalTheme < 2)
						value = originalTheme;

					themeSpinner.setSelection(value);
				}
			}
		}
	}

	/**
	 * Called by the limit and level listeners; the host is told only when a profile exists and the
	 * musicEnabled, not vibrationEnabled condition holds.
	 */
	final void notifyOptionsChanged() {
		if (GameState.profile != null && GameState.musicEnabled
				&& !GameState.vibrationEnabled)
			gameListener.onOptionsChanged();
	}

	@Override
	protected PaddingHelper getPaddingHelper() {
		return padding;
	}

	/**
	 * getView is null before onCreateView and after the view is destroyed, when the view fields
	 * cannot be used.
	 */
	public void refreshLimits() {
		if (getView() != null)
			clampToLimits();
	}

	// Called when the activity is first created.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On recreation the saved value wins, so the revert target stays the theme from the first
		// opening.
		if (savedInstanceState != null)
			originalTheme = savedInstanceState.getInt("m_nRevertTheme");
		else
			originalTheme = GameState.profile.theme;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement GameStarter.
		gameListener = (GameStarter) activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		NumberPicker picker;

		// An empty seconds field makes every test button do nothing; otherwise seconds become
		// milliseconds, so 5 gives 5000.
		if (secondsEditText.getText().length() == 0)
			return;
		int nWaitTime = Integer.parseInt(secondsEditText.getText().toString()) * 1000;
		switch (id) {
		case R.id.button_test_game:
			picker = leftLimitPicker;
			final int limit1 = picker.getValue();
			picker = rightLimitPicker;
			final int limit2 = picker.getValue();
			// The smaller of the two limits is sent, so 7 and 4 give 4.
			final int leftLimit = limit1 > limit2 ? limit2 : limit1;

			gameListener.reportTestGame(leftLimit, nWaitTime);
			break;

		case R.id.button_test_match:
			gameListener.reportTestMatch(getLevel(), nWaitTime);
			break;

		case R.id.button_test_win:
			final int nPlayers = getPlayers();
			gameListener.reportTestWin(getLevel(), nWaitTime, nPlayers);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dialogView = super.onCreateView(inflater, container,
				savedInstanceState);

		leftLimitPicker = (NumberPicker) dialogView
				.findViewById(R.id.left_limit_numberpicker);
		// Range 2 to 30 without wrapping; blocking descendant focus keeps the picker's text field
		// from taking focus for typing.
		leftLimitPicker.setMaxValue(30);
		leftLimitPicker.setMinValue(2);
		leftLimitPicker.setWrapSelectorWheel(false);
		leftLimitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		rightLimitPicker = (NumberPicker) dialogView
				.findViewById(R.id.right_limit_numberpicker);
		rightLimitPicker.setMaxValue(30);
		rightLimitPicker.setMinValue(2);
		rightLimitPicker.setWrapSelectorWheel(false);
		rightLimitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		exchangeableCheckBox = (CheckBox) dialogView
				.findViewById(R.id.limits_exchangeable);
		practiceSpinner = (Spinner) dialogView.findViewById(R.id.spinner_practice);
		// Item order in these array resources must match the positions the mapping helpers and
		// profile fields use.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.practice_options,
						R.layout.spinner_dropdown);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		practiceSpinner.setAdapter(adapter);

		numpadPositionSpinner = (Spinner) dialogView
				.findViewById(R.id.spinner_numpad_position);
		adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.num_pad_position_options, R.layout.spinner_dropdown);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		numpadPositionSpinner.setAdapter(adapter);

		levelSpinner = (Spinner) dialogView
				.findViewById(R.id.spinner_multiplayer_level);
		adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.level_options, R.layout.spinner_dropdown);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		levelSpinner.setAdapter(adapter);

		quickGamePlayersSpinner = (Spinner) dialogView
				.findViewById(R.id.spinner_quick_game_players);
		adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.quick_game_players_options, R.layout.spinner_dropdown);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		quickGamePlayersSpinner.setAdapter(adapter);

		themeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_theme);
		adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.theme_options, R.layout.spinner_dropdown);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		themeSpinner.setAdapter(adapter);

		// All three test buttons share onClick, which tells them apart by view id.
		for (int id : gameButtonIds)
			dialogView.findViewById(id).setOnClickListener(this);
		secondsEditText = (EditText) dialogView.findViewById(R.id.seconds_edit);

		progressColorPicker = (LineColorPicker)dialogView.findViewById(R.id.progress_color_picker);
        progressColorPicker.setColors(ThemeColors.colors);
		
		// Reset so the next onStart loads the profile into these new views.
		started = false;
		return dialogView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("m_nRevertTheme", originalTheme);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Skipped while there is no profile, leaving started false so a later onStart can still
		// load.
		if (GameState.profile != null && !started) {
			started = true;

			loadOptions();
			registerListeners();
		}
	}

	@Override
	public void onStop() {
		// Stopping the dialog is what saves the options; without a profile nothing is saved.
		if (GameState.profile != null)
			saveOptions();

		super.onStop();
	}
}
