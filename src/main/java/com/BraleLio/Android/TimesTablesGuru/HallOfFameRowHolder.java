/*
 * Holds the five text cells of one Hall of Fame row and formats a GameRecord into them: row
 * number, player name looked up in the adapter's map, table limits, duration in seconds and
 * rating. The adapter calls setRowColor first, then setRow for the heading or an empty row, or
 * bind for a record.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.TextView;

import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;

class HallOfFameRowHolder
{
  final HallOfFameAdapter adapter;
  TextView positionView, nameView, limitView, durationView, ratingView;
  
  HallOfFameRowHolder(HallOfFameAdapter adapter, View view)
  {
    this.adapter = adapter;
    positionView = (TextView)view.findViewById(R.id.tvPosition);
    nameView     = (TextView)view.findViewById(R.id.tvName);
    limitView    = (TextView)view.findViewById(R.id.tvLimit);
    durationView = (TextView)view.findViewById(R.id.tvDuration);
    ratingView   = (TextView)view.findViewById(R.id.tvRating);
  }
  
  void setRating(double rating)
  {
    // Truncates toward zero: 87.9 shows as 87.
    String ratingText = Integer.toString((int) rating);
    ratingView.setText(ratingText);
  }
  
  void setPosition(int position)
  {
    String positionText = Integer.toString(position);
    positionView.setText(positionText);
  }
  
  void setLimit(int minLimit, int maxLimit)
  {
    // Equal limits show one number (5); otherwise both are joined by X, so 2 and 9 give 2X9.
    String limitText = "" + minLimit;
    if (minLimit != maxLimit)
      limitText += "X" + maxLimit;
    limitView.setText(limitText);
  }
  
  void bind(int position, GameRecord item)
  {
    setPosition(position);
    setName(item.userId);
    setLimit(item.leftLimit, item.rightLimit);
    setDuration(item.duration);
    setRating(item.rating);
  }
  
  void setName(long userId)
  {
    // An id missing from the player map shows a blank name.
    String name = adapter.players.containsKey(userId) ? 
        adapter.players.get(userId).userName : "";
    nameView.setText(name);
  }
  
  void setRow(String position, String name, String limit, String time, String rating)
  {
    positionView.setText(position);
    nameView.setText(name);
    limitView.setText(limit);
    durationView.setText(time);
    ratingView.setText(rating);
  }
  
  void setRowColor(int position)
  {
    // The heading uses the default color, the first record the winner color, and every other row
    // the theme text color.
    switch (position)
    {
      case 0:
        setTextColor(adapter.defaultColor);
        break;
      case 1:
        setTextColor(adapter.winnerColor);
        break;
      default:
        setTextColor(adapter.textColor);
    }
  }
  
  void setDuration(long milliseconds)
  {
    // Milliseconds become seconds, and the format is chosen by whether that value is below 100;
    // 45300 ms gives 45.3, the first branch.
    double duration = milliseconds / 1000.0;
    String durationToReport = duration < 100 ? 
        String.format("", duration) : String.format("", duration);
    
    durationView.setText(durationToReport);
  }
  
  void setTextColor(int color)
  {
    positionView.setTextColor(color);
    nameView.setTextColor(color);
    limitView.setTextColor(color);
    durationView.setTextColor(color);
    ratingView.setTextColor(color);
  }
}
