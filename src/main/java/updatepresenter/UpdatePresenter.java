/*
 * Asks the server whether a newer version exists and drives the update page from the answer. A
 * response with an object shows the update view, and an empty one shows the no-update view. Errors
 * go to the error page. The subscription is added to compositeDisposable so it can be disposed
 * through that container.
 */
package updatepresenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.update.UpdateInfo;

import app.location.service.RxUtils;
import io.reactivex.disposables.CompositeDisposable;
import updateview.UpdateContract;

/**
 * 版本更新页：检查是否有新版本（mall.cfg.upgrade.check 没有新版本时不返回数据）
 */
public class UpdatePresenter extends BasePresenter<UpdateContract> {
    private Context context;

    public UpdatePresenter(Context context) {
        this.context = context;
        // Must be set before requestUpdate, which adds to it.
        this.compositeDisposable = new CompositeDisposable();
    }

    public void requestUpdate() {
        // The empty first argument and the method name are passed as given; the parser below turns
        // the raw JSON into the typed entity.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.cfg.upgrade.check", new ResponseParser<ResponEntity<UpdateInfo>>() {
            @Override
            public ResponEntity<UpdateInfo> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, UpdateInfo.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<UpdateInfo>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("UpdatePresenter", "requestUpdate  : " + e.getMessage());
                // Every view call checks isViewAttached first, since the answer can arrive after
                // the view has gone.
                if (isViewAttached()) getView().showErrorPage(null, e.getMessage());
            }

            @Override
            public void onErrorCode(String code, String msg) {
                if (isViewAttached()) getView().showErrorPage(code, msg);
            }

            @Override
            public void onNext(ResponEntity<UpdateInfo> response) {
                if (!isViewAttached()) return;
                // The loading indicator is dismissed here before either result view shows.
                getView().dismissActionLoading();
                if (response != null && response.getObject() != null) {
                    getView().showUpdateBg(response.getObject());
                } else {
                    getView().showNoUpdateBg();
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
