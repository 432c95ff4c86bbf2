/*
 * Fetches the start-up ad once per loadAd call and routes the result to the attached view. The
 * subscription is added to the compositeDisposable inherited from BasePresenter, so disposing that
 * container stops its callbacks; prepare makes sure a usable container exists first. A reply
 * counts as an ad only when its status is "0" and it carries an object; every other outcome,
 * errors included, ends in handleError.
 */
package entrance;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.appMain.startup.model.entity.Ad;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;

import app.location.service.RxUtils;
import io.reactivex.disposables.CompositeDisposable;
import solvevo.EntranceView;

/**
 * 启动页广告：请求当前的启动广告，有广告交给 handleAd，没有或失败交给 handleError
 */
public class EntrancePresenter extends BasePresenter<EntranceView> {
    private static final String TAG = "EntrancePresenter";

    /**
     * 请求前准备订阅容器（已释放的容器不再接收请求）
     */
    public void prepare() {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // made instead of reusing it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    public void loadAd(Context context) {
        prepare();
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.cfg.start-up.ad", new ResponseParser<ResponEntity<Ad>>() {
            @Override
            public ResponEntity<Ad> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, Ad.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Ad>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e(TAG, "loadAd  : " + e.getMessage());
                // Each path checks isViewAttached before calling the view, because the reply may
                // arrive after the screen is gone.
                if (isViewAttached()) getView().handleError();
            }

            @Override
            public void onErrorCode(String code, String msg) {
                if (isViewAttached()) getView().handleError();
            }

            @Override
            public void onNext(ResponEntity<Ad> response) {
                if (!isViewAttached()) return;
                // 没有广告时按失败处理，由启动页的等待超时进入首页
                if (response != null && "0".equals(response.getStatus()) && response.getObject() != null) {
                    getView().handleAd(response.getObject());
                } else {
                    getView().handleError();
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
