/*
 * Robolectric tests of the impression store and the clean task against the test application's real
 * "ABZ-impr" preferences. Values are written through putTimestamps or a raw editor and checked
 * through the helper's reads or the preferences themselves. The clean task is run directly on the
 * test thread, so its writes and log lines are in place before the asserts run.
 */
package com.purplebrain.adbuddiz.sdk.h.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The impression counters in "ABZ-impr" and the clean task, as the SDK's callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionCounterTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void counters() {
        context = RuntimeEnvironment.getApplication();
        // This is the same file name the helper opens, so values written here are the ones the
        // helper reads.
        prefs = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
    }

    @Test
    public void storesAndReadsCountersWithAnEmptyFallback() throws Exception {
        ABImpressionCounterHelper.putTimestamps(prefs, "A-ad1", new JSONArray("[1,2]"));
        assertEquals("[1,2]", ABImpressionCounterHelper.getTimestamps(prefs, "A-ad1").toString());
        // A key that was never written gives an empty array rather than null.
        assertEquals(0, ABImpressionCounterHelper.getTimestamps(prefs, "A-none").length());
        prefs.edit().putString("A-bad", "not json").commit();
        assertEquals(0, ABImpressionCounterHelper.getTimestamps(prefs, "A-bad").length());
    }

    @Test
    public void dumpsPerAdCountersReadsMraidAndClearsOnlyThose() throws Exception {
        ABImpressionCounterHelper.putTimestamps(prefs, "A-ad1", new JSONArray("[1,2]"));
        ABImpressionCounterHelper.putTimestamps(prefs, "MRAID", new JSONArray("[5]"));
        // The raw editor stores text that is not JSON, plus a key outside both counter names,
        // neither of which putTimestamps would produce.
        prefs.edit().putString("A-bad", "not json").putString("other", "kept").commit();

        JSONObject dump = ABImpressionCounterHelper.dumpCounters(context);
        // There is one entry because "A-bad" fails to parse and MRAID is not a per-ad counter.
        assertEquals(1, dump.length());
        assertEquals("[1,2]", dump.getJSONArray("ad1").toString());
        assertEquals("[5]", ABImpressionCounterHelper.getMraidTimestamps(context).toString());

        ABImpressionCounterHelper.clearCounters(prefs);
        // "A-ad1", "A-bad" and "MRAID" are removed, which leaves only "other".
        assertEquals(1, prefs.getAll().size());
        assertEquals("kept", prefs.getString("other", null));
    }

    @Test
    public void cleanTaskDropsOldestFirstAndKeepsNewestMraid() throws Exception {
        ABImpressionCounterHelper.putTimestamps(prefs, "A-one", new JSONArray("[1,4,6]"));
        ABImpressionCounterHelper.putTimestamps(prefs, "A-two", new JSONArray("[2,3]"));
        ABImpressionCounterHelper.putTimestamps(prefs, "MRAID", new JSONArray("[1,2,3,4,5,6,7]"));

        // The limits are 2 per-ad timestamps in total and 5 MRaid timestamps.
        new AsyncCleanTask(new CleanTaskParams(context, 2, 5)).run();

        assertEquals("[4,6]", ABImpressionCounterHelper.getTimestamps(prefs, "A-one").toString());
        assertFalse(prefs.contains("A-two"));
        // Of the 7 MRaid values, 7 - 5 = 2 are dropped from the front.
        assertEquals("[3,4,5,6,7]", ABImpressionCounterHelper.getMraidTimestamps(context).toString());
    }

    @Test
    public void cleanTaskReportsAndLogsAFailureWithoutThrowing() {
        // A null Context fails inside run, and the test expects no exception to escape.
        new AsyncCleanTask(new CleanTaskParams(null, 2, 5)).run();

        // ShadowLog records every Log call, so both outputs of the failure can be read by tag.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("ABZ-report").get(0);
        assertEquals("ABImpressionCounterHelper#AsyncCleanTask.execute", report.msg);
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("ABZ").get(0);
        assertEquals("ABImpressionCounterHelper#AsyncCleanTask.execute()", logged.msg);
        assertEquals(NullPointerException.class, logged.throwable.getClass());
    }
}
