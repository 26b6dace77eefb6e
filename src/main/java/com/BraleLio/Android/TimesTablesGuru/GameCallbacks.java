/*
 * Events the quiz reports to its controller: back, progress and round outcomes.
 */
package com.BraleLio.Android.TimesTablesGuru;

public interface GameCallbacks {
    void onBack();
    void onRoundComplete(int limit, long duration);
    void onProgress(int progress);
    void onRoundResult(int rating, long duration);
}
