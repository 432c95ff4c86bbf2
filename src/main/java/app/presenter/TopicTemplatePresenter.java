/*
 * Loads a topic template's data by template id and a template group's data by group code, each as
 * a GET whose parsed body goes to the DeliveryVoucherView. Both calls follow the same rule: a
 * reply with a body is shown, while a null reply, a missing body or a network error shows the
 * error view with the fixed network message. The subscriptions are kept in the compositeDisposable
 * created in the constructor. The two loads are independent of each other and can be called in
 * either order.
 */
package app.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherTemp;
import app.location.service.RxUtils;
import app.view.DeliveryVoucherView;

/**
 *专题模板数据加载
 */

public class TopicTemplatePresenter extends BasePresenter<DeliveryVoucherView> {
    public TopicTemplatePresenter(){
        // This container must exist before any load runs, because both loads add to it directly.
        compositeDisposable=new CompositeDisposable();
    }
    /**
     * 获取专题模板数据
     */
    public void loadTemplateData(String id) {
        // There is no try/catch here, so an exception while building or subscribing the request
        // propagates to the caller.
        String paramRaw = "templateId=" + id;
        compositeDisposable.add(
                RxHttpUtils.sharedInstance()
                        .getAsync(paramRaw,"mall.act.product-topic-template.info", new ResponseParser<ResponEntity<DeliveryVocherTemp>>() {
                            @Override
                            public ResponEntity<DeliveryVocherTemp> parse(String json) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(json, DeliveryVocherTemp.class);
                            }
                        }).compose(RxUtils.observableIoMain())
                        .subscribeWith(new ResponseObserver<ResponEntity<DeliveryVocherTemp>>() {
                            @Override
                            public void onNext(ResponEntity<DeliveryVocherTemp> respBase) {
                                // The status field is not checked, so any reply with a body counts
                                // as success.
                                if(respBase!=null&&respBase.getObject()!=null){
                                    if(isViewAttached()){
                                        getView().showTempData(respBase.getObject());
                                    }
                                }else{
                                    if(isViewAttached()){
                                        getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are logged and then shown the same way as an empty reply,
                                // so the view gets the same call for both.
                                Logger.e("CategoryPresenter", e.getMessage());
                                if(isViewAttached()){
                                    getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
                                }

                            }
                            // There is nothing to do on completion, since the view was already
                            // updated in onNext or onError.
                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    public void loadTemplateGroupData(String code) {
        // The code is concatenated as given; for example, "G1" gives groupCode=G1.
        String paramRaw = "groupCode=" + code;
        compositeDisposable.add(
                RxHttpUtils.sharedInstance()
                        .getAsync(paramRaw,"mall.act.product-topic-template.group-info", new ResponseParser<ResponEntity<DeliveryVocherGroupInfo>>() {
                            @Override
                            public ResponEntity<DeliveryVocherGroupInfo> parse(String json) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(json, DeliveryVocherGroupInfo.class);
                            }
                        }).compose(RxUtils.observableIoMain())
                        .subscribeWith(new ResponseObserver<ResponEntity<DeliveryVocherGroupInfo>>() {
                            @Override
                            public void onNext(ResponEntity<DeliveryVocherGroupInfo> respBase) {
                                // Same rule as the template load: the status is ignored, and a
                                // missing body shows the error view.
                                if(respBase!=null&&respBase.getObject()!=null){
                                    if(isViewAttached()){
                                        getView().showTempGroupData(respBase.getObject());
                                    }
                                }else{
                                    if(isViewAttached()){
                                        getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
                                    }
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                Logger.e("CategoryPresenter", e.getMessage());
                                if(isViewAttached()){
                                    getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
                                }

                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }
}
