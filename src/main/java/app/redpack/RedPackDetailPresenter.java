/*
 * Presenter for a lucky money detail screen that serves two requests: the packet's detail (GET)
 * and a page of its growth history (JSON POST). Each goes through RxHttpUtils, is parsed into a
 * ResponEntity, is delivered on the main thread via observableIoMain, and its subscription is
 * added to compositeDisposable. The pendingRequests counter calls dismissLoading once two finished
 * callbacks have been counted. The counter is shared by both requests and across repeated calls.
 */
package app.redpack;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.redpack.model.ResRedPackBiggerRecord;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;

import java.util.HashMap;
import java.util.Map;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.JsonUtils;
import view.RedPackBiggerView;
import io.reactivex.disposables.CompositeDisposable;

public class RedPackDetailPresenter extends BasePresenter<RedPackBiggerView> {

    /**
     * Counts finished callbacks since the last reset. It takes only the values 0 and 1 between
     * calls to onRequestFinished.
     */
    private int pendingRequests = 0;

    public RedPackDetailPresenter() {
        // compositeDisposable is not declared here, so it comes from BasePresenter. It must exist
        // before any load method adds to it.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 请求完成后计数
     */
    private void onRequestFinished() {
        // Example: the first finished callback raises the count to 1 and nothing happens. The
        // second raises it to 2, resets it to 0 and dismisses loading if a view is attached.
        // Callbacks are not told apart, so two from the same request also trigger this.
        pendingRequests++;
        if (pendingRequests >= 2) {
            pendingRequests = 0; // 重置计数
            if (isViewAttached()) {
                getView().dismissLoading();
            }
        }
    }

    // 获取，红包变大记录
    public void loadBiggerRecord(int id, int pageSize, int pageNum, long startTime) {
        Map<String, Object> req = new HashMap<>();
        req.put("luckyMoneyId", id);
        req.put("pageSize", pageSize);
        req.put("pageNum", pageNum);
        // -1 means no start time. The key is then left out of the body instead of being sent.
        if (startTime != -1) {
            req.put("startTime", startTime);
        }
        String jsonString = null;
        try {
            // If serialisation throws, jsonString stays null and the post is still made with it.
            jsonString = JsonUtils.toJson(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseObserver<ResponEntity<ResRedPackBiggerRecord>> disposable = RxHttpUtils
                .sharedInstance()
                .postJson(jsonString, "mall.asset.lucky-money.increment-history", new ResponseParser<ResponEntity<ResRedPackBiggerRecord>>() {
                    @Override
                    public ResponEntity<ResRedPackBiggerRecord> parse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, ResRedPackBiggerRecord.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ResRedPackBiggerRecord>>() {
                    @Override
                    public void onNext(ResponEntity<ResRedPackBiggerRecord> responEntity) {
                        if (!isViewAttached()) return;
                        onRequestFinished();
                        // Status 6003, any other non-zero status and a null entity all end in
                        // okRedPackBiggerRecord(null). Only status 0 passes the parsed record, so
                        // this request never shows an error page.
                        if (responEntity != null && responEntity.getStatus().equals("6003")) {
                            //状态6003时回调空数据，不显示错误页面
                            getView().okRedPackBiggerRecord(null);
                        } else if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            getView().okRedPackBiggerRecord(responEntity.getObject());
                        } else {
                            getView().okRedPackBiggerRecord(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Counted before the attachment check, unlike onNext, so an error still
                        // advances the shared count after the view is gone.
                        onRequestFinished();
                        if (!isViewAttached()) return;
                        getView().okRedPackBiggerRecord(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        compositeDisposable.add(disposable);
    }

    // 获取，红包详情
    public void loadRedPackDetail(int id) {
        // Detail is fetched with the id as a query string. For example, id 42 gives
        // luckyMoneyId=42.
        String paramsMap = "luckyMoneyId=" + id;
        ResponseObserver<ResponEntity<ResRedPackDetail>> disposable = RxHttpUtils.sharedInstance()
                .getAsync(paramsMap, "mall.asset.lucky-money.detail", new ResponseParser<ResponEntity<ResRedPackDetail>>() {
                    @Override
                    public ResponEntity<ResRedPackDetail> parse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, ResRedPackDetail.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ResRedPackDetail>>() {
                    @Override
                    public void onNext(ResponEntity<ResRedPackDetail> responEntity) {
                        if (!isViewAttached()) return;

                        onRequestFinished(); // 请求完成后计数

                        // A missing object shows the error view whatever the status. With an
                        // object present, status 0 hands it to the view and any other status shows
                        // the same error.
                        if (responEntity == null || responEntity.getObject() == null) {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            return;
                        } else if ("0".equals(responEntity.getStatus())) {
                            getView().okRedPackDetail(responEntity.getObject());
                        } else {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        onRequestFinished(); // 请求完成后计数
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        // Loading is dismissed here directly as well as through the counter,
                        // because onComplete does not follow onError.
                        getView().dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (!isViewAttached()) return;
                        // After a successful emission, loading is closed here too, regardless of
                        // the counter.
                        getView().dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

}
