package com.purplebrain.adbuddiz.sdk.h;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class s {

    public static void a(String message, Throwable e) {
        Log.e("ABZ", message, e);
    }
}
