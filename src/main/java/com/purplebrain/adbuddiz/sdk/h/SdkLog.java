/*
 * Logs an SDK error and its throwable under the "ABZ" tag.
 */
package com.purplebrain.adbuddiz.sdk.h;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class SdkLog {

    public static void error(String message, Throwable e) {
        Log.e("ABZ", message, e);
    }
}
