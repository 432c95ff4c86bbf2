/*
 * Submits the user's identity details and photos as a multipart form, and fetches stored identity
 * data through UserProvider for the certification view. commitIdentity reports every outcome
 * through showCommitResult and passes null on failure. fetchIdentity wraps its request in
 * showActionLoading and dismissActionLoading and reports through showFetchResult.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.model.entity.request.ReqSaveIdentity;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;
import app.location.service.RxUtils;
import app.user.callback.UserIdentityCallback;
import app.user.view.CardCertificationView;
import app.navigation.address.UserProvider;

import java.util.Map;

public class IdentityPresenter extends BasePresenter<CardCertificationView> {


    public IdentityPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    //上传身份信息及照片
    public void commitIdentity(Map<String, String> maps, Map<String, FormFile> fileMap) {
        // Text fields in maps and files in fileMap go to "mall.user.save-identity" in a single
        // upload, and the subscription is kept in compositeDisposable; no view check is made
        // before sending.
        compositeDisposable.add(RxHttpUtils
                .sharedInstance()
                .uploadForm(maps, fileMap, "mall.user.save-identity",
                        new ResponseParser<ResponEntity<ReqSaveIdentity>>() {
                            @Override
                            public ResponEntity<ReqSaveIdentity> parse(String json) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(json, ReqSaveIdentity.class);
                            }
                        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<ReqSaveIdentity>>() {
                    // Transport or parsing failures and server error codes both end in
                    // showCommitResult(null), so the view sees a single failure shape.
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.d("BaseRxUtils", "onDefaultError:" + e.toString());
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showCommitResult(null);
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMessage) {
                        Logger.d("BaseRxUtils", "onNetWorkError:"+errorMessage);
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showCommitResult(null);
                    }

                    // Whenever an entity arrives its object is passed on. The status field is not
                    // checked here, so the view must judge the result itself.
                    @Override
                    public void onNext(ResponEntity<ReqSaveIdentity> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            getView().showCommitResult(responseEntity.getObject());
                        } else {
                            getView().showCommitResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    public void fetchIdentity() {
        // Returns before showing the indicator or making the request when no view is attached.
        if (!isViewAttached()){
            return;
        }
        getView().showActionLoading();
        // Both callback paths dismiss the indicator shown above and then report through
        // showFetchResult: null on cancel, and the received identity on submit.
        UserProvider.getInstance().requestAddressInfo(new UserIdentityCallback() {
            @Override
            public void onCancel() {
                // The indicator is dismissed only while the view still exists.
                if (getView() == null) {
                    return;
                }
                getView().dismissActionLoading();
                if (getView() != null) {
                    getView().showFetchResult(null);
                }
            }

            // Checks getView() for null rather than calling isViewAttached, the same test onCancel
            // uses.
            @Override
            public void submitIdentity(ReqUserIdentity id) {
                if (getView() == null) {
                    return;
                }
                getView().dismissActionLoading();
                if (getView() != null) {
                    getView().showFetchResult(id);
                }else {
                    getView().showFetchResult(null);
                }
            }
        });
    }
}
