/*
 * Posted by LapTimer.scheduleTick, this moves the owner's cursor one slot, wrapping from
 * lapTimes.length back to 0, then schedules the next tick.
 */
package com.BraleLio.Android.TimesTablesGuru;

class TickTask implements Runnable {
    final LapTimer owner;

    TickTask(LapTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int index = owner.index + 1;
        if (index > owner.lapTimes.length) {
            index = 0;
        }
        owner.setProgressIndex(index);
        owner.scheduleTick();
    }
}
