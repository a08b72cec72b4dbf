/*
 * STAND-IN for the imoji SDK, which is not served: only the members the app calls. Its sessions
 * fetch categories and searches over HTTP from the imoji API address, which the JVM proxy settings
 * route to the stand-in server (stubs/server).
 */
package io.imoji.sdk;

import android.content.Context;

public class ImojiSDK {

    private static final ImojiSDK sInstance = new ImojiSDK();

    public static ImojiSDK getInstance() {
        return sInstance;
    }

    public Session createSession(Context context) {
        return new Session();
    }
}
