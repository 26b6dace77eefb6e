/*
 * Shows a dialog listing the achievements just earned, with buttons to share them or to open the
 * app's page for rating. A caller builds it with newInstance, which stores a release callback, a
 * copy of the list and whether to show the rating section. onCreateView binds the views and hooks
 * the buttons to small listener classes that call back into this fragment, and onStart fills the
 * title, the heading and the styled list. The list and the rating flag pass through the
 * saved-state bundle, and onDestroy runs the release callback.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;

public class AchievementFragment extends BaseDialogFragment {
	/**
	 * Static, so every instance of this dialog returns the same PaddingHelper from
	 * getPaddingHelper.
	 */
	static PaddingHelper padding = new PaddingHelper();

	private TextView contentTextView, achievementListView;
	private LinearLayout rateAppLayout;
	private TextView rateAppContent;
	private Button rateAppButton;
	private ReleaseCallback cleanupCallback;
	private ArrayList<String> achievements;
	private boolean showRateApp;
	private ShareDialog shareDialog;
	private boolean canShareFacebook;

	public AchievementFragment() {
		super(0, BLACKBOARD_THEME, R.layout.achievement);
		hideFrame();
	}

	static AchievementFragment newInstance(ReleaseCallback cb,
			ArrayList<String> lstAchievements, boolean showRate) {
		AchievementFragment fragment = new AchievementFragment();
		fragment.cleanupCallback = cb;
		// The list is copied, so later changes to the caller's list do not change what this dialog
		// shows or shares.
		fragment.achievements = new ArrayList<String>(lstAchievements);
		fragment.showRateApp = showRate;
		return fragment;
	}

	/**
	 * Builds the post as the share message with the user name, a newline, then the achievements in
	 * bold italic. For ["A", "B"] the loop gives " A, B," and the substring drops the last comma
	 * to give " A, B". Expects at least one achievement, since the cut always removes one
	 * character.
	 */
	final void shareOnGooglePlus() {
		String message = getString(R.string.achievement_share,
				GameState.profile.userName);
		String strAchievements = "";
		for (String achievement : achievements) {
			strAchievements += " " + achievement + ",";
		}
		strAchievements = strAchievements.substring(0,
				strAchievements.length() - 1);
		SpannableString styledText = new SpannableString(strAchievements);
		styledText.setSpan(new StyleSpan(Typeface.BOLD), 0,
				styledText.length(), 0);
		styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0,
				styledText.length(), 0);
		String strAppUrl = AppUtils.buildUrl(getActivity(), false,
				"", true);
		Intent shareIntent = new PlusShare.Builder(getActivity())
				.setType("text/plain")
				.setText(TextUtils.concat(message + "\n", styledText))
				.setContentUrl(Uri.parse(strAppUrl)).getIntent();
		startActivityForResult(shareIntent, 0);
	}

	/**
	 * The description is the share message followed by the achievements. The text starts with a
	 * space before the loop, so ["A", "B"] gives "  A, B" and an empty list leaves "". Nothing is
	 * shown when canShareFacebook is false.
	 */
	final void shareOnFacebook() {
		String name = getString(R.string.app_name);
		String message = getString(R.string.achievement_share,
				GameState.profile.userName);
		String strAchievements = " ";
		for (String achievement : achievements) {
			strAchievements += " " + achievement + ",";
		}
		strAchievements = strAchievements.substring(0,
				strAchievements.length() - 1);
		String contentUrl = AppUtils.buildUrl(getActivity(), true,
				"", false);
		String image = AppUtils.buildUrl(getActivity(), true,
				"", false);
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(name)
				.setContentDescription(message + strAchievements)
				.setContentUrl(Uri.parse(contentUrl))
				.setImageUrl(Uri.parse(image)).build();
		if (canShareFacebook)
			shareDialog.show(content);

	}

	@Override
	protected PaddingHelper getPaddingHelper() {
		return padding;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A fragment recreated by the system comes from the no-argument constructor, so the
		// newInstance values are read back under the keys onSaveInstanceState wrote. The release
		// callback is not in the bundle and stays null.
		if (savedInstanceState != null) {
			achievements = savedInstanceState
					.getStringArrayList("m_lstAchievements");
			showRateApp = savedInstanceState.getBoolean("m_bShowRateApp");
		}

		// Runs after onCreateView, so rateAppLayout is already bound.
		if (!showRateApp)
			rateAppLayout.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dialogView = super.onCreateView(inflater, container,
				savedInstanceState);

		contentTextView = (TextView) dialogView
				.findViewById(R.id.achievement_content);
		achievementListView = (TextView) dialogView
				.findViewById(R.id.achievement_list);

		((Button) dialogView.findViewById(R.id.buttonShareGoogle))
				.setOnClickListener(new ShareGooglePlusClickListener(this));

		Button fbButton = (Button) dialogView
				.findViewById(R.id.buttonShareFacebook);

		fbButton.setOnClickListener(new ShareFacebookClickListener(this));
		shareDialog = new ShareDialog(this.getActivity());
		// Stored once here: it disables the button and also guards shareDialog.show in
		// shareOnFacebook.
		canShareFacebook = ShareDialog.canShow(ShareLinkContent.class);
		fbButton.setEnabled(canShareFacebook);

		rateAppLayout = (LinearLayout) dialogView
				.findViewById(R.id.rate_app_layout);
		rateAppContent = (TextView) dialogView
				.findViewById(R.id.rate_app_content);
		String strRateContent = getString(R.string.rate_text,
				getString(R.string.app_name));
		rateAppContent.setText(strRateContent);

		rateAppButton = (Button) dialogView.findViewById(R.id.rate_app_button);
		rateAppButton.setOnClickListener(new RateAppClickListener(this));

		return dialogView;
	}

	@Override
	public void onDestroy() {
		// Null when the fragment was recreated by the system rather than built through
		// newInstance.
		if (cleanupCallback != null)
			cleanupCallback.onRelease();

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList("m_lstAchievements", achievements);
		outState.putBoolean("m_bShowRateApp", showRateApp);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		String strTimeTest = "";
		setTitle(getString(R.string.game_complete_title, strTimeTest), false);
		String strContent;
		int nAchievement = achievements.size();
		// More than one achievement picks the plural text; one or none picks the single text.
		if (nAchievement > 1)
			strContent = getString(R.string.achievement_multiple);
		else
			strContent = getString(R.string.achievement_single);
		contentTextView.setText(strContent);

		String strAchievements = "";
		// Each achievement goes on its own line, so ["A", "B"] becomes "A\nB\n", and the whole
		// text is then set bold and italic.
		for (String achievement : achievements) {
			strAchievements += achievement + "\n";
		}
		SpannableString styledText = new SpannableString(strAchievements);
		styledText.setSpan(new StyleSpan(Typeface.BOLD), 0,
				styledText.length(), 0);
		styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0,
				styledText.length(), 0);
		achievementListView.setText(TextUtils.concat(styledText));
	}
}
