package com.BraleLio.Android.TimesTablesGuru;

// Notified when the dialog is destroyed
public interface ReleaseCallback {
    void onRelease();
}
