/*
 * Serves the invoice screens of an order: reading the invoice detail, listing company titles used
 * before, emailing the invoice and submitting a supplementary invoice. Each method sends one
 * request through RxHttpUtils and parses it into a ResponEntity. It switches threads with
 * RxUtils.observableIoMain and subscribes a ResponseObserver held in the shared
 * compositeDisposable. Results go to InvoiceView as a status plus data or message. "-1" stands for
 * a null reply, an error or a thrown exception, except in the company list, where failures are
 * only logged.
 */
package app.order.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.InvoiceDetial;
import com.sollario.mall.orders.model.entity.InvoiceHistoryCompanyResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;
import app.location.service.RxUtils;
import orders.ui.InvoiceView;

/**
 * Presenter for the invoice screens: detail, history of company titles, sending by email and a
 * supplementary invoice request. Every subscriber clears compositeDisposable, or removes itself
 * from it, when it finishes.
 */
public class InvoicePresenter extends BasePresenter<InvoiceView>{
    /**
     * Log tag used by every Logger call in this class.
     */
    private final String tag = "InvoicePresenter";
    /**
     * The Context argument is not kept; the constructor only creates the CompositeDisposable that
     * all four methods add to.
     */
    public InvoicePresenter(Context context) {
        compositeDisposable = new CompositeDisposable();
    }

    public void loadInvoiceInfo(String orderId) {
        try {
            Logger.i(tag, "getInvoicoInfo  " );
            // The order id is sent as a query string, e.g. "orderId=1001".
            String param = "orderId=" + orderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.after-sale.invoice-detail", new ResponseParser<ResponEntity<InvoiceDetial>>() {
                @Override
                public ResponEntity<InvoiceDetial> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, InvoiceDetial.class);
                }
            }).compose(RxUtils.<ResponEntity<InvoiceDetial>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<InvoiceDetial>>() {
                @Override
                public void onNext(ResponEntity<InvoiceDetial> value) {
                    if ( value != null) {
                        if (isViewAttached()) {

                            // The status is passed along with the parsed InvoiceDetial, so a
                            // non-"0" status still reaches getInvoiceInfo and must be checked by
                            // the view.
                            getView().getInvoiceInfo(value.getStatus(), value.getObject());
                        }
                    } else {
                        if (isViewAttached())
                            getView().getInvoiceInfo("-1", null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(tag, "getInvoicoInfo onError  : " + e.getMessage());
                    if (isViewAttached()) {
                        getView().getInvoiceInfo("-1", null);
                    }
                    // On both error and completion this subscriber removes only itself from the
                    // composite, so other requests from this presenter keep running.
                    compositeDisposable.remove(this);
                }

                @Override
                public void onComplete() {
                    Logger.i(tag, "getInvoicoInfo onComplete ");
                    compositeDisposable.remove(this);
                }
            }));
        } catch (Exception e) {
            Logger.e(tag, "getInvoicoInfo  : " + e.getMessage());
            // A request that could not be built is reported the same way as a failed one.
            if (isViewAttached())
                getView().getInvoiceInfo("-1", null);
        }

    }

    /**
     * 加载发票历史抬头
     */
    public void loadCompanyList() {
        try {
            Logger.i(tag, "getCompanyList  ");
            // The history request takes no parameters, so an empty query string is sent.
            String param = "";
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.after-sale.invoice-history", new ResponseParser<ResponEntity<InvoiceHistoryCompanyResp>>() {
                @Override
                public ResponEntity<InvoiceHistoryCompanyResp> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, InvoiceHistoryCompanyResp.class);
                }
            }).compose(RxUtils.<ResponEntity<InvoiceHistoryCompanyResp>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<InvoiceHistoryCompanyResp>>() {
                @Override
                public void onNext(ResponEntity<InvoiceHistoryCompanyResp> value) {
                    // Only a reply that carries an object updates the view, and only with its
                    // list; a null reply or null object leads to no view call.
                    if ( value != null && value.getObject() != null) {
                        if (isViewAttached()) {

                            getView().getCompanyList(value.getObject().getList());
                        }
                    }
                }

                // Errors here are only logged and the subscriber removed; nothing is sent to the
                // view.
                @Override
                public void onError(Throwable e) {
                    Logger.e(tag, "pay onError  : " + e.getMessage());
                    compositeDisposable.remove(this);
                }

                @Override
                public void onComplete() {
                    Logger.i(tag, "pay onComplete ");
                    compositeDisposable.remove(this);
                }
            }));
        } catch (Exception e) {
            // A failure to build this request is also only logged.
            Logger.e(tag, "pay  : " + e.getMessage());
        }

    }

    /**
     * 发票发送邮箱
     */
    public void sendInvoiceEmail(String orderId,String eMail){
        try {
            // The body is a two-entry map of orderId and email, sent with postObject.
            Map<String,String> map = new HashMap<>();
            map.put("orderId",orderId);
            map.put("email",eMail);
            Logger.i(tag, "sendEmail  " );
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(map,"mall.after-sale.invoice-send", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                @Override
                public void onNext(ResponEntity<Object> value) {
                    if ( value != null) {
                        if (isViewAttached()) {

                            // The server's status and message are forwarded unchanged, so success
                            // and a server-side rejection both end in sendEmailResult.
                            getView().sendEmailResult(value.getStatus(), value.getMsg());
                        }
                    } else {
                        if (isViewAttached())
                            getView().sendEmailResult("-1", null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(tag, "sendEmail onError  : " + e.getMessage());
                    if (isViewAttached()) {
                        getView().sendEmailResult("-1", null);
                    }
                    DisposableClear();
                }

                @Override
                public void onComplete() {
                    Logger.i(tag, "sendEmail onComplete ");
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.e(tag, "sendEmail  : " + e.getMessage());
            if (isViewAttached())
                getView().sendEmailResult("-1", null);
        }
    }

    /**
     * 补开发票提交
     */
    public void commitInvoice(String orderId, Invoice invoice) {
        try {
            // The order id is written into the caller's Invoice object, which this method changes;
            // a null invoice skips this step and is still posted.
            if(invoice != null){
                invoice.setOrderId(orderId);
            }
            Logger.i(tag, "commitInvoiceInfo  " );

            // The Invoice itself is the request body for mall.after-sale.invoice-supplement.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(invoice, "mall.after-sale.invoice-supplement", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                @Override
                public void onNext(ResponEntity<Object> value) {
                    if ( value != null) {
                        if (isViewAttached()) {

                            // Status and message pass through unchanged, as in sendInvoiceEmail.
                            getView().supplementResult(value.getStatus(), value.getMsg());
                        }
                    } else {
                        if (isViewAttached())
                            getView().supplementResult("-1", null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(tag, "commitInvoiceInfo onError  : " + e.getMessage());
                    if (isViewAttached()) {
                        getView().supplementResult("-1", null);
                    }
                    DisposableClear();
                }

                @Override
                public void onComplete() {
                    Logger.i(tag, "commitInvoiceInfo onComplete ");
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.e(tag, "commitInvoiceInfo  : " + e.getMessage());
            // As in the other reporting methods, an exception while building the request is turned
            // into "-1" for the view.
            if (isViewAttached())
                getView().supplementResult("-1", null);
        }

    }
}
