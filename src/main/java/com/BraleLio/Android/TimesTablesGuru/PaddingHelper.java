/*
 * Keeps dialog padding proportional to the laid-out size and stores it separately for portrait and
 * landscape. computePadding works out padding for the current GameState.rotation, stores it and
 * applies it. applyPadding(ViewGroup) reapplies the stored value for the current orientation, uses
 * the other orientation's value when that one is missing, and does nothing when neither is set.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.Surface;
import android.view.ViewGroup;

public class PaddingHelper
{
	boolean portraitSet = false;
	boolean landscapeSet = false;
	int portraitPaddingX;
	int portraitPaddingY;
	int landscapePaddingX;
	int landscapePaddingY;

	// Padding as a fraction of the view's size
	static float scale = 0.053691275f;
	/**
	 * setPadding is skipped when every side is already within 2 pixels of the target.
	 */
	static int tolerance = 2;

	private void applyPadding(ViewGroup view, int paddingX, int paddingY)
	{
		if ((Math.abs(paddingY - view.getPaddingTop()) > tolerance)			||
			(Math.abs(paddingY - view.getPaddingBottom()) > tolerance)		||
			(Math.abs(paddingX - view.getPaddingLeft()) > tolerance)		||
			(Math.abs(paddingX - view.getPaddingRight()) > tolerance))
		{
			view.setPadding(paddingX, paddingY, paddingX, paddingY);
		}
	}

	public void applyPadding(ViewGroup view)
	{
		switch (GameState.rotation)
		{
			case Surface.ROTATION_0: case Surface.ROTATION_180 :	// Portrait rotations
				if (portraitSet)
					applyPadding(view, portraitPaddingX, portraitPaddingY);
				else if (landscapeSet)
					applyPadding(view, landscapePaddingX, landscapePaddingY);
				break;

			case Surface.ROTATION_90: case Surface.ROTATION_270:	// Landscape rotations
			// Rotation values not listed above are treated as landscape.
			default :
				if (landscapeSet)
					applyPadding(view, landscapePaddingX, landscapePaddingY);
				else if (portraitSet)
					applyPadding(view, portraitPaddingX, portraitPaddingY);
				break;
		}
	}

	public void computePadding(ViewGroup view, int left, int top, int right, int bottom)
	{
		// The +1 keeps padding at least 1 for a zero size. Example: a 600 by 800 view gives 600 *
		// 0.0537 = 32.2, so paddingX is 33, and 800 * 0.0537 = 42.95, so paddingY is 43.
		int paddingX = (int) ((right - left) * scale) + 1;
		int paddingY = (int) ((bottom - top) * scale) + 1;

		switch (GameState.rotation)
		{
			case Surface.ROTATION_0: case Surface.ROTATION_180 :	// Portrait rotations
				portraitPaddingX = paddingX;
				portraitPaddingY = paddingY;
				portraitSet = true;
				break;

			case Surface.ROTATION_90: case Surface.ROTATION_270:	// Landscape rotations
			default :
				landscapePaddingX = paddingX;
				landscapePaddingY = paddingY;
				landscapeSet = true;
				break;
		}

		applyPadding(view, paddingX, paddingY);
	}
}
