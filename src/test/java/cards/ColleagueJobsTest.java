package cards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.MenuFragment;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.colleague.page.ColleagueGroupDetailActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackListActivity;
import com.sollario.mall.enterprise.activity.EnterpriseActivity;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import com.sollario.mall.user.page.UserIndexFragment;
import com.sollario.mall.user.activity.LoginActivity;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.colleague.share.ColleagueGroupShareDialog;
import app.community.CompanySelectDialog;
import app.config.ConfigUtils;
import app.goods.navigation.GoodsNavigator;
import app.location.service.CommunityStorage;
import app.location.service.UserManager;
import app.navigation.NavigationHelper;
import app.order.OrderProvider;
import app.wechat.WXBaseApi;
import server.MallServer;

import static goods.GoodsJobsTest.find;
import static goods.GoodsJobsTest.shows;
import static goods.GoodsJobsTest.started;
import static orders.OrderFlowTest.drag;
import static user.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Colleague group buying (17) and the enterprise welfare page (18) from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        TestServer.login(context, "13800138000");
        CommunityStorage.getInstance().saveCommunityId(context, 1);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
    }

    private static int count(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static boolean scrolled(RecyclerView list) {
        list.scrollBy(0, list.getHeight() / 2);
        return false;
    }

    private static boolean frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /** Opens the colleague tab (MenuFragment tab 7) as NavigationHelper does, on the running main screen once its home tab has loaded. */
    private ActivityController<MainActivity> colleagueTab() throws InterruptedException {
        MenuFragment.currentIndex = 0;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestServer.await(() -> TestServer.shown(main.get().findViewById(R.id.goods_iv_banner))));
        NavigationHelper.getInstance().openMainPageFirst(context);
        return main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theColleagueTabListsTheCompanyGoodsOpensAGroupAndRobsARedPacket() throws Exception {
        CommunityStorage.getInstance().clearCommunityInfo(context);
        ActivityController<MainActivity> main = colleagueTab();
        MainActivity host = main.get();
        assertTrue(TestServer.await(() -> frames() && count(host, R.id.fmt_todayrecommend_recyclerview) > 1));
        Fragment tab = host.getSupportFragmentManager().findFragmentByTag("colleaguefragment");
        // the main screen's start stored the user's company (mall.user.info.ext); the tab shows it and its goods
        assertEquals(1, CommunityStorage.getInstance().getCommunityId(context));
        TextView company = tab.getView().findViewById(R.id.tv_name);
        assertEquals("示例科技园", company.getText().toString());
        assertTrue(TestServer.shown(company));
        assertTrue(TestServer.await(() -> frames() && find(tab.getView(), "坚果礼盒") != null));
        // the user's own group is carded above the company's groups with what it still needs
        assertTrue(TestServer.await(() -> frames() && find(tab.getView(), "还差3份退还") != null));
        // the groups below come into view as the user scrolls the list
        RecyclerView groups = tab.getView().findViewById(R.id.fmt_todayrecommend_recyclerview);
        assertTrue(TestServer.await(() -> frames() && (find(tab.getView(), "加入拼团") != null || groups.canScrollVertically(1) && scrolled(groups))));
        // the company line opens the company picker with the user's company
        tab.getView().findViewById(R.id.tv_action).performClick();
        android.app.Dialog companies = ShadowDialog.getLatestDialog();
        assertTrue(companies instanceof CompanySelectDialog);
        android.widget.ListView list = companies.findViewById(R.id.lv_company);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("示例科技园", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_company_name)).getText().toString());
        companies.dismiss();
        find(tab.getView(), "加入拼团").performClick();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("GC1001", open.getStringExtra(ColleagueGroupDetailActivity.PARAMS_CODE));
        Activity detail = Robolectric.buildActivity(ColleagueGroupDetailActivity.class, open).setup().get();
        TextView goods = detail.findViewById(R.id.tv_goods_name);
        assertTrue(TestServer.await(() -> frames() && "坚果礼盒".contentEquals(goods.getText()) && TestServer.shown(goods)));
        TextView groupCompany = detail.findViewById(R.id.tv_company);
        assertTrue("示例科技园".contentEquals(groupCompany.getText()) && TestServer.shown(groupCompany));
        frames();
        // one member so far and the places still open up to the last stage (10 copies, 2 bought)
        GridView members = (GridView) ((ViewGroup) detail.findViewById(R.id.headimgview)).getChildAt(0);
        assertEquals(9, members.getAdapter().getCount());
        // the progress bar is as tall as its thumb (the page scrolls, so it gets no height of its own)
        ViewGroup progress = detail.findViewById(R.id.selfprogressview);
        assertTrue(TestServer.shown(progress) && progress.getHeight() >= progress.getChildAt(1).getMeasuredHeight());
        // the founder shares the group: the app hands it to WeChat, which this machine lacks
        TextView share = detail.findViewById(R.id.btn_return_money);
        assertEquals("邀请同事拼团最高返还¥20", share.getText().toString()); // the founder's 2 copies, ¥10 each at the last stage
        assertTrue(TestServer.shown(share));
        share.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColleagueGroupShareDialog);
        TextView returned = dialog.findViewById(R.id.tv_return_price);
        View wx = dialog.findViewById(R.id.tv_share_to_wx);
        assertTrue(TestServer.await(() -> TestServer.shown(wx) && TestServer.shown(returned) && "¥20.00".contentEquals(returned.getText())));
        wx.performClick();
        assertTrue(TestServer.await(() -> context.getString(WXBaseApi.errorRes).equals(orders.PayTest.toast())));

        // rob a red packet on the tab's second page (福利社): the server hands one out of its stock
        JsonObject welfare = server.find("luckyActives", "activeCode", "W2024");
        welfare.remove("joinedBy");
        int stock = welfare.get("stock").getAsInt();
        NavigationHelper.getInstance().openMainPageSecond(context);
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(TestServer.await(() -> frames() && find(tab.getView(), "立即抢") != null));
        find(tab.getView(), "立即抢").performClick();
        assertTrue(TestServer.await(() -> frames() && welfare.get("stock").getAsInt() == stock - 1));
        // the app answers with its result dialog
        assertTrue(TestServer.await(() -> frames() && ShadowDialog.getLatestDialog() instanceof app.redpack2.RedPackResultDialog && ShadowDialog.getLatestDialog().isShowing()));
        // its 去变大 opens the user's red packets, where the packet's 使用明细 opens its grow screen
        TextView grow = ShadowDialog.getLatestDialog().findViewById(R.id.tv_action);
        assertEquals("去变大", grow.getText().toString());
        tap(grow);
        Activity packs = started(host);
        assertTrue(TestServer.await(() -> frames() && find(packs.getWindow().getDecorView(), "福利红包") != null));
        View row = find(packs.getWindow().getDecorView(), "福利红包");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.tv_amount_detail));
        Activity bigger = started(packs);
        TextView invite = bigger.findViewById(R.id.n7f0806e7);
        assertTrue(TestServer.await(() -> frames() && "去变大".contentEquals(invite.getText()) && TestServer.shown(bigger.findViewById(R.id.n7f0806f7))));
        assertTrue(shows(bigger, "最高可变大到5.00元"));
        // inviting friends shows the packet's QR code in the share dialog, which closes by its own control
        tap(invite);
        android.app.Dialog qrDialog = ShadowDialog.getLatestDialog();
        assertTrue(qrDialog instanceof app.redpack2.GrowthShareDialog && qrDialog.isShowing());
        android.widget.ImageView qr = qrDialog.findViewById(R.id.iv_qrcode);
        assertTrue(TestServer.shown(qr) && qr.getDrawable() != null);
        tap(qrDialog.findViewById(R.id.iv_close));
        assertTrue(!qrDialog.isShowing());
        // the rules entry opens the red packet rules page that the config names, and back leaves the screen
        tap(bigger.findViewById(R.id.n7f080202));
        assertEquals(ConfigUtils.getInstance().getConfig(context).getRedPackExplain(), shadowOf(bigger).getNextStartedActivity().getStringExtra("TAG_URL"));
        tap(bigger.findViewById(R.id.n7f080069));
        assertTrue(bigger.isFinishing());
        // and finds it among the user's red packets (the tab, fetched again since the robbery, offers to see it)
        assertTrue(TestServer.await(() -> frames() && find(tab.getView(), "我的红包") != null && find(tab.getView(), "查看红包") != null));
        find(tab.getView(), "我的红包").performClick();
        assertEquals(RedPackListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserInNoCompanyIsToldSo() throws Exception {
        JsonObject user = server.find("users", "mobile", "13800138000");
        JsonElement company = user.remove("defaultCommunityId");
        try {
            CommunityStorage.getInstance().clearCommunityInfo(context);
            MainActivity host = colleagueTab().get();
            assertTrue(TestServer.await(() -> frames() && shows(host, "您当前还没加入圈子，可联系研发小哥哥")));
        } finally {
            user.add("defaultCommunityId", company);
        }
    }

    /** A group that no one has bought into yet, of an active whose one price holds from the first copy, draws its page. */
    @Test
    public void aGroupWithNoCopiesYetOfAOnePriceActiveDrawsItsProgress() throws Exception {
        JsonObject active = server.find("communityActives", "activeCode", "CA101");
        JsonObject group = server.find("communityGroups", "groupCode", "GC1001");
        JsonElement stages = active.remove("stages"), members = group.remove("users");
        active.add("stages", MallServer.GSON.fromJson("[{\"stage\":1,\"productNum\":0,\"productPrice\":8900}]", JsonArray.class));
        group.add("users", new JsonArray());
        try {
            Intent open = new Intent(context, ColleagueGroupDetailActivity.class).putExtra(ColleagueGroupDetailActivity.PARAMS_CODE, "GC1001");
            Activity detail = Robolectric.buildActivity(ColleagueGroupDetailActivity.class, open).setup().get();
            View progress = detail.findViewById(R.id.selfprogressview);
            TextView goods = detail.findViewById(R.id.tv_goods_name);
            assertTrue(TestServer.await(() -> frames() && "坚果礼盒".contentEquals(goods.getText()) && TestServer.shown(progress)));
            View screen = detail.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        } finally {
            active.add("stages", stages);
            group.add("users", members);
        }
    }

    @Test
    public void theMinePageSharesTheUsersGroup() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserIndexFragment()).commitNow();
        // the user's group (GC1001) shows in its own section, and the share entry shares it
        View group = host.findViewById(R.id.user_group_parent);
        assertTrue(TestServer.await(() -> TestServer.shown(group)));
        host.findViewById(R.id.user_group_share).performClick();
        // the dialog opens once the group's detail has been fetched
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ColleagueGroupShareDialog && ShadowDialog.getLatestDialog().isShowing()
                && TestServer.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_to_wx))));
    }

    /** The member avatars of a group listed below goods that have no group yet unfold on the arrow. */
    @Test
    public void aGroupBelowGoodsWithoutAGroupUnfoldsItsMembers() throws Exception {
        JsonObject water = MallServer.GSON.fromJson("{\"activeCode\":\"CA100\",\"communityId\":1,\"productId\":102,\"startTime\":\"2024-01-01\",\"endTime\":\"2030-12-31\",\"groupMaxBuy\":50,"
                + "\"stages\":[{\"stage\":1,\"productNum\":1,\"productPrice\":1000},{\"stage\":2,\"productNum\":20,\"productPrice\":800}]}", JsonObject.class);
        JsonArray actives = server.list("communityActives");
        actives.add(water);
        for (int i = actives.size() - 1; i > 0; i--) actives.set(i, actives.get(i - 1));
        actives.set(0, water);
        JsonObject group = server.find("communityGroups", "groupCode", "GC1001");
        JsonElement members = group.get("users").deepCopy();
        JsonArray colleagues = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            colleagues.add(MallServer.GSON.fromJson("{\"userId\":" + (20000 + i) + ",\"mobile\":\"139000000" + (10 + i) + "\",\"nickName\":\"同事" + i + "\",\"headIcon\":\"\",\"defaultCommunityId\":1}", JsonObject.class));
            group.getAsJsonArray("users").add(MallServer.GSON.fromJson("{\"userId\":" + (20000 + i) + ",\"count\":1}", JsonObject.class));
        }
        server.list("users").addAll(colleagues);
        try {
            CommunityStorage.getInstance().clearCommunityInfo(context);
            MainActivity host = colleagueTab().get();
            assertTrue(TestServer.await(() -> frames() && count(host, R.id.fmt_todayrecommend_recyclerview) > 1));
            Fragment tab = host.getSupportFragmentManager().findFragmentByTag("colleaguefragment");
            RecyclerView groups = tab.getView().findViewById(R.id.fmt_todayrecommend_recyclerview);
            assertTrue(TestServer.await(() -> frames() && (find(tab.getView(), "加入拼团") != null || groups.canScrollVertically(1) && scrolled(groups))));
            View row = find(tab.getView(), "加入拼团");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            GridView avatars = row.findViewById(R.id.gv_avatar);
            int folded = avatars.getLayoutParams().height;
            tap(row.findViewById(R.id.iv_arrow));
            assertTrue(TestServer.await(() -> frames() && avatars.getLayoutParams().height > folded && TestServer.shown(avatars)));
        } finally {
            group.add("users", members);
            actives.remove(water);
            for (JsonElement c : colleagues) server.list("users").remove(c);
        }
    }

    /** Whether the welfare page's city label shows the name. */
    private static boolean cityShown(Activity main, String name) {
        TextView city = main.findViewById(R.id.n7f0807bf);
        return city != null && name.contentEquals(city.getText()) && TestServer.shown(city);
    }

    @Test
    public void theWelfareTabAsksForABusinessCityFirstOpensItsCellsAndTakesTheCityChosenOnIt() throws Exception {
        MenuFragment.currentIndex = 0;
        CityUtils.getInstance().setBusinessCity(context, 0, ""); // CityUtils keeps what another test chose
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.l_enterprise).performClick();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("enterprisefragment"));

        JsonObject gift = MallServer.GSON.fromJson("{\"type\":\"13\",\"bannerId\":1301,\"imgUrl\":\"\",\"masterTitle\":\"节日礼盒\","
                + "\"slaveTitle\":\"\",\"actionType\":3,\"actionData\":\"{\\\"businessId\\\":\\\"101\\\"}\"}", JsonObject.class);
        server.list("goodsBanners").add(gift);
        try {
            CityUtils.getInstance().setBusinessCity(main, 310100, "上海");
            main.findViewById(R.id.l_enterprise).performClick();
            assertTrue(TestServer.await(() -> frames() && cityShown(main, "上海")));
            // an operation cell opens what it offers
            assertTrue(TestServer.await(() -> frames() && shows(main, "节日礼盒")));
            ((View) find(main.getWindow().getDecorView(), "节日礼盒").getParent().getParent()).performClick();
            Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("101", goods.getStringExtra("product_id"));

            // the page's own city entry lists the cities of the region table the start has loaded; the city chosen is the page's
            com.rensarix.baselibrary.base.city.CityUtils regions = new com.rensarix.baselibrary.base.city.CityUtils();
            regions.updateCity(context);
            assertTrue(TestServer.await(() -> regions.getCityDB(context).getCityById("110100") != null));
            main.findViewById(R.id.n7f0803d3).performClick();
            Activity cities = started(null);
            assertTrue(TestServer.await(() -> find(cities.getWindow().getDecorView(), "北京") != null));
            // the city typed into the search field is found, and its row takes it
            android.widget.EditText search = cities.findViewById(R.id.etSearch);
            assertTrue(TestServer.shown(search));
            search.setText("北京");
            RecyclerView found = cities.findViewById(R.id.vlyout_rv);
            assertTrue(TestServer.await(() -> found.getAdapter() instanceof com.sollario.mall.movie.adapter.SearchCityAdapter
                    && found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null
                    && find(found.findViewHolderForAdapterPosition(0).itemView, "北京") != null));
            found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_city_container).performClick();
            assertTrue(cities.isFinishing());
            controller.pause().resume();
            // the page loads the cells of the city chosen: its loading goes and they show again
            View loading = main.getSupportFragmentManager().findFragmentByTag("enterprisefragment").getView().findViewById(R.id.layout_loadingView);
            assertTrue(TestServer.await(() -> frames() && cityShown(main, "北京") && !TestServer.shown(loading) && shows(main, "节日礼盒")));
        } finally {
            server.list("goodsBanners").remove(gift);
        }
    }

    @Test
    public void theEnterprisePageShowsTheWelfareBanners() throws Exception {
        server.list("goodsBanners").add(MallServer.GSON.fromJson("{\"type\":\"12\",\"bannerId\":1201,\"imgUrl\":\"\",\"masterTitle\":\"企业福利\","
                + "\"slaveTitle\":\"\",\"actionType\":1,\"actionData\":\"{}\"}", JsonObject.class));
        Activity a = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
        RecyclerView list = a.findViewById(2131232181);
        assertTrue(TestServer.await(() -> count(a, 2131232181) > 0 && list.getChildCount() > 0 && TestServer.shown(list.getChildAt(0))));
    }

    @Test
    public void theWelfarePagePulledAgainWithSomeBannerRowsEmptyShowsNoErrorPage() throws Exception {
        JsonArray banners = server.list("goodsBanners"), kept = new JsonArray();
        for (JsonElement b : banners) if (b.getAsJsonObject().get("type").getAsString().matches("1[34]")) kept.add(b);
        for (JsonElement b : kept) banners.remove(b);
        try {
            Activity a = Robolectric.buildActivity(EnterpriseActivity.class).setup().get();
            MallRefreshLayout pull = a.findViewById(2131232108);
            assertTrue(TestServer.await(() -> count(a, 2131232181) > 0 && TestServer.shown(pull)));
            // the user pulls the page down: its rows load again, and the error page does not come over the carousel
            drag(pull, 10, 410);
            assertTrue(pull.isRefreshing());
            assertTrue(TestServer.await(() -> frames() && !pull.isRefreshing()));
            assertFalse(TestServer.shown(a.findViewById(R.id.layout_error_view)));
        } finally {
            banners.addAll(kept);
        }
    }

    @Test
    public void aGroupJoinedBeforeLoggingInIsJoinedOnceLoggedIn() throws Exception {
        // a colleague's open group is the one the goods page offers
        JsonObject colleague = server.find("users", "mobile", "13800138000").deepCopy();
        colleague.addProperty("userId", 10002);
        colleague.addProperty("mobile", "13800138002");
        colleague.addProperty("nickName", "阿强");
        server.list("users").add(colleague);
        JsonObject group = server.find("communityGroups", "groupCode", "GC1001").deepCopy();
        group.addProperty("groupCode", "GC1002");
        group.addProperty("founderId", 10002);
        group.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userId", 10002);
        server.list("communityGroups").add(group);
        server.find("communityGroups", "groupCode", "GC1001").addProperty("groupStatus", 0);
        UserManager.getInstance().clearLoginData(context);
        try {
            GoodsNavigator.getInstance().startColleagueGoodsDetail(context, "CA101", "GC1002");
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
            Activity page = c.get();
            // logged out, the user opens the group and joins it from its dialog, which asks to log in first;
            // the tap waits for the page to finish loading, as the end of that load drops requests still open
            assertTrue(TestServer.await(() -> shows(page, "参与阿强的团¥89")));
            goods.GoodsJobsTest.click(page.getWindow().getDecorView(), "¥89 去拼团");
            // (a loading dialog of the page may open after it, so the dialog is the one showing its join button)
            Supplier<View> join = () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                    .map(d -> (View) d.findViewById(R.id.btn_join)).filter(TestServer::shown).findFirst().orElse(null);
            assertTrue(TestServer.await(() -> join.get() != null && shows(page, "参与阿强的团¥89")));
            tap(join.get());
            c.pause();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            tap(login.findViewById(R.id.tv_password_forget));
            user.LoginTest.type(login.findViewById(R.id.et_login_phone), "13800138000");
            user.LoginTest.type(login.findViewById(R.id.et_login_password), "123456");
            tap(login.findViewById(R.id.ck_login_privacy));
            tap(login.findViewById(R.id.btn_login));
            assertTrue(TestServer.await(login::isFinishing));
            // back on the page, the join goes on: the picker offers the sizes
            c.resume();
            assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                    && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "750g") != null));
        } finally {
            server.list("communityGroups").remove(group);
            server.find("communityGroups", "groupCode", "GC1001").addProperty("groupStatus", 1);
            server.list("users").remove(colleague);
        }
    }

    /**
     * Buys one 750g box from the colleague goods page of group GC1001 through its group button
     * (join it or start a new one) once it shows the text given, names the collector when joining and
     * pays: the order the server placed.
     */
    private JsonObject buyOnTheGroupPage(String text, String collector) throws Exception {
        GoodsNavigator.getInstance().startColleagueGoodsDetail(context, "CA101", "GC1001");
        Activity page = started(null);
        // the page checks that the goods can be delivered to the user's address
        TextView delivery = page.findViewById(R.id.tv_addressCityTip);
        assertTrue(TestServer.await(() -> shows(page, text) && "有货".contentEquals(delivery.getText()) && TestServer.shown(delivery)));
        // the page's one group button joins the group, or starts one for the user who is in it already
        assertTrue(TestServer.shown(page.findViewById(R.id.linear_ujoin)));
        page.findViewById(R.id.linear_ujoin).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestServer.await(() -> find(picker, "750g") != null));
        ((View) find(picker, "750g").getParent().getParent()).performClick();
        assertTrue(TestServer.shown(picker.findViewById(R.id.bt_right)));
        picker.findViewById(R.id.bt_right).performClick();
        assertTrue(TestServer.await(() -> shadowOf(page).peekNextStartedActivity() != null));
        ActivityController<OrderConfirmActivity> controller = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        Activity confirm = controller.get();
        assertTrue(TestServer.await(() -> shows(confirm, "坚果礼盒")));
        if (collector == null) {
            // a new group's pickup address is one the founder picks from the address book
            assertTrue(shows(confirm, "建议团长填写公司地址，方便参团同事提货"));
            // submitting before any address is picked asks for one in the address banner
            find(confirm.getWindow().getDecorView(), "提交订单").performClick();
            TextView banner = confirm.findViewById(2131232593);
            assertTrue(TestServer.await(() -> "请填写收货地址".contentEquals(banner.getText()) && TestServer.shown(banner)));
            assertTrue(TestServer.shown(confirm.findViewById(2131231953)));
            confirm.findViewById(2131231953).performClick();
            Activity book = started(confirm);
            RecyclerView list = book.findViewById(2131232295);
            assertTrue(TestServer.await(() -> list.getAdapter().getItemCount() > 0));
            assertTrue(TestServer.await(() -> list.findViewHolderForAdapterPosition(0) != null
                    && TestServer.shown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131231628))));
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131231628).performClick();
            assertTrue(book.isFinishing());
            controller.pause().resume();
            // the chosen address is checked (behind a loading dialog) before the order can be submitted
            assertTrue(TestServer.await(() -> shows(confirm, "北京北京市朝阳区建国路1号") && !ShadowDialog.getLatestDialog().isShowing()));
        }
        find(confirm.getWindow().getDecorView(), "提交订单").performClick();
        if (collector != null) {
            // joining an existing group first asks who collects the goods at the group's address
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(TestServer.await(() -> find(popup, "确定") != null));
            assertTrue(TestServer.shown(((ViewGroup) popup).getChildAt(0)));
            ((TextView) ((ViewGroup) popup).getChildAt(0)).setText(collector);
            find(popup, "确定").performClick();
            assertTrue(TestServer.await(() -> shows(confirm, collector)));
            find(confirm.getWindow().getDecorView(), "提交订单").performClick();
        }
        int orders = server.list("orders").size();
        // then the user confirms the pickup address, and the order is placed
        android.app.Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> find(check.getWindow().getDecorView(), "确定") != null));
        find(check.getWindow().getDecorView(), "确定").performClick();
        if (collector == null) {
            // the founder holds a usable card: asked once to use it, and answers 不用券
            android.app.Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(TestServer.await(() -> ask.isShowing() && find(ask.getWindow().getDecorView(), "该笔订单您有可抵扣的券，立即去勾选并使用？") != null
                    && find(ask.getWindow().getDecorView(), "不用券") != null));
            find(ask.getWindow().getDecorView(), "不用券").performClick();
        }
        assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
        JsonObject order = server.list("orders").get(orders).getAsJsonObject();
        assertEquals(5, order.get("orderType").getAsInt());
        MallServer.setPaid(true);
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof popup.PayPopup));
        android.widget.PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestServer.await(() -> pay.isShowing() && find(pay.getContentView(), "微信支付") != null));
        ((View) find(pay.getContentView(), "微信支付").getParent()).performClick();
        find(pay.getContentView(), "确认支付").performClick();
        assertTrue(TestServer.await(() -> order.get("orderStatus").getAsInt() == 8));
        return order;
    }

    /** The order's detail screen, once its group part has loaded. */
    private Activity orderDetail(JsonObject order, String shown) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openOrderDetailDefault(from, order.get("orderId").getAsString());
        Activity detail = started(from);
        assertTrue(TestServer.await(() -> frames() && shows(detail, shown)));
        return detail;
    }

    /** A colleague joins the group from the goods page, is in it once the order is paid, and quits it from the order. */
    @Test
    public void aColleagueJoinsAGroupByPayingAndQuitsItFromTheOrder() throws Exception {
        JsonObject colleague = MallServer.GSON.fromJson("{\"userId\":10002,\"mobile\":\"13900139000\",\"nickName\":\"小林\",\"headIcon\":\"\",\"defaultCommunityId\":1}", JsonObject.class);
        JsonObject address = server.find("addresses", "userId", 10001).deepCopy();
        address.addProperty("addressId", 2);
        address.addProperty("userId", 10002);
        server.list("users").add(colleague);
        server.list("addresses").add(address);
        JsonObject group = server.find("communityGroups", "groupCode", "GC1001");
        JsonElement members = group.get("users").deepCopy();
        try {
            TestServer.login(context, "13900139000");
            JsonObject order = buyOnTheGroupPage("参与小悦的团¥89", "小林");
            assertEquals("小林", colleague.get("communityName").getAsString());
            // paid at the group's price: the buyer is in the group with the copy bought
            assertEquals(8900, order.get("totalPrice").getAsInt());
            assertEquals(1, copies(group, 10002));

            // the order's group part offers the member the quit and refund
            Activity detail = orderDetail(order, "退团退款");
            assertTrue(shows(detail, "示例科技园 圈子"));
            find(detail.getWindow().getDecorView(), "退团退款").performClick();
            android.app.Dialog quit = ShadowDialog.getLatestDialog();
            assertTrue(TestServer.await(() -> find(quit.getWindow().getDecorView(), "确定") != null));
            find(quit.getWindow().getDecorView(), "确定").performClick();
            assertTrue(TestServer.await(() -> order.get("orderStatus").getAsInt() == 14));
            // the detail fetched again shows the order closed and the member out of the group
            assertTrue(TestServer.await(() -> frames() && shows(detail, "交易关闭") && shows(detail, "您已退团")));
            assertEquals(0, copies(group, 10002));
        } finally {
            MallServer.setPaid(false);
            group.add("users", members);
            group.remove("quitBy");
            server.list("users").remove(colleague);
            server.list("addresses").remove(address);
        }
    }

    /** The founder of a new group reminds its members to collect once the group has reached its last stage. */
    @Test
    public void aStartedGroupIsFoundedByTheBuyerWhoRemindsItsMembers() throws Exception {
        int groups = server.list("communityGroups").size();
        try {
            JsonObject order = buyOnTheGroupPage("发起拼团¥89 (拼到10份退还¥10)", null);
            assertEquals(groups + 1, server.list("communityGroups").size());
            JsonObject group = server.list("communityGroups").get(groups).getAsJsonObject();
            assertEquals(10001, group.get("founderId").getAsLong());
            assertEquals(group.get("groupCode"), order.getAsJsonObject("activeInfo").get("groupCode"));
            // colleagues bought the rest up to the last stage (10 copies)
            group.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("count", 10);
            Activity detail = orderDetail(order, "拼团已结束 拼到了10份");
            View remind = detail.findViewById(R.id.btn_remind);
            assertTrue(remind.isEnabled() && TestServer.shown(remind));
            remind.performClick();
            assertTrue(TestServer.await(() -> group.has("smsSent")));
            assertEquals(1, group.get("smsSent").getAsInt());
        } finally {
            MallServer.setPaid(false);
            while (server.list("communityGroups").size() > groups) server.list("communityGroups").remove(groups);
        }
    }

    private static int copies(JsonObject group, long userId) {
        for (JsonElement e : group.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) return e.getAsJsonObject().get("count").getAsInt();
        }
        return 0;
    }
}
