package com.BraleLio.Android.TimesTablesGuru;

/**
 * Final class with no members.
 */
public final class Constants {
}
