/*
 * Static tables: colors holds eight color ints, four platform constants then four from
 * ColorValues, and rareIds holds ten strings.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.graphics.Color;

public class ThemeColors
{
	public static final int[] colors = 
	{
		Color.BLUE, 
		Color.RED,
		Color.GREEN,
		Color.YELLOW,
		ColorValues.primary,
		ColorValues.secondary,
		ColorValues.tertiary,
		ColorValues.quaternary
	};

	public static final String[] rareIds =
	{
		"", 
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
}
