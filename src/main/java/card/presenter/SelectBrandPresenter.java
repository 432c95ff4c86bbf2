/*
 * Fetches the brands available for a card in a city and passes them to CardBrandView.
 * loadBrandList encrypts the card number and posts it with the city id through RxHttpUtils. It
 * parses the reply into a ResponEntity wrapping a CardBrandList and subscribes a NetSubscriber
 * that is added to the presenter's CompositeDisposable. The view receives the list only for a
 * non-null response with status "0" and a non-null object. Every other outcome, including
 * exceptions while building the request, calls getBrandListComplate(null), and each view call is
 * guarded by isViewAttached.
 */
package card.presenter;

import android.content.Context;

import app.card.view.CardBrandView;
import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;
import com.sollario.mall.deductible.card.utils.CardUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectBrandPresenter extends BasePresenter<CardBrandView> {
    private Context context;

    public SelectBrandPresenter(Context context) {
        this.context = context;
        // loadBrandList adds its subscription to this container, so it must exist before any
        // request.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * The result is reported through a single view method, and null stands for every kind of
     * failure. As a result, the view cannot tell a server error, a missing list and a setup
     * exception apart.
     */
    public void loadBrandList(String simumeterNo, int cityId) {
        try {
            Map<String, Object> params = new HashMap<>();
            // Encryption runs before the request is built, so if it throws, no request starts and
            // the catch block reports null.
            params.put("content", CardUtils.encryptCardNo(simumeterNo));
            params.put("cityId", cityId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.card.city-brand-list", new ResponseParser<ResponEntity<CardBrandList>>() {
                @Override
                public ResponEntity<CardBrandList> parse(String jsonResult) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonResult, CardBrandList.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CardBrandList>>() {
                        @Override
                        public void onOtherError(Throwable throwable) {
                            if (isViewAttached()) {
                                getView().getBrandListComplate(null);
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (isViewAttached()) {
                                getView().getBrandListComplate(null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<CardBrandList> cardBrandListResponEntity) {
                            if (isViewAttached()) {
                                if (cardBrandListResponEntity != null) {
                                    // For example, status "0" with a list shows that list, while
                                    // status "0" with no object, or status "2", gives null.
                                    if ("0".equals(cardBrandListResponEntity.getStatus())) {
                                        if (cardBrandListResponEntity.getObject() != null) {
                                            getView().getBrandListComplate(cardBrandListResponEntity.getObject());
                                            return;
                                        }
                                    }
                                    getView().getBrandListComplate(null);
                                    return;
                                }
                                getView().getBrandListComplate(null);
                            }
                        }

                        // Nothing is done on completion, because onNext or an error callback has
                        // already reported the outcome.
                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.e("SelectBrandPresenter", "getBrandList  : " + e.getMessage());
            if (isViewAttached()) {
                getView().getBrandListComplate(null);
            }
        }
    }
}
