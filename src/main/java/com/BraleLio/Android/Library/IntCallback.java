/*
 * Callback with one method that receives a single int value.
 */
package com.BraleLio.Android.Library;

public interface IntCallback {
    void onValue(int i);
}
