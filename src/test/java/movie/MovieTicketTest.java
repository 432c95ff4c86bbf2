package movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.R;
import com.sollario.mall.TestServer;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.movie.activity.FilmSeatActivity;
import com.sollario.mall.movie.activity.MovieConvergenceActivity;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.Seat;
import com.sollario.mall.movie.model.entity.response.SeatData;
import com.sollario.mall.movie.view.SeatTable;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.cinema.TicketApi;
import app.location.service.UserManager;
import io.reactivex.subscribers.DisposableSubscriber;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        JsonObject user = server.find("users", "mobile", "13800138000");
        RespUserInfo info = new RespUserInfo();
        info.setUserId(user.get("userId").getAsInt());
        info.setMobile("13800138000");
        info.setToken(server.login(user));
        UserManager.getInstance().saveUserInfo(context, info);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearLoginData(context);
    }

    /** The most rows any list on the screen holds. */
    private static int rows(View v) {
        int n = v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? ((RecyclerView) v).getAdapter().getItemCount() : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = Math.max(n, rows(((ViewGroup) v).getChildAt(i)));
        }
        return n;
    }

    private static boolean lists(Activity a) {
        return rows(a.getWindow().getDecorView()) > 0;
    }

    @Test
    public void filmsShowingInTheCityAreListed() throws Exception {
        Activity a = Robolectric.buildActivity(MovieConvergenceActivity.class).setup().get();
        assertTrue(TestServer.await(() -> lists(a)));
    }

    @Test
    public void aPickedSeatIsLockedByATicketOrderUntilItIsCancelled() throws Exception {
        Intent intent = new Intent(context, FilmSeatActivity.class).putExtra("scheduleId", "7003");
        Activity a = Robolectric.buildActivity(FilmSeatActivity.class, intent).setup().get();
        SeatTable seats = a.findViewById(R.id.seatView);
        assertEquals(Boolean.TRUE, seatFree("7003", "3", "4"));
        // the hall is 5 rows by 8 seats under a 60 px screen band: tap row 3, seat 4 once the seats are shown
        assertTrue(TestServer.await(() -> {
            float size = Math.min(seats.getWidth() / 8f, (seats.getHeight() - 60) / 5f);
            tap(seats, 3.5f * size, 60 + 2.5f * size);
            return seats.getSelectedSeat().size() == 1;
        }));
        a.findViewById(R.id.tv_confirm).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestServer.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        String orderId = next[0].getStringExtra("third_orderId");
        assertNotNull(orderId);
        assertEquals(Boolean.FALSE, seatFree("7003", "3", "4"));

        AtomicReference<ResponEntity<Object>> cancelled = new AtomicReference<>();
        new TicketApi().cancelOrder("{\"orderId\":\"" + orderId + "\"}", into(cancelled));
        assertTrue(TestServer.await(() -> cancelled.get() != null));
        assertEquals(Boolean.TRUE, seatFree("7003", "3", "4"));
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
