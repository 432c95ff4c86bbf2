/*
 * Fetches one page of after-sale orders and hands the outcome to the attached view. A JSON body
 * with business type, page number and page size is posted to the order-list service. The reply is
 * parsed into a typed response and passed through the RxUtils scheduling transformer. The
 * resulting subscription joins the presenter's shared composite disposable. Failures reach the
 * view along three paths: a thrown error, a server error code, or a parsed reply whose status is
 * not "0".
 */
package app.order.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.RespAfterSaleOrderList;

import java.util.HashMap;
import java.util.Map;

import orders.ui.AfterSaleOrderListView;
import org.json.JSONObject;

public class AfterSalesOrderListPresenter extends BasePresenter<AfterSaleOrderListView> {
    /**
     * Stored at construction and never read again in this class.
     */
    private Context context;

    public AfterSalesOrderListPresenter(Context context) {
        // The inherited composite must exist before fetchAfterSaleOrders adds to it. Without it
        // the add would throw inside the try, and the caller would get the generic error instead
        // of a request.
        compositeDisposable = new CompositeDisposable();
        this.context = context;
    }

    public void fetchAfterSaleOrders(int type, int pageNumber, int pageSize) {
        try {
            // JSONObject serializes the three ints as numbers. For example, type 1, page 2 and
            // size 10 become {"businessType":1,"pageNumber":2,"pageSize":10}, though the key order
            // is not fixed.
            Map map = new HashMap();
            map.put("businessType", type);
            map.put("pageNumber", pageNumber);
            map.put("pageSize", pageSize);
            String param = new JSONObject(map).toString();
            // Adding the subscription to the composite lets it be disposed together with the
            // presenter's other requests.
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(param, "mall.after-sale.order-list", new ResponseParser<ResponEntity<RespAfterSaleOrderList>>() {


                        @Override
                        public ResponEntity<RespAfterSaleOrderList> parse(String responseBody) throws Exception {
                            // Runs once per response body and builds a ResponEntity whose object
                            // is typed as RespAfterSaleOrderList.
                            ResponEntity<RespAfterSaleOrderList> tickInfo = HttpUtils.getInstance().getResponseOb(responseBody, RespAfterSaleOrderList.class);
                            return tickInfo;
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespAfterSaleOrderList>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            // Both the error display and the log happen only while a view is
                            // attached. A request that finishes after the view detaches is
                            // therefore dropped silently.
                            if (isViewAttached()) {
                                getView().showError("-1", "系统异常，请重试");
                                Logger.e("AfterSalesOrderListPresenter", "fetchServiceList onDefaultError:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onErrorCode(String errorCode, String errorMsg) {
                            if (isViewAttached()) {
                                // Server error codes go to the network-error view with the
                                // server's message, and the code itself is not passed on.
                                getView().showNetWorkErrorView(errorMsg);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespAfterSaleOrderList> response) {
                            if (isViewAttached()) {
                                // Only status "0" counts as success. A null reply and a non-zero
                                // status both end in showError, but only the non-zero case carries
                                // the server's status and message.
                                if (response != null && "0".equals(response.getStatus())) {
                                    getView().okAfterSaleOrderList(response.getObject());
                                } else if (response == null) {
                                    getView().showError("-1", "系统异常，请重试");
                                } else {
                                    getView().showError(response.getStatus(), response.getMsg());
                                }
                            }
                        }

                        // Completion needs no action, since all results are delivered in onNext.
                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            // Reached when building the body or subscribing throws synchronously. The view gets
            // the same "-1" error as a runtime failure, and the exception is logged whether or not
            // a view is attached.
            if (isViewAttached()) {
                getView().showError("-1", "系统异常，请重试");
            }
            Logger.e("AfterSalesOrderListPresenter", "fetchServiceList Exception:" + e);
        }
    }
}
