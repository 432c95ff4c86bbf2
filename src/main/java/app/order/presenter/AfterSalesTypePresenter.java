/*
 * Fetches the after-sale service types for one order item with a GET request and passes the result
 * to AfterSalesTypeView. Status "0" delivers the ServiceTypeList. A server error code shows the
 * network-error view with the server's message, while a null body, a transport failure or a thrown
 * exception all call showError with "-1" and a fixed retry text.
 */
package app.order.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.ServiceTypeList;
import app.location.service.RxUtils;
import orders.ui.AfterSalesTypeView;

/**
 * 售后选择处理方式
 */
public class AfterSalesTypePresenter extends BasePresenter<AfterSalesTypeView> {


    public AfterSalesTypePresenter() {
        // fetchAfterSalesType adds its subscription to this container, so it must be created
        // before that call.
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchAfterSalesType(String orderId,int skuId){
        Logger.d("AfterSalesTypePresenter","fetchAfterSalesType");
        try {
            // The query is built by string concatenation: orderId "A1" and skuId 7 give
            // "orderId=A1&skuId=7".
            String paramsUrl = "orderId="+orderId+"&skuId="+skuId;
            compositeDisposable.add(RxHttpUtils.sharedInstance()
            .getAsync(paramsUrl, "mall.after-sale.query-service-type", new ResponseParser<ResponEntity<ServiceTypeList>>() {
                @Override
                public ResponEntity<ServiceTypeList> parse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s,ServiceTypeList.class);
                }
            })
            .compose(RxUtils.observableIoMain())
            .subscribeWith(new NetSubscriber<ResponEntity<ServiceTypeList>>() {
                @Override
                public void onOtherError(Throwable e) {
                    if(isViewAttached()){
                        getView().showError("-1","系统异常，请重试");
                    }
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if(isViewAttached()){
                        getView().showNetWorkErrorView(msg);
                    }
                }

                @Override
                public void onNext(ResponEntity<ServiceTypeList> value) {
                    if(isViewAttached()){
                        // The branches run in this order: a "0" status delivers the list, a null
                        // value reports "-1", and any other status is passed on with the server's
                        // own code and message.
                        if(value!=null&&"0".equals(value.getStatus())){
                            getView().okAfterSalesType(value.getObject());
                        }else if(value==null){
                            getView().showError("-1","系统异常，请重试");
                        }else {
                            getView().showError(value.getStatus(),value.getMsg());
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            }));

        } catch (Exception e) {
            // Exceptions are logged and shown as "-1", just as a transport failure is.
            if(isViewAttached()){
                getView().showError("-1","系统异常，请重试");
            }
            Logger.e("AfterSalesTypePresenter","fetchAfterSalesType Exception:"+e);
        }

    }
}
