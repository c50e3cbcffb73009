/*
 * Holds the inputs for AsyncCleanTask, set once in the constructor. The fields are
 * package-private, so the task reads them directly. A null Context makes the task report an
 * exception instead of trimming.
 */
package com.purplebrain.adbuddiz.sdk.h.b;

import android.content.Context;

/**
 * What AsyncCleanTask works on: the Context holding the counters, the total maximum of per-ad
 * timestamps and the maximum of MRaid timestamps.
 */
public final class CleanTaskParams {

    final Context context;
    final int maxCounts;
    final int maxMraidCounts;

    public CleanTaskParams(Context context, int maxCounts, int maxMraidCounts) {
        this.context = context;
        this.maxCounts = maxCounts;
        this.maxMraidCounts = maxMraidCounts;
    }
}
