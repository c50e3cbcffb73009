package com.purplebrain.adbuddiz.sdk.h.b;

import android.content.Context;

/**
 * What the clean task e works on: a the Context holding the counters, b the total maximum of
 * per-ad timestamps, c the maximum of MRaid timestamps.
 */
public final class d {

    final Context a;
    final int b;
    final int c;

    public d(Context context, int maxCounts, int maxMraidCounts) {
        this.a = context;
        this.b = maxCounts;
        this.c = maxMraidCounts;
    }
}
