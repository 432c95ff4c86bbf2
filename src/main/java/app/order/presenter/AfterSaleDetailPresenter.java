/*
 * Drives the after-sale detail screen: it loads one after-sale record, uploads a picture, attaches
 * picture paths to the record, cancels the record and confirms the return shipment. Each method
 * builds a request and parses the reply into a ResponEntity with HttpUtils. It passes the stream
 * through RxUtils.observableIoMain and adds the subscription to the shared compositeDisposable.
 * Every callback first checks isViewAttached, because a reply can arrive after the view has gone,
 * and then reports to AfterSaleDetailView. Status "0" counts as success, and the string "-1" is
 * what these methods pass to the view for a local failure.
 */
package app.order.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.AfterSaleDetail;
import com.sollario.mall.orders.model.entity.UploadImage;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.AfterSaleDetailView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterSaleDetailPresenter extends BasePresenter<AfterSaleDetailView> {


    /**
     * Creates the CompositeDisposable that every request below is added to; each method calls
     * compositeDisposable.add, so it must not be null when they run.
     */
    public AfterSaleDetailPresenter() {
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 售后详情
     *
     * @param serviceId
     */
    public void loadAfterSaleDetail(String serviceId) {
        try {
            StringBuffer sb = new StringBuffer();
            // The id goes into a query string, e.g. serviceId "S1" gives "serviceId=S1".
            sb.append("serviceId=").append(serviceId);
            // The reply's object is parsed as an AfterSaleDetail, and that parsed entity is what
            // okAfterSaleDetail receives.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(sb.toString(), "mall.after-sale.detail", new ResponseParser<ResponEntity<AfterSaleDetail>>() {
                @Override
                public ResponEntity<AfterSaleDetail> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, AfterSaleDetail.class);
                }
            }).compose(RxUtils.<ResponEntity<AfterSaleDetail>>observableIoMain())
                    .subscribeWith( new NetSubscriber<ResponEntity<AfterSaleDetail>>() {
                        @Override
                        public void onNext(ResponEntity<AfterSaleDetail> stringResponEntity) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // Only status "0" passes the record on; any other status shows the
                            // same error view, message and flag as a transport failure.
                            if ("0".equals(stringResponEntity.getStatus())) {
                                getView().okAfterSaleDetail(stringResponEntity.getObject());
                            } else {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }


                        @Override
                        public void onComplete() {
                            if (!isViewAttached()) {
                                return;
                            }
                            // Both loading indicators are cleared on completion, so the screen is
                            // unblocked whichever one was shown before the call.
                            getView().dismissLoading();
                            getView().dismissActionLoading();
                        }

                        // Transport errors and server error codes end the same way, in the error
                        // view with the network message.
                        @Override
                        public void onOtherError(Throwable error) {
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }));
        } catch (Exception e) {
            // A failure while building the request is reported like a network error, after the
            // same view check.
            if (!isViewAttached()) {
                return;
            }
            getView().showErrorView("网络异常，请检查网络或重新加载", true);
            e.printStackTrace();
        }
    }

    //上传图片
    public void uploadImage(FormFile formFile){

        // Upload results reach the view only through okPicPath, whose arguments are the status,
        // the parsed picture path and a message.
        compositeDisposable.add(RxHttpUtils.sharedInstance().uploadFile(formFile, "mall.img.upload", new ResponseParser<ResponEntity<RespUserPicPath>>() {
            @Override
            public ResponEntity<RespUserPicPath> parse(String response) throws Exception {
                return HttpUtils.getInstance().getResponseOb(response, RespUserPicPath.class);
            }
        }).compose(RxUtils.<ResponEntity<RespUserPicPath>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserPicPath>>() {
            @Override
            public void onErrorCode(String code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                // A server error code keeps the server's message in the third argument, while the
                // other failure paths pass null there.
                getView().okPicPath("-1",null,msg);
            }
            @Override
            public void onOtherError(Throwable error) {
                // Logged before the attachment check, so the error is recorded even when no view
                // is left to tell.
                Logger.e("BaseRxUtils",error.getMessage());
                if (!isViewAttached()) {
                    return;
                }
                getView().okPicPath("-1",null,null);
            }
            @Override
            public void onNext(ResponEntity<RespUserPicPath> value) {
                if (!isViewAttached()) {
                    return;
                }
                // A null reply becomes "-1"; a non-null reply passes its status through unchanged,
                // so a non-"0" status must be judged by the view.
                if(value!=null){
                    getView().okPicPath(value.getStatus(),value.getObject(),null);
                }else{
                    getView().okPicPath("-1",null,null);
                }

            }
            @Override
            public void onComplete() {
            }
        }));

    }

    // 提交图片信息
    public void appendImages(String serviceId, List<String> paths) {
        try {
            if (isViewAttached()) {
                // The action loading is shown before the request is built; each subscriber error
                // path and onNext dismiss it.
                getView().showActionLoading();
            }
            // The body is an UploadImage holding the service id and the list of picture paths,
            // serialised to JSON.
            UploadImage t = new UploadImage();
            t.setServiceId(serviceId);
            t.setImages(paths);
            final String content = JsonUtils.toJson(t);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(content, "mall.after-sale.append-image", new ResponseParser<ResponEntity>() {
                @Override
                public ResponEntity parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, ResponEntity.class);
                }
            }).compose(RxUtils.<ResponEntity>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity>() {

                @Override
                public void onOtherError(Throwable error) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                }

                @Override
                public void onNext(ResponEntity value) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The action loading is dismissed for any status; only "0" reports success.
                    getView().dismissActionLoading();
                    if (value.getStatus().equals("0")) {
                        // The count reported is the size of the submitted list, not a value from
                        // the reply, e.g. three paths give commitPicSuccess(3).
                        getView().commitPicSuccess(paths.size());
                    }
                }

                @Override
                public void onComplete() {
                }


            }));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消售后单
     *
     * @param serviceId
     */
    public void cancelAfterSale(String serviceId) {
        try {
            // The action loading shown here is cleared in onComplete after a reply, and directly
            // inside each error callback.
            if (isViewAttached()) {
                getView().showActionLoading();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("serviceId=").append(serviceId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(sb.toString(), "mall.after-sale.cancel", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onErrorCode(String code, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                    // Failures report "-1" with no message, so the view cannot tell a server error
                    // code from a transport error.
                    getView().cancelResult("-1", null);

                }

                @Override
                public void onNext(ResponEntity<Object> stringResponEntity) {
                    if (isViewAttached()) {
                        // The server's status and message are passed through unchanged; success is
                        // decided by the view.
                        getView().cancelResult(stringResponEntity.getStatus(), stringResponEntity.getMsg());
                    }

                }

                @Override
                public void onComplete() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                }

                @Override
                public void onOtherError(Throwable error) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                    getView().cancelResult("-1", null);

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void confirmExpress(String serviceId) {
        try {
            Map<String, Object> map = new HashMap<>();
            // Unlike the detail and cancel calls, the service id is sent as a JSON body
            // {"serviceId": id} posted to mall.after-sale.confirm-express.
            map.put("serviceId", serviceId);
            final String content = JsonUtils.toJson(map);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(content, "mall.after-sale.confirm-express", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onOtherError(Throwable error) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The exception's toString, which includes its class name, becomes the message
                    // given to the view.
                    getView().okConfirmPickUp("-1", error.toString());

                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().okConfirmPickUp("-1", msg);
                }

                @Override
                public void onNext(ResponEntity<Object> stringResponEntity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().okConfirmPickUp(stringResponEntity.getStatus(), stringResponEntity.getMsg());

                }

                @Override
                public void onComplete() {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().dismissActionLoading();
                }

            }));

        } catch (Exception e) {
            e.printStackTrace();
            // If building the request throws, only the action loading is dismissed; the view gets
            // no okConfirmPickUp call.
            if (!isViewAttached()) {
                return;
            }
            getView().dismissActionLoading();
        }
    }

}
