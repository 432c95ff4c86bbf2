/*
 * Presenter for a lucky money use record screen. It loads a packet's detail by GET and pages of
 * its spending records by JSON POST. Each request goes through RxHttpUtils, is parsed into a
 * ResponEntity, is delivered on the main thread, and its subscription is added to
 * compositeDisposable. onRequestFinished uses a threshold of one, so each counted callback closes
 * loading on its own.
 */
package app.redpack;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;
import com.sollario.mall.deductible.redpack.model.ResRedPackUseRecord;

import java.util.HashMap;
import java.util.Map;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.JsonUtils;
import view.RedPackDetailView;
import io.reactivex.disposables.CompositeDisposable;

public class RedPackUseRecordPresenter extends BasePresenter<RedPackDetailView> {

    private int pendingRequests = 0;

    public RedPackUseRecordPresenter() {
        // The disposable container must exist before either load method adds its subscription.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 请求完成后计数
     */
    private void onRequestFinished() {
        // With a threshold of 1, the count goes from 0 to 1 and straight back to 0 on every call.
        // Each finished request therefore dismisses loading by itself if a view is attached.
        pendingRequests++;
        if (pendingRequests >= 1) {
            pendingRequests = 0; // 重置计数
            if (isViewAttached()) {
                getView().dismissLoading();
            }
        }
    }

    // 获取红包详情
    public void loadRedPackDetail(int id) {
        // The id travels as a query string. For example, id 42 gives luckyMoneyId=42.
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

                        // No object means the error view regardless of status. With an object,
                        // only status 0 reaches okRedPackDetail.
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
                        // Dismissed directly as well, since onComplete is not called after
                        // onError.
                        getView().dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (!isViewAttached()) return;
                        // A successful run also closes loading here, in addition to the counter.
                        getView().dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

    //获取, 红包的使用记录
    public void loadUseRecord(int id, int pageNum, int pageSize) {
        // Unlike the growth history request, there is no optional field. Id, page number and page
        // size are always sent.
        Map<String, Object> req = new HashMap<>();
        req.put("luckyMoneyId", id);
        req.put("pageNum", pageNum);
        req.put("pageSize", pageSize);
        String jsonString = null;
        try {
            // On failure jsonString remains null and the post below still uses it.
            jsonString = JsonUtils.toJson(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseObserver<ResponEntity<ResRedPackUseRecord>> disposable = RxHttpUtils
                .sharedInstance()
                .postJson(jsonString, "mall.asset.lucky-money.bill-list", new ResponseParser<ResponEntity<ResRedPackUseRecord>>() {
                    @Override
                    public ResponEntity<ResRedPackUseRecord> parse(String s) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(s, ResRedPackUseRecord.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ResRedPackUseRecord>>() {
                    @Override
                    public void onNext(ResponEntity<ResRedPackUseRecord> responEntity) {
                        if (!isViewAttached()) return;
                        onRequestFinished();
                        // 6003, other non-zero statuses and a null entity all deliver null
                        // records. Only status 0 passes the parsed page, so no error view comes
                        // from this request.
                        if (responEntity != null && responEntity.getStatus().equals("6003")) {
                            //状态6003时回调空数据，不显示错误页面
                            getView().okRedPackUseRecord(null);
                        } else if (responEntity != null && "0".equals(responEntity.getStatus())) {
                            getView().okRedPackUseRecord(responEntity.getObject());
                        } else {
                            getView().okRedPackUseRecord(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Counted before the attachment check, so loading dismissal is attempted
                        // even when the view is already detached.
                        onRequestFinished();
                        if (!isViewAttached()) return;
                        getView().okRedPackUseRecord(null);
                    }

                    // For the use record request, loading is closed only through
                    // onRequestFinished.
                    @Override
                    public void onComplete() {
                    }
                });
        compositeDisposable.add(disposable);
    }
}
