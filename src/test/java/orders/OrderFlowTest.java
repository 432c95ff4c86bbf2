/*
 * Runs the app's order screens and presenters end to end in Robolectric against an in-process mall
 * server, whose JSON records the tests both read and edit directly. setUp points the app at a
 * fresh server and logs in the seeded user. Most tests then place an order through placeOrder (add
 * to cart, check out, create) and take it through paying, the list, the detail screen, cancelling,
 * receipt, buying again, logistics or refund, checking the server's records or the texts on
 * screen. Presenter tests attach proxy views that record each call in calls, and call() waits for
 * those records while it runs the main looper. tearDown clears the static paid flag and logs out,
 * so no test inherits another test's payment state or user.
 */
package orders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.mall.R;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.orders.dialog.BuyAgainDialog;
import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.ReqCreateOrder;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.OrderUtils;

import com.sollario.mall.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.config.ConfigUtils;
import app.location.service.UserManager;
import android.app.Activity;
import app.order.OrderCacheProvider;
import app.order.OrderProvider;
import app.order.presenter.OrderConfirmPresenter;
import app.order.presenter.OrderListPresenter;
import app.order.presenter.PayPresenter;
import orders.ui.CreateOrderView;
import orders.ui.OrderListView;
import orders.ui.PayView;
import server.MallServer;

