/*
 * Click handler for the verse image that holds its owning VerseFragment; its onClick body is
 * empty.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;

class VerseClickListener implements View.OnClickListener
{
    final VerseFragment verseFragment;

    VerseClickListener(VerseFragment _dialog)
    {
        verseFragment = _dialog;
    }

    @Override
    public void onClick(View v)
    {
    }
}
