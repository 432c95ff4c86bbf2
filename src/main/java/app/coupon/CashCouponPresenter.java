/*
 * Sends a coupon code to a binding endpoint and pages through cash coupons, reporting the results
 * to CashCouponView. Both calls go through RxHttpUtils and parse the body with HttpUtils into a
 * ResponEntity. Each keeps its subscription in compositeDisposable. View callbacks run only while
 * isViewAttached() is true.
 */
package app.coupon;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.service.RxUtils;

import com.sollario.mall.base.http.ResponseObserver;

import app.coupon.view.CashCouponView;

import io.reactivex.disposables.CompositeDisposable;

public class CashCouponPresenter extends BasePresenter<CashCouponView> {

    public CashCouponPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * @param couponCode 绑定的优惠券码
     */
    public void bindCashCoupon(String couponCode) {
        try {

            Map<String, String> param = new HashMap<>();
            param.put("couponCode", couponCode);

            // org.json builds the body from the one-entry map, which gives a single couponCode
            // key.
            JSONObject jsonObject = new JSONObject(param);
            String jsonString = jsonObject.toString();

            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(jsonString, "mall.asset.coupon.binding", new ResponseParser<ResponEntity<CashCoupon>>() {

                @Override
                public ResponEntity<CashCoupon> parse(String responseBody) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(responseBody, CashCoupon.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<CashCoupon>>() {
                        @Override
                        public void onNext(ResponEntity<CashCoupon> entity) {
                            if (isViewAttached()) {
                                // A parsed entity passes the server's status, message and object
                                // through unchanged. A null entity becomes status "-1" with an
                                // empty message, the same triple that onError sends, so the view
                                // sees a single failure shape.
                                if (entity != null)
                                    getView().bindCashResult(entity.getStatus(), entity.getMsg(), entity.getObject());
                                else
                                    getView().bindCashResult("-1", "", null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().bindCashResult("-1", "", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询现金券
     */
    public void loadCashCouponList(int status, int pageSize, int pageNum) {
        try {
            // The status argument is sent under the key "type". For status 1, pageSize 10 and
            // pageNum 2 the query is type=1&pageSize=10&pageNum=2.
            String param = "type=" + status + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
            // Unlike bindCashCoupon, this is a GET request, with the parameters passed as a query
            // string.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.asset.coupon.list", new ResponseParser<ResponEntity<CashCouponList>>() {
                @Override
                public ResponEntity<CashCouponList> parse(String responseBody) throws Exception {

                    ResponEntity<CashCouponList> response = HttpUtils.getInstance().getResponseOb(responseBody, CashCouponList.class);

                    return response;
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<CashCouponList>>() {
                        @Override
                        public void onNext(ResponEntity<CashCouponList> entity) {
                            if (isViewAttached()) {
                                // Status "0" shows the page, and "6003" is passed on as a null
                                // list. Any other status shows the error view with the same
                                // message used for a network failure.
                                if (entity.getStatus().equals("0")) {
                                    getView().showCashCouponList(entity.getObject());
                                } else if (entity.getStatus().equals("6003")) {
                                    getView().showCashCouponList(null);
                                } else {
                                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } catch (Exception e) {
            // Exceptions thrown while building the request are only printed, and the view receives
            // neither a list nor an error.
            e.printStackTrace();
        }
    }
}
