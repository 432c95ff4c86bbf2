package com.sollario.mall;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import app.config.ConfigUtils;
import app.location.service.UserManager;
import app.location.service.SpUtils;
import server.MallServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once per test sandbox on a free port of this machine, and points the
 * app at it through the app's own downloaded-config file.
 */
public final class TestServer {
    private static MallServer server;

    private TestServer() {
    }

    public static synchronized MallServer get() throws Exception {
        if (server == null) {
            server = MallServer.start(0);
        }
        return server;
    }

    /** Writes the bundled config.json with this server's port as the app's downloaded config. */
    public static MallServer pointApp(Context context) throws Exception {
        MallServer s = get();
        String json;
        try (InputStream in = context.getAssets().open("config.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File file = new File(context.getFilesDir(), "test-config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.replace("localhost:8866", "localhost:" + s.port()).getBytes(StandardCharsets.UTF_8));
        }
        new SpUtils(context).put("config_cfg_paty", file.getPath());
        // the config was downloaded by this app version (a start after an update would drop it)
        new SpUtils(context).putInt(app.config2.ConfigUpdater.VERSION_KEY,
                app.context.AppContext.getInstance().getVersionCode(context)).commit();
        ConfigUtils.getInstance().reload(context);
        return s;
    }

    /** Leaves the user with this mobile logged in as the login screen does: the server's token kept by UserManager. */
    public static void login(Context context, String mobile) {
        JsonObject user = server.find("users", "mobile", mobile);
        RespUserInfo info = new RespUserInfo();
        info.setUserId(user.get("userId").getAsInt());
        info.setMobile(mobile);
        info.setToken(server.login(user));
        UserManager.getInstance().saveUserInfo(context, info);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Whether a user sees the view: shown, with a size, and inside the window, or inside a scrolling parent
     * (scroll view, list, pager) that is itself seen, so that the user can scroll it in.
     */
    public static boolean shown(View view) {
        if (view == null || !view.isShown()) return false;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getWidth() <= 0 || v.getHeight() <= 0) return false;
            if (v != view && (v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof NestedScrollView
                    || v instanceof RecyclerView || v instanceof AbsListView || v instanceof ViewPager)) return shown(v);
        }
        return view.getGlobalVisibleRect(new Rect());
    }
}
