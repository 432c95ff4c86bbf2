package orders;

import android.content.Context;

import com.sollario.mall.base.http.ResponEntity;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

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

import static goods.GoodsJobsTest.shows;
import static goods.GoodsJobsTest.started;
import static orders.CartTest.await;
import static orders.CartTest.item;
import static orders.CartTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 23, 24 and 26 through the app's presenters against the server stand-in: an order confirmed
 * from the cart, paid (unpaid unless the test sets it paid), then listed, shown, received or
 * cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    private MallServer server;
    private Context context;
    /** Last arguments of each view method the presenters called. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    /** Presenters hold their view weakly; the test keeps the views alive. */
    private final java.util.List<Object> views = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        login(server, context);
    }

    @After
    public void tearDown() {
        MallServer.setPaid(false);
        UserManager.getInstance().logout(context);
    }

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        V v = (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        views.add(v);
        return v;
    }

    private Object[] call(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Object[] args = calls.remove(name);
            if (args != null) return args;
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("view." + name + " not called");
    }

    /** Cart check-out and order creation as the confirm screen does it; returns the pay order id. */
    private String placeOrder(String addressId) throws Exception {
        AtomicReference<String> added = new AtomicReference<>();
        new CartUtils().addCart(context, item(1011, 2), (c, m) -> added.set(c));
        assertEquals("0", await(added));
        AtomicReference<String> verified = new AtomicReference<>();
        CartUtils utils = new CartUtils();
        utils.verifyOrder(context, null, null, utils.toProductItems(java.util.Collections.singletonList(item(1011, 2))),
                null, null, (c, m) -> verified.set(c), 1, 0);
        assertEquals("0", await(verified));

        OrderConfirmPresenter presenter = new OrderConfirmPresenter(context);
        presenter.attachView(view(CreateOrderView.class));
        ReqCreateOrder req = new ReqCreateOrder();
        req.setPreOrderId(OrderCacheProvider.getInstance().getOrderCacheString());
        req.setIsFromCart(1);
        req.setExternalPayAmount(19800);
        OrderDelivery delivery = new OrderDelivery();
        if (addressId != null) delivery.setAddressId(Integer.parseInt(addressId));
        req.setDelivery(delivery);
        presenter.createOrder(req);
        ResponEntity<RespCreateOrder> created = (ResponEntity<RespCreateOrder>) call("createOrderCallBack")[0];
        if (!"0".equals(created.getStatus())) return null;
        return created.getObject().getPayOrderId();
    }

    @Test
    public void confirmedOrderStaysUnpaidUntilThePaySdkPays() throws Exception {
        String payOrderId = placeOrder("1");
        assertNotNull(payOrderId);
        assertEquals(0, server.list("cart").size());

        PayPresenter pay = new PayPresenter(context);
        pay.attachView(view(PayView.class));
        pay.submitPay(21, payOrderId, 19800, 0);
        assertNotNull(call("payResult")[1]);
        assertEquals(0, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());

        MallServer.setPaid(true);
        pay.submitPay(21, payOrderId, 19800, 0);
        call("payResult");
        assertEquals(1, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());
    }

    @Test
    public void orderListAndDetailScreensShowAnUnpaidOrder() throws Exception {
        String payOrderId = placeOrder("1");
        String orderId = server.find("orders", "payOrderId", payOrderId).get("orderId").getAsString();
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openOrderList(mine, 1);
        Activity list = started(mine);
        assertTrue(TestServer.await(() -> goods.GoodsJobsTest.listed(list) > 0));
        OrderProvider.getInstance().openOrderDetailDefault(mine, orderId);
        Activity detail = started(mine);
        assertTrue(goods.GoodsJobsTest.texts(detail).toString(), TestServer.await(() -> shows(detail, "等待付款") && shows(detail, "去支付")));
    }

    @Test
    public void goodsThatShipNeedAnAddress() throws Exception {
        assertNull(placeOrder(null));
        assertEquals(50, server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject().get("inventory").getAsInt());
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
        list.loadUserOrders(1, 1, 10);
        OrderList toPay = (OrderList) call("okOrderList")[1];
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

        list.confirmReceipt3(orderId, 0);
        assertEquals("0", call("confirmReceipt")[0]);
        list.cancelOrder(paid);
        assertEquals("1", call("cancelOrderResult")[0]);
        com.google.gson.JsonObject sku = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        int stock = sku.get("inventory").getAsInt();
        list.cancelOrder(unpaid);
        assertEquals("0", call("cancelOrderResult")[0]);
        assertEquals(2, server.find("orders", "payOrderId", unpaid).get("orderStatus").getAsInt());
        assertEquals(stock + 2, sku.get("inventory").getAsInt()); // a cancelled order gives its stock back
    }
}
