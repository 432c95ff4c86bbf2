/*
 * Sends after-sale shipping data and loads its supporting lists for an UploadVoucherView. Each
 * public method makes one request to a named mall endpoint through RxHttpUtils. The JSON reply is
 * parsed into a ResponEntity of the matching model, RxUtils.observableIoMain() is applied, and the
 * result is reported to the view. Every subscription is added to the compositeDisposable created
 * in the constructor. Each callback checks isViewAttached() first, so a result that arrives after
 * the view has detached is dropped without error.
 */
package app.order.presenter;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.CompenInfo;
import com.sollario.mall.orders.model.RespExpressCompay;
import com.sollario.mall.orders.model.RespUploadVoucherRule;
import com.sollario.mall.orders.model.UploadOb;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.UploadVoucherView;

public class ExpressPresenter extends BasePresenter<UploadVoucherView> {
    public ExpressPresenter() {
        // Every request below adds its subscriber to this container, so all in-flight calls of
        // this presenter are held together and can be disposed as one.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 提交物流信息
     */
    public void commitExpress(String serviceId, String expressId, int expressCompanyId, String expressCompany, CompenInfo compenInfo, List<String> strings) {
        try {
            // Keys become the JSON field names of the request body; compenInfo and the image list
            // go in as nested values rather than being flattened.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("serviceId", serviceId);
            params.put("expressId", expressId);
            params.put("expressCompanyId", expressCompanyId);
            params.put("expressCompany", expressCompany);
            params.put("compenInfo", compenInfo);
            params.put("expressImages", strings);
            String req = JsonUtils.toJson(params);
            // The parser maps the body into ResponEntity<Object> because only the status and msg
            // of the reply are read on success.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(req, "mall.after-sale.commit-express", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onErrorCode(String errorCode, String errorMsg) {
                    // A server-reported failure reaches the view through the same okCommit
                    // callback as success, with status "-1" and the server's message, so the view
                    // handles both outcomes in one place.
                    if (!isViewAttached()) return;
                    getView().okCommit("-1", errorMsg);
                }

                @Override
                public void onOtherError(Throwable throwable) {
                    if (!isViewAttached()) return;
                    // Transport or parsing errors are reported as status "-1" with the throwable's
                    // toString() as the message.
                    getView().okCommit("-1", throwable.toString());
                }


                @Override
                public void onComplete() {
                    if (!isViewAttached()) return;
                    // The loading indicator is hidden here on normal completion; this method does
                    // not call showActionLoading itself.
                    getView().dismissActionLoading();
                }


                @Override
                public void onNext(ResponEntity<Object> value) {
                    if (!isViewAttached()) return;
                    // The server status and message are passed through unchanged, so the view
                    // decides which status counts as success.
                    getView().okCommit(value.getStatus(), value.getMsg());

                }
            }));
        } catch (Exception e) {
            // Only failures while building or starting the request land here, for example during
            // JSON serialization; loading is hidden and okCommit is not called on this path.
            e.printStackTrace();
            if (!isViewAttached()) return;
            getView().dismissActionLoading();
        }
    }


    //================================================================
    //
    //  加载物流公司
    //
    //================================================================
    public void loadExpressCompanies() {
        try {
            // Loading is shown before the request, and every terminal callback and the catch block
            // hide it again.
            if (isViewAttached())
                getView().showActionLoading();
            // A null query string sends the GET with no parameters.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(null, "mall.after-sale.express.company-list", new ResponseParser<ResponEntity<RespExpressCompay>>() {
                @Override
                public ResponEntity<RespExpressCompay> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespExpressCompay.class);
                }
            }).compose(RxUtils.<ResponEntity<RespExpressCompay>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespExpressCompay>>() {
                @Override
                public void onErrorCode(String errorCode, String errorMsg) {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onOtherError(Throwable throwable) {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onComplete() {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onNext(ResponEntity<RespExpressCompay> value) {
                    if (!isViewAttached()) return;
                    // Only status "0" delivers the company list; any other status produces no view
                    // callback beyond onComplete hiding the loader.
                    if ("0".equals(value.getStatus())) {
                        getView().okExpressCompanyList(value.getObject().getCompanyList());
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) return;
            getView().dismissActionLoading();
        }
    }

    /**
     * 上传图片
     */
    public void uploadPic(FormFile formFile, String mimeType) {
        // Uploads one file with no loading indicator and no try/catch. formFile and mimeType are
        // captured so that the success callback can pair the returned URL with the local file.
        compositeDisposable.add(RxHttpUtils.sharedInstance().uploadFile(formFile, "mall.img.upload", new ResponseParser<ResponEntity<RespUserPicPath>>() {
            @Override
            public ResponEntity<RespUserPicPath> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, RespUserPicPath.class);
            }
        }).compose(RxUtils.<ResponEntity<RespUserPicPath>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserPicPath>>() {
            @Override
            public void onErrorCode(String errorCode, String errorMsg) {
                if (!isViewAttached()) return;
                getView().okUploadPic("-1", null, errorMsg);
            }

            @Override
            public void onOtherError(Throwable throwable) {
                // Logs under the BaseRxUtils tag, then reports "-1" with no message, unlike
                // onErrorCode, which forwards the server message.
                Logger.e("BaseRxUtils", throwable.getMessage());
                if (!isViewAttached()) return;
                getView().okUploadPic("-1", null, null);
            }

            // Nothing is needed here, because every outcome has already been reported through
            // okUploadPic in onNext or in an error callback.
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ResponEntity<RespUserPicPath> value) {
                if (!isViewAttached()) return;
                if (value != null) {
                    // UploadOb stays null when the reply carries no object, yet the server status
                    // is still forwarded; for example, status "0" with no object gives
                    // okUploadPic("0", null, null).
                    UploadOb uploadOb = null;
                    if (value.getObject() != null) {
                        uploadOb = new UploadOb();
                        uploadOb.setImgUrl(value.getObject().getImgUrl());
                        uploadOb.setMimeType(mimeType);
                        // The local path falls back to null when no FormFile was given, so the
                        // view gets both the remote URL and the source path whenever a file
                        // exists.
                        uploadOb.setLocalPath(formFile != null ? formFile.getPath() : null);
                    }
                    getView().okUploadPic(value.getStatus(), uploadOb, null);
                } else {
                    getView().okUploadPic("-1", null, null);
                }

            }
        }));
    }

    /**
     * 加载运费规则
     */
    public void loadExpressFeeRule(String serviceId) {
        try {
            if (isViewAttached())
                getView().showActionLoading();
            // The query string is built by plain concatenation without URL encoding; a null
            // serviceId becomes the text "serviceId=null".
            String param = "serviceId=" + serviceId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.after-sale.get_express_fee_rule", new ResponseParser<ResponEntity<RespUploadVoucherRule>>() {
                @Override
                public ResponEntity<RespUploadVoucherRule> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespUploadVoucherRule.class);
                }
            }).compose(RxUtils.<ResponEntity<RespUploadVoucherRule>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUploadVoucherRule>>() {
                @Override
                public void onErrorCode(String errorCode, String errorMsg) {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onOtherError(Throwable throwable) {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onComplete() {
                    if (!isViewAttached()) return;
                    getView().dismissActionLoading();
                }

                @Override
                public void onNext(ResponEntity<RespUploadVoucherRule> value) {
                    if (!isViewAttached()) return;
                    // Unlike loadExpressCompanies, this also guards against a null response; a
                    // non-"0" status is dropped with no view callback.
                    if (value != null && "0".equals(value.getStatus())) {
                        getView().okUploadVoucherRule(value.getObject());
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) return;
            getView().dismissActionLoading();
        }
    }
}
