/*
 * Presenter for the lucky money list shown for an order, with two requests: a list filtered by
 * order, scenario and page size, and a batch lookup of packets by id. Both post JSON through
 * RxHttpUtils, are parsed into ResponEntity<ResPayRedPack>, are delivered on the main thread, and
 * register their subscription in compositeDisposable. Every callback returns early when no view is
 * attached.
 */
package app.redpack;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.model.request.ReqOrderDeductibleList;
import com.sollario.mall.deductible.redpack.model.ResPayRedPack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.JsonUtils;
import view.RedPackListView;
import io.reactivex.disposables.CompositeDisposable;

public class RedPackListPresenter extends BasePresenter<RedPackListView> {


    public RedPackListPresenter() {
        // The disposable container is created before any request can add its subscription.
        compositeDisposable = new CompositeDisposable();
    }

    public void loadRedPackList(String orderNo, int scenario, int pageSize) {
        // The request entity takes scenario, pageSize and orderNo in that argument order. A
        // serialisation failure only leaves jsonString null, and the post still goes out.
        ReqOrderDeductibleList reqEntity = new ReqOrderDeductibleList(scenario, pageSize, orderNo);
        String jsonString = null;
        try {
            jsonString = JsonUtils.toJson(reqEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseObserver<ResponEntity<ResPayRedPack>> disposable = RxHttpUtils
                .sharedInstance()
                .postJson(jsonString, "mall.order.lucky-money-list", new ResponseParser<ResponEntity<ResPayRedPack>>() {
                    @Override
                    public ResponEntity<ResPayRedPack> parse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, ResPayRedPack.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ResPayRedPack>>() {
                    @Override
                    public void onNext(ResponEntity<ResPayRedPack> responEntity) {
                        if (!isViewAttached()) return;
                        // A null entity or any status other than 0 or 6003 shows the error view.
                        // 6003 delivers a null list, and only 0 passes the parsed object.
                        if (responEntity == null) {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        } else if (responEntity.getStatus().equals("6003")) {
                            //状态6003时回调空列表，不显示错误页面
                            getView().okPayRedPackList(null);
                        } else if ("0".equals(responEntity.getStatus())) {
                            getView().okPayRedPackList(responEntity.getObject());
                        } else {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        // Loading has to be dismissed here because onComplete does not run after
                        // onError.
                        getView().dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (!isViewAttached()) return;
                        // Loading closes on completion whatever status the entity carried.
                        getView().dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 批量获取红包详情
     */
    public void loadRedPackInfo(List<Integer> ids) {
        // Serialisation and subscription share one try, so a serialisation failure is printed and
        // no request is sent, unlike loadRedPackList.
        try {
            Map<String, List<Integer>> paramsMap = new HashMap<>();
            // The ids go into the body under luckyMoneyIds. For example, ids 3 and 7 are sent as
            // that array.
            paramsMap.put("luckyMoneyIds", ids);
            String jsonString = JsonUtils.toJson(paramsMap);
            ResponseObserver<ResponEntity<ResPayRedPack>> disposable = RxHttpUtils
                    .sharedInstance()
                    .postJson(jsonString, "mall.asset.lucky-money.batch-query", new ResponseParser<ResponEntity<ResPayRedPack>>() {
                        @Override
                        public ResponEntity<ResPayRedPack> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, ResPayRedPack.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<ResPayRedPack>>() {
                        @Override
                        public void onNext(ResponEntity<ResPayRedPack> responEntity) {
                            if (!isViewAttached()) return;
                            // The status is not checked. Any non-null entity passes its object,
                            // which may itself be null, while a null entity or an error passes
                            // null.
                            if (responEntity != null) {
                                getView().okRedPackInfo(responEntity.getObject());
                            } else {
                                getView().okRedPackInfo(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isViewAttached()) return;
                            getView().okRedPackInfo(null);
                        }

                        // The batch lookup never touches the loading indicator.
                        @Override
                        public void onComplete() {
                        }
                    });
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
