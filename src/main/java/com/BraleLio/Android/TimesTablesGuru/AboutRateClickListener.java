/*
 * Keeps the AboutFragment it was built for and, on each click, passes that fragment's activity to
 * AppUtils.openHomePage; the clicked view is ignored.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

/**
 * Opens the home page through AppUtils using the fragment's activity.
 */
class AboutRateClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    AboutRateClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openHomePage(fragment.getActivity());
    }
}
