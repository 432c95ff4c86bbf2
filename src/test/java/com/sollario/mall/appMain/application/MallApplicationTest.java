package com.sollario.mall.appMain.application;

import android.app.Application;

import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.InitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigUtils;
import app.context.AppContext;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallApplicationTest {

    @Test
    public void startsFromTheManifestAndInitAppGetsTheConfigurationFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MallApplication);
        // set only once the signature and name check has passed
        assertSame(app, AppContext.application);

        MallServer server = TestServer.pointApp(app);
        InitUtils.initApp(app);

        assertTrue(TestServer.await(() -> "2".equals(ConfigUtils.getInstance().getVersion(app))));
        assertEquals(server.apiUrl(), ConfigUtils.getInstance().getConfig(app).getReqUrl());
    }
}
