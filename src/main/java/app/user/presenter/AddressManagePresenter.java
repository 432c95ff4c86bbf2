/*
 * Backs the address list screen. It loads and deletes addresses through UserUtils and changes the
 * default address with a JSON post through RxHttpUtils. Delete results are split by status "0"
 * into successDelete or failDelete, and list results are forwarded unchanged. The default change
 * maps errors and replies to failModify or successModify. Each callback checks isViewAttached
 * first, because replies can arrive after the view detaches.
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
import com.sollario.mall.user.model.entity.request.ReqAddressDelete;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.user.view.AddressManageView;
import app.user.callback.AddressListener;
import app.ads.AdCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 收货地址列表页管理器
 */
public class AddressManagePresenter extends BasePresenter<AddressManageView> {

    private Context context;

    public AddressManagePresenter(Context context) {
        this.context = context;
        // setDefaultAddress adds its subscription to this container.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 删除收货地址
     *
     * @param addressId 收货地址id
     */
    public void deleteAddress(final int addressId) {
        try {
            UserUtils userUtils = new UserUtils();
            userUtils.deleteAddress(addressId, new AdCallback<Object>() {
                @Override
                public void onResult(String status, String msg, Object object) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Only status "0" is success. Any other value, including null, goes to
                    // failDelete.
                    if ("0".equals(status)) {
                        getView().successDelete(status, msg);
                    } else {
                        getView().failDelete(status, msg);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the delete are only logged, and the view gets no
            // callback.
            Logger.e("AddressManagePresenter", "deleteAddress  : " + e.getMessage());
        }
    }

    /**
     * 加载收货地址列表
     */
    public void loadAddressList() {
        // There is no try block here, so a synchronous exception from UserUtils goes to the
        // caller.
        UserUtils userUtils = new UserUtils();
        userUtils.loadAddressList(new AddressListener() {
            @Override
            public void onAddressesLoaded(String status, List<RespAddress> addressList, String msg) {
                if (isViewAttached()) {
                    // The status, list and message are forwarded unchanged, so the view handles
                    // empty or failed lists itself.
                    getView().showAddress(status, addressList, msg);
                }
            }
        });
    }

    /**
     * 设置默认收货地址
     *
     * @param addressId 收货地址ID
     */
    public void setDefaultAddress(final int addressId) {
        //发送post请求
        ReqAddressDelete reqAddressDelete = new ReqAddressDelete();
        // The default change sends a ReqAddressDelete body, which only needs the address id.
        reqAddressDelete.setAddressId(addressId);

        String body;
        body = JsonUtils.instance().toJson(reqAddressDelete);

        String api = "mall.user.address.change-default";

        ResponseParser<ResponEntity<Object>> parser = new ResponseParser<ResponEntity<Object>>() {

            @Override
            public ResponEntity<Object> parse(String s) throws Exception {
                return HttpUtils.getInstance().getResponseOb(s, Object.class);
            }
        };
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(body, api, parser).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("AddressManagePresenter", e.getMessage());
                if (!isViewAttached()) {
                    return;
                }
                getView().failModify("-1", null);
            }

            @Override
            public void onErrorCode(String status, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                // Error codes reach the view as "-1" with the server message.
                getView().failModify("-1", msg);
            }

            @Override
            public void onNext(ResponEntity<Object> responseData) {
                if (!isViewAttached()) {
                    return;
                }
                if (responseData != null) {
                    // A non-"0" status is forwarded with its message through failModify.
                    if (!"0".equals(responseData.getStatus())) {
                        getView().failModify(responseData.getStatus(), responseData.getMsg());
                    } else {
                        getView().successModify(responseData.getStatus(), responseData.getMsg());
                    }
                } else {
                    getView().failModify("-1", null);
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
