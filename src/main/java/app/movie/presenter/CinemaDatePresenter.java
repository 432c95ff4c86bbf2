/*
 * Loads the cinemas showing one film on a given day through TicketApi and passes the outcome to a
 * CinemaDateView. Each callback first checks that the view is still attached, so a response that
 * arrives after the view has detached is dropped.
 */
package app.movie.presenter;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.movie.model.entity.response.Cinema4Date;
import app.cinema.TicketApi;
import view.CinemaDateView;

public class CinemaDatePresenter extends BasePresenter<CinemaDateView> {

    private TicketApi cinemaDataModel;

    public CinemaDatePresenter() {
        // A fresh CompositeDisposable is set on the base presenter before any request can be made.
        super.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cinemaDataModel = new TicketApi();
    }


    public void fetchCinemaByDate(int day, String filmId) {
        cinemaDataModel.getCinemasByFilm(day, filmId, new NetSubscriber<ResponEntity<Cinema4Date>>() {

            @Override
            public void onNext(ResponEntity<Cinema4Date> result) {
                if (isViewAttached()) {
                    // Only status "0" counts as success. Any other status, or a null response,
                    // goes to the error view with the server message, or with null when there is
                    // no response.
                    if (result != null && "0".equals(result.getStatus())) {
                        getView().okCinemaList(result.getObject());
                    } else {
                        getView().showErrorView(result != null ? result.getMsg() : null);
                    }
                }
            }

            @Override
            public void onOtherError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onErrorCode(String code, String msg) {
                if (isViewAttached()) {
                    getView().showNetWorkErrorView(msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }


}
