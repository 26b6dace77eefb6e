// Stand-in for the licensing library's LicenseChecker: its server always refuses (not licensed), replying on the main thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private static final int NOT_LICENSED = 561;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Context, policy and key are ignored, and no signature is verified.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(NOT_LICENSED));
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
