/*
 * Drives the card wallet, red packet and cash coupon screens under Robolectric against the
 * MallServer that TestServer.pointApp connects the app to, and checks both what the screens show
 * and how the server's JSON lists change. Each test starts logged in, and tearDown clears the
 * login. Tests that edit shared server records put them back in finally blocks, so later tests see
 * the seeded values. The helpers chain screens: a click starts an activity, nextIntent takes it
 * from the application's queue, next builds it, and shownRow and shows wait for laid-out, visible
 * text. Most checks poll with TestServer.await because loads finish asynchronously.
 */
package cards;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.InitUtils;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.deductible.card.activity.BindCardActivity;
import com.sollario.mall.deductible.card.activity.BindResultActivity;
import com.sollario.mall.deductible.card.activity.InvalidCardListActivity;
import com.sollario.mall.deductible.card.activity.SelectBrandActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackBiggerActivity;
import com.sollario.mall.deductible.cashcoupon.activity.AvailableCouponActivity;
import com.sollario.mall.movie.activity.IndexMovieActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.ConfigUtils;
import app.goods.navigation.GoodsNavigator;
import app.location.service.UserManager;
import app.redpack3.NavigationManager;
import coupon.CashCouponProvider;
import goods.GoodsJobsTest;
import orders.CartTest;
import orders.OrderFlowTest;
import server.MallServer;
import user.LoginTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card wallet (35), red packets (36) and cash coupons (37) from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Tests change records returned by find and list in place, and read back changes the app's
     * requests made to them, so these are the live objects the server answers from.
     */
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        // what runs once the user has accepted the privacy dialog (the card key is read through BaseConfig.context)
        InitUtils.initApp(context);
        // The logged-in account is the one whose user id is 10001, which the bind test and the
        // card records assert.
        TestServer.login(context, "13800138000");
    }

    @After
    public void tearDown() {
        // Clears whichever account is logged in at the end, including one that newUser switched to
        // partway through a test.
        UserManager.getInstance().clearLoginData(context);
    }

    /** A new unbound card of this test's own named after its number, password 123456. */
    private String newCard(String endDate) {
        // Builds "88" plus nanoTime modulo 10^14, up to 16 digits. A remainder of 42 gives "8842".
        // The remainder is printed without leading zeros, so the result can never equal a seeded
        // number such as 8800000000000002. Separate calls almost surely differ.
        String num = "88" + (System.nanoTime() % 100000000000000L);
        // The card starts unbound (userId 0) and valid, with balance 10000. Its uniqueCardId is
        // "T" plus the number, which the bind test expects as the result screen's Key_Uniqecode
        // extra. The endDate argument controls whether it has expired.
        server.list("cards").add(MallServer.GSON.fromJson("{\"uniqueCardId\":\"T" + num + "\",\"cardNum\":\"" + num
                + "\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"cardName\":\"" + num + "\",\"userId\":0,\"cardBalance\":10000,"
                + "\"validFlag\":1,\"startDate\":\"2024-01-01\",\"endDate\":\"" + endDate + "\"}", JsonObject.class));
        return num;
    }

    /**
     * Asserts that all four controls are visible before typing, so a hidden field fails the test
     * instead of silently taking text. The refusal test calls this twice on one activity, and each
     * call overwrites the previous input and ticks the agreement box again.
     */
    private void submitBind(Activity a, String num, String password) {
        EditText number = a.findViewById(R.id.et_cardnum), pass = a.findViewById(R.id.et_cardpassword);
        CheckBox agree = a.findViewById(R.id.cb_bindcard_agree);
        View submit = a.findViewById(R.id.btnBindSubmit);
        assertTrue(TestServer.shown(number) && TestServer.shown(pass) && TestServer.shown(agree) && TestServer.shown(submit));
        number.setText(num);
        pass.setText(password);
        agree.setChecked(true);
        submit.performClick();
    }

    /** Builds the screen the app has just started, from the intent it built. */
    private Intent nextIntent() throws Exception {
        // The lambda can only write through a one-element array. getNextStartedActivity removes
        // the intent it returns, so each start is read once and a later call waits for the next
        // start.
        Intent[] next = new Intent[1];
        assertTrue(TestServer.await(() -> (next[0] = shadowOf((Application) context).getNextStartedActivity()) != null));
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        Intent i = nextIntent();
        // Class.forName gives a Class<?>, hence the unchecked cast. setup() runs the activity
        // through create, start and resume so its views and loads are live.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** The row of the list that the user sees holding the text, once it is laid out. */
    private static View shownRow(Activity a, int recyclerId, String text) throws Exception {
        // Only children currently laid out are searched, so rows scrolled off screen are not
        // found. The first child containing the text decides the result: if it is not yet shown,
        // this poll returns false and polling continues. The null check covers a recycler that is
        // not inflated yet.
        View[] row = new View[1];
        assertTrue(text, TestServer.await(() -> {
            RecyclerView rv = a.findViewById(recyclerId);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                if (GoodsJobsTest.find(rv.getChildAt(i), text) != null) return TestServer.shown(row[0] = rv.getChildAt(i));
            }
            return false;
        }));
        return row[0];
    }

    private static boolean shows(TextView v, String text) {
        // contentEquals compares the whole CharSequence exactly, including styled text, so "x1"
        // does not match "x10".
        return text.contentEquals(v.getText()) && TestServer.shown(v);
    }

    /** The card wallet as the user opens it from the Mine tab of the main screen. */
    private Activity walletFromMain() throws Exception {
        // Taps the Mine tab and then the card entry on the real main screen, so next() builds the
        // wallet that the tap started.
        Activity main = GoodsJobsTest.openMain();
        LoginTest.tap(main.findViewById(R.id.l_my));
        LoginTest.tap(main.findViewById(R.id.user_card));
        return next();
    }

    @Test
    public void theCardWalletListsTheUsersCardsAndADetailShowsItsPayCode() throws Exception {
        // The seeded film card is bound to the test user only for this test. The finally block
        // sets its userId back to 0.
        JsonObject film = server.find("cards", "cardNum", "8800000000000002");
        film.addProperty("userId", 10001);
        try {
            Activity wallet = walletFromMain();
            // the film card's detail tells what one exchange is worth
            shownRow(wallet, R.id.rv_list, "观影兑换卡").findViewById(R.id.n7f0805d5).performClick();
            Activity filmCard = next();
            TextView cash = filmCard.findViewById(R.id.n7f0807ae);
            assertTrue(TestServer.await(() -> shows(cash, "每次可兑换1张2D电影票")));
            // and leads to the movie tickets
            View movies = filmCard.findViewById(R.id.n7f0805db);
            assertTrue(TestServer.shown(movies));
            movies.performClick();
            // Only the target class of the intent is checked. The movie screen itself is never
            // built.
            assertEquals(IndexMovieActivity.class.getName(), nextIntent().getComponent().getClassName());
            // it has paid for nothing yet: its records say so
            View none = filmCard.findViewById(R.id.n7f0805d6);
            assertTrue(TestServer.shown(none));
            none.performClick();
            // The film card has paid for nothing, so the records screen's error view carries the
            // empty message.
            TextView empty = next().findViewById(R.id.error_view_main);
            assertTrue(TestServer.await(() -> shows(empty, "暂无兑换记录")));

            shownRow(wallet, R.id.rv_list, "储值卡").findViewById(R.id.n7f0805d5).performClick();
            Activity detail = next();
            TextView name = detail.findViewById(R.id.n7f08079c);
            assertTrue(TestServer.await(() -> shows(name, "储值卡")));
            // its records list what the card paid
            View records = detail.findViewById(R.id.n7f0805d6);
            assertTrue(TestServer.shown(records));
            records.performClick();
            Activity consume = next();
            assertTrue(shows(consume.findViewById(R.id.n7f0806a5), "兑换明细"));
            // The seeded stored-value card's records include a 99-point purchase, which the row
            // shows as a deduction.
            assertTrue(shows(shownRow(consume, R.id.n7f0805a8, "坚果礼盒").findViewById(R.id.value1), "-99.00点"));
            // a record's detail slides in from the right (drawn frame by frame, as the screen does)
            shownRow(consume, R.id.n7f0805a8, "坚果礼盒").performClick();
            // The record's detail panel animates in. Running frames lets it reach its final layout
            // before its fields are checked.
            LoginTest.frames(consume);
            assertTrue(shows(consume.findViewById(R.id.n7f08071a), "x1"));
            assertTrue(shows(consume.findViewById(R.id.n7f08071b), "99点"));

            // A business city is set before the pay code screen opens. It is changed again later
            // to test the brand picker.
            CityUtils.getInstance().setBusinessCity(context, 110100, "北京"); // chosen on the home page
            View payRow = detail.findViewById(R.id.n7f0805dd);
            assertTrue(TestServer.shown(payRow));
            payRow.performClick();
            Activity payCode = next();
            TextView code = payCode.findViewById(R.id.tv_pay_code);
            assertTrue(TestServer.await(() -> code.getText().length() > 0 && TestServer.shown(code)));
            JsonArray bills = server.list("cardBills");
            // The server appends a bill each time it issues a code, so the newest cardBills entry
            // is the code on screen. Spaces are removed because the displayed code contains them.
            assertEquals(bills.get(bills.size() - 1).getAsJsonObject().get("paymentCode").getAsString(), code.getText().toString().replace(" ", ""));

            // in another city the brand picker lists the brands there; the one picked gets its own code
            CityUtils.getInstance().setBusinessCity(context, 310100, "上海");
            View brand = payCode.findViewById(R.id.tv_select_brand);
            assertTrue(TestServer.shown(brand));
            brand.performClick();
            Activity brands = next();
            shownRow(brands, R.id.rv_list, "示例面包坊").performClick();
            // Picking the brand must both update the label and create a new bill whose brandId is
            // "1".
            assertTrue(TestServer.await(() -> shows(payCode.findViewById(R.id.tv_brand), "示例面包坊")
                    && "1".equals(server.list("cardBills").get(server.list("cardBills").size() - 1).getAsJsonObject().get("brandId").getAsString())));
            // The code on screen must then match the paymentCode of that newest bill, not the one
            // shown before the pick.
            assertTrue(TestServer.await(() -> TestServer.shown(code) && code.getText().toString().replace(" ", "").equals(
                    server.list("cardBills").get(server.list("cardBills").size() - 1).getAsJsonObject().get("paymentCode").getAsString())));
        } finally {
            // Restores the film card to unbound even when an assertion fails.
            film.addProperty("userId", 0);
        }
    }

    @Test
    public void aCardBindsByNumberAndPassword() throws Exception {
        // The end date lies in the future, so the card is valid.
        String num = newCard("2030-12-31");
        // as CardProvider.toBindCard opens it (from the scan screen)
        submitBind(Robolectric.buildActivity(BindCardActivity.class).setup().get(), num, "123456");
        Intent result = nextIntent();
        assertEquals(BindResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("T" + num, result.getStringExtra("Key_Uniqecode"));
        // Binding writes the logged-in user's id onto the server's card record.
        assertEquals(10001, server.find("cards", "cardNum", num).get("userId").getAsInt());
    }

    @Test
    public void aWrongPasswordOrAnExpiredCardIsRefusedAndAnExpiredCardIsListedAsInvalid() throws Exception {
        // One valid card used with a wrong password, and one expired card used with the right
        // password.
        String num = newCard("2030-12-31"), expired = newCard("2020-12-31");
        Activity a = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        TextView error = a.findViewById(R.id.tv_bingcard_error);
        submitBind(a, num, "654321");
        assertTrue(TestServer.await(() -> shows(error, "卡号或密码错误")));
        submitBind(a, expired, "123456");
        assertTrue(TestServer.await(() -> shows(error, "该卡已过期")));
        // A refused bind leaves the expired card unbound on the server.
        assertEquals(0, server.find("cards", "cardNum", expired).get("userId").getAsInt());

        // The expired card is bound directly on the server so the invalid-card list has it, and
        // the list must show a row with its number.
        server.find("cards", "cardNum", expired).addProperty("userId", 10001);
        shownRow(Robolectric.buildActivity(InvalidCardListActivity.class).setup().get(), R.id.rv_list, expired);
    }

    @Test
    public void redPacketsAreListedAndOneShowsItsDetail() throws Exception {
        // The list is opened through NavigationManager, and next() builds the activity it started.
        NavigationManager.getInstance().toRedPackListActivity(context);
        Activity list = next();
        RecyclerView packets = list.findViewById(R.id.red_pack_recyclerView);
        // Waits until the first row exists and its title is visible, so the title read next is the
        // loaded value.
        assertTrue(TestServer.await(() -> packets.getChildCount() > 0 && TestServer.shown(packets.getChildAt(0).findViewById(R.id.tv_title))));
        View first = packets.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        first.performClick();
        TextView name = next().findViewById(R.id.n7f0806f5);
        // The detail screen must show the same title as the row that was tapped.
        assertTrue(TestServer.await(() -> shows(name, title)));
    }

    @Test
    public void aGrowingRedPacketCountsDownToItsDeadline() throws Exception {
        // Packet 301 gets canAddAmount 1 for this test only. The finally block removes the
        // property again.
        JsonObject packet = server.find("redPackets", "redPackId", "301");
        packet.addProperty("canAddAmount", 1);
        try {
            // as the list row's "grow" entry opens it
            Intent grow = new Intent(context, RedPackBiggerActivity.class).putExtra(RedPackBiggerActivity.Key_redPackId, 301);
            Activity a = Robolectric.buildActivity(RedPackBiggerActivity.class, grow).setup().get();
            TextView second = a.findViewById(R.id.n7f080723), tenth = a.findViewById(R.id.n7f0806f2);
            // Waits for tenth to fill. Then second must hold exactly two characters and be
            // visible.
            assertTrue(TestServer.await(() -> tenth.getText().length() > 0 && TestServer.shown(tenth)));
            assertEquals(2, second.getText().length());
            assertTrue(TestServer.shown(second));
        } finally {
            packet.remove("canAddAmount");
        }
    }

    /** Logs in a new user of this test's own, who has no coupons yet. */
    private JsonObject newUser() {
        // The id comes from nextId("user"), and the mobile is "139" plus nanoTime modulo 10^8.
        // Logging in as this new account keeps the seeded user's coupons out of the list.
        JsonObject user = MallServer.GSON.fromJson("{\"userId\":" + server.nextId("user") + ",\"mobile\":\"139" + System.nanoTime() % 100000000 + "\"}", JsonObject.class);
        server.list("users").add(user);
        TestServer.login(context, user.get("mobile").getAsString());
        return user;
    }

    @Test
    public void loadingMoreAfterAFullLastPageOfCouponsEndsTheListAndKeepsIt() throws Exception {
        JsonObject user = newUser();
        // Ten coupons make exactly one full page, so the list has nothing left after the first
        // load.
        for (int i = 0; i < 10; i++) // exactly one page
            server.list("coupons").add(MallServer.GSON.fromJson("{\"couponId\":" + server.nextId("coupon") + ",\"userId\":" + user.get("userId")
                    + ",\"name\":\"满50减5\",\"amount\":500,\"minAmount\":5000,\"status\":1,\"startDate\":\"2024-01-01\",\"endDate\":\"2030-12-31\"}", JsonObject.class));
        CashCouponProvider.getInstance().toCashCoupon(context);
        Activity a = next();
        shownRow(a, R.id.recyclerView, "满50减5");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolls to the last item and waits until the list cannot scroll further. The pull-up
        // that follows then counts as loading more at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestServer.await(() -> !list.canScrollVertically(1)));
        // the user scrolls to the end of the list and pulls it up to load more
        OrderFlowTest.drag(a.findViewById(R.id.id_mall_temai_srl), 410, 10);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(a, "我是有底线的")));
        // An empty second page must end the list with its footer and must not put up the network
        // error.
        assertFalse(GoodsJobsTest.shows(a, "网络异常，请检查网络或重新加载"));
    }

    @Test
    public void aBrandIsFoundWhateverTheCaseOfTheSearch() throws Exception {
        // A brand with a mixed-case name and cityId 0. It is removed from cardBrands in finally.
        JsonObject brand = MallServer.GSON.fromJson("{\"brandId\":9001,\"brandName\":\"Bread Lab\",\"brandIcon\":\"\",\"cityId\":0}", JsonObject.class);
        server.list("cardBrands").add(brand);
        try {
            // as the pay code screen's brand line opens it
            Intent i = new Intent(context, SelectBrandActivity.class)
                    .putExtra(SelectBrandActivity.Key_CARD_CODE, "8800000000000001");
            Activity a = Robolectric.buildActivity(SelectBrandActivity.class, i).setup().get();
            shownRow(a, R.id.rv_list, "Bread Lab");
            EditText search = a.findViewById(R.id.et_search);
            assertTrue(TestServer.shown(search));
            // Typing the name in lower case must still find the brand and must not show the
            // no-brand message.
            search.setText("bread");
            shownRow(a, R.id.rv_list, "Bread Lab");
            assertFalse(GoodsJobsTest.shows(a, "抱歉，暂无该品牌"));
        } finally {
            server.list("cardBrands").remove(brand);
        }
    }

    /**
     * The null check covers the case where no toast has been shown yet. The message is read from
     * the custom toast view's tv_toast_message.
     */
    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && text.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
    }

    @Test
    public void aUserWithoutCouponsIsSentToTheCouponCentreAndTheFirstBoundCodeReplacesTheNotice() throws Exception {
        // The new user has no coupons, so the list shows its empty notice.
        newUser();
        CashCouponProvider.getInstance().toCashCoupon(context);
        Activity a = next();
        TextView empty = a.findViewById(R.id.tv_error_text);
        assertTrue(TestServer.await(() -> empty.getText().toString().contains("去领券中心领取") && TestServer.shown(empty)));
        empty.performClick();
        // Tapping the notice opens a web page whose TAG_URL is the coupon centre URL from the app
        // config.
        assertEquals(ConfigUtils.getInstance().getConfig(context).getCouponCenterUrl(), nextIntent().getStringExtra("TAG_URL"));

        ((EditText) a.findViewById(R.id.et_coupon_code)).setText("NO-SUCH-CODE");
        a.findViewById(R.id.btn_bind_coupon).performClick();
        // An unknown code is refused with a toast.
        assertTrue(TestServer.await(() -> toasted("券码不存在")));

        server.list("couponCodes").add(MallServer.GSON.fromJson("{\"couponCode\":\"T" + System.nanoTime()
                + "\",\"name\":\"满30减3\",\"amount\":300,\"minAmount\":3000,\"endDate\":\"2030-12-31\"}", JsonObject.class));
        // The code is read back as the last element of couponCodes, so the next check can see the
        // usedBy property that the server adds when the code is bound.
        JsonObject code = server.list("couponCodes").get(server.list("couponCodes").size() - 1).getAsJsonObject();
        ((EditText) a.findViewById(R.id.et_coupon_code)).setText(code.get("couponCode").getAsString());
        a.findViewById(R.id.btn_bind_coupon).performClick();
        shownRow(a, R.id.recyclerView, "满30减3");
        // Once a bound coupon is listed, the empty notice is hidden.
        assertFalse(TestServer.shown(empty));
        assertTrue(code.has("usedBy"));
    }

    @Test
    public void aCouponTakenOnTheGoodsPageIsListedInTheCashCoupons() throws Exception {
        newUser();
        // Opens goods 101, and next() builds the goods detail screen.
        GoodsNavigator.getInstance().startGoodsDetail(context, "101", null);
        Activity goods = next();
        // once the goods' coupons have loaded, their line opens the coupon picker
        assertTrue(TestServer.await(() -> goods.findViewById(R.id.n7f08050c).getVisibility() == View.VISIBLE
                && goods.findViewById(R.id.n7f0800ad).performClick() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // The first row is created and bound by hand from the popup's adapter instead of waiting
        // for layout, and then its action view is clicked.
        RecyclerView.ViewHolder take = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(take, 0);
        take.itemView.findViewById(R.id.coupon_action_view).performClick();
        assertTrue(TestServer.await(() -> toasted("领取成功！请在我的-现金券中查看金额")));

        CashCouponProvider.getInstance().toCashCoupon(context);
        // The coupon taken on the goods page must appear in the cash coupon list with its
        // condition text.
        TextView condition = shownRow(next(), R.id.recyclerView, "满99减10").findViewById(R.id.tv_band_money);
        assertTrue(TestServer.shown(condition));
        assertEquals("满99元使用", condition.getText().toString());
    }

    @Test
    public void anOrderOffersTheUsersUsableCoupons() throws Exception {
        // Built with no extras, the screen still lists the seeded user's usable coupons.
        Activity a = Robolectric.buildActivity(AvailableCouponActivity.class).setup().get();
        shownRow(a, R.id.recyclerView, "满99减10");
        shownRow(a, R.id.recyclerView, "满200减30");
    }

    @Test
    public void aGoodsOrderPaidInPartWithTheStoredValueCardIsListedInItsRecordsAndItsCancelAsARefund() throws Exception {
        // The seeded stored-value card gets balance 5000 for this test. The finally block sets it
        // to 50000.
        JsonObject card = server.find("cards", "cardNum", "8800000000000001");
        card.addProperty("cardBalance", 5000);
        try {
            // the goods in the cart are checked out from the cart tab of the main screen
            while (server.list("cart").size() > 0) server.list("cart").remove(0);
            Activity confirm = CartTest.checkOut(context, 1011, 1, "¥99.00");
            // the 50.00 left on the stored-value card pays part of the 99.00
            CartTest.storedValueCard(confirm, "¥50");
            assertTrue(TestServer.await(() -> GoodsJobsTest.find(confirm.findViewById(R.id.n7f0803af), "¥49.00") != null));
            // the amount now has deductions, so their details can be opened
            assertTrue(TestServer.shown(confirm.findViewById(R.id.n7f0803f8)));
            // Counts the orders before submitting, so the wait can tell when the server has placed
            // a new one.
            int orders = server.list("orders").size();
            GoodsJobsTest.click(confirm.getWindow().getDecorView(), "提交订单");
            assertTrue(TestServer.await(() -> server.list("orders").size() > orders));
            // the user leaves the payment and cancels the order from its detail
            assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof popup.PayPopup));
            android.widget.PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View panel = pay.getContentView().findViewById(R.id.contentLayout);
            // A top above 0 means the pay panel has slid into place before the cancel control is
            // tapped.
            assertTrue(TestServer.await(() -> pay.isShowing() && TestServer.shown(panel) && panel.getTop() > 0));
            LoginTest.tap(pay.getContentView().findViewById(R.id.iv_cancel));
            android.app.Dialog leave = ShadowDialog.getLatestDialog();
            GoodsJobsTest.click(leave.getWindow().getDecorView(), "放弃");
            Activity order = GoodsJobsTest.started(confirm);
            // it is held the 15 minutes the leave dialog promised (counted in whole seconds of the server's clock)
            TextView left = order.findViewById(R.id.tv_orderStatou_desc);
            // The countdown may already have lost a few seconds, so the pattern accepts 15分00 or
            // any 14分 value.
            assertTrue(TestServer.await(() -> GoodsJobsTest.shows(order, "等待付款") && TestServer.shown(left) && left.getText().toString().matches("剩余 (15分00|14分\\d\\d)秒")));
            GoodsJobsTest.click(order.getWindow().getDecorView(), "取消");
            LoginTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok));
            // Cancelling the order must bring the detail to the cancelled status before the card
            // records are checked.
            assertTrue(TestServer.await(() -> GoodsJobsTest.shows(order, "订单取消")));

            // the card's records list the payment and the refund
            Activity wallet = walletFromMain();
            LoginTest.tap(shownRow(wallet, R.id.rv_list, "储值卡").findViewById(R.id.n7f0805d5));
            Activity detail = next();
            assertTrue(TestServer.await(() -> shows(detail.findViewById(R.id.n7f08079c), "储值卡")));
            LoginTest.tap(detail.findViewById(R.id.n7f0805d6));
            Activity records = next();
            shownRow(records, R.id.n7f0805a8, "-50.00点").performClick();
            LoginTest.frames(records);
            assertTrue(GoodsJobsTest.shows(records, "券内扣减") && GoodsJobsTest.shows(records, "50点") && GoodsJobsTest.shows(records, "50.00"));
            // n7f080069 closes the first record's panel, and frames lets it finish before the
            // refund row is opened.
            LoginTest.tap(records.findViewById(R.id.n7f080069));
            LoginTest.frames(records);
            shownRow(records, R.id.n7f0805a8, "+50.00点").performClick();
            LoginTest.frames(records);
            assertTrue(GoodsJobsTest.shows(records, "售后单号") && GoodsJobsTest.shows(records, "券内退还") && GoodsJobsTest.shows(records, "50点"));
            // The refund restores the server's card balance to the 5000 it had before the order.
            assertEquals(5000, card.get("cardBalance").getAsInt());
        } finally {
            card.addProperty("cardBalance", 50000);
        }
    }
}
