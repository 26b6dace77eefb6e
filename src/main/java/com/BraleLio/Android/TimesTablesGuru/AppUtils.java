/*
 * Static helpers shared by the activities: theme lookup, string decoding and URL opening, toasts,
 * display measurement and view scaling, rotation tracking, network and sync checks, and error
 * logging. Several methods pass data through static GameState fields rather than return values.
 * measureDisplay fills screenWidth and screenHeight, which scaleViewToFit reads. storeRotation
 * records the rotation that isRotationChanged compares against, and setGameServer writes
 * gameServerName. openUrl chains isNetworkConnected, buildUrl and decodeString before starting a
 * view intent.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class AppUtils {

    /**
     * References are resolved because the last argument is true, and the raw data word is
     * returned, which is meaningful for integer, boolean and color attributes. If the attribute is
     * absent, the data of the fresh TypedValue is returned unchanged.
     */
    public static int resolveThemeInt(Activity context, int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Reverses the string and XORs each swapped pair with the low three bits of one package-name
     * character, chosen by the right-hand index modulo 35. The package name must have at least 35
     * characters or substring throws. Every space becomes a backslash before mixing and every
     * backslash becomes a space afterwards, so a backslash in the input also comes back as a
     * space. For "abc" with mask value m at index 2, the output is c^m, b, a^m: the middle
     * character of an odd-length string is neither moved nor masked.
     */
    public static String decodeString(Activity activity, String name) {
        int nameLength = name.length();
        String packageName = activity.getPackageName();

        char[] mask2 = packageName.substring(0, 35).toCharArray();
        char[] chars = name.toCharArray();
        char tmp;

        for (int i = 0; i < nameLength; ++i) {
            if(chars[i] == ' ')
                chars[i] = '\\';
        }

        // Swap characters from both ends and mix in the low bits of the package name
        for (int i = 0, n = nameLength - 1; i < n; --n, ++i) {
            if(chars[i] == ' ')
                chars[i] = '\\';
            chars[i] ^= chars[n];
            chars[n] ^= chars[i];
            chars[i] ^= chars[n];
            // The mask is 0 to 7, so only the low three bits of both characters change.
            tmp = (char) (mask2[n % mask2.length] & 7);
            chars[i] ^= tmp;
            chars[n] ^= tmp;
        }
        for (int j = 0; j < nameLength; ++j) {
            if(chars[j] == '\\')
                chars[j] = ' ';
        }

        return new String(chars);
    }

    /**
     * The result is the decoded base (only when anon is true), then the decoded subPath, then the
     * raw package name when addPackageId is true. subPath must therefore be an encoded string,
     * because it always passes through decodeString.
     */
    public static String buildUrl(Activity activity, boolean anon, String subPath, boolean addPackageId) {
        String packageName = activity.getPackageName();
        String masterUrl;
        if (anon)
            masterUrl = decodeString(activity, ".wuwDr`jgfWvbnlP-rtsd*lnf+yphpkw`nh-prq*.9rsvi");
        else
            masterUrl = "";

        masterUrl += decodeString(activity, subPath);
        if (addPackageId) {
            masterUrl += packageName;
        }
        return masterUrl;
    }

    /**
     * Returns source itself when it is null or no longer than length. A negative length with a
     * non-null source makes substring throw.
     */
    public static String truncate(String source, int length) {
        if(source != null && source.length() > length) {
            return source.substring(0, length);
        }

        return source;
    }

    public static void setGameServer(Activity activity)
    {
        int resId = 0;
        // Only the values 1, 2 and 3 map to a string resource. Any other value leaves resId at 0,
        // and the message passed to logDebug is discarded.
        switch(Constants.GAME_SERVER) {
            case 1: resId = R.string.game_server_bralelio; break;
            case 2: resId = R.string.game_server_google; break;
            case 3: resId = R.string.game_server_amazon; break;
        default:
            logDebug("Constants.GAME_SERVER not valid");
        }
        GameState.gameServerName = activity.getString(resId);
    }

    public static void showToast(Activity activity, String text, int position)
    {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(position, 0, 0);
        toast.show();
    }

    public static void setWifiEnabled(Activity activity, boolean enable) {
        WifiManager manager = (WifiManager) activity.getBaseContext().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(enable);
    }

    /**
     * Uses Display.getSize on API 13 and later and the older getWidth and getHeight below it.
     * Either way the pixel size lands in GameState, and it must be stored before scaleViewToFit
     * runs.
     */
    public static void measureDisplay(Display display) {
        Point size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = getDisplaySize(display);
        }
        else
        {
            size = getDisplaySizeLegacy(display);
        }

        GameState.screenWidth = size.x;
        GameState.screenHeight = size.y;
    }

    // Recursively scales sizes, margins, padding and text of a view tree
    private static void scaleView(View v, float scale) {
        // MATCH_PARENT and WRAP_CONTENT are negative sentinel values, so only explicit sizes are
        // multiplied. Each product is truncated, so 45 px at scale 1.5 becomes 67.
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        if(lp.width != LayoutParams.MATCH_PARENT && lp.width != LayoutParams.WRAP_CONTENT)
            lp.width = (int) (lp.width * scale);
        if(lp.height != LayoutParams.MATCH_PARENT && lp.height != LayoutParams.WRAP_CONTENT)
            lp.height = (int) (lp.height * scale);
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) lp;
            marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin * scale);
            marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin * scale);
            marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin * scale);
            marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin * scale);
        }
        v.setLayoutParams(lp);
        v.setPadding(
                (int) (v.getPaddingLeft() * scale),
                (int) (v.getPaddingTop() * scale),
                (int) (v.getPaddingRight() * scale),
                (int) (v.getPaddingBottom() * scale)
        );
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // getTextSize returns pixels, so the new size is set in pixel units to avoid a second
            // density conversion. The int cast drops the fraction.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(tv.getTextSize() * scale));
        }

        // Each child scales its own params, padding and text by the same factor, so the tree grows
        // uniformly without compounding.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                scaleView(vg.getChildAt(i), scale);
            }
        }
    }

    /**
     * Fits a layout designed at designWidth by designHeight in portrait terms. If the usable width
     * exceeds the usable height the two are swapped, which moves the 25-pixel reduction onto the
     * width. On a 1280x800 screen the height becomes 775, the sides swap to 775 wide and 1280
     * high, and a 320x480 design gets ratios 2.42 and 2.67, so it scales by 2.42. Views are only
     * enlarged: a ratio of 1 or less leaves them untouched.
     */
    public static void scaleViewToFit(View view, int designHeight, int designWidth)
    {
        int screenWidth = GameState.screenWidth, screenHeight = GameState.screenHeight - 25; // Leave 25 pixels of the height unused
        if (screenWidth > screenHeight)
        {
            screenWidth = screenHeight;
            screenHeight = GameState.screenWidth;
        }
        float widthRatio = (float) screenWidth / designWidth;
        float heightRatio = (float) screenHeight / designHeight;
        float finalRatio = widthRatio < heightRatio ? widthRatio : heightRatio; // Pick the smaller ratio

        if(finalRatio > 1.0f)
        {
            AppUtils.scaleView(view, finalRatio);
        }
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    private static Point getDisplaySizeLegacy(Display display) {
        Point size = new Point();
        size.x = display.getWidth();  // deprecated
        size.y = display.getHeight();  // deprecated

        return size;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size); // API 13+ only
        return size;
    }

    /**
     * Must run before isRotationChanged, which compares the current rotation with the value stored
     * here. GameState.rotation starts at 0.
     */
    public static void storeRotation(Activity activity) {
        GameState.rotation = activity.getWindowManager().getDefaultDisplay()
            .getRotation();
    }

    public static boolean isRotationChanged(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
            .getRotation();
        return GameState.rotation != rotation;
    }

    public static void showCenteredToastRes(Activity activity, int resId) {
        showCenteredToast(activity, activity.getString(resId));
    }

    public static void showCenteredToast(Activity activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True when at least one Wi-Fi or mobile network reports connected. Other network types are
     * ignored, and an empty list gives false.
     */
    public static boolean isNetworkConnected(Activity activity){
        ConnectivityManager mgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworks = mgr.getAllNetworkInfo();
        int found = 0;

        for (NetworkInfo info : allNetworks){
            if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                found = 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                found = 1;
            }
        }
        return found != 0;
    }

    /**
     * The fixed stack index 4 assumes exactly one wrapper (logError or logException) sits between
     * the caller and this method. The result has the form "Foo:bar:42:\tmessage".
     */
    private static String formatLogMessage(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String className = caller.getClassName();
        String simpleClassName = className.substring(className.lastIndexOf(".") +1);
        return simpleClassName + ":" + caller.getMethodName()+":"+ caller.getLineNumber()+":"+'\t'+message;
    }

    private static String getLogTag() {
        return "TTG";
    }

    public static void logDebug(String message)
    {
        // Debug messages are discarded
    }

    public static void logError(String message)
    {
        String formattedMessage = formatLogMessage(message);
        Log.e(getLogTag(), formattedMessage);
    }

    public static void logException(String message, Throwable t)
    {
        String formattedMessage = formatLogMessage(message);
        Log.e(getLogTag(), formattedMessage, t);
    }


    /**
     * With no Google account in GameState this reports true. Otherwise both the global
     * automatic-sync switch and the account's setting for the app-state authority must be on.
     */
    public static boolean isSyncEnabled() {
        boolean masterSync = true;
        boolean individualSync = true;
        if(GameState.googleAccount != null) {
            // Accounts are configured
            masterSync = ContentResolver.getMasterSyncAutomatically();
            individualSync = ContentResolver.getSyncAutomatically(GameState.googleAccount, "com.google.android.gms.appstate");
        }
        return masterSync && individualSync;
    }

    /**
     * Each switch is turned on only if it is off, then both are read back, so the result reflects
     * what the system holds. With no account it changes nothing and returns true.
     */
    public static boolean enableSync(){
        boolean masterSync = true;
        boolean individualSync = true;
        if(GameState.googleAccount != null) {
            // Accounts are configured
            if (!ContentResolver.getMasterSyncAutomatically()) {
                ContentResolver.setMasterSyncAutomatically(true);
            }

            if (!ContentResolver.getSyncAutomatically(GameState.googleAccount, "com.google.android.gms.appstate")) {
                ContentResolver.setSyncAutomatically(GameState.googleAccount, "com.google.android.gms.appstate", true);
            }
            masterSync = ContentResolver.getMasterSyncAutomatically();
            individualSync = ContentResolver.getSyncAutomatically(GameState.googleAccount, "com.google.android.gms.appstate");

        }

        return masterSync && individualSync;
    }

    /**
     * Returns false without trying when no network is connected. It also returns false when
     * startActivity throws, for instance when no app handles the URL; the error toast appears only
     * when feedback is true.
     */
    public static boolean openUrl(Activity activity, boolean anon, String subPath, boolean addPackageId, boolean feedback) {
        boolean opened = false;

        if (isNetworkConnected(activity)) {
            String url = buildUrl(activity, anon, subPath, addPackageId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
                opened = true;
            }
            catch (Exception e)
            {
                if(feedback) {
                    AppUtils.showCenteredToastRes(activity, R.string.url_error);
                }
            }
        }

        return opened;
    }

    public static void openHomePage(Activity activity) {
        // The first address is tried silently. Only if it fails is the second tried, and that
        // attempt shows the error toast on failure.
        if(!openUrl(activity, false, "<ck;umocpde+-<ucopfl", true, false)) {
            openUrl(activity, false, "<fn=pmlgqbg*tsue-dvlqv.ljf-amekjd)|bku)*;prsvi", true, true);
        }
    }

}
