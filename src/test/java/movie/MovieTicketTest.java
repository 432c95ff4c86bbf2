package movie;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollario.mall.TestServer;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import com.sollario.mall.movie.model.entity.response.MovieList;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.Seat;
import com.sollario.mall.movie.model.entity.response.SeatData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.cinema.CinemaUtils;
import app.location.service.UserManager;
import app.cinema.MovieUtils;
import app.cinema.TicketApi;
import callback.MovieCallback;
import io.reactivex.subscribers.DisposableSubscriber;
import server.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 38 (movie tickets) through the app's ticket API against the server stand-in: films showing
 * in a city, the city's cinemas (cached for the next visit), and seats locked by a ticket order.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTicketTest {
    private MallServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestServer.pointApp(context);
    }

    /** Waits for an asynchronous reply delivered on the main looper. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private static <T> DisposableSubscriber<ResponEntity<T>> into(AtomicReference<ResponEntity<T>> ref) {
        return new DisposableSubscriber<ResponEntity<T>>() {
            @Override
            public void onNext(ResponEntity<T> t) {
                ref.set(t);
            }

            @Override
            public void onError(Throwable t) {
                throw new AssertionError(t);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private static <T> MovieCallback<T> callback(AtomicReference<T> ok, AtomicReference<String> fail) {
        return new MovieCallback<T>() {
            @Override
            public void onSuccess(T data, List<T> dataList) {
                ok.set(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                fail.set(code);
            }
        };
    }

    @Test
    public void filmsShowingAreThoseWithShowtimesInTheCity() throws Exception {
        AtomicReference<MovieList> beijing = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        new MovieUtils().fetchHotMovies(110100, 1, 10, callback(beijing, fail));
        assertEquals(2, await(beijing).getFilms().size());

        AtomicReference<MovieList> coming = new AtomicReference<>();
        new MovieUtils().fetchComingMovies(110100, 1, 10, callback(coming, fail));
        assertEquals("深海来信", await(coming).getFilms().get(0).getName());

        AtomicReference<MovieList> guangzhou = new AtomicReference<>();
        new MovieUtils().fetchHotMovies(440100, 1, 10, callback(guangzhou, fail));
        assertEquals(0, await(guangzhou).getTotal());
    }

    @Test
    public void cityCinemasAreKeptForTheNextVisit() throws Exception {
        AtomicReference<CinemaList> first = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        new CinemaUtils().loadAllCinemas(context, 110100, 0, callback(first, fail));
        List<CinemaItem> cinemas = await(first).getCinemas();
        assertEquals(2, cinemas.size());
        assertTrue(cinemas.get(0).getLowPrice() > 0);

        server.stop();
        server = null;
        AtomicReference<CinemaList> again = new AtomicReference<>();
        new CinemaUtils().loadAllCinemas(context, 110100, 0, callback(again, fail));
        assertEquals(2, await(again).getCinemas().size());
        assertNull(fail.get());
    }

    @Test
    public void lockedSeatsAreTakenUntilTheOrderIsCancelled() throws Exception {
        JsonObject user = server.find("users", "mobile", "13800138000");
        HeadUtils.getInstance().updateTockenValue(server.login(user));
        TicketApi api = new TicketApi();

        AtomicReference<ResponEntity<SeatData>> seats = new AtomicReference<>();
        api.getSeatList("7001", into(seats));
        assertTrue(seat(await(seats).getObject(), "1", "1").isOccupied());
        assertTrue(!seat(seats.get().getObject(), "3", "4").isOccupied());

        AtomicReference<ResponEntity<OrderId>> locked = new AtomicReference<>();
        api.submitSeatOrder("{\"seatList\":[{\"offerSeatId\":\"7001-3-4\"},{\"offerSeatId\":\"7001-3-5\"}],"
                + "\"scheduleId\":7001,\"seats\":\"3:4|3:5\",\"count\":2,\"price\":4100,\"mobile\":\"13800138000\"}", into(locked));
        String orderId = await(locked).getObject().getOrderId();
        assertNotNull(orderId);

        AtomicReference<ResponEntity<OrderId>> waiting = new AtomicReference<>();
        api.preOrder(into(waiting));
        assertEquals(orderId, await(waiting).getObject().getOrderId());
        AtomicReference<ResponEntity<SeatData>> after = new AtomicReference<>();
        api.getSeatList("7001", into(after));
        assertTrue(seat(await(after).getObject(), "3", "4").isOccupied());

        AtomicReference<ResponEntity<Object>> cancelled = new AtomicReference<>();
        api.cancelOrder("{\"orderId\":\"" + orderId + "\"}", into(cancelled));
        assertEquals("0", await(cancelled).getStatus());
        AtomicReference<ResponEntity<OrderId>> none = new AtomicReference<>();
        api.preOrder(into(none));
        assertNull(await(none).getObject());
        AtomicReference<ResponEntity<SeatData>> freed = new AtomicReference<>();
        api.getSeatList("7001", into(freed));
        assertTrue(!seat(await(freed).getObject(), "3", "4").isOccupied());
    }

    @Test
    public void soldSeatsAndGuestsCannotLock() throws Exception {
        String body = "{\"seatList\":[{\"offerSeatId\":\"7001-1-1\"}],\"scheduleId\":7001,\"seats\":\"1:1\",\"count\":1}";
        JsonObject user = server.find("users", "mobile", "13800138000");
        HeadUtils.getInstance().updateTockenValue(server.login(user));
        AtomicReference<ResponEntity<OrderId>> sold = new AtomicReference<>();
        new TicketApi().submitSeatOrder(body, into(sold));
        assertEquals("1", await(sold).getStatus());
        assertNull(sold.get().getObject());

        UserManager.getInstance().logout(context);
        AtomicReference<ResponEntity<OrderId>> guest = new AtomicReference<>();
        new TicketApi().submitSeatOrder(body, into(guest));
        assertEquals("6666", await(guest).getStatus());
    }

    private static Seat seat(SeatData data, String row, String column) {
        for (Seat s : data.getSeatingChart().getSeats()) {
            if (s.getRowId().equals(row) && s.getColumnId().equals(column)) return s;
        }
        throw new AssertionError("no seat " + row + ":" + column);
    }
}
