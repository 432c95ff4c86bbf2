/*
 * Uploads an identity-check form as a multipart request containing text fields and files, then
 * passes the parsed reply to IdentityCheckView. A transport error, a server error code and a null
 * response all become showCheckResult(null). The view therefore has to treat null as failure, and
 * read the status of any non-null entity itself. The subscription is kept in the inherited
 * composite.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqCheckIdentity;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.user.view.IdentityCheckView;

import java.util.Map;

/**
 * 功能描述：用户身份验证
 */
public class IdentityCheckPresenter extends BasePresenter<IdentityCheckView> {

    public IdentityCheckPresenter() {
        // checkIdentity adds its subscription here, so the container must exist before that call.
        super.compositeDisposable = new CompositeDisposable();
    }

    // 用户身份验证
    public void checkIdentity(Map<String, String> parm, Map<String, FormFile> fileMap) {
        
        // Both maps go to the form upload helper unchanged, with the text fields in parm and the
        // files in fileMap. The reply payload is parsed into ReqCheckIdentity.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .uploadForm(parm, fileMap, "mall.user.identity-check", new ResponseParser<ResponEntity<ReqCheckIdentity>>() {
                    @Override
                    public ResponEntity<ReqCheckIdentity> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, ReqCheckIdentity.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<ReqCheckIdentity>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        // The error is logged at debug level using toString, so the exception type
                        // is kept alongside its message.
                        Logger.d("BaseRxUtils", "onDefaultError:" + e.toString());
                        if (!isViewAttached()) {
                            return;
                        }
                        // No entity is passed, which is how the view learns that the check failed.
                        getView().showCheckResult(null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        // The server message is logged but not passed on; the view only learns
                        // that the check failed.
                        Logger.d("BaseRxUtils", "onNetWorkError:" + errorMsg);
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showCheckResult(null);
                    }

                    @Override
                    public void onNext(ResponEntity<ReqCheckIdentity> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The whole entity, including its status, message and payload, goes to
                            // the view for it to judge.
                            getView().showCheckResult(responseEntity);
                        } else {
                            getView().showCheckResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
