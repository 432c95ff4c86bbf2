package shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.MenuFragment;
import com.sollario.mall.appMain.startup.AdFragment;
import com.sollario.mall.appMain.startup.EntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.sollario.mall.TestServer;
import goods.GoodsJobsTest;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher asks for privacy consent, shows the start-up ad from the server and then opens
 * the main screen on its home tab; the discover page opens only by its page index. Job 18: the welfare
 * tab asks for a business city first, then shows the welfare banners.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = MallServer.start(8866);
        // The selected tab is a static of the process; a new process starts with none.
        MenuFragment.currentIndex = 0;
        com.sollario.mall.base.utils.CityUtils.getInstance().setBusinessCity(RuntimeEnvironment.getApplication(), 0, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherAsksConsentShowsAdThenOpensHomeTab() throws Exception {
        ActivityController<EntranceActivity> c = Robolectric.buildActivity(EntranceActivity.class).setup();
        EntranceActivity entrance = c.get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        user.LoginTest.tap(privacy.findViewById(R.id.common_dialog_right));

        waitFor(() -> entrance.getSupportFragmentManager().findFragmentById(R.id.ll_ad_display) instanceof AdFragment);
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entrance.isFinishing());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("indexfragment");
        assertNotNull(home);
        assertEquals(1, MenuFragment.currentIndex);
        waitFor(() -> GoodsJobsTest.shows(main, "首页") && GoodsJobsTest.shows(main, "我的"));

        // the bar offers no discover tab, which nothing handles; a page index 3 still opens the page
        assertFalse(TestServer.shown(main.findViewById(R.id.l_discover)));
        mainController.newIntent(new Intent(main, MainActivity.class).putExtra("pageIndex", 3));
        waitFor(() -> GoodsJobsTest.shows(main, "发现"));
        assertEquals(3, MenuFragment.currentIndex);

        // the welfare tab asks for a business city first, then shows the welfare banners
        user.LoginTest.tap(main.findViewById(R.id.l_enterprise));
        Activity cities = GoodsJobsTest.started(main);
        waitFor(() -> GoodsJobsTest.find(cities.getWindow().getDecorView(), "北京") != null);
        View city = GoodsJobsTest.find(cities.getWindow().getDecorView(), "北京");
        while (!city.isClickable()) city = (View) city.getParent();
        user.LoginTest.tap(city);
        assertTrue(cities.isFinishing());
        mainController.pause().resume();
        // the top banner pager, the operation cell and, further down the list, the recommended cell
        RecyclerView list = main.findViewById(2131232181);
        waitFor(() -> GoodsJobsTest.shows(main, "节日礼包") && TestServer.shown(main.findViewById(R.id.n7f0802e9)));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> GoodsJobsTest.shows(main, "下午茶"));
    }

    @Test
    public void mainScreenOpenedAgainAfterLeavingShowsHomeTab() throws Exception {
        // the user leaves the main screen and opens the app again in the same process
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("indexfragment");
            return home != null && TestServer.shown(home.getView());
        });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
