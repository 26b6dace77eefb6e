/*
 * Asks the user to confirm deleting the current profile. onResume puts GameState.profile.userName
 * into the prompt, and the OK and Cancel buttons run deleteCurrentUser or dismiss. Deletion goes
 * through GameDatabase and then reports to a DeleteUserListener, which comes from newInstance or,
 * after recreation, from the fragment tagged AddUserTargetFragment.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;

public class DeleteUserFragment extends BaseDialogFragment
{
	private DeleteUserListener listener;
	private TextView contentView;
	private Button okButton;

	static PaddingHelper padding = new PaddingHelper();

	public DeleteUserFragment()
	{
		super(R.string.delete_user_title, BaseDialogFragment.BLACKBOARD_THEME, R.layout.delete_user);
	}

	/**
	 * The only way the listener is set on a new instance; the plain constructor leaves it null.
	 */
	static DeleteUserFragment newInstance(DeleteUserListener listener)
	{
		DeleteUserFragment instance = new DeleteUserFragment();
		instance.listener = listener;
		return instance;
	}

	// Deletes the current user's data and notifies the listener
	void deleteCurrentUser()
	{
		GameDatabase db = new GameDatabase(getActivity());
		db.deleteUserData(GameState.profile.userId);
		// The database is closed before the dialog is dismissed; the listener, called last, must
		// be non-null.
		db.close();

		dismiss();
		listener.onUserDeleted();
	}

	@Override
	protected PaddingHelper getPaddingHelper()
	{
		return padding;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// This assignment compiles only because AddUserTargetFragment is a DeleteUserListener.
		if (savedInstanceState != null)
			listener = findListener(AddUserTargetFragment.class);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		contentView = (TextView) rootView.findViewById(R.id.delete_user_content);
		okButton = (Button) rootView.findViewById(R.id.buttonDeleteUserOK);
		okButton.setOnClickListener(new DeleteOkClickListener(this));
		Button cancelButton = (Button) rootView.findViewById(R.id.buttonDeleteUserCancel);
		cancelButton.setOnClickListener(new DeleteCancelClickListener(this));

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshed on every resume, so the prompt shows the profile that is current at that
		// moment.
		String userName = GameState.profile.userName;
		String text = getString(R.string.delete_user_text, userName);
		contentView.setText(text);
	}
}
