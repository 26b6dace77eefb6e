// Stand-in for the licensing library's ServerManagedPolicy: holds its obfuscator; the server stand-in decides.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    final AESObfuscator obfuscator;

    /**
     * The context is ignored.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.obfuscator = obfuscator;
    }
}
