/*
 * Period spinner callback: every selection calls owner.reload(false), which queries the database
 * only if the filter changed since the last query. Losing the selection does nothing.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.view.View;
import android.widget.AdapterView;

class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {

    final HallOfFameFragment owner;

    PeriodSelectedListener(HallOfFameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.reload(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
