/*
 * Scales the game's illustration bitmaps into static fields shared across the app, and offers two
 * color helpers. load picks a square size from the GameState screen dimensions and scales the
 * question picture to it. loadIllustrationSet then scales one set's four pictures into
 * answerBitmaps at that size, so load must run first.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IllustrationBitmaps
{
  private final static int[] bitmapSizes = { 32, 48, 64, 96, 128 };
  public static Bitmap questionBitmap;
  public static Bitmap[] answerBitmaps = new Bitmap[4];
  public static int bitmapSize;
  
  private static int[][] illustrationIds = 
  { { R.drawable.illustration_bright_1, 
      R.drawable.illustration_bright_2,
      R.drawable.illustration_bright_3,
      R.drawable.illustration_bright_4 },
    { R.drawable.illustration_chalk_1, 
      R.drawable.illustration_chalk_2,
      R.drawable.illustration_chalk_3,
      R.drawable.illustration_chalk_4 },
    { R.drawable.illustration_cool_1, 
      R.drawable.illustration_cool_2,
      R.drawable.illustration_cool_3,
      R.drawable.illustration_cool_4 },
    { R.drawable.illustration_hot_1, 
      R.drawable.illustration_hot_2,
      R.drawable.illustration_hot_3,
      R.drawable.illustration_hot_4 },
    { R.drawable.illustration_petite_1, 
      R.drawable.illustration_petite_2,
      R.drawable.illustration_petite_3,
      R.drawable.illustration_petite_4 }  };
  
  /**
   * Takes the largest of the low three bytes and puts it, scaled, into all three channels, giving
   * a gray with alpha 0. For example, 0xFF336699 with scale 0.5 has max 0x99 (153), which scales
   * to 76, giving 0x4C4C4C. The scaled value must stay within 0 to 255, or its bits spill into the
   * next channel.
   */
  public static int scaleColor(int color, float scale)
  {
    int maxComponent = 0;
    for (int i = 0; i < 3; i++)
    {
      int component = color & 0xff;
      if (maxComponent <= component)
        maxComponent = component;
      color >>= 8;
    }
    int maxComponentScaled = (int)(maxComponent * scale);
    int scaledColor = 0;
    for (int i = 0; i < 3; i++)
    {
      scaledColor |= maxComponentScaled;
      maxComponentScaled <<= 8;
    }
    return scaledColor;
  }
  
  public static String htmlColorSpan(int color)
  {
    // Zero padding and keeping the last six hex digits drop alpha and keep leading zeros:
    // 0xFF336699 gives 336699, and 0xFF gives 0000ff. The %s is left for String.format.
    String colorHex = "000000" + Integer.toHexString(color);
    int length = colorHex.length();
    colorHex = colorHex.substring(length - 6);
    return "<font color=\"#" + colorHex + "\">" + "%s" + "</font>";
  }
  
  private static void chooseSampleSize()
  {
    int screenSmallDim, screenLargeDim;
    if (GameState.screenWidth <= GameState.screenHeight)
    {
      screenLargeDim = GameState.screenHeight;
      screenSmallDim = GameState.screenWidth;
    }
    else
    {
      screenLargeDim = GameState.screenWidth;
      screenSmallDim = GameState.screenHeight;
    }
    // Keeps the largest size whose screen need, grown from 300 by 200 at size 32, still fits; 32
    // is the fallback. For 1280x720, size 96 needs 900x600 and fits, while 128 needs 1200x800 and
    // fails, so 96 is chosen.
    float minBitmapSize = bitmapSizes[0];
    int iSize = 1;
    for (; iSize < bitmapSizes.length; iSize++)
    {
      float sizeRatio = bitmapSizes[iSize] / minBitmapSize;
      int largeSizeRequired = (int)(300f * sizeRatio);
      int smallSizeRequired = (int)(sizeRatio * 200f);
      if (screenLargeDim < largeSizeRequired || screenSmallDim < smallSizeRequired)
        break;
    }
    bitmapSize = bitmapSizes[iSize - 1];
  }
  
  private static Bitmap scaleBitmap(Activity activity, int id)
  {
    Bitmap rawBitmap = 
      BitmapFactory.decodeResource(activity.getResources(), id);
    return Bitmap.createScaledBitmap(rawBitmap, bitmapSize, bitmapSize, true);
  }
  
  public static void load(Activity activity)
  {
     chooseSampleSize();
     questionBitmap = scaleBitmap(activity, R.drawable.illustration_question);
  }
  
  public static void loadIllustrationSet(Activity activity, int illustrationSet)
  {
    int iBitmap = 0;
    for (int id : illustrationIds[illustrationSet])
      answerBitmaps[iBitmap++] = scaleBitmap(activity, id);
  }
}
