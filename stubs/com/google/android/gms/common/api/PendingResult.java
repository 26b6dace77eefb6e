// Stand-in for Google Play services: a result that reaches its callback later on the main thread, as a service reply would.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        mainHandler.post(() -> callback.onResult(result));
    }

    /** Runs the task on the main thread after the calls already queued there. */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
