/*
 * Feeds a fixed-height high-score list. Row 0 is a heading, and each later row shows one
 * GameRecord from the items list, or only its row number when no record exists for it.
 * HallOfFameRowHolder renders each row, reading the player-name map and the three colors held
 * here. The constructor resolves the colors and heading strings once from the activity's theme and
 * resources. setItems swaps in a whole new list and tells the view to redraw.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import java.util.ArrayList;
import java.util.Map;

public class HallOfFameAdapter extends BaseAdapter
{
  private String nameHeading, limitHeading, timeHeading, ratingHeading;
  Activity activity;
  Map<Long,UserProfile> players;
  int defaultColor, winnerColor, textColor;
  /**
   * Starts empty, so rows drawn before setItems show only their numbers; position p maps to
   * items[p - 1].
   */
  ArrayList<GameRecord> items = new ArrayList<GameRecord>();
  // Heading row plus the reported games.
  private int rowCount = 9;
  
  public HallOfFameAdapter(Activity activity, Map<Long,UserProfile> players)
  {
    this.activity = activity;
    this.players = players;
    Resources r = activity.getResources();
    defaultColor = Color.BLACK;
    winnerColor = AppUtils.resolveThemeInt(activity, R.attr.winnerColor);
    textColor = AppUtils.resolveThemeInt(activity, R.attr.textColor_2);
    nameHeading = r.getString(R.string.hall_of_fame_name_heading);
    limitHeading = r.getString(R.string.hall_of_fame_limit_heading);
    timeHeading = r.getString(R.string.hall_of_fame_time_heading);
    ratingHeading = r.getString(R.string.hall_of_fame_rating_heading);
  }
  
  private GameRecord getItemAt(int position)
  {
    return (GameRecord)getItem(position);
  }
    
  public void setItems(ArrayList<GameRecord> items)
  {
    this.items = items;
    notifyDataSetChanged();
  }
    
  @Override
  public int getCount()
  {
    // Always nine rows whatever the list size, so at most eight records appear; with three
    // records, rows 4 to 8 show only their number.
    return rowCount;
  }

  @Override
  public Object getItem(int position)
  {
    // Position 0 (the heading) and positions past the end of the list give null.
    return position > 0 && position <= items.size() 
      ? items.get(position - 1) : null;
  }

  @Override
  public long getItemId(int position)
  {
    return (position > 0 && position <= items.size() 
      ?items.get(position - 1).gameId: 0);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    HallOfFameRowHolder holder;
    // A recycled row carries its holder in the view tag, so findViewById runs only when a row is
    // first inflated.
    if (convertView == null)
    {
      LayoutInflater inflator = activity.getLayoutInflater();
      View v = inflator.inflate(R.layout.hall_of_fame_row, null);
      holder = new HallOfFameRowHolder(this, v);
      v.setTag(holder);
      convertView = v;
    }
    else
      holder = (HallOfFameRowHolder)convertView.getTag();
    
    holder.setRowColor(position);
    
    if (position == 0)
      holder.setRow("#", nameHeading, limitHeading, timeHeading, ratingHeading);
    else
    {
      GameRecord item = getItemAt(position);
      if (item != null)
        holder.bind(position, item);
      else
        holder.setRow(Integer.toString(position), "", "", "", "");
    }
    return convertView;
  }
}
