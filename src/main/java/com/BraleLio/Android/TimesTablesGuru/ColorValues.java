package com.BraleLio.Android.TimesTablesGuru;

import android.graphics.Color;

public class ColorValues
{
    public static final int primary = Color.parseColor(""); 
    public static final int secondary = Color.parseColor("");
	public static final int tertiary = Color.parseColor("");
	public static final int quaternary = Color.parseColor("");

	public static final int quinary = Color.parseColor(""); 
	public static final int senary = Color.parseColor("");
}
