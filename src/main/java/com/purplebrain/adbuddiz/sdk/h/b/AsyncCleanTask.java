/*
 * Enforces the storage limits on impression timestamps. It reads every per-ad list, then
 * repeatedly removes the head element of the list whose head is smallest until the total fits
 * params.maxCounts, writing each change back at once. Finally it passes the MRaid list to
 * trimMraidTimestamps. Any Throwable, including the NullPointerException from a null Context, is
 * caught and sent to both ErrorReporter and SdkLog, so run never throws to its caller.
 */
package com.purplebrain.adbuddiz.sdk.h.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.h.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.h.SdkLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Trims the stored per-ad timestamps to a total of params.maxCounts across all ads, then trims
 * the MRaid list to params.maxMraidCounts.
 */
public final class AsyncCleanTask implements Runnable {

    final CleanTaskParams params;

    public AsyncCleanTask(CleanTaskParams params) {
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // With a null Context this call throws, and the catch at the end reports it; nothing
            // is trimmed.
            final SharedPreferences prefs = params.context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
            Map<String, JSONArray> counts = ABImpressionCounterHelper.readCounters(prefs);

            // Remove oldest entries from the queue until it's back to where we want
            int size = 0;
            // The total counts only per-ad lists that parsed; MRaid has its own limit.
            for (Map.Entry<String, JSONArray> entry : counts.entrySet()) {
                size += entry.getValue().length();
            }
            // Example from the tests: lists [1,4,6] and [2,3] with a limit of 2 give a total of 5
            // and three passes. The passes remove 1, leaving [4,6], then 2, leaving [3], and then
            // 3, which deletes the second key.
            if (size > params.maxCounts) {
                // Each pass drops one timestamp from the ad whose element 0 is smallest. Only
                // element 0 is compared, so it is the oldest overall only if every array is in
                // ascending order.
                while (size > params.maxCounts) {
                    long oldest = Long.MAX_VALUE;
                    Map.Entry<String, JSONArray> oldestEntry = null;
                    try {
                        for (Map.Entry<String, JSONArray> entry : counts.entrySet()) {
                            JSONArray values = entry.getValue();
                            // The comparison is strict, so on equal heads the entry met first in
                            // the HashMap's iteration order is chosen, and that order is
                            // unspecified.
                            if (values.length() > 0 && values.getLong(0) < oldest) {
                                oldest = values.getLong(0);
                                oldestEntry = entry;
                            }
                        }
                        // When no list has an element, nothing is removed, but the pass still
                        // counts down.
                        if (oldestEntry != null) {
                            String key = oldestEntry.getKey();
                            JSONArray oldestValues = oldestEntry.getValue();
                            // The last timestamp deletes the key rather than storing "[]", and
                            // leaves the map so later passes skip it.
                            if (oldestValues.length() == 1) {
                                final SharedPreferences.Editor edit = prefs.edit();
                                edit.remove("A-" + key);
                                edit.commit();
                                // Removing the key from the map happens outside the entry loop, so
                                // it does not disturb iteration.
                                counts.remove(key);
                            } else {
                                JSONArray newvals = new JSONArray();
                                for (int i = 1; i < oldestValues.length(); i++) {
                                    newvals.put(oldestValues.getLong(i));
                                }
                                ABImpressionCounterHelper.putTimestamps(prefs, "A-" + key, newvals);
                                // Updating the map entry keeps it in step with the stored text, so
                                // the next pass compares the new head.
                                oldestEntry.setValue(newvals);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // Counted down even when nothing was removed, so the loop ends after exactly
                    // size - maxCounts passes; 12 stored with a limit of 10 gives two.
                    size--;
                }
            }
            // This step runs even when no per-ad trimming was needed.
            ABImpressionCounterHelper.trimMraidTimestamps(params.context, params.maxMraidCounts);
        } catch (Throwable e) {
            // Details are null, so the report carries only the place string.
            ErrorReporter.report("ABImpressionCounterHelper#AsyncCleanTask.execute", null, e);
            SdkLog.error("ABImpressionCounterHelper#AsyncCleanTask.execute()", e);
        }
    }
}
