/*
 * Caches the three TextViews of one results row and fills and colours them using ResultsAdapter's
 * colours.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.TextView;

class ResultRowHolder {
	final ResultsAdapter adapter;
	TextView positionView;
	TextView nameView;
	TextView durationView;

	ResultRowHolder(ResultsAdapter adapter, View view) {
		this.adapter = adapter;
        this.positionView = (TextView)view.findViewById(R.id.tvPosition);
        this.nameView = (TextView)view.findViewById(R.id.tvName);
        this.durationView = (TextView)view.findViewById(R.id.tvDuration);
    }

	 void setPosition(int position) {
		positionView.setText(Integer.toString(position));
	}

	void bindResult(int position, ResultRecord result) {
		setPosition(position);
		nameView.setText(result.getName());
		setDuration(result.getDuration());
	}

	void setDuration(long elapsed) {
		String formatted;
		double runningTime = elapsed / 1000.0;
		// Milliseconds are shown as seconds, with the decimal separator of the default locale:
		// 12345 gives " 12.3s", while 123456 reaches 100 and drops the decimal, giving "  123s".
		if(runningTime < 100) {
			formatted = String.format("%5.1fs",  runningTime);
		}
		else {
			formatted = String.format("%5.0fs",  runningTime);
		}
		durationView.setText(formatted);
	}

	void setRow(String position, String name, String duration) {
		positionView.setText(position);
		nameView.setText(name);
		durationView.setText(duration);
	}

	void applyRowColor(int row) {
		// Row 0 is the header, row 1 gets the winner colour, and every later row is normal.
		switch(row) {
		case 0:
			setColor(adapter.headerColor);
			break;
		case 1:
			setColor(adapter.winnerColor);
			break;
		default:
			setColor(adapter.normalColor);
			break;
    	}
	}
	
	void setColor(int color) {
		positionView.setTextColor(color);
		nameView.setTextColor(color);		
		durationView.setTextColor(color);
	}
}
