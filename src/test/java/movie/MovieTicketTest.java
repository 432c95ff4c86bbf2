package movie;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.rensarix.baselibrary.base.city.CityDB;
import com.rensarix.baselibrary.base.city.CityFile;
import com.rensarix.baselibrary.base.city.CityOb;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.appMain.InitUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.activity.FilmCinemaActivity;
import com.sollario.mall.movie.activity.FilmSeatActivity;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.activity.MovieConvergenceActivity;
import com.sollario.mall.movie.activity.PlayerActivity;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.Seat;
import com.sollario.mall.movie.model.entity.response.SeatData;
import com.sollario.mall.movie.view.SeatTable;
import com.sollario.mall.orders.activity.orderConfirm.ThirdOrderConfirmActivity;

import goods.GoodsJobsTest;
import user.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.cinema.TicketApi;
import app.location.service.LocationUtils;
import app.location.service.UserManager;
import app.navigation.city.MovieProvider;
import app.util.JsonUtils;
import io.reactivex.subscribers.DisposableSubscriber;
import popup.PayPopup;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38 (movie tickets) from its screens against the server stand-in: films, cinemas, showtimes, seats and the ticket order. */
@RunWith(RobolectricTestRunner.class)
public class MovieTicketTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
        CityUtils.getInstance().setBusinessCity(context, 110100, "北京");
        TestServer.login(context, "13800138000");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
        locate("0", "0");
    }

    /** Stores the user's position as the app's locating does. */
    private void locate(String lng, String lat) {
        PreferenceEditor sp = LocationUtils.newInstance().getBaseSpUtil(context);
        sp.putString(BaseConstants.MAIZUO_gps_cur_lng, lng);
        sp.putString(BaseConstants.MAIZUO_gps_cur_lat, lat);
        sp.commit();
    }

    /** The row of a list on the screen holding the text, as the user sees it (TestServer.shown), or null. */
    private static View rowWith(View v, String text) {
        View row = GoodsJobsTest.find(v, text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = row.getParent() instanceof View ? (View) row.getParent() : null;
        return row;
    }

    private static View awaitRow(Activity a, String text) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(text, TestServer.await(() -> {
            if ((row[0] = rowWith(a.getWindow().getDecorView(), text)) != null) return true;
            swipe(a.getWindow().getDecorView());
            return false;
        }));
        return row[0];
    }

    private static boolean shows(View v, String text) {
        return text.contentEquals(((TextView) v).getText()) && TestServer.shown(v);
    }

    /** Swipes every list the user sees on by half its height, as one looking for a row further down would. */
    private static void swipe(View v) {
        if (v instanceof RecyclerView && TestServer.shown(v)) ((RecyclerView) v).scrollBy(0, v.getHeight() / 2);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) swipe(((ViewGroup) v).getChildAt(i));
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(TestServer.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void aFilmLeadsThroughItsCinemasAndShowtimesToTheSeatScreen() throws Exception {
        // a film of the movie index opens its own screen
        MovieProvider.getInstance().toMovieIndex(context);
        Activity index = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View[] film = new View[1];
        assertTrue(TestServer.await(() -> (film[0] = GoodsJobsTest.find(index.getWindow().getDecorView(), "星际旅程")) != null));
        ((View) film[0].getParent()).performClick();
        Intent open = next(index);
        assertEquals("501", open.getStringExtra("filmId"));
        Activity detail = start(open);
        TextView name = detail.findViewById(R.id.scroll_movie_name_tv);
        assertTrue(TestServer.await(() -> "星际旅程".contentEquals(name.getText()) && TestServer.shown(name)));
        View buy = detail.findViewById(R.id.action_btn);
        assertTrue(TestServer.await(() -> TestServer.shown(buy)));
        buy.performClick();

        locate("116.40", "39.90");
        Activity cinemas = start(next(detail));
        View cinema = awaitRow(cinemas, "示例影城(朝阳店)");
        assertTrue(shows(cinema.findViewById(R.id.text_distance), "6.4km"));
        cinema.performClick();
        Intent scheduleIntent = next(cinemas);
        assertEquals("601", scheduleIntent.getStringExtra("cinemaId"));
        assertEquals("501", scheduleIntent.getStringExtra("filmId"));
        Activity schedule = start(scheduleIntent);
        View showtime = awaitRow(schedule, "1号厅");
        // the cinema's services are labelled before the row's last view
        ViewGroup labels = schedule.findViewById(R.id.ll_label);
        assertEquals(3, labels.getChildCount());
        assertTrue(shows(labels.getChildAt(0), "停车"));
        showtime.performClick();

        Activity seats = start(next(schedule));
        TextView where = seats.findViewById(R.id.tv_location);
        assertTrue(TestServer.await(() -> shows(where, "示例影城(朝阳店)")));
        assertTrue(shows(seats.findViewById(R.id.tv_name), "星际旅程"));
        // with its seats the screen shows the hall's notice
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(seats, "请提前15分钟入场")));
        // the showtime row opens the strip of the day's showtimes
        LoginTest.tap(seats.findViewById(R.id.ll_schedule));
        ViewGroup strip = seats.findViewById(R.id.ll_schedule_root);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(seats, "收起场次") && TestServer.shown(strip.getChildAt(0))));
    }

    @Test
    public void aFilmsTrailerPlaysFromItsPoster() throws Exception {
        JsonObject film = server.data().getAsJsonObject("filmTicket").getAsJsonArray("films").get(0).getAsJsonObject();
        film.addProperty("videoId", "XMzA1");
        try {
            Activity detail = start(new Intent(context, MovieDetailActivity.class).putExtra("filmId", "501"));
            TextView name = detail.findViewById(R.id.scroll_movie_name_tv);
            assertTrue(TestServer.await(() -> shows(name, "星际旅程")));
            LoginTest.tap(detail.findViewById(R.id.iv_movie_poster));
            // off Wi-Fi the user says yes to playing first
            LoginTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok));
            Intent play = next(detail);
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("XMzA1", play.getStringExtra("v_id"));
        } finally {
            film.addProperty("videoId", "");
        }
    }

    @Test
    public void filmsShowingAndComingInTheCityAreListed() throws Exception {
        Activity a = Robolectric.buildActivity(MovieConvergenceActivity.class).setup().get();
        awaitRow(a, "星际旅程");
        awaitRow(a, "深海来信");
    }

    @Test
    public void theCityCinemasShowTheirDistanceAndOpenTheirShowtimes() throws Exception {
        locate("116.40", "39.90");
        MovieProvider.getInstance().toConvergenceTab2(context);
        Activity a = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View cinema = awaitRow(a, "示例影城(海淀店)");
        assertTrue(shows(cinema.findViewById(R.id.text_distance), "11.8km"));
        cinema.performClick();
        assertEquals("602", next(a).getStringExtra("cinemaId"));
    }

    @Test
    public void pickedSeatsAreLockedByATicketOrderThatTheConfirmScreenShowsUntilItIsCancelled() throws Exception {
        assertEquals(Boolean.TRUE, seatFree("7003", "3", "4"));
        Activity a = seatScreen();
        assertTrue(TestServer.await(() -> pick(a, 3, 4)));
        assertTrue(TestServer.await(() -> pick(a, 3, 5)));
        assertTrue(TestServer.await(() -> GoodsJobsTest.find(a.getWindow().getDecorView(), "3排5座") != null));
        confirm(a);
        Intent confirm = next(a);
        assertEquals(ThirdOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        String orderId = confirm.getStringExtra("third_orderId");
        assertNotNull(orderId);
        assertEquals(Boolean.FALSE, seatFree("7003", "3", "4"));
        assertEquals(Boolean.FALSE, seatFree("7003", "3", "5"));
        // the order confirmation shows the film and the two tickets' price (job 25)
        Activity order = start(confirm);
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(order, "快乐童年") && GoodsJobsTest.shows(order, "¥70.00") && GoodsJobsTest.shows(order, "提交订单")));
        cancel(orderId);
        assertEquals(Boolean.TRUE, seatFree("7003", "3", "4"));
    }

    @Test
    public void anUnpaidTicketOrderIsCancelledOnRequestBeforeNewSeatsAreLocked() throws Exception {
        AtomicReference<ResponEntity<OrderId>> old = new AtomicReference<>();
        new TicketApi().submitSeatOrder("{\"seatList\":[{\"offerSeatId\":\"7003-5-1\"}],\"scheduleId\":7003,\"seats\":\"5:1\",\"count\":1}", into(old));
        assertTrue(TestServer.await(() -> old.get() != null));
        assertEquals(Boolean.FALSE, seatFree("7003", "5", "1"));

        Activity a = seatScreen();
        assertTrue(TestServer.await(() -> pick(a, 3, 4)));
        confirm(a);
        // the offer to pay or cancel the unpaid order follows the loading dialog
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && TestServer.shown(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok))));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
        String orderId = next(a).getStringExtra("third_orderId");
        assertNotEquals(old.get().getObject().getOrderId(), orderId);
        assertEquals(Boolean.TRUE, seatFree("7003", "5", "1"));
        assertEquals(Boolean.FALSE, seatFree("7003", "3", "4"));
        cancel(orderId);
    }

    @Test
    public void aSeatIsPaidWithTheFilmCardAndASeatPaidInPartGetsItBackWhenTheSeatScreenOrItsDetailCancelsItsOrder() throws Exception {
        JsonObject film = server.find("cards", "cardNum", "8800000000000002");
        film.addProperty("userId", 10001);
        // what runs once the user has accepted the privacy dialog (the card key is read through BaseConfig.context)
        InitUtils.initApp(context);
        try {
            // the film card, ticked in the confirm screen's card list, pays for the one ticket
            ActivityController<ThirdOrderConfirmActivity> order = orderFor(4, 1);
            tickFilmCard(order);
            assertTrue(TestServer.await(() -> shows(order.get().findViewById(R.id.n7f0808e1), "¥0.00")));
            GoodsJobsTest.find(order.get().getWindow().getDecorView(), "提交订单").performClick();
            // nothing is left to pay: the ticket is being issued, and the card has one exchange left
            Activity paid = start(next(order.get()));
            assertTrue(TestServer.await(() -> GoodsJobsTest.shows(paid, "预计 1-15 分钟内出票成功")));
            assertEquals(1, film.get("count").getAsInt());

            // from the main screen the user takes the film card to two seats: it pays one, the other's price is left to pay
            Activity seats = seatScreenFromMain();
            assertTrue(TestServer.await(() -> pick(seats, 4, 2)));
            assertTrue(TestServer.await(() -> pick(seats, 4, 3)));
            ActivityController<ThirdOrderConfirmActivity> part = confirmed(seats);
            String offered = usableCards(part);
            String ticket = payInPart(part);
            assertEquals(3500, server.find("orders", "thirdOrderId", ticket).get("externalPayAmount").getAsInt());
            assertEquals(0, film.get("count").getAsInt());
            // left unpaid, it is cancelled on the seat screen before another seat is locked: the card has its exchange back
            backTo(seats, "4排2座");
            assertTrue(TestServer.await(() -> pick(seats, 4, 4)));
            assertTrue(TestServer.await(() -> pick(seats, 4, 5)));
            confirm(seats);
            assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && TestServer.shown(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok))));
            ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok).performClick();
            ActivityController<ThirdOrderConfirmActivity> again = shown(next(seats));
            assertEquals(2, server.find("orders", "thirdOrderId", ticket).get("orderStatus").getAsInt());
            assertEquals(1, film.get("count").getAsInt());
            // and the next order offers it again, as many cards as the order before it
            assertEquals(offered, usableCards(again));
            // paid in part too, left by the pay popup's close and cancelled from the order's detail, it gives the exchange back
            String second = payInPart(again);
            assertEquals(0, film.get("count").getAsInt());
            LoginTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_cancel));
            GoodsJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃");
            Activity detail = GoodsJobsTest.started(again.get());
            assertTrue(TestServer.await(() -> GoodsJobsTest.shows(detail, "等待付款")));
            GoodsJobsTest.click(detail.getWindow().getDecorView(), "取消");
            LoginTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_view_ok));
            assertTrue(TestServer.await(() -> GoodsJobsTest.shows(detail, "订单取消")));
            assertEquals(1, film.get("count").getAsInt());
            // back on the seat screen, its seats are free and go straight to the confirm screen, which offers the card as before
            backTo(seats, "4排4座");
            assertTrue(TestServer.await(() -> pick(seats, 4, 4)));
            ActivityController<ThirdOrderConfirmActivity> third = confirmed(seats);
            assertEquals(2, server.find("orders", "thirdOrderId", second).get("orderStatus").getAsInt());
            assertEquals(offered, usableCards(third));
            cancel(third.getIntent().getStringExtra("third_orderId"));
        } finally {
            film.addProperty("userId", 0);
            film.addProperty("count", 2);
        }
    }

    /** The seat screen the user comes back to, told of the order, shows its seats anew a second later with none picked. */
    private static void backTo(Activity seats, String picked) throws InterruptedException {
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(seats);
        back.callActivityOnResume(seats);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestServer.await(() -> GoodsJobsTest.find(seats.getWindow().getDecorView(), picked) == null));
    }

    /** Ticks the film card on the confirm screen of two seats and submits the order: the pay popup asks for the other seat's price. The ticket order's id. */
    private String payInPart(ActivityController<ThirdOrderConfirmActivity> part) throws Exception {
        tickFilmCard(part);
        assertTrue(TestServer.await(() -> shows(part.get().findViewById(R.id.n7f0808e1), "¥35.00")));
        GoodsJobsTest.find(part.get().getWindow().getDecorView(), "提交订单").performClick();
        assertTrue(TestServer.await(() -> {
            PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pay instanceof PayPopup && pay.isShowing() && pay.getContentView().getContext() == part.get()
                    && GoodsJobsTest.find(pay.getContentView(), "微信支付") != null;
        }));
        return part.getIntent().getStringExtra("third_orderId");
    }

    /** What the confirm screen's card row tells of the user's usable cards, once it has counted them. */
    private static String usableCards(ActivityController<ThirdOrderConfirmActivity> order) throws InterruptedException {
        TextView usable = order.get().findViewById(R.id.n7f0807a5);
        assertTrue(TestServer.await(() -> TestServer.shown(usable) && usable.getText().toString().matches("[1-9]\\d*张可用")));
        return usable.getText().toString();
    }

    /** Ticks the film card in the card list that the confirm screen's card row opens, and comes back. */
    private void tickFilmCard(ActivityController<ThirdOrderConfirmActivity> order) throws Exception {
        View cards = order.get().findViewById(R.id.n7f0803b5);
        assertTrue(TestServer.await(() -> TestServer.shown(cards)));
        cards.performClick();
        order.pause();
        Activity list = start(next(order.get()));
        View tick = awaitRow(list, "观影兑换卡").findViewById(R.id.rcard_unselect_btn);
        assertTrue(TestServer.shown(tick));
        tick.performClick();
        View ok = list.findViewById(R.id.backButton);
        assertTrue(TestServer.await(() -> TestServer.shown(ok) && GoodsJobsTest.find(list.getWindow().getDecorView(), "已选择 1 张，共抵扣 35 元") != null));
        ok.performClick();
        order.resume();
    }

    /** The seat screen of showtime 7003 as the user reaches it from the main screen: 我的, 卡券, the film card, its films, 快乐童年, 购票, the cinema, the showtime. */
    private static Activity seatScreenFromMain() throws Exception {
        Activity main = GoodsJobsTest.openMain();
        LoginTest.tap(main.findViewById(R.id.l_my));
        LoginTest.tap(main.findViewById(R.id.user_card));
        Activity wallet = GoodsJobsTest.started(main);
        LoginTest.tap(awaitRow(wallet, "观影兑换卡").findViewById(R.id.n7f0805d5));
        Activity card = GoodsJobsTest.started(wallet);
        LoginTest.tap(card.findViewById(R.id.n7f0805db));
        Activity index = GoodsJobsTest.started(card);
        GoodsJobsTest.click(index.getWindow().getDecorView(), "快乐童年");
        Activity detail = GoodsJobsTest.started(index);
        TextView name = detail.findViewById(R.id.scroll_movie_name_tv);
        assertTrue(TestServer.await(() -> shows(name, "快乐童年")));
        LoginTest.tap(detail.findViewById(R.id.action_btn));
        Activity cinemas = GoodsJobsTest.started(detail);
        awaitRow(cinemas, "示例影城(朝阳店)").performClick();
        Activity schedule = GoodsJobsTest.started(cinemas);
        awaitRow(schedule, "2号厅").performClick();
        return GoodsJobsTest.started(schedule);
    }

    /** The confirm screen of a ticket order for the seat, picked on the seat screen of schedule 7003. */
    private ActivityController<ThirdOrderConfirmActivity> orderFor(int row, int column) throws Exception {
        Activity a = seatScreen();
        assertTrue(TestServer.await(() -> pick(a, row, column)));
        return confirmed(a);
    }

    /** The confirm screen of the ticket order for the seats picked on the seat screen. */
    private static ActivityController<ThirdOrderConfirmActivity> confirmed(Activity seats) throws Exception {
        confirm(seats);
        return shown(next(seats));
    }

    /** The confirm screen that the intent opens, once it shows the order. */
    private static ActivityController<ThirdOrderConfirmActivity> shown(Intent intent) throws Exception {
        assertEquals(ThirdOrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ThirdOrderConfirmActivity> c = Robolectric.buildActivity(ThirdOrderConfirmActivity.class, intent).setup();
        assertTrue(TestServer.await(() -> GoodsJobsTest.shows(c.get(), "提交订单")));
        return c;
    }

    /** Taps the seat screen's confirm button once the user sees it with the seats picked. */
    private static void confirm(Activity a) throws InterruptedException {
        View confirm = a.findViewById(R.id.tv_confirm);
        assertTrue(TestServer.await(() -> !confirm.isLayoutRequested() && TestServer.shown(confirm)));
        confirm.performClick();
    }

    private Activity seatScreen() {
        Intent intent = new Intent(context, FilmSeatActivity.class).putExtra("scheduleId", "7003");
        return Robolectric.buildActivity(FilmSeatActivity.class, intent).setup().get();
    }

    /** Taps a seat of schedule 7003's hall (5 rows by 8 seats under a 60 px screen band); true once it is picked. */
    private static boolean pick(Activity a, int row, int column) {
        SeatTable seats = a.findViewById(R.id.seatView);
        int before = seats.getSelectedSeat().size();
        float size = Math.min(seats.getWidth() / 8f, (seats.getHeight() - 60) / 5f);
        tap(seats, (column - 0.5f) * size, 60 + (row - 0.5f) * size);
        return seats.getSelectedSeat().size() > before;
    }

    private static void cancel(String orderId) throws InterruptedException {
        AtomicReference<ResponEntity<Object>> cancelled = new AtomicReference<>();
        new TicketApi().cancelOrder("{\"orderId\":\"" + orderId + "\"}", into(cancelled));
        assertTrue(TestServer.await(() -> cancelled.get() != null));
        assertEquals("0", cancelled.get().getStatus());
    }

    @Test
    public void showtimesStopSellingBeforeTheShow() throws Exception {
        // a showtime of film 502 at cinema 601 ten minutes from now, within its 15 minutes' stop
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 10);
        JsonObject soon = schedule("7003").deepCopy();
        soon.addProperty("scheduleId", "7099");
        soon.addProperty("dayOffset", at.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 0 : 1);
        soon.addProperty("time", String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        JsonArray schedules = server.data().getAsJsonObject("filmTicket").getAsJsonArray("schedules");
        schedules.add(soon);
        try {
            MovieProvider.getInstance().toCinemaSchedule(context, "", "601", "502", null);
            Activity a = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            awaitRow(a, "停售").performClick();
            assertEquals("影片在开始的15分钟前停止在线购票服务", toast());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            schedules.remove(soon);
        }
    }

    @Test
    public void aDaysShowtimesThatArriveAfterTheUserWentBackAreNotShownForTheOtherDay() throws Exception {
        MovieProvider.getInstance().toCinemaSchedule(context, "", "601", "501", null);
        Activity a = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        awaitRow(a, "19:30");
        RecyclerView dates = a.findViewById(R.id.rv_date);
        // the second day's showtimes are still on their way when the user taps the first day again
        synchronized (server) {
            LoginTest.tap(dates.getChildAt(1));
            LoginTest.tap(dates.getChildAt(0));
        }
        assertFalse(TestServer.await(() -> GoodsJobsTest.shows(a, "14:00")));
        assertTrue(GoodsJobsTest.shows(a, "19:30"));
    }

    private JsonObject schedule(String id) {
        for (JsonElement e : server.data().getAsJsonObject("filmTicket").getAsJsonArray("schedules")) {
            if (e.getAsJsonObject().get("scheduleId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void theSeatScreenTellsWhyItLocksNoSeats() throws Exception {
        Activity a = seatScreen();
        assertTrue(TestServer.await(() -> pick(a, 3, 2)));
        confirm(a);
        assertEquals("3排2座 左边不能为空", toast());

        JsonArray sold = schedule("7003").getAsJsonArray("sold");
        sold.add("3:1"); // sold elsewhere while the seat screen is open
        try {
            assertTrue(pick(a, 3, 1));
            confirm(a);
            assertTrue(TestServer.await(() -> "座位已被占用，请重新选择".equals(toast())));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            sold.remove(sold.size() - 1);
        }
    }

    @Test
    public void soldSeatsAndGuestsCannotLock() throws Exception {
        String body = "{\"seatList\":[{\"offerSeatId\":\"7001-1-1\"}],\"scheduleId\":7001,\"seats\":\"1:1\",\"count\":1}";
        AtomicReference<ResponEntity<OrderId>> sold = new AtomicReference<>();
        new TicketApi().submitSeatOrder(body, into(sold));
        assertTrue(TestServer.await(() -> sold.get() != null));
        assertEquals("1", sold.get().getStatus());

        UserManager.getInstance().logout(context);
        HeadUtils.getInstance().updateTockenValue("");
        AtomicReference<ResponEntity<OrderId>> guest = new AtomicReference<>();
        new TicketApi().submitSeatOrder(body, into(guest));
        assertTrue(TestServer.await(() -> guest.get() != null));
        assertEquals("6666", guest.get().getStatus());
    }

    /** The city picker lists the region table: a rebuild whose batch fails leaves it empty, and the next update fills it again. */
    @Test
    public void aRegionRebuildThatFailsIsDoneAgainByTheNextUpdate() throws Exception {
        com.rensarix.baselibrary.base.city.CityUtils regions = new com.rensarix.baselibrary.base.city.CityUtils();
        regions.updateCity(context);
        CityDB db = regions.getCityDB(context);
        assertTrue(TestServer.await(() -> db.getCityById("110100") != null));
        int stored = db.getRegionCount();
        List<CityOb> cities = regions.loadcityFileToObject_Assets(context, "city.json").getList();

        // a newer city file whose batch fails half way (here on an entry the file left empty)
        List<CityOb> broken = new ArrayList<>(cities);
        broken.add(null);
        db.clearRegions();
        db.saveRegions(broken, stored + 1);
        assertNull(db.getCityById("110100"));

        // the next update finds the downloaded file newer than the table and rebuilds it
        CityFile file = new CityFile();
        file.setVersion(stored + 1);
        file.setList(cities);
        File download = new File(context.getFilesDir(), "city_download.json");
        Files.write(download.toPath(), JsonUtils.toJson(file).getBytes(StandardCharsets.UTF_8));
        PreferenceEditor sp = regions.getBaseSpUtil(context);
        sp.putString(BaseConstants.Config_Base_City_Path, download.getPath());
        sp.commit();
        regions.updateCity(context);
        assertTrue(TestServer.await(() -> db.getCityById("110100") != null));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the seat is free, as the seat list of the showtime tells; null before it arrives. */
    private static Boolean seatFree(String schedule, String row, String column) throws InterruptedException {
        AtomicReference<ResponEntity<SeatData>> ref = new AtomicReference<>();
        new TicketApi().getSeatList(schedule, into(ref));
        if (!TestServer.await(() -> ref.get() != null) || ref.get().getObject() == null) return null;
        for (Seat s : ref.get().getObject().getSeatingChart().getSeats()) {
            if (s.getRowId().equals(row) && s.getColumnId().equals(column)) return !s.isOccupied();
        }
        return null;
    }

    private static <T> DisposableSubscriber<ResponEntity<T>> into(AtomicReference<ResponEntity<T>> ref) {
        return new DisposableSubscriber<ResponEntity<T>>() {
            @Override
            public void onNext(ResponEntity<T> t) {
                ref.set(t);
            }

            @Override
            public void onError(Throwable t) {
                ResponEntity<T> e = new ResponEntity<>();
                e.setStatus("error " + t);
                ref.set(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
