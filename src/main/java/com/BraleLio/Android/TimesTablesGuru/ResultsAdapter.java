/*
 * Adapter for a fixed nine-row results table: row 0 is a header and rows 1 to 8 show list items 0
 * to 7, with blank name and time once the list runs out. Colours and headings are read once in the
 * constructor, and setItems swaps the list and redraws.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ResultsAdapter extends BaseAdapter {
	
	/**
	 * Fixed count, so results beyond the eighth are never shown.
	 */
	private int rowCount = 9;
	List<ResultRecord> items = null;
	Activity activity;
	int headerColor;
	int winnerColor;
	int normalColor;
	private String nameHeading;
	private String timeHeading;
	
	public ResultsAdapter(Activity activity, List<ResultRecord> items) {
		this.activity = activity;
		this.items = items;
		Resources resources = activity.getResources();
		headerColor = Color.BLACK;
		winnerColor = AppUtils.resolveThemeInt(activity, R.attr.winnerColor);
		normalColor = AppUtils.resolveThemeInt(activity, R.attr.textColor_2);
		nameHeading = resources.getString(R.string.hall_of_fame_name_heading);
		timeHeading = resources.getString(R.string.hall_of_fame_time_heading);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ResultRowHolder holder;
        // Rows are recycled: a new row stores its holder as the view's tag, and a reused row reads
        // it back.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.multiplayer_results_row, null);
            holder = new ResultRowHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultRowHolder) convertView.getTag();
        }
    	// Colour is applied on every bind because a recycled view may have held a different row.
    	holder.applyRowColor(position);
        if(position == 0) {
        	holder.setRow("#", nameHeading, timeHeading);
        }
        else {
        	ResultRecord result = getResultAt(position);
        	if(result != null) {
        		holder.bindResult(position, result);
            }
        	else {
        		holder.setRow(Integer.toString(position), "", "");
        	}
        }
    	
		return(convertView);
	}

	private ResultRecord getResultAt(int position) {
		return ((ResultRecord) getItem(position));
	}

	public void setItems(List<ResultRecord> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		// Position p maps to items[p - 1], and the header and positions past the list give null.
		// Example: with three items, position 3 gives the third item and position 4 gives null.
		return (0 < position && position <= items.size() ? items.get(position - 1) : null);
	}

	@Override
	public long getItemId(int position) {
		return (0 < position && position <= items.size() ? position - 1 : -1);
	}


}
