// Stand-in for Google Play services: the status code a call answers with (0 on success).
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return code;
    }
}
