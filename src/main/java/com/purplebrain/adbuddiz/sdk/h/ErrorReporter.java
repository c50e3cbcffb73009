/*
 * Logs a failure under the "ABZ-report" tag, as the place alone when details is null, otherwise as
 * "place: details", with the throwable attached.
 */
package com.purplebrain.adbuddiz.sdk.h;

import android.util.Log;

/**
 * Stand-in for the SDK's failure reporter: the ad service that would receive the report is not
 * rebuilt here, so the report, with the place it came from, goes to the log.
 */
public final class ErrorReporter {

    public static void report(String place, String details, Throwable e) {
        Log.e("ABZ-report", details == null ? place : place + ": " + details, e);
    }
}