import static goods.GoodsJobsTest.find;
import static goods.GoodsJobsTest.shows;
import static goods.GoodsJobsTest.started;
import static orders.CartTest.await;
import static orders.CartTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 23, 24, 26 and 27 against the server stand-in: an order confirmed from the cart, paid (unpaid
 * unless the test sets it paid), then listed, shown, received, cancelled, deleted, bought again or
 * followed to its logistics and refund pages; the user's after-sales services listed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * The JsonObjects that find and list return are the records the server itself answers with, so
     * a test that edits one changes what the app loads next.
     */
    private MallServer server;
    private Context context;
    /** Last arguments of each view method the presenters called. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    /** Presenters hold their view weakly; the test keeps the views alive. */
    private final java.util.List<Object> views = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // pointApp gives the server the app now talks to; the login that follows makes the seeded
        // user the owner of every order placed later.
        server = TestServer.pointApp(context);
        TestServer.login(context, "13800138000");
    }

    @After
    public void tearDown() {
        // The paid flag is static, so it is reset here; otherwise a test that ended with it on
        // would leave the next test's orders paid.
        MallServer.setPaid(false);
        UserManager.getInstance().logout(context);
    }

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        // Every interface method is answered by one handler, so any view method the presenter
        // calls is recorded under its bare name.
        V v = (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // ConcurrentHashMap rejects null values, so a call with no arguments is stored as an
            // empty array; a later call of the same name replaces the earlier record.
            calls.put(m.getName(), args == null ? new Object[0] : args);
            // Returning null for a primitive boolean result would throw NullPointerException in
            // the proxy, so boolean methods answer false and every other method answers null.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        views.add(v);
        return v;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds, and runs the main looper each
     * round so that posted callbacks reach the view.
     */
    private Object[] call(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // remove consumes the record, so waiting twice for the same name needs two separate
            // calls, as with the two payResult calls in the first test.
            Object[] args = calls.remove(name);
            if (args != null) return args;
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("view." + name + " not called");
    }

    /** Cart check-out and order creation as the confirm screen does it; returns the pay order id. */
    private String placeOrder(String addressId) throws Exception {
        // The cart is emptied first, so the order holds exactly the two units of sku 1011 and
        // nothing left over from other tests.
        CartTest.emptyCart(server);
        AtomicReference<String> added = new AtomicReference<>();
        new CartUtils().addCart(context, item(1011, 2), (c, m) -> added.set(c));
        assertEquals("0", await(added));
        AtomicReference<String> verified = new AtomicReference<>();
        CartUtils utils = new CartUtils();
        // Check-out runs before order creation, and createOrder sends the pre-order string that
        // OrderCacheProvider holds afterwards.
        utils.verifyOrder(context, null, null, utils.toProductItems(java.util.Collections.singletonList(item(1011, 2))),
                null, null, (c, m) -> verified.set(c), 1, 0);
        assertEquals("0", await(verified));

        OrderConfirmPresenter presenter = new OrderConfirmPresenter(context);
        presenter.attachView(view(CreateOrderView.class));
        ReqCreateOrder req = new ReqCreateOrder();
        req.setPreOrderId(OrderCacheProvider.getInstance().getOrderCacheString());
        req.setIsFromCart(1);
        // The amount is in cents: 19800 is the ¥198.00 that the detail screen later shows for the
        // two units.
        req.setExternalPayAmount(19800);
        OrderDelivery delivery = new OrderDelivery();
        // A null address leaves the delivery without an address id, which lets
        // goodsThatShipNeedAnAddress see creation refused.
        if (addressId != null) delivery.setAddressId(Integer.parseInt(addressId));
        req.setDelivery(delivery);
        presenter.createOrder(req);
        ResponEntity<RespCreateOrder> created = (ResponEntity<RespCreateOrder>) call("createOrderCallBack")[0];
        // A status other than "0" is a refusal, and the caller gets null instead of a pay order
        // id.
        if (!"0".equals(created.getStatus())) return null;
        return created.getObject().getPayOrderId();
    }

    @Test
    public void confirmedOrderStaysUnpaidUntilThePaySdkPays() throws Exception {
        String payOrderId = placeOrder("1");
        assertNotNull(payOrderId);
        // Creating the order from the cart also empties the server's cart.
        assertEquals(0, server.list("cart").size());

        PayPresenter pay = new PayPresenter(context);
        pay.attachView(view(PayView.class));
        // With the paid flag off, the pay result still carries its second argument, but the order
        // keeps status 0 (unpaid).
        pay.submitPay(21, payOrderId, 19800, 0);
        assertNotNull(call("payResult")[1]);
        assertEquals(0, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());

        MallServer.setPaid(true);
        // The same submit with the flag on moves the order to status 1; call waits for this new
        // payResult, because the first one was already consumed.
        pay.submitPay(21, payOrderId, 19800, 0);
        call("payResult");
        assertEquals(1, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured with real fonts, so a word that does not fit wraps
    public void orderListShowsTheOrdersByTabConfirmsReceiptAndOpensTheDetail() throws Exception {
        // a new user opens all orders from the mine tab: there are none yet
        loginNewUser();
        // currentIndex is a static field, so it is set before the activity is built to make the
        // main screen start on its first menu entry.
        com.sollario.mall.appMain.MenuFragment.currentIndex = 0;
        Activity main = Robolectric.buildActivity(com.sollario.mall.appMain.MainActivity.class).setup().get();
        CartTest.tap(main.findViewById(R.id.l_my));
        assertTrue(TestServer.await(() -> TestServer.shown(main.findViewById(R.id.user_order_all))));
        CartTest.tap(main.findViewById(R.id.user_order_all));
        Activity list = started(main);
        assertTrue(TestServer.await(() -> shows(list, "去挑些喜欢的商品吧")));
        // meanwhile an order ships: tapping the empty page loads the list again
        JsonObject shipped = goodsOrder();
        // Status 4 marks the order shipped; the list picks up the change only when it loads again.
        shipped.addProperty("orderStatus", 4);
        CartTest.tap(shownPage(list, R.id.layout_error_view));
        // Two units show as "共 2 件商品", and a shipped order offers receipt but no payment.
        assertTrue(TestServer.await(() -> shows(list, "共 2 件商品") && shows(list, "确认收货") && !shows(list, "去支付")));
        holdsItsWord(list, "确认收货");
        holdsItsWord(list, "再次购买");
        // an order placed meanwhile comes in when the user pulls the list down
        String payOrderId = placeOrder("1");
        String orderId = server.find("orders", "payOrderId", payOrderId).get("orderId").getAsString();
        // The order placed just now shows only after a pull-to-refresh of the page in view.
        pull(shownPage(list, R.id.refreshLayout));
        assertTrue(TestServer.await(() -> shows(list, "去支付")));
        // 待收货 on the mine tab opens the list on that tab, with the shipped order only
        CartTest.tap(main.findViewById(R.id.user_order_receive_goods));
        Activity receiving = started(main);
        assertTrue(TestServer.await(() -> {
            View page = shownPage(receiving, R.id.refreshLayout);
            return page != null && find(page, "确认收货") != null && find(page, "去支付") == null;
        }));
        // the 待收货 tab lists the shipped order, whose receipt the user confirms
        tap(list, "待收货");
        // The lookup searches the whole window, because the tab switch changes which pager page is
        // visible.
        assertTrue(TestServer.await(() -> find(list.getWindow().getDecorView(), "确认收货") != null));
        tap(list, "确认收货");
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> find(ask.getWindow().getDecorView(), "确认") != null));
        find(ask.getWindow().getDecorView(), "确认").performClick();
        // The server writes the new status into the same record, and 13 is the status it gives
        // after receipt is confirmed.
        assertTrue(TestServer.await(() -> shipped.get("orderStatus").getAsInt() == 13));
        // the unpaid order's row opens its detail
        tap(list, "待付款");
        assertTrue(TestServer.await(() -> find(list.getWindow().getDecorView(), "去支付") != null));
        View row = find(list.getWindow().getDecorView(), "去支付");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The loop above climbs from the button to the RecyclerView's direct child, so the tap
        // lands on the whole row, which opens the detail instead of paying.
        CartTest.tap(row);
        Activity detail = started(list);
        assertTrue(goods.GoodsJobsTest.texts(detail).toString(), TestServer.await(() -> shows(detail, "等待付款") && shows(detail, "去支付")
                && shows(detail, "坚果礼盒") && shows(detail, "¥198.00")));
        // The detail is opened with the order id, not the pay order id.
        assertEquals(orderId, detail.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void aShippedOrderOfStoreGoodsOffersToBuyAgainInTheList() throws Exception {
        // goods that a store hands over (type 6) have no receipt to confirm; their shipped order still offers 再次购买, into the cart
        loginNewUser();
        JsonObject shipped = goodsOrder();
        // The stored order is edited after placement, so the list reads it as store-handover goods
        // that have shipped and can be put back into the cart.
        shipped.getAsJsonArray("skuList").get(0).getAsJsonObject().addProperty("productType", 6);
        shipped.addProperty("orderStatus", 4);
        shipped.add("repurchase", new JsonParser().parse("{\"isAddToCart\":1}"));
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openOrderList(mine, 0);
        Activity list = started(mine);
        assertTrue(TestServer.await(() -> shows(list, "共 2 件商品") && shows(list, "再次购买") && !shows(list, "确认收货")));
        holdsItsWord(list, "再次购买");
        tap(list, "再次购买");
        // The server's handlers write the cart under its lock, so it is read here under the same
        // lock.
        assertTrue(TestServer.await(() -> { synchronized (server) { return server.find("cart", "skuId", 1011) != null; } }));
    }

    /** A row button is wide enough for its word (a character takes about its text size) and shows it on one line. */
    private static void holdsItsWord(Activity a, String word) {
        // Reading width and line count needs a laid-out view, which the native graphics mode on
        // the calling tests provides.
        TextView button = (TextView) find(a.getWindow().getDecorView(), word);
        assertNotNull(word, button);
        // For example, a four-character word at 42 px text size needs a button at least 168 px
        // wide.
        assertTrue(word + " is " + button.getWidth() + " px wide", button.getWidth() >= word.length() * button.getTextSize());
        assertEquals(1, button.getLineCount());
    }

    /** The view of that id on the pager page the user sees. */
    private static View shownPage(Activity a, int id) {
        // Only the page whose left edge equals the pager's scroll offset is on screen; if no page
        // lines up, for instance mid-scroll, the result is null.
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(id);
        }
        return null;
    }

    /** The user pulls the list down from its top and lets go. */
    private static void pull(View v) {
        // A 400 px drag down from near the top, enough for the refresh layout to start a reload.
        drag(v, 10, 410);
    }

    /** The user drags the view from one height to another and lets go. */
    public static void drag(View v, int fromY, int toY) {
        assertTrue(TestServer.shown(v));
        // All events share one down time, and their event times move forward, so the view sees a
        // single gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, fromY + i * (toY - fromY) / 10, 0));
        // The release comes at the end point, 200 ms after the press.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void goodsThatShipNeedAnAddress() throws Exception {
        JsonObject sku = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        int stock = sku.get("inventory").getAsInt();
        // Without an address, creation is refused, and the sku's stock is the same as before, so a
        // refused order reserves nothing.
        assertNull(placeOrder(null));
        assertEquals(stock, sku.get("inventory").getAsInt());
    }

    @Test
    public void ordersAreListedShownReceivedAndCancelled() throws Exception {
        String paid = placeOrder("1");
        MallServer.setPaid(true);
        PayPresenter pay = new PayPresenter(context);
        pay.attachView(view(PayView.class));
        pay.submitPay(21, paid, 19800, 0);
        call("payResult");
        MallServer.setPaid(false);
        String unpaid = placeOrder("1");

        OrderListPresenter list = new OrderListPresenter();
        list.attachView(view(OrderListView.class));
        // Both orders belong to the seeded user, and only the one left unpaid may appear in this
        // list.
        list.loadUserOrders(2, 1, 10); // the 待付款 tab's list type
        OrderList toPay = (OrderList) call("okOrderList")[1];
        // The newest unpaid order comes first in the list.
        assertEquals(unpaid, toPay.getList().get(0).getPayOrderId());
        assertTrue(toPay.getList().stream().noneMatch(o -> paid.equals(o.getPayOrderId())));

        String orderId = server.find("orders", "payOrderId", paid).get("orderId").getAsString();
        AtomicReference<ResponEntity<OrderDetail>> detail = new AtomicReference<>();
        OrderUtils.getInstance().loadOrderDetail(orderId, 0, new OrderUtils.OrderDetailCallback() {
            @Override
            public void onDetailLoaded(ResponEntity<OrderDetail> entity) {
                detail.set(entity);
            }
        });
        assertEquals(19800, await(detail).getObject().getTotalPrice());

        // An order that is paid but not shipped is refused with "1".
        list.confirmReceipt(orderId, 0); // paid, not shipped yet
        assertEquals("1", call("confirmReceipt")[0]);
        // A paid order cannot be cancelled either, so the stock is read only after this refusal
        // and the check below counts the later cancel alone.
        list.cancelOrder(paid);
        assertEquals("1", call("cancelOrderResult")[0]);
        com.google.gson.JsonObject sku = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        int stock = sku.get("inventory").getAsInt();
        list.cancelOrder(unpaid);
        assertEquals("0", call("cancelOrderResult")[0]);
        // Cancelling the unpaid order gives it status 2 and returns its two units to the sku's
        // inventory.
        assertEquals(2, server.find("orders", "payOrderId", unpaid).get("orderStatus").getAsInt());
        assertEquals(stock + 2, sku.get("inventory").getAsInt()); // a cancelled order gives its stock back
    }

    /** Registers a user with no orders yet and logs them in. */
    private void loginNewUser() {
        JsonObject user = new JsonObject();
        // nextId gives a fresh id, so the derived mobile number differs for each new user and
        // matches no seeded one.
        user.addProperty("userId", server.nextId("user"));
        user.addProperty("mobile", "139" + user.get("userId").getAsString());
        server.list("users").add(user);
        TestServer.login(context, user.get("mobile").getAsString());
    }

    /** Opens the order's detail screen as the list does and waits for its status header. */
    private Activity detail(String orderId, String status) throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openOrderDetailDefault(mine, orderId);
        Activity detail = started(mine);
        // The status text shows only after the detail has loaded, so later taps find its buttons.
        assertTrue(TestServer.await(() -> shows(detail, status)));
        return detail;
    }

    /** An order of ordinary goods (productType 0: the seed marks its goods 1, the app's movie ticket type). */
    private JsonObject goodsOrder() throws Exception {
        JsonObject order = server.find("orders", "payOrderId", placeOrder("1"));
        // The override goes on the stored record, so each later load of this order reads product
        // type 0.
        order.getAsJsonArray("skuList").get(0).getAsJsonObject().addProperty("productType", 0);
        return order;
    }

    private static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(goods.GoodsJobsTest.texts(a).toString(), v);
        v.performClick();
    }

    private static String startedUrl(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array holds the intent, because the lambda can only capture effectively
        // final locals; waiting covers pages opened from callbacks.
        assertTrue("no page opened", TestServer.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0].getStringExtra("TAG_URL");
    }

    @Test
    public void orderDetailCancelsBuysAgainAndDeletes() throws Exception {
        JsonObject order = goodsOrder();
        order.add("repurchase", new JsonParser().parse("{\"isAddToCart\":1}")); // re-buy goes back into the cart
        Activity detail = detail(order.get("orderId").getAsString(), "等待付款");
        // The status changes on the server after the detail loaded, so the screen still offers
        // cancel while the server now refuses it.
        order.addProperty("orderStatus", 1); // paid meanwhile: the server refuses and the user is told
        tap(detail, "取消");
        // text_view_ok confirms the cancel question, and the refusal arrives as a custom toast
        // whose text sits in tv_toast_message.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null && "订单当前状态不能取消".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString())));
        // Back to unpaid, so this second cancel goes through and the detail switches to its
        // cancelled state.
        order.addProperty("orderStatus", 0);
        tap(detail, "取消");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        assertTrue(TestServer.await(() -> shows(detail, "订单取消") && shows(detail, "删除订单")));
        assertEquals(2, order.get("orderStatus").getAsInt());

        tap(detail, "重新购买"); // the order's goods go back into the cart (read under the server's lock, as its handlers write)
        assertTrue(TestServer.await(() -> { synchronized (server) { return server.find("cart", "skuId", 1011) != null; } }));
        // Both units go back into the cart, because the cart was emptied when the order was
        // placed.
        assertEquals(2, server.find("cart", "skuId", 1011).get("count").getAsInt());

        tap(detail, "删除订单");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        // Deleting marks the record with a "deleted" property and closes the detail.
        assertTrue(TestServer.await(() -> order.has("deleted") && detail.isFinishing()));
    }

    @Test
    public void anOrderPaidFromItsDetailClosesTheDetailOnReturn() throws Exception {
        JsonObject order = goodsOrder();
        String payOrderId = order.get("payOrderId").getAsString();
        Activity detail = detail(order.get("orderId").getAsString(), "等待付款");
        tap(detail, "去支付");
        // 去支付 opens a PayPopup, not a new activity.
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof popup.PayPopup));
        android.widget.PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestServer.await(() -> pay.isShowing() && find(pay.getContentView(), "确认支付") != null));
        MallServer.setPaid(true);
        find(pay.getContentView(), "确认支付").performClick();
        // With the paid flag on, confirming in the popup moves the server's order to status 1.
        assertTrue(TestServer.await(() -> order.get("orderStatus").getAsInt() == 1));
        // the pay SDK reports it paid: the result page confirms it and recommends goods, and the detail left behind closes for the list
        OrderProvider.getInstance().openPayCallback(detail, payOrderId, 21, 0, null, 0);
        Activity result = started(detail);
        android.widget.ImageView icon = result.findViewById(R.id.successOrError);
        // The success icon is checked by its source resource, and recommended goods fill in below
        // it.
        assertTrue(TestServer.await(() -> TestServer.shown(icon) && icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_paysuccess
                && shows(result, "矿泉水")));
        // The detail closes only once it is resumed, as when the user comes back to it.
        CartTest.resume(detail);
        assertTrue(TestServer.await(detail::isFinishing));
    }

    @Test
    public void buyAgainTakesOnlyWhatIsInStock() throws Exception {
        JsonObject order = goodsOrder();
        order.add("repurchase", new JsonParser().parse("{\"isAddToCart\":1}"));
        // Status 2 is the cancelled state, whose detail offers 重新购买.
        order.addProperty("orderStatus", 2);
        JsonObject sku = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        int stock = sku.get("inventory").getAsInt();
        try {
            // With one unit in stock and two bought, the dialog lists the goods, and confirming
            // adds only one.
            sku.addProperty("inventory", 1); // one left of the two bought: the user confirms one
            Activity detail = detail(order.get("orderId").getAsString(), "订单取消");
            tap(detail, "重新购买");
            assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof BuyAgainDialog));
            View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(TestServer.await(() -> find(ask, "坚果礼盒") != null));
            find(ask, "确定").performClick();
            assertTrue(TestServer.await(() -> server.find("cart", "skuId", 1011) != null));
            assertEquals(1, server.find("cart", "skuId", 1011).get("count").getAsInt());

            // With nothing in stock the failure dialog shows, and the cart keeps its one unit.
            sku.addProperty("inventory", 0); // sold out: nothing to add
            tap(detail, "重新购买");
            assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog().isShowing()
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再次购买失败") != null));
            assertEquals(1, server.find("cart", "skuId", 1011).get("count").getAsInt());
        } finally {
            // Restores the seeded stock even when an assertion above fails.
            sku.addProperty("inventory", stock);
        }
    }

    @Test
    public void paidExamineOrderShowsARowToBookForEachCheckAndTheAmount() throws Exception {
        JsonObject order = goodsOrder(); // the seed holds no health check order: a placed order of two units becomes one
        // Order type 7 with status 1 makes the detail show the check layout, with its booking
        // state 待预约.
        order.addProperty("orderType", 7);
        order.addProperty("orderStatus", 1);
        Activity detail = detail(order.get("orderId").getAsString(), "待预约");
        assertTrue(TestServer.await(() -> shows(detail, "¥198.00") && find(detail.getWindow().getDecorView(), "立即预约") != null));
        androidx.recyclerview.widget.RecyclerView rows = detail.findViewById(R.id.rv_examine_list2);
        // Two rows, one for each of the two units placed.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++)
            assertNotNull(find(rows.getChildAt(i), "坚果礼盒"));
    }

    @Test
    public void shippedOrderOpensItsLogisticsPage() throws Exception {
        JsonObject order = goodsOrder();
        order.addProperty("orderStatus", 4); // shipped by express
        // hasExpressBtn makes the detail show 查看物流.
        order.addProperty("hasExpressBtn", 1);
        String orderId = order.get("orderId").getAsString();
        Activity detail = detail(orderId, "等待收货");
        tap(detail, "查看物流");
        // The logistics page is the configured logistics URL with the order id appended.
        assertEquals(ConfigUtils.getInstance().getConfig(context).getLogisticsUrl() + orderId, startedUrl(detail));
    }

    @Test
    public void paidGoodsOpenTheRefundApplyPage() throws Exception {
        JsonObject order = goodsOrder();
        // Paying with the flag on moves the order to status 1, and its detail then offers
        // after-sales.
        MallServer.setPaid(true); // paid goods may go to after-sales
        PayPresenter pay = new PayPresenter(context);
        pay.attachView(view(PayView.class));
        pay.submitPay(21, order.get("payOrderId").getAsString(), 19800, 0);
        call("payResult");
        String orderId = order.get("orderId").getAsString();
        Activity detail = detail(orderId, "支付成功");
        assertTrue(TestServer.await(() -> shows(detail, "申请售后")));
        tap(detail, "申请售后");
        // The refund apply page gets the order id in its path and the sku id of the first item in
        // its query.
        assertEquals("https://m.shop.example/v1#/user/order/" + orderId + "/refundApply?skuId=1011", startedUrl(detail));
    }

    @Test
    public void afterSalesListShowsTheUsersServicesAndOpensTheirPage() throws Exception {
        // a new user has none yet
        loginNewUser();
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openAfterSalesList(mine);
        Activity empty = started(mine);
        // A user with no services sees the empty-state text.
        assertTrue(TestServer.await(() -> shows(empty, "您还未使用过售后服务")));

        // the seed user's refund of a received order, filed on the refund page, is waiting for review
        TestServer.login(context, "13800138000");
        // Opened again from the same activity after switching back to the seeded user, so this
        // list loads that user's services.
        OrderProvider.getInstance().openAfterSalesList(mine);
        Activity list = started(mine);
        assertTrue(TestServer.await(() -> shows(list, "坚果礼盒") && shows(list, "等待审核")));
        assertTrue(TestServer.shown(list.findViewById(R.id.singleGoodsView)));
        list.findViewById(R.id.singleGoodsView).performClick();
        // Tapping the goods opens the service's refund detail page for that order and service id.
        assertEquals("https://m.shop.example/v1#/user/order/90001/refundDetail?serviceId=S90001", startedUrl(list));
    }
}
