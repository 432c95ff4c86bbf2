/*
 * Checks the successful upload path: an action is stored, sent to the test server by the uploader,
 * and then removed locally. setUp keeps the MallServer returned by TestServer.pointApp so the test
 * can read the events it received. The test reports action 3001, runs the main looper until the
 * server holds an event and the store is empty, and then checks the received fields. stored()
 * counts rows, reading a null answer as zero.
 */
package web;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.mall.TestServer;
import com.rensarix.datareport.model.ReportDataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.datareport.DataReporter;
import app.report.ReportDatabase;
import server.MallServer;

import static org.junit.Assert.assertEquals;

/**
 * Job 40: an action the app reports is stored, sent to the config's reportUrl by the next poll
 * of the uploader, and then removed from the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The returned server is the one the app now reports to; its "events" list is read below.
        server = TestServer.pointApp(context);
    }

    @Test
    public void reportedActionIsUploadedOnNextPollAndRemovedLocally() throws Exception {
        DataReporter reporter = DataReporter.getInstance();
        reporter.initReport(context);
        reporter.reportAction(context, 3001, "banner", "42", "index", Arrays.asList("1001", "1002"));
        // The event is in the store right after reportAction, before any poll has run.
        assertEquals(1, stored());

        // events is read once and never again. The loop and the checks below see an upload only if
        // list returns the array the server keeps filling.
        JsonArray events = server.list("events");
        // Runs until both conditions hold (uploaded and removed), or for 50 rounds of about 100 ms
        // each.
        for (int i = 0; i < 50 && (events.size() == 0 || stored() > 0); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(100);
        }

        assertEquals(1, events.size());
        JsonObject event = events.get(0).getAsJsonObject();
        assertEquals(3001, event.get("eventId").getAsInt());
        assertEquals("42", event.get("bId").getAsString());
        // Compared as JSON text, so the ids must arrive as strings and in the order given.
        assertEquals("[\"1001\",\"1002\"]", event.get("spuIds").toString());
        assertEquals(0, stored());
    }

    /** Events still in the local store; the store answers null when it holds none. */
    private int stored() {
        List<ReportDataCache> rows = ReportDatabase.getInstance(context).queryRecentReports(30);
        return rows == null ? 0 : rows.size();
    }
}
