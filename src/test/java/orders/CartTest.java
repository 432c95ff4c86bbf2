package orders;

import android.content.Context;
import android.view.View;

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
import app.order.CartNavigator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.location.service.UserManager;
import app.order.OrderCacheProvider;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /** Adds the goods to the logged-in cart, checks the cart out and opens the confirm screen once it shows the total. */
    static Activity checkOut(Context context, int skuId, int count, String total) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        new CartUtils().addCart(context, item(skuId, count), (c, msg) -> code.set(c));
        assertEquals("0", await(code));
        AtomicReference<RespCartItem> cart = new AtomicReference<>();
        new CartUtils().fetchCartListWithCallback(context, (data, c, msg) -> cart.set(data));
        AtomicReference<String> verified = new AtomicReference<>();
        CartUtils utils = new CartUtils();
        utils.verifyOrder(context, null, null, utils.toProductItems(await(cart).getSkuList()), null, null,
                (c, msg) -> verified.set(c), 1, 0);
        assertEquals("0", await(verified));
        assertTrue(OrderCacheProvider.getInstance().getOrderCacheString().startsWith("P"));
        app.order.OrderProvider.getInstance().openOrderConfirm(context, null);
        Activity confirm = goods.GoodsJobsTest.started(null);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(confirm, "坚果礼盒") && goods.GoodsJobsTest.shows(confirm, total)));
        return confirm;
    }

    /** The screen the user comes back to pauses and resumes, as it does behind a page that was open over it. */
    static void resume(Activity back) {
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(back);
        i.callActivityOnResume(back);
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
        int orders = server.list("orders").size();
        JsonObject coupon = server.find("coupons", "couponId", 401);
        try {
            submit(confirm);
            assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
            JsonObject order = server.list("orders").get(orders).getAsJsonObject();
            assertEquals(0, order.get("orderStatus").getAsInt());
            assertEquals(18800, order.get("externalPayAmount").getAsInt());
            assertEquals(2, coupon.get("status").getAsInt()); // used
        } finally {
            coupon.addProperty("status", 1);
        }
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
        checkOut(context, 1011, 2, "¥198.00");
        assertEquals("该优惠券不可用于本订单", choose(1, "402")); // 满200减30: the order is 198.00
        assertEquals(1000, choose(1, "401"));
        assertEquals(19800, choose(2, "C0001")); // a 500.00 card pays at most the 198.00 to pay
        assertEquals("该苏打券不可用于本订单", choose(2, "C0002")); // nobody's card
    }

    @Test
    public void cartScreenShowsTheItemsAdded() throws Exception {
        TestServer.login(context, "13800138000");
        assertEquals("0", add(item(1021, 3)));
        CartNavigator.getInstance().openCart(context, null);
        Activity cart = goods.GoodsJobsTest.started(null);
        // 3 x 36.00 selected: the screen's total comes from the server cart; the express rule heads the goods
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(cart, "¥108") && goods.GoodsJobsTest.shows(cart, "已包邮")));
        androidx.recyclerview.widget.RecyclerView rv = cart.findViewById(com.sollario.mall.R.id.rv_cart);
        rv.scrollToPosition(1);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(cart, "矿泉水")));
        // 编辑 swaps 去结算 for 删除, which shows only in edit mode
        View delete = cart.findViewById(R.id.ll_delete);
        assertTrue(goods.GoodsJobsTest.shows(cart, "去结算") && !TestServer.shown(delete));
        goods.GoodsJobsTest.find(cart.getWindow().getDecorView(), "编辑").performClick();
        assertTrue(TestServer.await(() -> TestServer.shown(delete) && goods.GoodsJobsTest.shows(cart, "完成")
                && !goods.GoodsJobsTest.shows(cart, "去结算")));
    }

    @Test
    public void addOnGoodsFillTheCartUpToFreeShipping() throws Exception {
        TestServer.login(context, "13800138000");
        assertEquals("0", add(item(1021, 2)));
        CartNavigator.getInstance().openCart(context, null);
        Activity cart = goods.GoodsJobsTest.started(null);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.find(cart.getWindow().getDecorView(), "去凑单") != null));
        goods.GoodsJobsTest.find(cart.getWindow().getDecorView(), "去凑单").performClick();
        Activity collect = goods.GoodsJobsTest.started(cart);
        // price-band tabs and the "add N more" bar; the page opens on the band that holds the 27.00 still missing
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.shows(collect, "满99元包邮,还差27元") && goods.GoodsJobsTest.shows(collect, "0-50元")
                && collect.findViewById(com.sollario.mall.R.id.llBuy) != null));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) collect.findViewById(com.sollario.mall.R.id.vp_collect)).getCurrentItem());
        collect.findViewById(com.sollario.mall.R.id.llBuy).performClick(); // buys the water of that band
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
