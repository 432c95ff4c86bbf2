/*
 * Issues the ticketing requests, one method per server method name: cinema details and films,
 * cinemas showing a film, schedules, seats, and order preorder, seat submission and cancellation.
 * Every method follows the same pattern. It builds a query string (or posts the order id as the
 * body), sends it through RxHttpUtils, and parses the JSON into a typed ResponEntity. It then
 * applies RxUtils.observableIoMain, subscribes the caller's DisposableSubscriber, and adds the
 * resulting subscription to disposables. Success, error and completion are left entirely to the
 * subscriber the caller passes in.
 */
package app.cinema;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.movie.model.entity.response.Cinema4Date;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.model.entity.response.SeatData;

import app.location.service.RxUtils;

public class TicketApi {
    /**
     * Collects every subscription started by this instance. Each request method adds to it, and
     * nothing in this class disposes it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /*
     * 取消影票订单
     * */
    public void cancelOrder(String orderId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<Object>> observer) {
        // The order id is sent as the JSON body of a POST rather than as a query parameter. The
        // response body is parsed as a plain Object.
        disposables.add(RxHttpUtils.sharedInstance()
                .postJson(orderId, "mall.ticket.order.cancel", new ResponseParser<ResponEntity<Object>>() {
                    @Override
                    public ResponEntity<Object> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, Object.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(observer));
    }

    /** 获取影院基本信息 */
    public void getCinemaDetail(String cinemaId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<CinemaDetailResp>> observer) {
        // The id is joined into the query without encoding, so it is sent exactly as given.
        String params = "cinemaId=" + cinemaId;
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.cinema.info", new ResponseParser<ResponEntity<CinemaDetailResp>>() {
            @Override
            public ResponEntity<CinemaDetailResp> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, CinemaDetailResp.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /*
     * 获取影院正在上映的影片
     *
     * @param cinemaId 影院 id
     * */
    public void getCinemaFilms(String cinemaId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<CinemaFilmResp>> observer) {
        String params = "cinemaId=" + cinemaId;
        // Uses the same query shape as getCinemaDetail but a different server method, and parses
        // the response into CinemaFilmResp.
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.film.cinema-show-film",
                new ResponseParser<ResponEntity<CinemaFilmResp>>() {
                    @Override
                    public ResponEntity<CinemaFilmResp> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, CinemaFilmResp.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(observer));

    }

    /*
     * 获取影片在某个城市正在上映的影院
     *
     * @param cityId 城市ID
     * @param filmId 影片 id
     * */
    public void getCinemasByFilm(int cityId, String filmId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<Cinema4Date>> observer) {
        // The int cityId and the string filmId give, for example, "cityId=5&filmId=abc".
        String params = "cityId=" + cityId + "&filmId=" + filmId;
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.cinema.film-show-cinema",
                new ResponseParser<ResponEntity<Cinema4Date>>() {
                    @Override
                    public ResponEntity<Cinema4Date> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, Cinema4Date.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /*
     * 获取排期的座位列表
     *
     * @param scheduleId 排期id
     * */
    public void getSeatList(String scheduleId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<SeatData>> observer) {
        String params = "scheduleId=" + scheduleId;
        // The result is parsed into SeatData, which is later the basis for choosing seats before
        // submitSeatOrder.
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.seat.list", new ResponseParser<ResponEntity<SeatData>>() {
            @Override
            public ResponEntity<SeatData> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, SeatData.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /**
     * 获取排期详情
     *
     * @param scheduleId 排期id
     */
    public void getScheduleDetail(String scheduleId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<ScheduleDetailResp>> observer) {
        String params = "scheduleId=" + scheduleId;
        // Shares the scheduleId query with getSeatList but calls the schedule-info method and
        // parses into ScheduleDetailResp.
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.schedule.info",
                new ResponseParser<ResponEntity<ScheduleDetailResp>>() {
                    @Override
                    public ResponEntity<ScheduleDetailResp> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, ScheduleDetailResp.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /**
     * 获取影片排期
     *
     * @param filmId 影片id
     * @param cinemaId 影院id
     */
    public void getScheduleList(String cinemaId, String filmId, String date, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<ScheduleResp>> observer) {
        // The signature takes cinemaId before filmId, but the query lists filmId first. Callers
        // must pass arguments in signature order. date is inserted as given.
        String params = "filmId=" + filmId + "&cinemaId=" + cinemaId + "&date=" + date;
        disposables.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.schedule.list",
                new ResponseParser<ResponEntity<ScheduleResp>>() {
                    @Override
                    public ResponEntity<ScheduleResp> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, ScheduleResp.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /** 影票预订 */
    public void preOrder(io.reactivex.subscribers.DisposableSubscriber<ResponEntity<OrderId>> observer) {
        // No query parameters are sent; null is passed as the parameter string. The server's reply
        // is parsed into an OrderId.
        disposables.add(RxHttpUtils.sharedInstance().getAsync(null, "mall.ticket.order.preorder",
                new ResponseParser<ResponEntity<OrderId>>() {
                    @Override
                    public ResponEntity<OrderId> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, OrderId.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
    }

    /*
     * 订单订座结果提交影院
     *
     * @param orderId 订单id
     * */
    public void submitSeatOrder(String orderId, io.reactivex.subscribers.DisposableSubscriber<ResponEntity<OrderId>> observer) {
        // Posts the order id as the body, like cancelOrder, but parses the reply into an OrderId
        // instead of a plain Object.
        disposables.add(RxHttpUtils.sharedInstance()
                .postJson(orderId, "mall.ticket.order.seat", new ResponseParser<ResponEntity<OrderId>>() {
                    @Override
                    public ResponEntity<OrderId> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, OrderId.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(observer));
    }
}
