package shell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sollario.mall.R;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.EntranceActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.goodbusiness.activity.GroupGoodsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 41: a deep link skips the ad and is routed by the main screen; a share key on the clipboard is
 * looked up on the server, routed, and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = MallServer.start(8866);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deepLinkOpensMainThenItsScreen() throws Exception {
        // The at parameter is the action type, 7, and ad is the URL-encoded action data; both
        // arrive as the actionEntity extra on the main screen's intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mall://open?at=7&ad=%7B%22b%22%3A%22101%22%2C%22c%22%3A%222001%22%7D"));
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, link).setup().get();
        // Idling lets the launch dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the right button of the dialog shown on launch; the looper is then idled again so
        // the entrance handles the tap.
        user.LoginTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right));
        shadowOf(Looper.getMainLooper()).idle();

        // The entrance forwards the link to the main screen as an ActionEntity extra.
        Intent toMain = shadowOf(entrance).getNextStartedActivity();
        ActionEntity e = (ActionEntity) toMain.getSerializableExtra("actionEntity");
        assertEquals("7", e.getActionType());

        // Creating the main screen with that intent makes it start the goods detail screen
        // straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("product_id"));
    }

    @Test
    public void clipboardShareKeyIsRoutedAndCleared() throws Exception {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The share key sits between dollar signs inside ordinary text, as a pasted share message
        // would.
        cm.setPrimaryClip(ClipData.newPlainText("share", "好物分享 $K8SD2A$苏打爱生活"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lookup does not finish at once, so the test polls until the main screen restarts
        // itself. peek leaves the intent queued for the next line.
        StartTest.waitFor(() -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("pageIndex", -1));
        // After routing, the clipboard holds an empty string, so reading it again yields no
        // action.
        assertEquals("", cm.getText().toString());
        assertNull(new com.sollario.mall.base.utils.ClipBoardUtils().getActionFromClipboard(main));
    }
}
