/*
 * Handles address editing: deleting through UserUtils, adding and updating by posting JSON built
 * from request objects, and resolving free text into a structured address. Add, update and resolve
 * share one pattern. They serialize, post through RxHttpUtils with a typed parser, and add the
 * subscription to compositeDisposable. Then they map transport errors, error codes and replies to
 * view callbacks, once a view is confirmed attached. Add and update share failAddUpdateAddress for
 * failures and treat only status "0" as success. Resolve calls dismissActionLoading on every reply
 * path.
 */
package app.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.model.entity.request.ReqAddressAdd;
import com.sollario.mall.user.model.entity.request.ReqAddressModify;
import com.sollario.mall.user.model.entity.request.ReqResolveAddress;
import com.sollario.mall.user.model.entity.response.RespAddressId;
import com.sollario.mall.user.util.UserUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.user.view.AddressView;
import app.ads.AdCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址管理器（新增、修改收获地址）
 */
public class AddressEditPresenter extends BasePresenter<AddressView> {

    private Context context;

    public AddressEditPresenter(Context context) {
        this.context = context;
        // Add, update and resolve register their subscriptions here.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 删除收货地址
     *
     * @param addressId 收货地址ID
     */
    public void deleteAddress(final int addressId) {
        try {
            UserUtils userUtils = new UserUtils();
            // The delete result is forwarded as one callback with the raw status, so this view,
            // unlike the list screen, must read the status to tell success from failure.
            userUtils.deleteAddress(addressId, new AdCallback<Object>() {
                @Override
                public void onResult(String status, String msg, Object object) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().deleteAddressCallback(status, msg);
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the delete are only logged, and the view gets no
            // callback.
            Logger.e("AddressMorAPresenter", "deleteAddress  : " + e.getMessage());
        }
    }

    /**
     * 添加收货地址
     *
     * @param reqAddressAdd 请求对象
     */
    public void addAddress(ReqAddressAdd reqAddressAdd) {
        String body;
        // This method has no try block, so an exception from serialization or from building the
        // request goes to the caller.
        body = JsonUtils.instance().toJson(reqAddressAdd);

        String api = "mall.user.address.add";

        ResponseParser<ResponEntity<RespAddressId>> parser = new ResponseParser<ResponEntity<RespAddressId>>() {

            @Override
            public ResponEntity<RespAddressId> parse(String s) throws Exception {
                return HttpUtils.getInstance().getResponseOb(s, RespAddressId.class);
            }
        };
        // All three failure paths of add and update share failAddUpdateAddress, so that view
        // method must handle both operations.
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(body, api, parser).compose(RxUtils.<ResponEntity<RespAddressId>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespAddressId>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("AddressMorAPresenter", e.getMessage());
                if (!isViewAttached()) {
                    return;
                }
                getView().failAddUpdateAddress("-1", null);
            }

            @Override
            public void onErrorCode(String status, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                // Error codes are reported as "-1" with the server message.
                getView().failAddUpdateAddress("-1", msg);
            }

            @Override
            public void onNext(ResponEntity<RespAddressId> responEntity) {
                if (!isViewAttached()) {
                    return;
                }
                if (responEntity != null) {
                    // Any status other than "0" counts as failure, and the reply's own status and
                    // message are forwarded.
                    if (!"0".equals(responEntity.getStatus())) {
                        getView().failAddUpdateAddress(responEntity.getStatus(), responEntity.getMsg());
                    } else {
                        // On status "0" the new address id is read from the RespAddressId payload
                        // and passed along with the status and message.
                        getView().okAddAddress(responEntity.getStatus(), responEntity.getMsg(), responEntity.getObject().getAddressId());
                    }
                } else {
                    getView().failAddUpdateAddress("-1", null);
                }
            }

            @Override
            public void onComplete() {
                DisposableClear();
            }
        }));
    }

    /**
     * 修改收货地址
     *
     * @param reqAddressModify 请求对象
     */
    public void updateAddress(ReqAddressModify reqAddressModify) {
        String body;
        // Update follows the add flow, but its reply payload is parsed as Object and only status
        // and message are used.
        body = JsonUtils.instance().toJson(reqAddressModify);
        String api = "mall.user.address.update";

        ResponseParser<ResponEntity<Object>> parser = new ResponseParser<ResponEntity<Object>>() {

            @Override
            public ResponEntity<Object> parse(String s) throws Exception {
                return HttpUtils.getInstance().getResponseOb(s, Object.class);
            }
        };
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(body, api, parser).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("AddressMorAPresenter", e.getMessage());
                if (!isViewAttached()) {
                    return;
                }
                getView().failAddUpdateAddress("-1", null);
            }

            @Override
            public void onErrorCode(String status, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                getView().failAddUpdateAddress("-1", msg);
            }

            @Override
            public void onNext(ResponEntity<Object> responseData) {
                if (!isViewAttached()) {
                    return;
                }
                if (responseData != null) {
                    if (!"0".equals(responseData.getStatus())) {
                        getView().failAddUpdateAddress(responseData.getStatus(), responseData.getMsg());
                    } else {
                        getView().okUpdateAddress(responseData.getStatus(), responseData.getMsg());
                    }
                } else {
                    getView().failAddUpdateAddress("-1", null);
                }
            }

            @Override
            public void onComplete() {
                DisposableClear();
            }
        }));
    }

    /**
     * 新增、修改收货地址解析
     */
    public void resolveAddress(String text) {
        // The text is wrapped in a one-entry map, so the body is a JSON object with a single
        // "text" field holding the input string.
        Map<String, String> params = new HashMap<>();
        params.put("text",text);
        String body = null;
        try {
            body = JsonUtils.toJsonString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String api = "mall.user.address.express-resolve";

        ResponseParser<ResponEntity<ReqResolveAddress>> parser = new ResponseParser<ResponEntity<ReqResolveAddress>>() {

            @Override
            public ResponEntity<ReqResolveAddress> parse(String s) throws Exception {
                return HttpUtils.getInstance().getResponseOb(s, ReqResolveAddress.class);
            }
        };
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(body, api, parser).compose(RxUtils.<ResponEntity<ReqResolveAddress>>observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<ReqResolveAddress>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("AddressMorAPresenter", e.getMessage());
                if (!isViewAttached()) {
                    return;
                }
                // The loading indicator is dismissed before the failure is shown, on this and
                // every other reply path.
                getView().dismissActionLoading();
                getView().failResolveAddress(null);
            }

            @Override
            public void onErrorCode(String status, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                getView().dismissActionLoading();
                getView().failResolveAddress(msg);
            }

            @Override
            public void onNext(ResponEntity<ReqResolveAddress> responseData) {
                if (!isViewAttached()) {
                    return;
                }
                // Dismissing before the status check means success, server failure and a null
                // reply all clear the loading state.
                getView().dismissActionLoading();
                if (responseData != null) {
                    if (!"0".equals(responseData.getStatus())) {
                        // A non-zero status forwards only the message; the view does not receive
                        // the status.
                        getView().failResolveAddress(responseData.getMsg());
                    } else {
                        getView().okResolveAddress(responseData.getObject());
                    }
                } else {
                    getView().failResolveAddress(null);
                }
            }

            @Override
            public void onComplete() {
                DisposableClear();
            }
        }));
    }
}
