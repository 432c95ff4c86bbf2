/*
 * Requests a list of RegionCinemaItem entries for a card type, a value and a district, and reports
 * them to CardFitCinemaView either as a list or as a failure code and message. loadFitCinema runs
 * only for a logged-in user. It validates its arguments, posts a ReqFitCinema and parses the reply
 * as a list-valued ResponEntity. Each failure ends in failFitCinema, carrying either the server's
 * code and message or "-1" with a fixed message. Failures include bad arguments, thrown
 * exceptions, error callbacks, a null response and a non-"0" status.
 */
package card.presenter;

import android.content.Context;

import app.card.view.CardFitCinemaView;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.util.StringUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.deductible.card.model.enity.request.ReqFitCinema;
import com.sollario.mall.deductible.card.model.enity.response.RegionCinemaItem;

import java.util.List;

public class FitCinemaPresenter extends BasePresenter<CardFitCinemaView> {

    /**
     * Read only to check the login state before a request.
     */
    private Context context;

    public FitCinemaPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * When the user is not logged in, the method returns without any view call, so the view
     * receives neither a success nor a failure.
     */
    public void loadFitCinema(int type, String value, int districtId, int pageSize) {
        Logger.i("FitCinemaPresenter", "requestFitCinema");
        if (UserManager.getInstance().isLogin(context)) {
            try {
                // A type of 0 or an empty value is rejected by throwing inside the try. The catch
                // block turns this into failFitCinema("-1", ...) instead of letting it reach the
                // caller.
                if (type == 0 || StringUtils.isEmpty(value)) {
                    throw new IllegalArgumentException("parameter is not null");
                }
                ReqFitCinema reqFitCinema = new ReqFitCinema(type, value, districtId, pageSize);
                compositeDisposable.add(RxHttpUtils.sharedInstance()
                        .postObject(reqFitCinema, "mall.card.city.limit.cinema", new ResponseParser<ResponEntity<RegionCinemaItem>>() {
                            @Override
                            public ResponEntity<RegionCinemaItem> parse(String body) throws Exception {
                                // The reply carries a list, so parsing uses getResponseListOb with
                                // a TypeToken for List<RegionCinemaItem>. The TypeToken keeps the
                                // generic element type, which a Class object alone cannot carry.
                                return HttpUtils.getInstance().getResponseListOb(body, RegionCinemaItem.class, new com.google.gson.reflect.TypeToken<List<RegionCinemaItem>>() {
                                }.getType());
                            }
                        })
                        .compose(RxUtils.observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<RegionCinemaItem>>() {

                            @Override
                            public void onOtherError(Throwable throwable) {
                                if (isViewAttached()) {
                                    // Errors without a server code are reported as "-1" with the
                                    // fixed retry message, the same pair used for a null response
                                    // and for setup exceptions.
                                    getView().failFitCinema("-1", "系统异常，请重试");
                                }
                            }

                            @Override
                            public void onErrorCode(String code, String msg) {
                                if (isViewAttached()) {
                                    getView().failFitCinema(code, msg);
                                }
                            }

                            @Override
                            public void onNext(ResponEntity<RegionCinemaItem> responEntity) {
                                if (isViewAttached()) {
                                    if (responEntity != null) {
                                        // Status "0" sends getObjectList to okFitCinema with no
                                        // null or empty check. Any other status, for example "3",
                                        // forwards that status along with the server's message.
                                        if ("0".equals(responEntity.getStatus())) {
                                            getView().okFitCinema(responEntity.getObjectList());
                                            return;
                                        } else {
                                            getView().failFitCinema(responEntity.getStatus(), responEntity.getMsg());
                                            return;
                                        }
                                    }
                                    getView().failFitCinema("-1", "系统异常，请重试");
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            } catch (Exception e) {
                Logger.e("FitCinemaPresenter", "bindCard Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().failFitCinema("-1", "系统异常，请重试");
                }
            }
        }
    }
}
