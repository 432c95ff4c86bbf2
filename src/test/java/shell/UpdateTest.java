package shell;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sollario.mall.user.R;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.activity.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.JsonUtils;
import com.sollario.mall.TestServer;
import server.MallServer;
import update.AppUpdateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the update page asks the server for a newer version and shows it; an update from the
 * market opens the store, and no update information opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.pointApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updatePageShowsNewerVersionFromServer() throws Exception {
        server.data().getAsJsonObject("upgrade").addProperty("version", "99.0.0");
        try {
            UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            StartTest.waitFor(() -> page.findViewById(R.id.v_update).getVisibility() == View.VISIBLE);
            assertEquals("修复已知问题", ((android.widget.TextView) page.findViewById(R.id.tv_update_remark)).getText().toString());
        } finally {
            server.data().getAsJsonObject("upgrade").addProperty("version", "1.0.0"); // the server is shared by the other tests
        }
    }

    @Test
    public void marketUpdateOpensStoreAndMissingInfoOpensNothing() throws Exception {
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        AppUpdateHelper.startUpdate(page, null);
        assertNull(shadowOf(page).getNextStartedActivity());

        UpdateInfo info = JsonUtils.fromJson("{\"upgradeType\":1,\"downloadLink\":\"http://localhost:8866/files/app.apk\"}", UpdateInfo.class);
        AppUpdateHelper.startUpdate(page, info);
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market", i.getData().getScheme());
    }
}
