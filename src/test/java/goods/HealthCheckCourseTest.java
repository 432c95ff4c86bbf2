/*
 * Robolectric tests that drive the app's health-check, examiner and course screens end to end
 * against the in-memory MallServer. Each test opens screens through the GoodsJobsTest helpers or
 * the navigators, waits with TestServer.await until views show the expected text, and then checks
 * the records the server's named lists hold. setUp points the app at the server before each test
 * and tearDown logs the user out after it. Tests that add records remove them in finally blocks so
 * later tests start from the same seed data. book serves both purchases in the first test and
 * needs the confirm activity's controller so it can pause and resume that activity around the
 * examiner chooser.
 */
package goods;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.orders.activity.ChooseExanimerActivity;
import com.sollario.mall.orders.activity.orderConfirm.OrderConfirmActivity;
import com.sollario.mall.orders.activity.ResvervationResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.goods.navigation.GoodsNavigator;
import app.location.service.UserManager;
import app.order.OrderProvider;
import server.MallServer;

import static goods.GoodsJobsTest.shows;
import static goods.GoodsJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health check (19): packages and agencies found, a check booked on the confirm screen as it is bought, a
 * booked check cancelled; online courses (20): the courses bought, or the shop offered when there are none.
 * From the main screen's 体检 cell and mine tab
 * (the examiner form from the chooser the reservation opens), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckCourseTest {
    /**
     * Created fresh for each test by setUp; its named lists (goods, orders, examineOrders,
     * examiners, examinePackages) are both the data the screens load and what the assertions read
     * back.
     */
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // context has to be assigned first, because pointApp is given it.
        server = TestServer.pointApp(context);
    }

    @After
    public void tearDown() {
        // Logging out here keeps one test's login from carrying into the next, and the first test
        // relies on this because it browses logged out until halfway through.
        UserManager.getInstance().logout(context);
    }

    @Test
    public void healthCheckPackagesAndAgenciesAreFoundAndAnAgencyOpens() throws Exception {
        Activity packages = GoodsJobsTest.fromMain("体检", false);
        // The first page must show a seed package, its price and its agency count before the test
        // moves on.
        assertTrue(TestServer.await(() -> shows(packages, "基础体检套餐") && shows(packages, "¥299") && shows(packages, "共2家机构")));
        // the health page of the business city lists its agencies and leads to the agency finder
        com.sollario.mall.base.utils.CityUtils.getInstance().setBusinessCity(context, 110100, "北京");
        GoodsNavigator.getInstance().startHealthLife(context);
        Activity health = started(null);
        assertTrue(TestServer.await(() -> shows(health, "健康生活") && shows(health, "朝阳体检中心") && shows(health, "海淀体检中心")));
        GoodsJobsTest.click(health.getWindow().getDecorView(), "查找体检机构");
        Activity agencies = started(health);
        assertTrue(TestServer.await(() -> shows(agencies, "朝阳体检中心") && shows(agencies, "海淀体检中心")));
        GoodsJobsTest.click(agencies.getWindow().getDecorView(), "朝阳体检中心");
        Activity agency = started(agencies);
        assertTrue(TestServer.await(() -> shows(agency, "北京市朝阳区示例路3号") && shows(agency, "07:30-12:00") && shows(agency, "基础体检套餐")));
        // its opening hours show the agency's schedule by month
        GoodsJobsTest.find(agency.getWindow().getDecorView(), "查看可约日期").performClick();
        // The latest dialog is null-checked inside the await because polling can begin before the
        // calendar dialog has been created.
        assertTrue(TestServer.await(() -> {
            android.view.View calendar = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
            return calendar != null && TestServer.shown(calendar.findViewById(com.sollario.mall.R.id.tv_show_month)) && GoodsJobsTest.find(calendar, "01") != null;
        }));
        // Dismissed so the calendar no longer covers the agency page that the next clicks target.
        ShadowDialog.getLatestDialog().dismiss();
        // its services open the agency's introduction, traffic and notes
        GoodsJobsTest.find(agency.getWindow().getDecorView(), "机构服务").performClick();
        Activity service = started(agency);
        assertTrue(TestServer.await(() -> shows(service, "地铁1号线") && shows(service, "体检前一晚请空腹")));
        // a package of the agency opens its goods page, with the agencies that offer it
        GoodsJobsTest.click(agency.getWindow().getDecorView(), "基础体检套餐");
        Activity examine = started(agency);
        assertTrue(TestServer.await(() -> GoodsJobsTest.drawsName(examine.findViewById(com.sollario.mall.R.id.iv_goods_lables_title), "基础体检套餐")
                && shows(examine, "¥299") && shows(examine, "共2家机构") && shows(examine, "立即购买")));
        // bought, the confirm screen books the check: another agency, a day with a place left and an examiner chosen there
        TestServer.login(context, "13800138000");
        // a check that only 海淀体检中心 offers
        JsonObject only = MallServer.GSON.fromJson("{productId: '502', skuId: '5021', masterName: '专科体检套餐', slaveName: '', type: '专科', district: '海淀区',"
                + " imgUrl: '', price: 19900, marketPrice: 29900, salesCount: 0, agencyIds: ['A2'], action: {actionType: '25', actionData: '{\"businessId\":\"502\"}'}}", JsonObject.class);
        // Two records are needed for one product: the package entry above ties product 502 to
        // agency A2 alone, and this goods record gives its detail page a SKU. Prices are in fen,
        // so 19900 / 100 shows as the ¥199 asserted below.
        JsonObject onlyGoods = MallServer.GSON.fromJson("{productId: 502, categoryId: 0, masterName: '专科体检套餐', defaultSkuId: 5021, productStatus: 1, productType: 0,"
                + " isVirtualProduct: 1, images: [], skuList: [{skuId: 5021, name: '专科套餐', price: 19900, marketPrice: 29900, inventory: 100, purchaseLimit: 5}]}", JsonObject.class);
        server.list("examinePackages").add(only);
        server.list("goods").add(onlyGoods);
        // userId 10001 is the same user the paid orders use, so the chooser lists this examiner
        // for the logged-in user.
        JsonObject examiner = new JsonObject();
        examiner.addProperty("examinerId", 7001);
        examiner.addProperty("userId", 10001);
        examiner.addProperty("name", "李四");
        server.list("examiners").add(examiner);
        // Sizes are taken before any purchase, so the finally block can trim both lists back to
        // them even if an assertion fails midway. Each purchase appends one order, so the first
        // sits at index orders and the second at orders + 1.
        int orders = server.list("orders").size(), records = server.list("examineOrders").size();
        try {
            GoodsJobsTest.click(examine.getWindow().getDecorView(), "立即购买");
            assertTrue(TestServer.await(() -> shadowOf(examine).peekNextStartedActivity() != null));
            // The confirm activity is built from the started intent by hand, rather than through
            // started, so the test keeps its controller for the pause and resume calls.
            ActivityController<OrderConfirmActivity> confirmShown = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(examine).getNextStartedActivity()).setup();
            Activity confirm = confirmShown.get();
            assertTrue(TestServer.await(() -> shows(confirm, "朝阳体检中心") && shows(confirm, "体检日期") && shows(confirm, "体检人")));
            // tap returns the agency list opened from the confirm screen. The confirm activity is
            // paused while that list is in front and resumed after the pick, so the chosen agency
            // is shown when it comes back.
            Activity others = GoodsJobsTest.tap(confirm, "朝阳体检中心");
            confirmShown.pause();
            GoodsJobsTest.click(others.getWindow().getDecorView(), "海淀体检中心");
            confirmShown.resume();
            assertTrue(TestServer.await(() -> shows(confirm, "海淀体检中心")));
            // book expects the booking at A2, which matches the agency just picked.
            book(confirmShown, orders);
            // the check that only 海淀体检中心 offers, bought from its page, is booked there as the confirm screen offers it
            GoodsJobsTest.click(agencies.getWindow().getDecorView(), "海淀体检中心");
            Activity other = started(agencies);
            assertTrue(TestServer.await(() -> shows(other, "北京市海淀区示例路4号") && shows(other, "专科体检套餐")));
            GoodsJobsTest.click(other.getWindow().getDecorView(), "专科体检套餐");
            Activity onlyThere = started(other);
            assertTrue(TestServer.await(() -> shows(onlyThere, "¥199") && shows(onlyThere, "海淀体检中心") && shows(onlyThere, "立即购买")));
            GoodsJobsTest.click(onlyThere.getWindow().getDecorView(), "立即购买");
            assertTrue(TestServer.await(() -> shadowOf(onlyThere).peekNextStartedActivity() != null));
            ActivityController<OrderConfirmActivity> onlyShown = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(onlyThere).getNextStartedActivity()).setup();
            assertTrue(TestServer.await(() -> shows(onlyShown.get(), "海淀体检中心") && shows(onlyShown.get(), "体检人")));
            // The product is offered only at A2, so its confirm screen must not offer the other
            // agency.
            assertTrue(!shows(onlyShown.get(), "朝阳体检中心"));
            // This second purchase appends the order after the first one, hence orders + 1.
            book(onlyShown, orders + 1);
        } finally {
            // The records added above are removed even when an assertion fails, and the loops that
            // follow drop everything appended past the recorded sizes.
            server.list("examinePackages").remove(only);
            server.list("goods").remove(onlyGoods);
            server.list("examiners").remove(examiner);
            while (server.list("orders").size() > orders) server.list("orders").remove(orders);
            while (server.list("examineOrders").size() > records) server.list("examineOrders").remove(records);
        }
    }

    /**
     * Books the check on the confirm screen at 海淀体检中心 (the first day with a place left, the examiner 李四)
     * and places the order, which is the orders' {@code order}th and holds the check booked there.
     */
    private void book(ActivityController<OrderConfirmActivity> confirmShown, int order) throws Exception {
        Activity confirm = confirmShown.get();
        // The new booking is expected at exactly this index once the order is placed.
        int records = server.list("examineOrders").size();
        GoodsJobsTest.click(confirm.getWindow().getDecorView(), "体检日期");
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof app.groupbuy.CalendarDialog));
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the first weekday with its one place left, maybe in the next month
        if (!TestServer.await(() -> GoodsJobsTest.find(calendar, "剩余1") != null)) GoodsJobsTest.click(calendar, "下月");
        GoodsJobsTest.click(calendar, "剩余1");
        GoodsJobsTest.click(calendar, "确定");
        // The day label is kept so the stored appointment date can be compared with it at the end.
        android.widget.TextView day = confirm.findViewById(R.id.n7f080821);
        // The label must be a full date such as four-digit year, two-digit month and two-digit day
        // before the examiner is chosen.
        assertTrue(TestServer.await(() -> TestServer.shown(day) && day.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}")));
        Activity chooser = GoodsJobsTest.tap(confirm, "体检人");
        confirmShown.pause();
        assertTrue(TestServer.await(() -> shows(chooser, "李四")));
        View tick = GoodsJobsTest.find(chooser.getWindow().getDecorView(), "李四");
        while (tick.findViewById(R.id.cb_check) == null) tick = (View) tick.getParent();
        // performClick returns true only when a click listener ran, so this also checks that the
        // checkbox reacted.
        assertTrue(TestServer.shown(tick.findViewById(R.id.cb_check)) && tick.findViewById(R.id.cb_check).performClick());
        // Closing the chooser with its back button hands the choice to the confirm screen, which
        // is resumed next.
        chooser.findViewById(R.id.ibBack).performClick();
        confirmShown.resume();
        assertTrue(TestServer.await(() -> shows(confirm, "李四")));
        // placed (asked once to use the deductions the user holds: 不用券), the order holds the check booked
        GoodsJobsTest.click(confirm.getWindow().getDecorView(), "提交订单");
        // Submitting opens a dialog about the user's deductions, and 不用券 declines them so the
        // order is placed.
        GoodsJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不用券");
        assertTrue(TestServer.await(() -> server.list("examineOrders").size() == records + 1));
        JsonObject booked = server.list("examineOrders").get(records).getAsJsonObject();
        assertEquals("A2", booked.get("agencyId").getAsString());
        assertEquals("李四", booked.get("name").getAsString());
        // The stored appointment date must format to the same text the confirm screen showed.
        assertEquals(day.getText().toString(), com.sollario.mall.base.utils.DateUtils.formatDate(booked.get("appointmentDate").getAsLong()));
        // This links the booking to the purchase: the order at index order carries the booking's
        // orderId.
        assertEquals(booked.get("orderId"), server.list("orders").get(order).getAsJsonObject().get("orderId"));
    }

    @Test
    public void myCoursesListsTheCoursesBoughtAndACourseNotBoughtIsOnSale() throws Exception {
        TestServer.login(context, "13800138000");
        // two courses bought (taken off sale) and one on sale
        JsonObject first = course(601, "理财入门课", 0), second = course(602, "投资进阶课", 0), third = course(603, "家庭记账课", 1);
        JsonObject paid1 = paidOrder("C601", first), paid2 = paidOrder("C602", second);
        try {
            Activity courses = GoodsJobsTest.fromMain("我的课程", true);
            assertTrue(TestServer.await(() -> shows(courses, "理财入门课") && shows(courses, "投资进阶课")));
            // a course page offers to buy a course not bought, and to listen to one bought (each page showing where it delivers)
            GoodsNavigator.getInstance().startGoodsDetail(context, "603", "6031");
            Activity onSale = started(null);
            assertTrue(TestServer.await(() -> shows(onSale, "立即购买") && shows(onSale, "北京市朝阳区")));
            GoodsNavigator.getInstance().startGoodsDetail(context, "601", "6011");
            Activity bought = started(null);
            // For a bought course the page swaps the buy button for 去听课.
            assertTrue(TestServer.await(() -> shows(bought, "去听课") && !shows(bought, "立即购买") && shows(bought, "北京市朝阳区")));
        } finally {
            // Orders and courses are removed by identity, since the same objects were added to the
            // lists.
            server.list("orders").remove(paid1);
            server.list("orders").remove(paid2);
            for (JsonObject c : new JsonObject[]{first, second, third}) server.list("goods").remove(c);
        }
    }

    /** A course goods (productType 13) of one SKU, put in the catalogue. */
    private JsonObject course(int id, String name, int status) {
        JsonObject course = new JsonObject();
        course.addProperty("productId", id);
        course.addProperty("categoryId", 0);
        course.addProperty("masterName", name);
        course.addProperty("productType", 13);
        course.addProperty("productStatus", status);
        course.addProperty("isVirtualProduct", 1);
        course.addProperty("defaultSkuId", id * 10 + 1);
        JsonArray skus = new JsonArray();
        JsonObject sku = new JsonObject();
        sku.addProperty("skuId", id * 10 + 1);
        sku.addProperty("name", name);
        sku.addProperty("productName", name);
        sku.addProperty("price", 1900);
        sku.addProperty("marketPrice", 2900);
        sku.addProperty("inventory", 99);
        sku.addProperty("purchaseLimit", 1);
        skus.add(sku);
        course.add("skuList", skus);
        server.list("goods").add(course);
        return course;
    }

    /** A paid order of the seed user for the course. */
    private JsonObject paidOrder(String orderId, JsonObject course) {
        // The order carries the course's own skuList array, while payStatus 1 and userId 10001
        // make it a paid order of the seed user.
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", 10001);
        order.addProperty("payStatus", 1);
        order.add("skuList", course.getAsJsonArray("skuList"));
        server.list("orders").add(order);
        return order;
    }

    @Test
    public void withoutCoursesTheListOffersTheShop() throws Exception {
        TestServer.login(context, "13800138000");
        Activity courses = GoodsJobsTest.fromMain("我的课程", true);
        // No paid courses were added in this test, so the course list falls back to offering the
        // shop.
        assertTrue(TestServer.await(() -> shows(courses, "去“知识超市”看看")));
    }

    @Test
    public void aUserWithoutExaminersAddsOneFromTheChooserAndSeesItListed() throws Exception {
        TestServer.login(context, "13800138000");
        // A bare host activity is built so openChooseExaminer has an activity to start from, and
        // the started intent is then read from its shadow.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openChooseExaminer(mine, 1, new java.util.ArrayList<>());
        ActivityController<ChooseExanimerActivity> chooserShown = Robolectric.buildActivity(ChooseExanimerActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        Activity chooser = chooserShown.get();
        try {
            // with no examiners the chooser offers to add one
            assertTrue(TestServer.await(() -> shows(chooser, "选择体检人") && shows(chooser, "添加体检人")));
            GoodsJobsTest.click(chooser.getWindow().getDecorView(), "添加体检人");
            // The chooser is paused while the form is in front, matching the activity lifecycle.
            chooserShown.pause();
            Activity form = started(chooser);
            assertTrue(shows(form, "姓名") && shows(form, "证件类型") && shows(form, "男") && shows(form, "已婚"));
            ((android.widget.EditText) form.findViewById(com.sollario.mall.R.id.cv_name).findViewById(com.sollario.mall.R.id.et_tag_value)).setText("李四");
            GoodsJobsTest.find(form.getWindow().getDecorView(), "保存").performClick();
            // Saving with only a name filled in is refused, and the form reports the first missing
            // field, the ID type, in a toast.
            assertEquals("请选择证件类型", toast());
            // the ID type row offers its three types; the one tapped is taken, and the form asks for the number next
            android.view.View idType = form.findViewById(com.sollario.mall.R.id.cv_id_type).findViewById(com.sollario.mall.R.id.et_tag_value);
            assertTrue(TestServer.shown(idType) && idType.performClick());
            // The ID types come in a popup window, which is found through the application's
            // shadow.
            android.view.View types = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(TestServer.await(() -> GoodsJobsTest.find(types, "身份证") != null && GoodsJobsTest.find(types, "港澳台证件") != null));
            GoodsJobsTest.click(types, "护照");
            assertTrue(shows(form, "护照"));
            GoodsJobsTest.find(form.getWindow().getDecorView(), "保存").performClick();
            // With the type chosen, the next missing field reported is the ID number.
            assertEquals("请输入证件号码", toast());
            // the rest filled in (the birthday from its picker), saving closes the form
            ((android.widget.EditText) form.findViewById(com.sollario.mall.R.id.cv_card_num).findViewById(com.sollario.mall.R.id.et_tag_value)).setText("E12345678");
            android.view.View birthday = form.findViewById(com.sollario.mall.R.id.cv_birthday).findViewById(com.sollario.mall.R.id.et_tag_value);
            assertTrue(TestServer.shown(birthday) && birthday.performClick());
            // The birthday picker is confirmed without changes, and the form then shows
            // 1990-01-01.
            GoodsJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertTrue(shows(form, "1990-01-01"));
            GoodsJobsTest.find(form.getWindow().getDecorView(), "男").performClick();
            GoodsJobsTest.find(form.getWindow().getDecorView(), "已婚").performClick();
            ((android.widget.EditText) form.findViewById(com.sollario.mall.R.id.cv_phone).findViewById(com.sollario.mall.R.id.et_tag_value)).setText("13900139000");
            GoodsJobsTest.find(form.getWindow().getDecorView(), "保存").performClick();
            // Once every field is valid, saving finishes the form activity.
            assertTrue(TestServer.await(form::isFinishing));
            // back on the chooser the examiner is listed, with 新增 for another
            chooserShown.resume();
            // After the chooser resumes, the new examiner is listed and the empty-state prompt is
            // replaced by 新增.
            assertTrue(TestServer.await(() -> shows(chooser, "李四") && shows(chooser, "新增") && !shows(chooser, "添加体检人")));
        } finally {
            // The examiner was created through the form, so it is found by name to be removed.
            server.list("examiners").remove(server.find("examiners", "name", "李四"));
        }
    }

    private static String toast() {
        // Reads the message text from the custom view of the latest toast.
        return ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(com.sollario.mall.R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void aBookedCheckIsShownAndCancelled() throws Exception {
        TestServer.login(context, "13800138000");
        JsonObject booked = new JsonObject();
        // nextId gives a fresh id, so the booking does not collide with any examine orders already
        // stored.
        booked.addProperty("examineOrderId", "E" + server.nextId("examineOrder"));
        booked.addProperty("orderId", "100900");
        booked.addProperty("userId", 10001);
        booked.addProperty("agencyId", "A1");
        // The appointment is in seconds: the current milliseconds / 1000 plus 86400, which is one
        // day ahead.
        booked.addProperty("appointmentDate", System.currentTimeMillis() / 1000 + 86400);
        booked.addProperty("name", "李四");
        booked.addProperty("mobile", "13900139000");
        // Starts at status 1, and the cancel below is expected to move it to 3.
        booked.addProperty("examineStatus", 1);
        booked.addProperty("skuId", 5011);
        JsonObject agency = new JsonObject();
        agency.addProperty("agencyId", "A1");
        agency.addProperty("agencyName", "朝阳体检中心");
        booked.add("agencyInfo", agency);
        server.list("examineOrders").add(booked);
        // the order it was bought with
        JsonObject paid = new JsonObject();
        paid.addProperty("orderId", "100900");
        paid.addProperty("userId", 10001);
        // 29900 fen shows as ¥299. The list check below uses startsWith because the shown amount
        // may carry more text after it.
        paid.addProperty("externalPayAmount", 29900);
        server.list("orders").add(paid);
        // my examine orders list the order with its agency, package and the amount paid
        Activity orders = GoodsJobsTest.fromMain("体检订单", true);
        assertTrue(TestServer.await(() -> shows(orders, "我的体检") && shows(orders, "朝阳体检中心") && shows(orders, "基础体检套餐")
                && GoodsJobsTest.texts(orders).stream().anyMatch(t -> t.startsWith("¥299"))));
        // The paid order is needed only for the list check, so it is removed before the
        // reservation screen opens.
        server.list("orders").remove(paid);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        OrderProvider.getInstance().openReservationExamine(mine, "100900", "5011", 1, booked.get("examineOrderId").getAsString(), "基础体检套餐");
        Activity reservation = started(mine);
        assertTrue(TestServer.await(() -> shows(reservation, "预约详情") && shows(reservation, "李四")));
        reservation.findViewById(com.sollario.mall.R.id.btn_cancle).performClick();
        // the option dialog's own layout is another part's: its confirm is tapped by id
        ShadowDialog.getLatestDialog().findViewById(com.sollario.mall.R.id.text_view_ok).performClick();
        // The test reads the object it added to the list, so this passes only if the cancel
        // updated that stored record in place to status 3. It also needs the result screen to have
        // been started.
        assertTrue(TestServer.await(() -> booked.get("examineStatus").getAsInt() == 3 && shadowOf(reservation).peekNextStartedActivity() != null));
        assertEquals(ResvervationResultActivity.class.getName(), shadowOf(reservation).peekNextStartedActivity().getComponent().getClassName());
        Activity result = started(reservation);
        assertTrue(shows(result, "预约结果") && shows(result, "取消成功"));
    }
}
