/*
 * Drives the order flow end to end on Robolectric against the local mall server: check-out, the
 * invoice choice, submit, the pay popup, the pay result screen, third-party show orders and server
 * refusals. Each test moves through screens with the CartTest and GoodsJobsTest helpers, waits
 * with TestServer.await for the UI or a server list to change, and then reads the stored orders as
 * JSON. setUp points the app at the server, empties the cart and logs in. tearDown clears the
 * static paid flag and logs out, so each test starts unpaid and logged in.
 */
package orders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.sollario.mall.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.location.service.UserManager;
import app.order.OrderProvider;
import com.sollario.mall.orders.utils.CartUtils;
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

/** Job 24: the pay popup after submitting an order, paying (unpaid) and the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Server handle from TestServer.pointApp; the tests read and change its lists, such as orders,
     * showOrders and goods, directly.
     */
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        // Empties the cart on the server before logging in, so goods left by an earlier test do
        // not carry over.
        CartTest.emptyCart(server);
        TestServer.login(context, "13800138000");
    }

    @After
    public void tearDown() {
        // The paid flag is static on MallServer, so it is reset here as well as inside the test,
        // in case an assertion fails while it is still true.
        MallServer.setPaid(false);
        UserManager.getInstance().logout(context);
    }

    /** Text of the app's latest toast (ToastUtils shows its own view). */
    public static String toast() {
        // Returns null when no toast has been shown yet; otherwise it reads the message TextView
        // inside the toast's custom view, which throws if that view is absent.
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(com.sollario.mall.base.R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void submittedOrderShowsThePayWaysAndStaysUnpaid() throws Exception {
        Activity confirm = CartTest.checkOut(context, 1011, 1, "¥99.00");
        // the user asks for a personal e-invoice on the invoice page
        CartTest.tap((View) find(confirm.getWindow().getDecorView(), "不开发票").getParent());
        Activity invoice = started(confirm);
        assertTrue(TestServer.await(() -> shows(invoice, "个人") && shows(invoice, "企业")));
        // a tax number typed for a company first stays out of the personal invoice
        CartTest.tap(find(invoice.getWindow().getDecorView(), "企业"));
        // The tax number field is awaited because it is shown only once the company option is
        // picked.
        View taxNum = invoice.findViewById(com.sollario.mall.R.id.n7f080878);
        assertTrue(TestServer.await(() -> TestServer.shown(taxNum)));
        CartTest.type(taxNum, "91110000600037341L");
        // Switching back to personal after typing a tax number sets up the later check that the
        // submitted invoice carries no taxNum.
        CartTest.tap(find(invoice.getWindow().getDecorView(), "个人"));
        CartTest.type(invoice.findViewById(com.sollario.mall.R.id.n7f080974), "小悦");
        find(invoice.getWindow().getDecorView(), "确认完成").performClick();
        assertTrue(invoice.isFinishing());
        // The confirm screen is resumed by hand so it picks up the invoice chosen on the page that
        // just closed.
        CartTest.resume(confirm);
        assertTrue(TestServer.await(() -> shows(confirm, "电子发票-个人")));
        // Count taken before submitting; the new order is expected at this index, the end of the
        // list. For example, with 3 orders stored, the new one is get(3).
        int orders = server.list("orders").size();
        CartTest.submit(confirm);
        assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
        assertEquals("小悦", server.list("orders").get(orders).getAsJsonObject().getAsJsonObject("invoiceInfo").get("buyerName").getAsString());
        assertNull(server.list("orders").get(orders).getAsJsonObject().getAsJsonObject("invoiceInfo").get("taxNum"));
        // Kept to find this order again on the server and to hand to the pay callback.
        String payOrderId = server.list("orders").get(orders).getAsJsonObject().get("payOrderId").getAsString();
        // the pay popup lists the server's pay ways; paying with one asks the server, the pay SDK stand-in never pays
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof popup.PayPopup));
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestServer.await(() -> pay.isShowing() && find(pay.getContentView(), "支付宝") != null));
        // Picking WeChat pay and confirming makes the app send the pay request, which shows up as
        // payType appearing on the stored order.
        CartTest.tap((View) find(pay.getContentView(), "微信支付").getParent());
        find(pay.getContentView(), "确认支付").performClick();
        assertTrue(TestServer.await(() -> server.find("orders", "payOrderId", payOrderId).has("payType")));
        assertTrue(TestServer.await(() -> "当前微信版本过低，请升级微信后重试".equals(toast())));
        // Status 0 here is the unpaid state the order keeps after the failed pay attempt.
        assertEquals(0, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());

        // once the pay side reports it paid, the result screen asks the pay status and shows the paid order and the goods it recommends
        MallServer.setPaid(true);
        // Opens the pay result flow for this payOrderId from the confirm screen; started(confirm)
        // then returns the result screen.
        OrderProvider.getInstance().openPayCallback(confirm, payOrderId, 21, 0, null, 0);
        Activity result = started(confirm);
        android.widget.ImageView icon = result.findViewById(com.sollario.mall.R.id.successOrError);
        // Passes only once the result icon is visible, its drawable was created from
        // icon_paysuccess, and a recommended good is listed.
        assertTrue(TestServer.await(() -> TestServer.shown(icon) && icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == com.sollario.mall.R.mipmap.icon_paysuccess && shows(result, "矿泉水")));
        // Reset before the last assertion; status 1 is the paid state now stored for the order.
        MallServer.setPaid(false);
        assertEquals(1, server.find("orders", "payOrderId", payOrderId).get("orderStatus").getAsInt());
    }

    @Test
    public void showTicketOrderIsConfirmedAndSubmitted() throws Exception {
        // Works on a deep copy of the seeded show order S9001, so the seed itself stays unchanged.
        com.google.gson.JsonObject show = server.find("showOrders", "thirdOrderId", "S9001").deepCopy();
        // nanoTime gives each run a fresh thirdOrderId, so the lookup by id finds only this copy.
        String id = "S" + System.nanoTime();
        show.addProperty("thirdOrderId", id);
        server.list("showOrders").add(show);
        OrderProvider.getInstance().openThirdOrderConfirm(context, id, 2);
        Activity confirm = started(null);
        assertTrue(TestServer.await(() -> shows(confirm, "新年音乐会")));
        int orders = server.list("orders").size();
        CartTest.submit(confirm);
        assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
        com.google.gson.JsonObject order = server.list("orders").get(orders).getAsJsonObject();
        assertEquals(id, order.get("thirdOrderId").getAsString());
        // The submitted order carries the payOrderId of the show record; the two are compared as
        // JsonElements.
        assertEquals(order.get("payOrderId"), show.get("payOrderId"));
    }

    @Test
    public void confirmScreensShowTheServerRefusal() throws Exception {
        // goods sold out between check-out and submit: no order, the server's reason is shown
        Activity confirm = CartTest.checkOut(context, 1011, 1, "¥99.00");
        // First sku of product 101; its inventory is set to zero only around the submit.
        com.google.gson.JsonObject sku = server.find("goods", "productId", 101).getAsJsonArray("skuList").get(0).getAsJsonObject();
        int stock = sku.get("inventory").getAsInt(), orders = server.list("orders").size();
        sku.addProperty("inventory", 0);
        try {
            CartTest.submit(confirm);
            assertTrue(TestServer.await(() -> "库存不足".equals(toast())));
            assertEquals(orders, server.list("orders").size());
        } finally {
            // Restored in finally so a failed assertion does not leave the goods out of stock for
            // later tests.
            sku.addProperty("inventory", stock);
        }
        // a third-party order the server does not know: the error panel with a retry
        OrderProvider.getInstance().openThirdOrderConfirm(context, "S0", 2);
        Activity third = started(null);
        assertTrue(TestServer.await(() -> shows(third, "网络异常，请检查网络或重新加载") && shows(third, "重新加载")));
    }
}
