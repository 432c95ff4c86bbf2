/*
 * Runs the gift-order list and its row actions for a GiftListView. Listing and deleting call mall
 * endpoints directly through RxHttpUtils, and their ResponseObserver subscribers are stored in the
 * compositeDisposable. Confirming receipt and refresh/remind are delegated to the OrderUtils
 * singleton, whose callbacks report back here. Every view call is guarded by isViewAttached(). The
 * list, confirm and refresh flows call endLoading() from their callbacks and catch blocks.
 */
package app.order.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.ResGiftList;
import com.sollario.mall.orders.utils.OrderUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.ads.AdCallback;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;
import app.location.service.RxUtils;
import app.util.StringUtils;
import orders.ui.GiftListView;

public class GiftOrderPresenter extends BasePresenter<GiftListView> {
    public GiftOrderPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取礼品订单列表
     */
    public void loadGiftOrders(int type, int pageNum, int pageSize) {
        // The query string order is pageSize, pageNum, type; for example, type 1, page 2 and size
        // 20 give "pageSize=20&pageNum=2&type=1".
        String req = "pageSize=" + pageSize + "&pageNum=" + pageNum + "&type=" + type;
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(req, "mall.gift.order-list", new ResponseParser<ResponEntity<ResGiftList>>() {
            @Override
            public ResponEntity<ResGiftList> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, ResGiftList.class);
            }
        }).compose(RxUtils.<ResponEntity<ResGiftList>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResGiftList>>() {
            @Override
            public void onNext(ResponEntity<ResGiftList> value) {
                if (value != null) {
                    // Status "0" carries the page data. Every other status, "6003" included,
                    // passes only the status with a null list, so both else branches behave the
                    // same.
                    if ("0".equals(value.getStatus())) {
                        if (isViewAttached())
                            getView().okGiftList(value.getStatus(), value.getObject());
                    } else if (value.getStatus().equals("6003")) {
                        if (isViewAttached())
                            getView().okGiftList(value.getStatus(), null);
                    } else
                        if (isViewAttached())
                            getView().okGiftList(value.getStatus(), null);
                } else {
                    // A null response is reported as status "-1" with no data.
                    if (isViewAttached())
                        getView().okGiftList("-1", null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) return;
                // Any transport or parse error shows an error view with a network-error message,
                // passing true to showErrorView, and then closes loading.
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                getView().endLoading();
            }

            @Override
            public void onComplete() {
                if (isViewAttached())
                    getView().endLoading();
            }
        }));
    }

    /**
     * 确认收货
     */
    public void confirmReceipt(String orderId, final int position) {
        try {
            // position is handed to OrderUtils. The callback's code and message go to
            // showGiftError whatever the outcome, so the view tells success from failure by
            // strCode.
            OrderUtils.getInstance().confirmReceipt(orderId, position, new AdCallback<Object>() {
                @Override
                public void onResult(String strCode, String msg, Object object) {
                    if (isViewAttached()) {
                        getView().showGiftError(strCode, msg);
                        getView().endLoading();
                    }
                }
            });
        } catch (Exception ee) {
            // Only exceptions thrown while starting the call land here; they are logged and
            // loading is closed without a view message.
            Logger.e("BaseRxUtils", "confirmReceipt  : " + ee.getMessage());
            if (isViewAttached())
                getView().endLoading();
        }
    }

    public void deleteGiftOrder(String orderId) {
        // An empty id short-circuits with status "-1" and sends no request.
        if (StringUtils.isEmpty(orderId)) {
            if (isViewAttached())
                getView().showGiftAction("-1", null);
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId);
            // Serializes to a single-field body; for example, orderId "123" gives
            // {"orderId":"123"}.
            JSONObject json = new JSONObject(map);
            String req = json.toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(req, "mall.gift.order.delete", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                @Override
                public void onNext(ResponEntity<Object> responEntity) {
                    if (isViewAttached()) {
                        if (responEntity != null) {
                            getView().showGiftAction(responEntity.getStatus(), responEntity.getMsg());
                        } else {
                            getView().showGiftAction("-1", null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isViewAttached()) return;
                    // Errors are reported the same way as a null response: status "-1" and no
                    // message.
                    getView().showGiftAction("-1", null);
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "delGiftOrder  : " + e.getMessage());
            if (isViewAttached())
                getView().showGiftAction("-1", null);
        }

    }

    public void refreshOrRemindOrder(String orderId, int type, int position) {
        // Loading is shown before delegating. refreshResult supplies refreshCanCel and
        // refreshPayNum, which go to showCounts before loading ends.
        if (isViewAttached())
            getView().showLoadingIfVisible();
        try {
            OrderUtils.getInstance().refreshOrRemindOrder(orderId, type, position, new OrderUtils.RefreshResultListener() {
                @Override
                public void refreshResult(int refreshCanCel, int refreshPayNum) {
                    if (isViewAttached()) {
                        getView().showCounts(refreshCanCel, refreshPayNum);
                        getView().endLoading();
                    }
                }
            });
        } catch (Exception ee) {
            Logger.e("BaseRxUtils", "refreshOrRemindOrder Exception:" + ee);
            if (isViewAttached())
                getView().endLoading();
        }
    }

}
