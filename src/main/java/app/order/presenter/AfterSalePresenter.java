/*
 * Runs the after-sale application screen. It uploads images, fetches the pre-apply information,
 * the refundable amount details and the refund-rate options, and submits the application. Each
 * request is added to the shared compositeDisposable, and its outcome is passed to the
 * AfterSaleApplyView, mostly after an isViewAttached check. The isAfterSaleRefund flag is the only
 * state shared between calls: requestRefundDetail sets it, loadPreApplyInfo clears it, and
 * loadRefundDetail reads it when a request starts to decide how a "6813036" status is shown.
 */
package app.order.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.uploadFile.RespUpload;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.orders.model.entity.RefundDetail;
import com.sollario.mall.orders.model.entity.RefundOptions;
import com.sollario.mall.orders.model.entity.ReqAfterSale;
import com.sollario.mall.orders.model.entity.RespAfterSaleApplyInfo;
import com.sollario.mall.orders.model.entity.ServiceInfo;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.AfterSaleApplyView;
import app.upload.ImageUploader;
import app.upload.UploadCallback;

import java.util.HashMap;
import java.util.Map;

public class AfterSalePresenter extends BasePresenter<AfterSaleApplyView> {

    /**
     * Starts null, is created on the first upload and is then reused for every later upload from
     * this presenter.
     */
    ImageUploader uploader = null;
    /**
     * Defaults to false. Only the copy that loadRefundDetail takes at request start matters: true
     * sends a "6813036" reply to showCoutTip, false sends it to showErrorView with code -1.
     */
    private boolean isAfterSaleRefund;

    /**
     * The container has to exist before any request runs, because every request method in this
     * class adds its subscription to it or passes it to the uploader.
     */
    public AfterSalePresenter() {
        compositeDisposable = new CompositeDisposable();
    }


//----------------------file upload-------------------------------//

    /**
     * 上传售后图片
     * @param formFile
     * @param type
     */
    public void uploadFile(final FormFile formFile, final String type){
        if(uploader==null)
            uploader = new ImageUploader();
        // The uploader's status and message go to okUploadFile unchanged; only the response body
        // is reshaped into an UploadOb.
        uploader.upload(compositeDisposable, formFile, type, new UploadCallback() {
            @Override
            public void onResult(String status, RespUpload respUpload, String msg) {
                // A result that arrives after the view has detached is dropped, and no UploadOb is
                // built for it.
                if(!isViewAttached())
                    return;
                // Stays null when the upload returned no response body, so the view then gets only
                // the status and message to work with.
                UploadOb uploadOb = null;
                if(respUpload!=null){
                   uploadOb = new UploadOb();
                   uploadOb.setImgUrl(respUpload.getImgUrl());
                   uploadOb.setMimeType(respUpload.getMimeType());
                   // The local path comes from the FormFile that was sent, not from the response.
                   // The view receives both the server URL and the path of the picked file, or
                   // null if formFile was null.
                   uploadOb.setLocalPath(formFile!=null?formFile.getPath():null);
               }
                getView().okUploadFile(status,uploadOb,msg);
            }
        });
    }


//-----------------------before apply-----------------------------//

    public void requestRefundDetail(String orderId, int skuId, int skuNum, int serviceType, int refundType,int refundRate){
        // loadRefundDetail's callbacks never call dismissActionLoading. Each of them ends in
        // okRefundDetail, showSplitDialog, showCoutTip or one of the showErrorView forms.
        if(isViewAttached()){
            getView().showActionLoading();
        }
        // Must be set before loadRefundDetail, because that method reads the flag when it starts
        // the request.
        isAfterSaleRefund = true;
        // This is the only caller that sends the request with the flag true, so a "6813036" reply
        // here shows a tip with the server message instead of the error view.
        loadRefundDetail(orderId, skuId, skuNum, serviceType, refundType,refundRate);
    }



