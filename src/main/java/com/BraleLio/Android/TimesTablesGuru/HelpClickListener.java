package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

/**
 * Opens the home page through AppUtils using the fragment's activity.
 */
class HelpClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    HelpClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openHomePage(fragment.getActivity());
    }
}
