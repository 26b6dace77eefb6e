/*
 * Six ARGB color ints parsed once from hex strings when the class loads.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.graphics.Color;

public class ColorValues
{
    public static final int primary = Color.parseColor("#FF00FF"); 
    public static final int secondary = Color.parseColor("#00FFFF");
	public static final int tertiary = Color.parseColor("#FF8000");
	public static final int quaternary = Color.parseColor("#8000FF");

	/**
	 * These two are not part of ThemeColors.colors, which uses only the first four.
	 */
	public static final int quinary = Color.parseColor("#000000"); 
	public static final int senary = Color.parseColor("#808080");
}
