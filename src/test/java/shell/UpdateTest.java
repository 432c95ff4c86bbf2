package shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import com.sollario.mall.appMain.InitUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.activity.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import app.colleague.share.OptionDialog;
import app.location.service.SpUtils;
import app.util.JsonUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.TestServer;
import goods.GoodsJobsTest;
import user.LoginTest;
import server.MallServer;
import update.AppUpdateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the update page, opened from the settings, shows the app's version and asks the server for
 * a newer one, which it shows only when there is one; an update from the market opens the store,
 * and no update information opens nothing. Both upgrade dialogs of the main screen download the package and open its install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.pointApp(RuntimeEnvironment.getApplication());
        // a user who consented on an earlier start: the screens then send the client header with the version
        SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication());
        sp.putBoolean(PrivacyUtils.SP_User_Privace_Flag, true);
        sp.commit();
    }

    @Test
    public void updatePageFromSettingsShowsTheVersionAndOnlyANewerOne() throws Exception {
        // the server's version is the app's own: no update is offered
        UpdateActivity page = fromSettings();
        assertTrue(GoodsJobsTest.shows(page, "版本号 1.0.0"));
        // the answer without an update shows the plain page
        StartTest.waitFor(() -> page.findViewById(R.id.v_margin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.v_update).getVisibility());

        server.data().getAsJsonObject("upgrade").addProperty("version", "99.0.0");
        try {
            UpdateActivity newer = fromSettings();
            StartTest.waitFor(() -> GoodsJobsTest.shows(newer, "修复已知问题") && TestServer.shown(newer.findViewById(R.id.tv_check_update)));
        } finally {
            server.data().getAsJsonObject("upgrade").addProperty("version", "1.0.0"); // the server is shared by the other tests
        }
    }

    /** Settings, then its update entry, as the user opens the update page. */
    private static UpdateActivity fromSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LoginTest.tap(settings.findViewById(com.sollario.mall.R.id.ll_update));
        return (UpdateActivity) GoodsJobsTest.started(settings);
    }

    @Test
    public void bothUpgradeDialogsOfTheMainScreenDownloadThePackageAndOpenItsInstall() throws Exception {
        JsonObject up = server.data().getAsJsonObject("upgrade");
        InitUtils.initApp(RuntimeEnvironment.getApplication()); // the start after the earlier consent
        try {
            install(up, "1.2.0", 2); // the dialog that can be cancelled
            install(up, "2.0.0", 1); // the forced one, with its one button
        } finally {
            up.addProperty("version", "1.0.0");
            up.addProperty("isForceUpdate", 2);
        }
    }

    /** The main screen offers the server's version; 立即升级 ends in the install of the downloaded file through the app's file provider. */
    private static void install(JsonObject up, String version, int force) throws Exception {
        up.addProperty("version", version);
        up.addProperty("isForceUpdate", force);
        Dialog before = ShadowDialog.getLatestDialog();
        Activity main = GoodsJobsTest.openMain();
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof OptionDialog));
        GoodsJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即升级");
        Intent[] install = new Intent[1];
        assertTrue(TestServer.await(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }));
        assertEquals("content://" + AppUpdateHelper.AUTHORITY + "/files/download/mall_" + version + ".apk", install[0].getData().toString());
        // the provider gives the downloaded package: the stand-in's file of this version
        try (Cursor c = main.getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(("upgrade " + version).length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void marketUpdateOpensStoreAndMissingInfoOpensNothing() throws Exception {
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // the page's own check has answered: no update, the plain page
        StartTest.waitFor(() -> TestServer.shown(page.findViewById(R.id.v_margin)));
        AppUpdateHelper.startUpdate(page, null);
        assertNull(shadowOf(page).getNextStartedActivity());

        UpdateInfo info = JsonUtils.fromJson("{\"upgradeType\":1,\"downloadLink\":\"http://localhost:8866/files/app.apk\"}", UpdateInfo.class);
        AppUpdateHelper.startUpdate(page, info);
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market", i.getData().getScheme());
    }
}
