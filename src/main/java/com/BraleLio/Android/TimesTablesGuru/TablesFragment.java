/*
 * Each onCreateView call replaces contentView with a fresh TablesGridView on the activity's
 * context, so a recreated view starts from a new grid. The inflater, container and saved state go
 * unused, and onAttach adds nothing to the superclass.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its whole view is a new TablesGridView, built each time the view is created.
 */
public class TablesFragment extends Fragment  {
	private TablesGridView contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       // The view is returned unattached. The framework adds it to the container.
       contentView = new TablesGridView(getActivity());
        return contentView;
    }
}
