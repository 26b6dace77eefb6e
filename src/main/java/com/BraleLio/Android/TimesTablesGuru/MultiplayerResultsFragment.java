/*
 * Frameless dialog that lists results through a ResultsAdapter and reports its lifecycle to
 * ResultsCallbacks. Results passed to setResults before the view exists are stored and handed to
 * the adapter in onCreateView; later ones go straight to the adapter. The listener is called
 * without a null check on recreation and on destroy, so setListener must come before both.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;
import java.util.Random;

public class MultiplayerResultsFragment extends BaseDialogFragment 
implements ResultsReceiver {
	static PaddingHelper padding = new PaddingHelper();

	@Override
	protected PaddingHelper getPaddingHelper() {
		return(padding);
	}

	private ListView resultsList;

	private List<ResultRecord> results;

	private ResultsCallbacks listener = null;

	private Handler handler = new Handler();

	private Random random = new Random();

	Runnable dismissTask;
	
	public MultiplayerResultsFragment() {
		super(R.string.multiplayer_results_title, BLACKBOARD_THEME, R.layout.multiplayer_results);
		hideFrame();
		dismissTask = new DismissResultsRunnable(this);
	}

	public void setListener(ResultsCallbacks listener) {
		this.listener = listener;		
	}

	@Override
	public void setResults(List<ResultRecord> results) {
		this.results = results;
		// resultsList is null until onCreateView, which gives the stored list to a new adapter
		// instead.
		if(resultsList != null) {
			((ResultsAdapter)resultsList.getAdapter()).setItems(results);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(savedInstanceState != null) {
			// A non-null saved state marks a recreation, which is reported to the listener.
			listener.onResultsRestored();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		titleView.setTextColor(Color.BLACK);
		// INVISIBLE hides the title line but keeps its space in the layout.
		v.findViewById(R.id.dialog_title_line).setVisibility(View.INVISIBLE);
		
		resultsList = (ListView) v.findViewById(R.id.resultsListView);
		ResultsAdapter adapter = new ResultsAdapter(getActivity(), results); 
		resultsList.setAdapter(adapter);

		return v;
	}

	@Override
	public void onDestroy() {
		// A destroy caused by rotation is not reported; the recreated fragment reports itself
		// restored instead.
		if(!AppUtils.isRotationChanged(getActivity())) {
			listener.onResultsDestroyed();
		}
		
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}	
}
