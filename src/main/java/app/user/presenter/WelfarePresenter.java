/*
 * Activates a welfare code and loads the count of welfare items not yet activated, reporting to
 * WelfareView. Both methods send a request through RxHttpUtils, parse the reply into a typed
 * ResponEntity and keep the subscription in the compositeDisposable that the constructor creates.
 * Status "0" selects the success callback, and other statuses pass the server's message to an
 * error callback. A null entity shows a generic system-error message.
 */
package app.user.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.user.model.entity.response.RespActivateWel;
import com.sollario.mall.user.model.entity.response.RespUnactivatedWel;
import app.location.service.RxUtils;
import app.user.view.WelfareView;
import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class WelfarePresenter extends BasePresenter<WelfareView>{

    public WelfarePresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    public void activateWelfare(String code){
        try {
            Map<String, Object> v2Maps = new HashMap<>();
            v2Maps.put("welfareCode", code);
            // The body is the single field welfareCode, converted to JSON by JsonUtils.
            String jsonPhoneInfo = JsonUtils.mapToJson(v2Maps);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(jsonPhoneInfo,
                    "mall.asset.welfare.activate.v2",
                    new ResponseParser<ResponEntity<RespActivateWel>>() {
                        @Override
                        public ResponEntity<RespActivateWel> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s,RespActivateWel.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespActivateWel>>() {
                @Override
                public void onNext(ResponEntity<RespActivateWel> respActivateWelResponEntity) {
                    if(!isViewAttached()){
                        return;
                    }
                    if(respActivateWelResponEntity!=null){
                        // Status "0" shows the activation result; any other status passes both the
                        // server's code and its message to failWelfareInfo.
                        if("0".equals(respActivateWelResponEntity.getStatus())){
                            getView().showWelfareInfo(respActivateWelResponEntity.getObject());
                        }else{
                            getView().failWelfareInfo(respActivateWelResponEntity.getStatus(),respActivateWelResponEntity.getMsg());
                        }
                    }else{
                        getView().showNetWorkErrorView("系统异常，请重试");
                    }

                }

                @Override
                public void onError(Throwable t) {
                    if(!isViewAttached()){
                        return;
                    }
                    // Stream errors show the same generic message as a null entity.
                    getView().showNetWorkErrorView("系统异常，请重试");
                }

                @Override
                public void onComplete() {

                }
            }));

        } catch (Exception e) {
            // Exceptions while building the body or subscribing are only printed, and the view is
            // not told.
            e.printStackTrace();
        }
    }


    public void loadUnactivatedCount(){
        // GET request with an empty parameter string; the reply carries the total count.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("","mall.asset.welfare.unactivated-count", new ResponseParser<ResponEntity<RespUnactivatedWel>>() {

            public ResponEntity<RespUnactivatedWel> parse(String responseResult) throws Exception {

                return HttpUtils.getInstance().getResponseOb(responseResult, RespUnactivatedWel.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespUnactivatedWel>>(){

            @Override
            public void onNext(ResponEntity<RespUnactivatedWel> respUnactivatedWelResponEntity) {

                if(!isViewAttached()){
                    return;
                }
                if(respUnactivatedWelResponEntity != null){
                    Logger.d("EnterpriseWelPresenter","status:"+respUnactivatedWelResponEntity.getStatus());
                    if(("0").equals(respUnactivatedWelResponEntity.getStatus())){
                        RespUnactivatedWel data = respUnactivatedWelResponEntity.getObject();
                        // On status "0", only the total from the response object reaches the view.
                        getView().SuccessActivate(data.getTotal());
                    }else{
                        // Other statuses show only the server's message; unlike activateWelfare,
                        // the status code is not passed on.
                        getView().showErrorView(respUnactivatedWelResponEntity.getMsg());
                    }
                }else{
                    getView().showNetWorkErrorView("系统异常，请重试");
                }

            }

            // Stream errors are ignored here, so a failed count request leaves the view unchanged.
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

}
