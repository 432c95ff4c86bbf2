package orders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.R;

import com.google.gson.JsonObject;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.cart.RespCartItem;
import com.sollario.mall.orders.utils.CartUtils;

import com.sollario.mall.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.app.Activity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.location.service.UserManager;
import app.order.OrderCacheProvider;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21 (cart) through CartUtils against the server stand-in: the logged-in cart on the server,
 * the guest cart in the local database merged after login, stock limits and check-out.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        emptyCart(server);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(context);
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ref.get();
    }


    /** The server keeps its cart across tests: each cart test starts from an empty one. */
    static void emptyCart(MallServer server) {
        while (server.list("cart").size() > 0) server.list("cart").remove(0);
    }

    static CartSkuItem item(int skuId, int count) {
        CartSkuItem item = new CartSkuItem();
        item.setSkuId(skuId);
        item.setProductId(skuId / 10);
        item.setCount(count);
        item.setSelected(CartSkuItem.selectedFlagHasCheck);
        return item;
    }

    private String add(CartSkuItem item) throws InterruptedException {
        AtomicReference<String> code = new AtomicReference<>();
        new CartUtils().addCart(context, item, (c, msg) -> code.set(c));
        return await(code);
    }

    private RespCartItem cart() throws InterruptedException {
        AtomicReference<RespCartItem> cart = new AtomicReference<>();
        new CartUtils().fetchCartListWithCallback(context, (data, code, msg) -> cart.set(data));
        return await(cart);
    }

    /** Taps the view the user sees. */
    static void tap(View v) {
        assertTrue(TestServer.shown(v));
        v.performClick();
    }

    /** Types into the field the user sees. */
    static void type(View v, String text) {
        assertTrue(TestServer.shown(v));
        ((android.widget.EditText) v).setText(text);
    }

    /** The main screen on its cart tab, as the user opens it (the menu keeps its tab in a static field across tests). */
    static Activity mainCart() {
        com.sollario.mall.appMain.MenuFragment.currentIndex = 0;
        Activity main = org.robolectric.Robolectric.buildActivity(com.sollario.mall.appMain.MainActivity.class).setup().get();
        tap(main.findViewById(R.id.l_cart));
        return main;
    }

    /** Whether the screen shows no loading dialog: the answers it is waiting for have come. */
    static boolean idle(Activity a) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof app.colleague.share.LoadingDialog && d.getOwnerActivity() == a && d.isShowing()) return false;
        return true;
    }

    /** Adds the goods to the logged-in cart, checks the cart out from the cart tab and opens the confirm screen once it shows the goods and the total, its loading gone. */
    public static Activity checkOut(Context context, int skuId, int count, String name, String total) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        new CartUtils().addCart(context, item(skuId, count), (c, msg) -> code.set(c));
        assertEquals("0", await(code));
        Activity main = mainCart();
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(main, name) && goods.GoodsJobsTest.find(main.getWindow().getDecorView(), "去结算") != null));
        tap(goods.GoodsJobsTest.find(main.getWindow().getDecorView(), "去结算"));
        assertTrue(TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertTrue(OrderCacheProvider.getInstance().getOrderCacheString().startsWith("P"));
        Activity confirm = goods.GoodsJobsTest.started(main);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(confirm, name) && goods.GoodsJobsTest.shows(confirm, total) && idle(confirm)));
        return confirm;
    }

    public static Activity checkOut(Context context, int skuId, int count, String total) throws Exception {
        return checkOut(context, skuId, count, "坚果礼盒", total);
    }

    /** The screen the user comes back to pauses and resumes, as it does behind a page that was open over it. */
    static void resume(Activity back) {
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(back);
        i.callActivityOnResume(back);
    }

    /** Ticks the stored-value card on the card page that the confirm screen's card row opens, once it shows what the card pays, and comes back. */
    public static void storedValueCard(Activity confirm, String pays) throws Exception {
        tap(confirm.findViewById(R.id.n7f0803b5));
        Activity cards = goods.GoodsJobsTest.started(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(cards, "储值卡")));
        tap(cards.findViewById(R.id.rcard_unselect_btn));
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(cards, pays)));
        tap(goods.GoodsJobsTest.find(cards.getWindow().getDecorView(), "确定"));
        resume(confirm);
    }

    /** Taps 提交订单; the user who holds a usable card is asked once to use it, and answers 不用券. */
    static void submit(Activity confirm) throws InterruptedException {
        goods.GoodsJobsTest.find(confirm.getWindow().getDecorView(), "提交订单").performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> ask.isShowing() && goods.GoodsJobsTest.find(ask.getWindow().getDecorView(), "该笔订单您有可抵扣的券，立即去勾选并使用？") != null
                && goods.GoodsJobsTest.find(ask.getWindow().getDecorView(), "不用券") != null));
        goods.GoodsJobsTest.find(ask.getWindow().getDecorView(), "不用券").performClick();
    }

    @Test
    public void loggedInCartChecksOutThroughTheConfirmScreen() throws Exception {
        TestServer.login(context, "13800138000");
        // what runs once the user has accepted the privacy dialog (the coupon id is encrypted with the key read through BaseConfig.context)
        com.sollario.mall.appMain.InitUtils.initApp(context);
        // the confirm screen shows the verified goods with the default address, and submits them
        Activity confirm = checkOut(context, 1011, 2, "¥198.00");
        // the address row opens the user's address book
        confirm.findViewById(R.id.n7f0804d1).performClick();
        Activity book = goods.GoodsJobsTest.started(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(book, "张三") && goods.GoodsJobsTest.listed(book) > 0));
        book.finish();
        // the user's card, red packet and the coupon the order reaches (满99减10, not 满200减30) are counted
        for (int row : new int[]{R.id.n7f0803b5, R.id.n7f0803f0, R.id.n7f0804dc})
            assertNotNull(goods.GoodsJobsTest.find(confirm.findViewById(row), "1张可用"));
        // the coupon picked on the coupon page deducts from what is to pay once the user is back
        confirm.findViewById(R.id.n7f0803f0).performClick();
        Activity coupons = goods.GoodsJobsTest.started(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(coupons.getWindow().getDecorView(), "满99减10") != null));
        View pick = goods.GoodsJobsTest.find(coupons.getWindow().getDecorView(), "满99减10");
        while (pick.getId() != R.id.click_layout) pick = (View) pick.getParent();
        assertTrue(TestServer.shown(pick));
        pick.performClick();
        assertTrue(TestServer.await(() -> app.order.DeductibleProvider.getInstance().getCouponDeductibleItem() != null));
        coupons.finish();
        resume(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(confirm.findViewById(R.id.n7f0803af), "¥188.00") != null));
        // the red packet list shows each packet's value; the one ticked deducts too
        tap(confirm.findViewById(R.id.n7f0804dc));
        Activity packs = goods.GoodsJobsTest.started(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(packs, "10元")));
        tap(packs.findViewById(R.id.img_red_pack_check));
        assertTrue(TestServer.await(() -> app.order.DeductibleProvider.getInstance().getRedPackDeductibleItem() != null));
        tap(goods.GoodsJobsTest.find(packs.getWindow().getDecorView(), "关闭"));
        resume(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(confirm.findViewById(R.id.n7f0803af), "¥178.00") != null));
        int orders = server.list("orders").size();
        JsonObject coupon = server.find("coupons", "couponId", 401), pack = server.find("redPackets", "redPackId", 301);
        try {
            submit(confirm);
            assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
            JsonObject order = server.list("orders").get(orders).getAsJsonObject();
            assertEquals(0, order.get("orderStatus").getAsInt());
            assertEquals(17800, order.get("externalPayAmount").getAsInt());
            assertEquals(2, coupon.get("status").getAsInt()); // used
            assertEquals(0, pack.get("balance").getAsInt());
        } finally {
            coupon.addProperty("status", 1);
            pack.addProperty("balance", 1000);
        }
    }

    @Test
    public void pickupOrderNamesItsStoreTimeAndPersonInsteadOfAnAddress() throws Exception {
        // goods that the stores take (type 6), as the goods page shows them with their stores
        if (server.find("goods", "productId", 603) == null) {
            JsonObject goods = server.find("goods", "productId", 102).deepCopy();
            goods.addProperty("productId", 603);
            goods.addProperty("productType", 6);
            goods.addProperty("masterName", "门店矿泉水");
            goods.getAsJsonArray("skuList").get(0).getAsJsonObject().addProperty("skuId", 6031);
            server.list("goods").add(goods);
        }
        TestServer.login(context, "13800138000");
        com.sollario.mall.appMain.InitUtils.initApp(context);
        com.sollario.mall.base.utils.CityUtils.getInstance().setBusinessCity(context, 110100, "北京"); // chosen on the home page
        Activity confirm = checkOut(context, 6031, 1, "门店矿泉水", "¥36.00");
        // the user switches to 自提: once the screen has checked the switch (its loading gone), the address gives way to the store, time and person rows
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(confirm.getWindow().getDecorView(), "自提") != null));
        tap(confirm.findViewById(R.id.n7f08040d));
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(confirm, "提货时间") && !goods.GoodsJobsTest.shows(confirm, "张三") && idle(confirm)));
        int orders = server.list("orders").size();
        tap(goods.GoodsJobsTest.find(confirm.getWindow().getDecorView(), "提交订单"));
        assertTrue(TestServer.await(() -> "请选择自提门店".equals(PayTest.toast())));
        tap(confirm.findViewById(R.id.n7f080408));
        Activity stores = goods.GoodsJobsTest.started(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(stores.getWindow().getDecorView(), "海淀门店") != null));
        View store = goods.GoodsJobsTest.find(stores.getWindow().getDecorView(), "海淀门店");
        while (!(store.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) store = (View) store.getParent();
        tap(store);
        assertTrue(stores.isFinishing());
        resume(confirm);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(confirm, "海淀门店") && idle(confirm)));
        tap(confirm.findViewById(R.id.n7f080409));
        android.app.Dialog times = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> times.isShowing() && goods.GoodsJobsTest.find(times.getWindow().getDecorView(), "确定") != null));
        tap(goods.GoodsJobsTest.find(times.getWindow().getDecorView(), "确定"));
        assertTrue(TestServer.await(() -> ((android.widget.TextView) confirm.findViewById(R.id.n7f080810)).length() > 0));
        tap(confirm.findViewById(R.id.n7f080407));
        android.widget.PopupWindow person = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestServer.await(() -> person.isShowing() && goods.GoodsJobsTest.find(person.getContentView(), "确定") != null));
        ViewGroup inputs = (ViewGroup) person.getContentView();
        type(inputs.getChildAt(0), "李四");
        type(inputs.getChildAt(1), "13900000000");
        tap(goods.GoodsJobsTest.find(person.getContentView(), "确定"));
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(confirm, "李四 13900000000")));
        submit(confirm);
        assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
        JsonObject pickup = server.list("orders").get(orders).getAsJsonObject().getAsJsonObject("pickup");
        assertEquals(2, pickup.get("store").getAsInt());
        assertEquals("李四", pickup.get("name").getAsString());
        assertEquals(0, server.list("orders").get(orders).getAsJsonObject().getAsJsonObject("delivery").get("addressId").getAsInt());
    }

    /** Checks one choice of the given deduction type (1 coupon, 2 card) as the coupon and card pages do; returns the deducted value or the refusal. */
    private static Object choose(int type, String epayId) throws Exception {
        com.sollario.mall.orders.model.entity.paysolution.ReqValidity v = new com.sollario.mall.orders.model.entity.paysolution.ReqValidity(
                type == 2 ? 3 : 1, com.rensarix.baselibrary.base.encryption.RSAEncryption.rsaSignPublicMall(epayId));
        AtomicReference<Object> out = new AtomicReference<>();
        com.sollario.mall.orders.utils.DeductibleManager.CheckCallback callback = new com.sollario.mall.orders.utils.DeductibleManager.CheckCallback() {
            public void onItem(com.sollario.mall.orders.model.entity.paysolution.DeductibleItem item) { out.set(item.getDeductionInfo().getDeductionValue()); }
            public void onFail(int code, String text, com.sollario.mall.orders.model.entity.paysolution.DeductibleItem item) { out.set(text); }
            public void onComplete() { }
        };
        if (type == 2) app.order.DeductibleProvider.getInstance().validityCardSolution(callback, java.util.Collections.singletonList(v));
        else app.order.DeductibleProvider.getInstance().validityCouponSolution(callback, java.util.Collections.singletonList(v));
        return await(out);
    }

    @Test
    public void deductionsTakeOnlyTheUsersOwnThatTheOrderReachesUpToWhatIsLeft() throws Exception {
        TestServer.login(context, "13800138000");
        com.sollario.mall.appMain.InitUtils.initApp(context);
        Activity confirm = checkOut(context, 1011, 2, "¥198.00");
        assertEquals("该优惠券不可用于本订单", choose(1, "402")); // 满200减30: the order is 198.00
        assertEquals(1000, choose(1, "401"));
        assertEquals("该苏打券不可用于本订单", choose(2, "C0002")); // nobody's card
        // the user ticks the 500.00 stored-value card on the card page: it pays at most the 198.00 to pay
        storedValueCard(confirm, "¥198");
        assertTrue(goods.GoodsJobsTest.texts(confirm).toString(), TestServer.await(() -> goods.GoodsJobsTest.find(confirm.findViewById(R.id.n7f0803af), "¥0.00") != null));
    }

    @Test
    public void cartTabTicksChangesCountsAndEmpties() throws Exception {
        TestServer.login(context, "13800138000");
        assertEquals("0", add(item(1021, 3)));
        Activity main = mainCart();
        // 3 x 36.00 selected: the screen's total comes from the server cart; the express rule heads the goods
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(main, "¥108") && goods.GoodsJobsTest.shows(main, "已包邮")
                && goods.GoodsJobsTest.shows(main, "矿泉水")));
        JsonObject line = server.list("cart").get(0).getAsJsonObject();
        // unticking the goods leaves nothing to pay, ticking it counts it again
        tap(main.findViewById(R.id.iv_item_select));
        assertTrue(TestServer.await(() -> line.get("selected").getAsInt() == 0 && !goods.GoodsJobsTest.shows(main, "¥108")));
        tap(main.findViewById(R.id.rl_check_all));
        assertTrue(TestServer.await(() -> line.get("selected").getAsInt() == 1 && goods.GoodsJobsTest.shows(main, "¥108")));
        // 编辑 swaps 去结算 for 删除 and shows the quantity controls
        View delete = main.findViewById(R.id.ll_delete);
        assertTrue(goods.GoodsJobsTest.shows(main, "去结算") && !TestServer.shown(delete));
        tap(goods.GoodsJobsTest.find(main.getWindow().getDecorView(), "编辑"));
        assertTrue(TestServer.await(() -> TestServer.shown(delete) && goods.GoodsJobsTest.shows(main, "完成")
                && !goods.GoodsJobsTest.shows(main, "去结算")));
        tap(main.findViewById(R.id.btn_add));
        assertTrue(TestServer.await(() -> line.get("count").getAsInt() == 4 && goods.GoodsJobsTest.shows(main, "4")));
        // deleting the goods ticked in edit mode leaves the empty cart, which says so
        tap(main.findViewById(R.id.iv_item_select));
        tap(delete);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> ask.isShowing() && goods.GoodsJobsTest.find(ask.getWindow().getDecorView(), "确定") != null));
        tap(goods.GoodsJobsTest.find(ask.getWindow().getDecorView(), "确定"));
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(main, "去挑一些喜欢的东西吧")));
        assertEquals(0, server.list("cart").size());
    }

    @Test
    public void addOnGoodsFillTheCartUpToFreeShipping() throws Exception {
        TestServer.login(context, "13800138000");
        assertEquals("0", add(item(1021, 2)));
        Activity main = mainCart();
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(main.getWindow().getDecorView(), "去凑单") != null));
        tap(goods.GoodsJobsTest.find(main.getWindow().getDecorView(), "去凑单"));
        Activity collect = goods.GoodsJobsTest.started(main);
        // price-band tabs and the "add N more" bar; the page opens on the band that holds the 27.00 still missing
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(collect, "满99元包邮,还差27元") && goods.GoodsJobsTest.shows(collect, "0-50元")
                && TestServer.shown(collect.findViewById(R.id.llBuy))));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) collect.findViewById(R.id.vp_collect)).getCurrentItem());
        tap(collect.findViewById(R.id.llBuy)); // buys the water of that band
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(collect, "满99元包邮,已包邮")));
        assertEquals(3, server.list("cart").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void guestCartIsKeptLocallyAndMergedAfterLogin() throws Exception {
        assertEquals("0", add(item(1011, 1)));
        RespCartItem guest = cart();
        assertEquals(1011, guest.getSkuList().get(0).getSkuId());
        assertEquals(0, server.list("cart").size());

        TestServer.login(context, "13800138000");
        AtomicReference<String> merged = new AtomicReference<>();
        new CartUtils().uploadDBList(context, (code, msg) -> merged.set(code));
        assertEquals("0", await(merged));
        assertEquals(1, server.list("cart").size());
        assertEquals(1, server.list("cart").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void cartRefusesWhatIsOutOfStockOrOverTheLimit() throws Exception {
        TestServer.login(context, "13800138000");
        assertEquals("1", add(item(1012, 1)));
        assertEquals("1", add(item(1011, 51)));
        assertEquals("1", add(item(1021, 11))); // over the purchase limit of 10
        assertEquals(0, server.list("cart").size());
    }
}
