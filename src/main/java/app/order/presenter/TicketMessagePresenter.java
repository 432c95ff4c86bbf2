/*
 * Asks the server to read the user's unwatched ticket-order messages and shows them on a
 * FilmHintView. readNoWatchMessage sends a GET with no parameters and parses the body as a raw
 * ResponEntity. While the view is attached and the status is "0", it hands the whole entity to
 * showReadFilmHint. Error codes, other errors and completion are all ignored, so the view hears
 * nothing on failure.
 */
package app.order.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import orders.ui.FilmHintView;
import io.reactivex.disposables.CompositeDisposable;

public class TicketMessagePresenter extends BasePresenter<FilmHintView> {
    private Context context;

    public TicketMessagePresenter(Context context) {
        this.context = context;
        // readNoWatchMessage adds its subscription to this container, so the container is created
        // here.
        compositeDisposable = new CompositeDisposable();
    }

    //查看订单未观看消息
    public void readNoWatchMessage() {
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(
                "", "mall.ticket.order.read-no-watch-msg", new ResponseParser<ResponEntity>() {
                    @Override
                    public ResponEntity parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, ResponEntity.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity>() {
                    @Override
                    public void onNext(ResponEntity responseObject) {
                        if (!isViewAttached())
                            return;
                        // A status other than "0" shows nothing. The raw entity is passed on as
                        // is, rather than an extracted payload.
                        if (responseObject.getStatus().equals("0")) {
                            getView().showReadFilmHint(responseObject);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onErrorCode(String errorNo, String msg) {
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                    }
                }));
    }
}
