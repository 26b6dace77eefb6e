/*
 * Keeps the users list from AppDataStore and GameState.profile in step. load picks the most
 * recently played user without touching any view. prepare reloads the list and rebinds the
 * ListView with the current user checked. Selecting, adding or deleting a user updates
 * GameState.profile and then tells the ProfileListener. setListener must be called before any list
 * click or child-dialog callback, since those call listener without a null check. The sign-in flag
 * can be set before the view exists and is shown when onCreateView runs.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import java.util.List;

/**
 * The users dialog: lists the users, makes the picked one current, and adds or deletes users
 * through AddUserFragment and DeleteUserFragment, which find it again by its tag.
 */
public class AddUserTargetFragment extends BaseDialogFragment
	implements NewUserCallback, DeleteUserListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Static, so every instance of this dialog shares one padding state.
	 */
	static PaddingHelper padding = new PaddingHelper();

	private ProfileListener listener;
	private List<UserProfile> users;
	private ListView usersList;
	private TextView signingInText;
	private boolean signingIn = false;

	public AddUserTargetFragment()
	{
		super(R.string.users_title, BaseDialogFragment.BLACKBOARD_THEME, R.layout.users);
	}

	public void setListener(ProfileListener listener)
	{
		this.listener = listener;
	}

	// Makes the most recent user current at start-up, without showing anything
	public void load()
	{
		users = AppDataStore.loadUsers();
		GameState.profile = AppDataStore.findMostRecent(users);
	}

	// Reloads the list
	public void prepare()
	{
		users = AppDataStore.loadUsers();
		if (usersList != null)
		{
			usersList.setAdapter(new ArrayAdapter<UserProfile>(usersList.getContext(),
				android.R.layout.simple_list_item_single_choice, users));
			// Looked up by userId because GameState.profile need not be the same object as any
			// element of the reloaded list.
			usersList.setItemChecked(GameState.profile != null ? users.indexOf(findUser(GameState.profile.userId)) : -1, true);
		}
	}

	public void bringToFront()
	{
		getDialog().show();
	}

	public void setSignInState(Activity activity, boolean signingIn)
	{
		this.signingIn = signingIn;
		if (signingInText != null)
			showSignInState(activity);
	}

	private void showSignInState(Activity activity)
	{
		signingInText.setText(activity.getString(R.string.signing_in, GameState.gameServerName));
		signingInText.setVisibility(signingIn ? View.VISIBLE : View.GONE);
	}

	private UserProfile findUser(long userId)
	{
		for (UserProfile user : users)
		{
			if (user.userId == userId)
				return user;
		}
		return null;
	}

	/**
	 * Also stamps lastPlayed and saves the user, so findMostRecent picks them at the next load. A
	 * null user clears the current profile without saving.
	 */
	private void selectUser(UserProfile user)
	{
		GameState.profile = user;
		if (user != null)
		{
			user.lastPlayed = System.currentTimeMillis();
			AppDataStore.saveUser(user);
		}
	}

	@Override
	protected PaddingHelper getPaddingHelper()
	{
		return padding;
	}

	@Override
	public void onUserNameEntered(String name)
	{
		UserProfile user = new UserProfile(name);
		// Stamped before insertion so the new user counts as the most recently played.
		user.lastPlayed = System.currentTimeMillis();
		GameDatabase db = new GameDatabase(getActivity());
		user = db.insertUser(user);
		db.close();

		// When insertUser returns null, nothing changes and the listener is not told.
		if (user != null)
		{
			GameState.profile = user;
			prepare();
			listener.onProfileChanged(true);
		}
	}

	@Override
	public void onUserDeleted()
	{
		users = AppDataStore.loadUsers();
		// After a delete, the most recently played remaining user becomes current, or none when
		// the list is empty; selectUser restamps its lastPlayed.
		selectUser(AppDataStore.findMostRecent(users));
		prepare();
		listener.onProfileChanged(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes users, the same list that prepare gave the adapter, so the two line up.
		selectUser(users.get(position));
		listener.onProfileChanged(false);
		dismissDialog();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_add_user:
				AddUserFragment.newInstance(users, this).attachHost(getActivity());
				break;

			case R.id.button_delete_user:
				// Deleting needs a current user; without one the button does nothing.
				if (GameState.profile != null)
					DeleteUserFragment.newInstance(this).attachHost(getActivity());
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		usersList = (ListView) rootView.findViewById(R.id.users_list);
		usersList.setOnItemClickListener(this);
		rootView.findViewById(R.id.button_add_user).setOnClickListener(this);
		rootView.findViewById(R.id.button_delete_user).setOnClickListener(this);
		signingInText = (TextView) rootView.findViewById(R.id.signing_in_text);
		// Applies a sign-in state that setSignInState stored before the view existed.
		showSignInState(getActivity());
		prepare();

		return rootView;
	}
}
