package app.config2;

import android.content.Context;

import com.sollario.mall.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigUtils;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {

    @Test
    public void newerConfigOnTheServerIsDownloadedAndUsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MallServer server = TestServer.pointApp(context);
        assertEquals("1", ConfigUtils.getInstance().getVersion(context));

        new ConfigUpdater().updateConfig(context);

        assertTrue(TestServer.await(() -> "2".equals(ConfigUtils.getInstance().getVersion(context))));
        assertEquals(server.apiUrl(), ConfigUtils.getInstance().getConfig(context).getReqUrl());
    }
}
