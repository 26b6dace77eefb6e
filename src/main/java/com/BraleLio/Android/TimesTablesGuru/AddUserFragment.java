/*
 * Dialog that asks for a new user name and keeps OK enabled only while the trimmed name is
 * non-empty and matches no existing profile, ignoring case. Each text change reaches validateInput
 * through UsernameTextWatcher, and OK clicks and Enter or D-pad keys reach submitName through
 * AddUserOkListener and UsernameKeyListener. The accepted name goes to a NewUserCallback.
 * newInstance supplies the user list and callback, and after recreation onActivityCreated rebuilds
 * both and restores what onSaveInstanceState saved.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import java.util.List;
import java.util.Locale;

public class AddUserFragment extends BaseDialogFragment {
	/**
	 * One PaddingHelper is shared by every AddUserFragment instance and handed to the base class
	 * through getPaddingHelper.
	 */
	static PaddingHelper padding = new PaddingHelper();

	@Override
	protected PaddingHelper getPaddingHelper() { 
		return(padding); 
	}

	/**
	 * Package-visible so the click, key and text listeners can read the field and toggle OK.
	 */
	EditText usernameEdit;
	Button okButton;
	
	private List<UserProfile> existingUsers;
	
	private NewUserCallback callback = null;
	/**
	 * True until a one-character entry is first seen, so capitalisation happens at most once; it
	 * is also saved and restored with the instance state.
	 */
	private boolean firstLetterPending = true;

	public AddUserFragment(){ 
		super(R.string.add_new_user_title, BLACKBOARD_THEME, R.layout.new_user);
	}
	
	static AddUserFragment newInstance(List<UserProfile> existingUsers, NewUserCallback callback) {
		AddUserFragment f = new AddUserFragment();
		f.existingUsers = existingUsers;
		f.callback = callback;
		return(f);
	}

	/**
	 * Reads the trimmed name before clearing the field, because clearing fires validation; the
	 * callback runs only after the dialog is dismissed.
	 */
	final void submitName() {
        String name = usernameEdit.getText().toString().trim();
        usernameEdit.setText("");
        dismissDialog();
        callback.onUserNameEntered(name);			
	}

	final void validateInput() {
		String name = usernameEdit.getText().toString().trim();
		if(name.length() > 0) {
			if(firstLetterPending && name.length() == 1) {
				// The flag is cleared before setText because setText fires the watcher, which
				// re-enters here with the flag already false. Example: typing m becomes M, with
				// the cursor after it.
				firstLetterPending = false;
				String uppercase = name.toUpperCase(Locale.getDefault());
				if(uppercase.compareTo(name) != 0) {
					usernameEdit.setText(uppercase);
					usernameEdit.setSelection(1);
				}
			}
			for(UserProfile profile: existingUsers) {
				if(profile.userName.compareToIgnoreCase(name) == 0) {
					okButton.setEnabled(false);
					okButton.invalidate();
					return;
				}
			}
			okButton.setEnabled(true);
		}
		else {
			okButton.setEnabled(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		if(icicle != null) {
			callback = findListener(AddUserTargetFragment.class);
			
			GameDatabase gameDb = new GameDatabase(getActivity());
			existingUsers = gameDb.loadUsers();
	        gameDb.close();
			
			String name = icicle.getString("userName");
			firstLetterPending = icicle.getBoolean("m_bFirstKey");
			// Text is restored after existingUsers is reloaded, because setting it runs
			// validateInput against that list.
			usernameEdit.setTextKeepState(name);		
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		usernameEdit = (EditText) v.findViewById(R.id.username_edit);		
		usernameEdit.setSingleLine();
		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);		
		usernameEdit.requestFocus();		
		usernameEdit.setOnKeyListener( new UsernameKeyListener(this ));
		usernameEdit.addTextChangedListener( new UsernameTextWatcher(this) );
		
		okButton = (Button) v.findViewById(R.id.buttonNewUserOK);
		okButton.setEnabled(false);
		okButton.setOnClickListener(new AddUserOkListener(this));		

		Button cancelButton = (Button) v.findViewById(R.id.buttonNewUserCancel);
		cancelButton.setOnClickListener(new AddUserCancelListener(this));
		
		return(v);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("userName", usernameEdit.getText().toString().trim());
		savedInstanceState.putBoolean("m_bFirstKey", firstLetterPending);
		super.onSaveInstanceState(savedInstanceState);
	}
}
