/*
 * Simulates an opened push notification by sending the NOTIFICATION_OPENED broadcast with an
 * extraMap payload, then checks the activities started on the application shadow. With
 * MainActivity.isStart false, the push launches EntranceActivity in a new task and holds the
 * action until a MainActivity is created. The first main screen created routes it to goods detail,
 * and a second one gets nothing. A later push, sent after main screens have been created, opens
 * the detail directly.
 */
package shell;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.EntranceActivity;
import com.sollario.mall.goodbusiness.activity.GroupGoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 41: a push opened while the app is not running is kept and routed once the main screen starts
 * (and only once); opened while the main screen runs, it is routed at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    /**
     * The extraMap is JSON whose e field is itself a JSON string. That string holds a = 7 and ad
     * with b and c, the same shape the router maps to product_id and sku_id.
     */
    private static final String MSG = "{\"e\":\"{\\\"a\\\":\\\"7\\\",\\\"ad\\\":{\\\"b\\\":\\\"101\\\",\\\"c\\\":\\\"2001\\\"}}\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedPushIsRoutedToItsScreen() throws Exception {
        TestServer.pointApp(app);
        // isStart is a static flag; clearing it makes the opened push be treated as arriving while
        // the app is not running.
        MainActivity.isStart = false;
        open();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), launch.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is set because the launch comes from a receiver, outside any
        // activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertDetail(shadowOf(app).getNextStartedActivity());
        // A second main screen finds nothing left to route, so the held push is used only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        open();
        assertDetail(shadowOf(app).getNextStartedActivity());
    }

    private void open() {
        // The package is set so only this app's receivers get the broadcast; idling the main
        // looper runs the receiver before the checks.
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName()).putExtra("extraMap", MSG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDetail(Intent i) {
        assertEquals(GroupGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", i.getStringExtra("product_id"));
    }
}
