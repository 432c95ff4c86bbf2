package web;

import android.content.Context;

import com.sollario.mall.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import app.config.ConfigUtils;

import app.datareport.DataReporter;
import app.report.ReportDatabase;

import static org.junit.Assert.assertEquals;

/**
 * When the report server cannot be reached the poll fails, and the stored event stays for a
 * later upload.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportOfflineTest {

    @Test
    public void eventStaysStoredWhenUploadFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.pointApp(context);
        // the report address of the app's config now names a port nothing listens on
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ConfigUtils.getInstance().getConfig(context).setReportUrl("http://localhost:" + closed + "/mall/report");
        DataReporter reporter = DataReporter.getInstance();
        reporter.initReport(context);
        reporter.reportAction(context, 3002, null, "7", "mine", null);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(1000);

        assertEquals(1, ReportDatabase.getInstance(context).queryRecentReports(30).size());
        assertEquals(3002, ReportDatabase.getInstance(context).queryRecentReports(30).get(0).getEventId());
    }
}
