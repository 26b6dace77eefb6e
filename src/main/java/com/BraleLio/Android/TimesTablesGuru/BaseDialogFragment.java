/*
 * Base for the app's framed dialogs. The constructor turns a theme constant into a style and
 * records the title and content layout resources. onCreateView inflates a frame, which scrolls
 * unless hideFrame was called, nests the subclass layout in it, sets an upper-cased title and
 * wires the back button. Subclasses supply a PaddingHelper whose padding goes on the top view.
 * Attaching and dismissing are reported to the host activity through HostActivityCallbacks, stored
 * by onAttach or attachHost.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseDialogFragment extends DialogFragment
{
	public static final int BLACKBOARD_THEME = 1;
	public static final int CHALKBOARD_THEME = 2;

	protected TextView titleView;
	protected TextView backView;
	protected ViewGroup topView;

	private int titleRes;
	private int layoutRes;
	private int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean frameHidden = false;
	private HostActivityCallbacks host;
	PaddingHelper paddingHelper;

	public BaseDialogFragment(int titleRes, int theme, int layoutRes)
	{
		super();
		
		// Any value other than BLACKBOARD_THEME, CHALKBOARD_THEME included, gets greenboard_theme.
		switch (theme)
		{
			case BLACKBOARD_THEME :
				theme = R.style.blackboard_theme;
				break;
			
			default :
				theme = R.style.greenboard_theme;
				break;
		}
		
		setStyle(DialogFragment.STYLE_NORMAL, theme);
		this.titleRes = titleRes;
		this.layoutRes = layoutRes;
	}

	void showVerse()
	{
		VerseFragment.newInstance().attachHost(getActivity());
	}

	/**
	 * Finds the fragment tagged with the class's simple name, so targets must be added under that
	 * tag; when none is found it logs, dismisses and still returns null.
	 */
	protected <T extends Fragment> T findListener(Class<T> fragmentClass)
	{
		String name = fragmentClass.getSimpleName();
		T listener = (T) getFragmentManager().findFragmentByTag(name);

		if (listener == null)
		{
			AppUtils.logError("Could not find listener:"+name);
			dismissDialog();
		}

		return listener;
	}

	protected abstract PaddingHelper getPaddingHelper();

	protected void setTitle(CharSequence text)
	{
		titleView.setText(text);	
	}
	
	protected void setTitle(String text, boolean uppercase)
	{
		if (uppercase)
			text = text.toUpperCase(Locale.getDefault());

		titleView.setText(text);	
	}

	protected void attachHost(Activity activity)
	{
		// The activity must implement HostActivityCallbacks, or the cast throws
		// ClassCastException.
		host = (HostActivityCallbacks) activity;
		host.onFragmentAttached(this);
	}

	protected void hideFrame()
	{
		// Only read in onCreateView, so it must be called before the view is created.
		frameHidden = true;
	}

	protected void dismissDialog()
	{
		// host is null until onAttach or attachHost has run.
		host.onFragmentDismissed(this);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		host = (HostActivityCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A titleRes of zero or less leaves the title empty and adds no long-click listener.
		String titleText = (titleRes > 0 ? getString(titleRes).toUpperCase() : "");

		View rootView = frameHidden ?
			inflater.inflate(R.layout.framed_dialog_no_scroll, container, false) :
				inflater.inflate(R.layout.framed_dialog, container, false);

		LinearLayout content = (LinearLayout) (rootView.findViewById(R.id.dialog_content_parent));
		View subView = inflater.inflate(layoutRes, container, false);
		content.addView(subView, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = (TextView) rootView.findViewById(R.id.dialog_title);
		
		if (titleRes > 0)
		{
			setTitle(titleText, true);
			titleView.setOnLongClickListener(new TitleLongClickListener(this));
		}

		backView = (TextView) rootView.findViewById(R.id.dialog_back);
		backView.setOnClickListener(new BackClickListener(this));

		// Any padding already stored for the current orientation is applied at once; the
		// layout-change listener handles later size changes.
		paddingHelper = getPaddingHelper();
		topView = (ViewGroup) rootView.findViewById(R.id.dialog_top);
		paddingHelper.applyPadding(topView);
		topView.addOnLayoutChangeListener(new TopLayoutChangeListener(this));

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		if (titleView.getText() != null)
			{}

		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		if (titleView.getText() != null)
			{}
		
		super.onStart();
		// Runs after super.onStart so the dialog window exists; it sizes the window to its content
		// in both directions.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
