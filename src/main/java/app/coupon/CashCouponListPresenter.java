/*
 * Sends two coupon queries to the backend and passes the parsed CashCouponList to the attached
 * CashCouponListView. Each method serializes its request to JSON and posts it under an endpoint
 * name through RxHttpUtils. HttpUtils parses the body into a ResponEntity, and the subscription is
 * added to compositeDisposable. Results reach the view only while isViewAttached() is true. A null
 * entity and a request error both arrive as null, so the view cannot tell them apart.
 */
package app.coupon;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.deductible.model.request.ReqOrderDeductibleList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtils;

import app.location.service.RxUtils;

import com.sollario.mall.base.http.ResponseObserver;

import app.coupon.view.CashCouponListView;

import io.reactivex.disposables.CompositeDisposable;

public class CashCouponListPresenter extends BasePresenter<CashCouponListView> {

    /**
     * compositeDisposable must exist before either query runs, because both methods add their
     * subscription to it.
     */
    public CashCouponListPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Fetches the coupons that can be used for an order. The whole req object is serialized by
     * JsonUtils and sent as the request body.
     */
    public void queryCashCoupons(ReqOrderDeductibleList req) {
        try {
            String jsonStr = JsonUtils.toJson(req);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(jsonStr, "mall.order.coupon-list.v2", new ResponseParser<ResponEntity<CashCouponList>>() {
                @Override
                public ResponEntity<CashCouponList> parse(String responseBody) throws Exception {
                    // Both endpoints in this class parse their body against CashCouponList, so
                    // they return the same wrapper type.
                    ResponEntity<CashCouponList> data = HttpUtils.getInstance().getResponseOb(responseBody, CashCouponList.class);
                    return data;
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<CashCouponList>>() {
                        @Override
                        public void onNext(ResponEntity<CashCouponList> entity) {
                            // The attachment check keeps the callback from reaching a view that
                            // was detached while the request was in flight.
                            if (isViewAttached()) {
                                if (entity == null) {
                                    getView().showCoupons(null);
                                } else {
                                    getView().showCoupons(entity.getObject());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showCoupons(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } catch (Exception e) {
            // If serialization or building the request throws, the stack trace is printed and the
            // view gets no callback at all. The network-error path, by contrast, delivers null.
            e.printStackTrace();
        }
    }

    /**
     * Looks up specific coupons by their ids. The list is wrapped in a single-key map, so the body
     * has the shape {"couponCodeIdList": [...]}. Results go to queryResult rather than
     * showCoupons.
     */
    public void queryCouponBatch(List<String> couponCodeIdList) {
        try {
            Map<String, Object> req = new HashMap<>();
            req.put("couponCodeIdList", couponCodeIdList);
            String jsonStr = JsonUtils.toJson(req);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(jsonStr, "mall.asset.coupon.batch-query", new ResponseParser<ResponEntity<CashCouponList>>() {
                @Override
                public ResponEntity<CashCouponList> parse(String responseBody) throws Exception {
                    ResponEntity<CashCouponList> data = HttpUtils.getInstance().getResponseOb(responseBody, CashCouponList.class);
                    return data;
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<CashCouponList>>() {
                        @Override
                        public void onNext(ResponEntity<CashCouponList> entity) {
                            if (isViewAttached()) {
                                if (entity == null) {
                                    getView().queryResult(null);
                                } else {
                                    getView().queryResult(entity.getObject());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                // A failure maps to the same null result as an empty response.
                                getView().queryResult(null);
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

}