    /**
     * 申请售后前
     * @param orderId
     * @param productId
     * @param skuId
     * @param serviceType
     */
    public void loadPreApplyInfo(String orderId,int productId,int skuId,int serviceType){
        // Resetting the flag here means refund-detail requests started after this call use the
        // error-view branch for "6813036".
        isAfterSaleRefund = false;

        try {
            // The four values are posted as an object map, not as a JSON string as the other
            // requests in this class do.
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("orderId",orderId);
            params.put("productId",productId);
            params.put("skuId",skuId);
            params.put("serviceType",serviceType);

            // Only status "0" reaches okAfterSaleApplyInfo. A server error code shows the server's
            // msg, while a transport failure, a null entity or any other status shows the same
            // fixed network-error text.
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(params, "mall.after-sale.pre-apply-info-v2", new ResponseParser<ResponEntity<RespAfterSaleApplyInfo>>(){
                        @Override
                        public ResponEntity<RespAfterSaleApplyInfo> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s,RespAfterSaleApplyInfo.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespAfterSaleApplyInfo>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            if(isViewAttached()){
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if(isViewAttached()){
                                getView().showErrorView(msg);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespAfterSaleApplyInfo> value) {
                            if(value ==null ){
                                if(isViewAttached()){
                                    getView().showErrorView("网络异常，请检查网络或重新加载");
                                }
                                return;
                            }

                            if("0".equals(value.getStatus())){
                                if(isViewAttached()){
                                    getView().okAfterSaleApplyInfo(value.getObject());
                                }

                            }else{
                                if(isViewAttached()){
                                    getView().showErrorView("网络异常，请检查网络或重新加载");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // An exception while building or subscribing the request is reported to the view with
            // the same network-error text that a failed response gets.
            e.printStackTrace();
            if(isViewAttached()){
                getView().showErrorView("网络异常，请检查网络或重新加载");
            }
        }
    }


//----------------------apply----------------------------//


    /**
     * 申请售后
     * @param afterSale
     */
    public void applyAfterSale(ReqAfterSale afterSale){
        try {
            if(isViewAttached()){
                // Loading is shown before serialization, so the catch block below must dismiss it
                // if toJson or the subscription throws.
                getView().showActionLoading();
            }
            // The whole ReqAfterSale object becomes the JSON body, with no field checks done here.
            String json = JsonUtils.toJson(afterSale);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.after-sale.apply", new ResponseParser<ResponEntity<ServiceInfo>>() {
                        @Override
                        public ResponEntity<ServiceInfo> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, ServiceInfo.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ServiceInfo>>() {
                        @Override
                        public void onErrorCode(String code, String msg) {
                            if(!isViewAttached())
                                return;
                            // A server error code is shown as a fixed short text rather than the
                            // server's msg, while other errors pass null. Both paths dismiss
                            // loading, because onComplete does not run after an error.
                            getView().failApplyAfterSale("网络异常");
                            getView().dismissActionLoading();
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            if(!isViewAttached())
                                return;
                            getView().failApplyAfterSale(null);
                            getView().dismissActionLoading();
                        }

                        @Override
                        public void onNext(ResponEntity<ServiceInfo> respAfterSaleApplyInfoResponEntity) {

                            if(!isViewAttached())
                                return;

                            // Status "0" hands the new service id to okApplyAfterSale. Any other
                            // status passes the server's message to failApplyAfterSale.
                            if("0".equals(respAfterSaleApplyInfoResponEntity.getStatus())){
                                getView().okApplyAfterSale(respAfterSaleApplyInfoResponEntity.getObject().getServiceId());
                            }else{
                                getView().failApplyAfterSale(respAfterSaleApplyInfoResponEntity.getMsg());
                            }

                        }

                        @Override
                        public void onComplete() {
                            // Loading is removed here for a normal response, after onNext has
                            // reported success or failure.
                            getView().dismissActionLoading();
                        }
                    }));

        } catch (Exception e) {
            // Only the loading indicator is removed, and no failApplyAfterSale call is made for
            // this case.
            e.printStackTrace();
            if(!isViewAttached())
                return;

            getView().dismissActionLoading();

        }
    }


//--------------------求可退金额----------------------------//

    /**
     * 获取可退金额
     * @param orderId
     * @param skuId
     * @param skuNum
     * @param serviceType
     * @param refundType
     * @param refundRate
     */
    public void loadRefundDetail(String orderId,int skuId,int skuNum,int serviceType, int refundType, int refundRate){
        // The field is copied into a final local so that the branch is fixed per request. If
        // loadPreApplyInfo clears the flag while a request started by requestRefundDetail is in
        // flight, that request's "6813036" reply still goes to showCoutTip.
        final boolean afterSaleRefund = isAfterSaleRefund;
        try {
            // All six arguments are sent as a JSON body exactly as received, with no range checks
            // on skuNum, refundType or refundRate.
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("orderId",orderId);
            params.put("skuId",skuId);
            params.put("skuNum",skuNum);
            params.put("serviceType",serviceType);
            params.put("refundType",refundType);
            params.put("refundRate",refundRate);

            String json = JsonUtils.toJson(params);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.after-sale.refund-detail", new ResponseParser<ResponEntity<RefundDetail>>() {
                        @Override
                        public ResponEntity<RefundDetail> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s, RefundDetail.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RefundDetail>>() {

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if(isViewAttached()) {
                                getView().showErrorView(msg);
                            }
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            if (isViewAttached())
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                        }

                        @Override
                        public void onNext(ResponEntity<RefundDetail> respAfterSaleApplyInfoResponEntity) {
                            if (respAfterSaleApplyInfoResponEntity == null) {
                                if (isViewAttached())
                                    getView().showErrorView("网络异常，请检查网络或重新加载");
                                return;
                            }

                            // The status picks the outcome: "0" delivers the RefundDetail,
                            // "6813033" opens the split dialog, "6813036" depends on the captured
                            // flag, and every other status shows the generic error.
                            if ("0".equals(respAfterSaleApplyInfoResponEntity.getStatus())) {
                                if (isViewAttached())
                                    getView().okRefundDetail(respAfterSaleApplyInfoResponEntity.getObject());
                            }else if ("6813033".equals(respAfterSaleApplyInfoResponEntity.getStatus())){
                                if (isViewAttached())
                                    getView().showSplitDialog();
                            }
                            else if ("6813036".equals(respAfterSaleApplyInfoResponEntity.getStatus())){
                                if(isViewAttached()){
                                    // Example: after requestRefundDetail the reply goes to
                                    // showCoutTip(msg); after a plain loadRefundDetail call that
                                    // follows loadPreApplyInfo, it goes to showErrorView(-1, msg).
                                    if(afterSaleRefund)
                                        getView().showCoutTip(respAfterSaleApplyInfoResponEntity.getMsg());
                                    else
                                        getView().showErrorView(-1,respAfterSaleApplyInfoResponEntity.getMsg());
                                }
                            }

                            else {
                                if(isViewAttached())
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            // Building or serializing the parameters failed, so the screen shows the same error it
            // would show for a transport failure.
            if(isViewAttached())
                getView().showErrorView("网络异常，请检查网络或重新加载");

        }
    }


    /**
     * 获取可退比例选项
     */
    public void loadRefundRateOptions(String orderId,int skuId,int skuNum,int serviceType){
        // This request never shows loading itself, yet it dismisses loading on both error paths
        // and on completion. A loading indicator started by another call therefore ends here.
        try {

            Map<String,Object> params = new HashMap<String,Object>();
            params.put("orderId",orderId);
            params.put("skuId",skuId);
            params.put("skuNum",skuNum);
            params.put("serviceType",serviceType);

            String json = JsonUtils.toJson(params);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.after-sale.refund-rate-options", new ResponseParser<ResponEntity<RefundOptions>>() {
                        @Override
                        public ResponEntity<RefundOptions> parse(String s) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(s,RefundOptions.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RefundOptions>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            if(!isViewAttached())
                                return;
                            getView().dismissActionLoading();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if(!isViewAttached())
                                return;

                            getView().dismissActionLoading();
                        }

                        @Override
                        public void onNext(ResponEntity<RefundOptions> respAfterSaleApplyInfoResponEntity) {
                            if(!isViewAttached())
                                return;
                            // A non-"0" status calls okRefundScale(null), so the view is told that
                            // no options are available. A null entity produces no okRefundScale
                            // call at all.
                            if(respAfterSaleApplyInfoResponEntity!=null){
                               if(respAfterSaleApplyInfoResponEntity.getStatus().equals("0")){
                                   getView().okRefundScale(respAfterSaleApplyInfoResponEntity.getObject());
                               }else{
                                   getView().okRefundScale(null);
                               }
                            }
                        }

                        @Override
                        public void onComplete() {
                            if(!isViewAttached())
                                return;

                            getView().dismissActionLoading();
                        }
                    }));

        } catch (Exception e) {
            // Exceptions are only printed here: the view gets no callback and loading is not
            // dismissed.
            e.printStackTrace();

        }
    }

}
