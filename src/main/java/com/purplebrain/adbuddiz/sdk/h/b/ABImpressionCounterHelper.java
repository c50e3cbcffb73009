/*
 * Keeps impression timestamps as JSON array text in the private "ABZ-impr" SharedPreferences file:
 * one list per ad under a key starting "A-", and one list under "MRAID". getTimestamps and
 * putTimestamps read and replace a single key. readCounters gathers every per-ad list, which
 * dumpCounters turns into a JSON object and AsyncCleanTask trims. clearCounters removes both kinds
 * of key. Every write goes through commit, which writes synchronously, so a later read on the same
 * thread sees the change.
 */
package com.purplebrain.adbuddiz.sdk.h.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ABImpressionCounterHelper {

    /**
     * A missing key yields "[]" and so an empty array; text that does not parse as a JSON array
     * also yields an empty array instead of an exception.
     */
    public static JSONArray getTimestamps(SharedPreferences prefs, String key) {
        String raw = prefs.getString(key, "[]");
        try {
            return new JSONArray(raw);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Dumps the non-MRaid impression counters to JSON.
     */
    public static JSONObject dumpCounters(Context context) throws JSONException {
        // This is the same private "ABZ-impr" file the clean task trims; keys come back from
        // readCounters without the "A-" prefix.
        SharedPreferences prefs = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        JSONObject ret = new JSONObject();
        // Values that did not parse are already dropped by readCounters, so the dump holds only
        // readable per-ad lists; the MRaid list never appears in it.
        Map<String, JSONArray> counters = readCounters(prefs);
        for (Map.Entry<String, JSONArray> entry : counters.entrySet()) {
            // Keys are the ad names without "A-", so "A-ad1" is dumped as "ad1".
            ret.put(entry.getKey(), entry.getValue());
        }
        return ret;
    }

    /**
     * Keeps only the newest MRaid impression timestamps.
     *
     * @param maxCounts Maximum number of records we want to store before we start removing old ones
     */
    static void trimMraidTimestamps(Context context, int maxCounts) {
        final SharedPreferences prefs = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        try {
            JSONArray vals = getTimestamps(prefs, "MRAID");
            // Only the tail of the array is kept. Example: with 7 stored and maxCounts 5, indices
            // 2 to 6 are copied. A negative maxCounts stores an empty array.
            if (vals.length() > maxCounts) {
                JSONArray newvals = new JSONArray();
                for (int i = vals.length() - maxCounts; i < vals.length(); i++) {
                    // Only the kept tail is read, so a non-numeric element before it is dropped
                    // silently, while one inside it makes getLong throw and sends control to the
                    // reset below.
                    newvals.put(vals.getLong(i));
                }
                // Nothing is written when the list already fits, so a list within the limit costs
                // no commit.
                putTimestamps(prefs, "MRAID", newvals);
            }
        } catch (JSONException e) {
            // The stored values are not all timestamps, start over
            putTimestamps(prefs, "MRAID", new JSONArray());
        }
    }

    /**
     * Removes the per-ad counters and the MRaid counter.
     *
     * @param prefs Preferences for our counts
     */
    public static void clearCounters(SharedPreferences prefs) {
        // One editor and one commit, so all removals land together; keys with other names stay in
        // place.
        SharedPreferences.Editor edit = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // "MRAID" must match exactly, while any key beginning "A-" counts as a per-ad counter.
            if (entry.getKey().startsWith("A-") || entry.getKey().equals("MRAID")) {
                edit.remove(entry.getKey());
            }
        }
        edit.commit();
    }

    /**
     * Replaces whatever the key held; commit writes synchronously, so a following read sees the
     * new text.
     */
    public static void putTimestamps(SharedPreferences prefs, String key, JSONArray timestamps) {
        SharedPreferences.Editor edit = prefs.edit();
        // toString gives compact text such as "[1,2]", which is the form callers and the tests
        // read back.
        edit.putString(key, timestamps.toString());
        edit.commit();
    }

    /**
     * Reads the current state of the per-ad impression counters. The MRaid counters
     * are not included.
     *
     * @param prefs Preferences for our counts
     * @return Map of counter keys (without the "A-" prefix) to their stored timestamps
     */
    static Map<String, JSONArray> readCounters(SharedPreferences prefs) {
        Map<String, JSONArray> ret = new HashMap<String, JSONArray>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                // The value is turned into text first, so a non-string value such as a number is
                // tried as JSON too and skipped when it fails.
                if (entry.getKey().startsWith("A-")) {
                    // Drops the two-character "A-" prefix; a value that is not a JSON array is
                    // skipped without error.
                    ret.put(entry.getKey().substring(2), new JSONArray(entry.getValue().toString()));
                }
            } catch (JSONException e) {
            }
        }
        // The map is built fresh on each call, so AsyncCleanTask may change it freely; changes to
        // it reach the preferences only through explicit writes.
        return ret;
    }

    /**
     * Returns an empty array when no MRaid list is stored or its text does not parse.
     */
    public static JSONArray getMraidTimestamps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        return getTimestamps(prefs, "MRAID");
    }

}
