// Stand-in for the licensing library's AESObfuscator: nothing is cached, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {
    /**
     * Ignores all three arguments.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
