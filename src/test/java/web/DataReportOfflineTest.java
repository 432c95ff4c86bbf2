/*
 * Checks that a reported event stays in the local report store when its upload fails, in two ways.
 * In the first test the config's report URL names a closed port. In the second it names a local
 * MallServer that fails every event upload. Each test points the app at the test server, swaps the
 * report URL, initialises the DataReporter singleton and reports one action. It then runs the main
 * looper and sleeps so the uploader's poll can finish, and reads ReportDatabase. The stored helper
 * filters rows by event id, so the second test counts and cleans up only its own event.
 */
package web;

import android.content.Context;

import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataCache;
import com.sollario.mall.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.ConfigUtils;

import app.datareport.DataReporter;
import app.report.ReportDatabase;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * When the report server cannot be reached, or does not take the upload, the poll fails, and the
 * stored event stays for a later upload.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportOfflineTest {

    @Test
    public void eventStaysStoredWhenUploadFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        // the report address of the app's config now names a port nothing listens on
        int closed;
        // Binding to port 0 makes the system pick a free port. The try block closes the socket
        // again, so the port is normally left with no listener and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ConfigUtils.getInstance().getConfig(context).setReportUrl("http://localhost:" + closed + "/mall/report");
        DataReporter reporter = DataReporter.getInstance();
        reporter.initReport(context);
        reporter.reportAction(context, 3002, null, "7", "mine", null);

        // Runs the main-looper tasks due within ten seconds of simulated time. The real sleep
        // after it gives any background upload thread time to fail.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(1000);

        // The count is of all recent rows, so this holds only while the store has nothing but this
        // event.
        assertEquals(1, ReportDatabase.getInstance(context).queryRecentReports(30).size());
        assertEquals(3002, ReportDatabase.getInstance(context).queryRecentReports(30).get(0).getEventId());
    }

    @Test
    public void eventStaysStoredWhenServerRejectsUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        // the report address of the app's config names a server that answers every upload "busy"
        MallServer busy = MallServer.start(0);
        AtomicInteger uploads = new AtomicInteger();
        // Every upload is counted and then ends in a MallServer.Fail with code "1", so the server
        // never accepts an event.
        busy.register("mall.report.event-v2", q -> {
            uploads.incrementAndGet();
            throw new MallServer.Fail("1", "服务繁忙");
        });
        try {
            ConfigUtils.getInstance().getConfig(context).setReportUrl(busy.reportUrl());
            DataReporter reporter = DataReporter.getInstance();
            reporter.initReport(context);
            reporter.reportAction(context, 3003, null, "7", "mine", null);

            // At most 50 rounds, about five seconds of real sleep. The loop stops at the first
            // upload, and the sleep after it lets the app handle the failed answer before the
            // checks.
            for (int i = 0; i < 50 && uploads.get() == 0; i++) {
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
            Thread.sleep(1000);

            // Proves an upload was really tried, so the surviving row shows a rejection was kept
            // rather than no poll having run.
            assertTrue(uploads.get() > 0);
            assertEquals(1, stored(context, 3003).size());
        } finally {
            busy.stop();
            // Runs even after a failed assertion, so event 3003 is not left in the store.
            ReportDatabase.getInstance(context).deleteReports(stored(context, 3003));
        }
    }

    /** The events of this id still in the local store. */
    private static List<ReportData> stored(Context context, int eventId) {
        List<ReportData> list = new ArrayList<>();
        List<ReportDataCache> rows = ReportDatabase.getInstance(context).queryRecentReports(30);
        // A null answer is treated as an empty store.
        for (ReportDataCache row : rows == null ? new ArrayList<ReportDataCache>() : rows) {
            if (row.getEventId() == eventId) {
                // Only the id and occur time are carried over from the cached row.
                list.add(new ReportData(row.getEventId(), row.getOccurTime()));
            }
        }
        return list;
    }
}
