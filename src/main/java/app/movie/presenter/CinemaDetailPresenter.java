/*
 * Drives the cinema detail page with three independent TicketApi requests: the cinema's own
 * details, the films it shows, and the schedule for one film on one date. Results reach the
 * CinemaScheduleView only while it is attached.
 */
package app.movie.presenter;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import app.cinema.TicketApi;
import com.sollario.mall.base.http.ResponseObserver;
import view.CinemaScheduleView;

/**
 * Presenter for the cinema detail page. The loading indicator is shown in fetchMovieList and
 * dismissed only in fetchSchedule's onComplete and onError.
 */
public class CinemaDetailPresenter extends BasePresenter<CinemaScheduleView> {

    private TicketApi cinemaDataModel;

    public CinemaDetailPresenter() {
        cinemaDataModel = new TicketApi();
    }


    public void fetchCinemaDetail(String cinemaId) {
        cinemaDataModel.getCinemaDetail(cinemaId, new ResponseObserver<ResponEntity<CinemaDetailResp>>() {
            @Override
            public void onNext(ResponEntity<CinemaDetailResp> result) {
                if (!isViewAttached()) {
                    return;
                }
                // A null response shows the fixed network-error message with the extra true flag.
                // A non-"0" status shows the server's own message instead.
                if (result != null) {
                    if ("0".equals(result.getStatus())) {
                        getView().okCinemaDetail(result.getObject());
                    } else {
                        getView().showErrorView(result.getMsg());
                    }
                } else {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            // Transport errors are ignored here, so the view gets no callback when this request
            // fails outright.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void fetchMovieList(String cinemaId) {
        cinemaDataModel.getCinemaFilms(cinemaId, new ResponseObserver<ResponEntity<CinemaFilmResp>>() {
            @Override
            protected void onStart() {
                super.onStart();
                if (isViewAttached()) {
                    getView().showLoading();
                }
            }

            @Override
            public void onNext(ResponEntity<CinemaFilmResp> result) {
                if (!isViewAttached()) {
                    return;
                }
                // Success needs status "0". Any other status shows the fixed network-error message
                // instead of the server message, and a null response produces no view call at all.
                if (result != null && "0".equals(result.getStatus())) {
                    getView().okMovieList(result.getObject());
                } else if (result != null) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public void fetchSchedule(String cinemaId, String filmId, String date) {
        cinemaDataModel.getScheduleList(cinemaId, filmId, date, new ResponseObserver<ResponEntity<ScheduleResp>>() {

            @Override
            public void onNext(ResponEntity<ScheduleResp> result) {
                if (!isViewAttached()) {
                    return;
                }
                if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
                    // The view receives a key made by plain concatenation of the three arguments.
                    // For example, cinemaId "c1", filmId "f2" and date "d3" give "c1f2d3". The
                    // same key is used in every branch below.
                    getView().okSchedule(cinemaId + filmId + date, result.getObject());
                } else {
                    // Failure statuses, a null response and a null object all become okSchedule
                    // with null, so the view gets one okSchedule call per response whatever the
                    // outcome.
                    getView().okSchedule(cinemaId + filmId + date, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    // On error the view still gets a null schedule for the key. The loading
                    // indicator is dismissed here because RxJava does not call onComplete after
                    // onError.
                    getView().okSchedule(cinemaId + filmId + date, null);
                    getView().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().dismissLoading();
                }
            }
        });
    }


}
