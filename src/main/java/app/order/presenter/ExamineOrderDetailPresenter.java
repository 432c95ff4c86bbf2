/*
 * Requests the examine-order records for one order and hands them to an ExamineOrderDetailView.
 * loadExamineOrder builds a query string and issues an asynchronous GET through RxHttpUtils. It
 * parses the body into a ResponEntity of ExamineOrderDetailList and adds the subscription to the
 * inherited compositeDisposable. Results and failures reach the view only while it is attached.
 */
package app.order.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.ExamineOrderDetailView;

/**
 * @desc 审核订单
 */

public class ExamineOrderDetailPresenter extends OrderDetailBasePresenter<ExamineOrderDetailView> {
    public ExamineOrderDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 获取审核订单列表
     *
     * @param orderId
     */
    public void loadExamineOrder(String orderId) {
        try {
            // The query is the single pair orderId=<id>, and Java string concatenation turns a
            // null id into the text "null".
            String parStr = "orderId=" + orderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(
                    parStr, "mall.examine.examine-order.list-by-order-id", new ResponseParser<ResponEntity<ExamineOrderDetailList>>() {
                        @Override
                        public ResponEntity<ExamineOrderDetailList> parse(String body) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(body, ExamineOrderDetailList.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<ExamineOrderDetailList>>() {
                        @Override
                        public void onNext(ResponEntity<ExamineOrderDetailList> respEntity) {
                            // A null response is dropped silently, so the view gets neither data
                            // nor the error view. Any non-null response is forwarded with its
                            // status, whatever that status is, for the view to judge.
                            if (null == respEntity || !isViewAttached())
                                return;
                            ExamineOrderDetailView mView = getView();
                            mView.okExamineDetail(respEntity.getObject(), respEntity.getStatus());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isViewAttached())
                                return;
                            ExamineOrderDetailView mView = getView();
                            // Every error delivered here gets the same fixed network message, and
                            // the Throwable is not inspected.
                            mView.showErrorView("网络异常，请检查网络或重新加载");
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
        }
    }


}
