/*
 * Fetches the detail of one balance trade by its sequence number and hands the result to
 * TradeDetailView.showStatus as an object plus a status string. The request body is a one-field
 * JSON object built with org.json. The reply is parsed into IntegralDetailEntity, and the
 * subscription is added to compositeDisposable.
 */
package app.user.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.IntegralDetailEntity;
import app.location.service.RxUtils;
import app.user.view.TradeDetailView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradeDetailPresenter extends BasePresenter<TradeDetailView> {

    public void loadTradeDetail(String tradeSeq) {
        try {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("tradeSeq", tradeSeq);
            // Produces a body of the form {"tradeSeq": ...} from the single map entry.
            String json = new JSONObject(stringObjectMap).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.asset.balance.trade-detail", new ResponseParser<ResponEntity<IntegralDetailEntity>>() {
                        @Override
                        public ResponEntity<IntegralDetailEntity> parse(String responseResult) throws Exception {

                            return HttpUtils.getInstance().getResponseOb(responseResult, IntegralDetailEntity.class);

                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<IntegralDetailEntity>>() {
                        @Override
                        public void onNext(ResponEntity<IntegralDetailEntity> IntegralDetailEntityResponEntity) {
                            if (isViewAttached()) {
                                if (IntegralDetailEntityResponEntity != null) {
                                    // The object and status are forwarded as received, so a
                                    // non-"0" status still reaches the view along with whatever
                                    // object came back.
                                    getView().showStatus(IntegralDetailEntityResponEntity.getObject(), IntegralDetailEntityResponEntity.getStatus());
                                } else {
                                    getView().showStatus(null, "-1");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (isViewAttached()) {
                                // Any stream error becomes a null object with status "-1", the
                                // same as a null entity.
                                getView().showStatus(null, "-1");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Only exceptions from building the body or subscribing land here; they are printed
            // and the view gets no callback.
            e.printStackTrace();
        }
    }
}
