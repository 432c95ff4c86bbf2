/*
 * Loads the data shown on a user's index page and passes each result to an attached UserIndexView.
 * It marks unwatched messages as read, loads the unwatched-order count and the page data over
 * HTTP, and loads user info through UserUtils. It fetches the user's groups through the
 * CommunityPresenter singleton and requests a third-party login. HTTP results are parsed into
 * ResponEntity objects, moved to the main thread by RxUtils.observableIoMain(), and tracked in
 * compositeDisposable. Two public flags record whether loads are in progress: a load method sets
 * its flag, and the matching show method clears it before checking whether a view is attached.
 */
package app.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.user.model.entity.response.RespFqlLogin;
import com.sollario.mall.user.model.entity.response.RespUserData;
import com.sollario.mall.user.model.entity.response.RespUserFilmOrder;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;
import app.location.service.RxUtils;
import app.ui.CommunityPresenter;
import app.user.callback.ResultCallback;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

import app.user.view.UserIndexView;

public class UserIndexPresenter extends BasePresenter<UserIndexView> {

    /**
     * Set by loadUserInfo and cleared only in showUserInfo.
     */
    public boolean isLoadingUserInfo = false;
    /**
     * Shared by loadNoWatchCount and loadPageData, and cleared by either one's show method, so
     * when both run it turns false as soon as the first of them answers.
     */
    public boolean isLoadingPage = false;
    private Context context;

    public UserIndexPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 标记未读消息为已读状态
     */
    public void markNoWatchMsgRead() {
        // Sends a GET with an empty parameter string and parses the response without a typed
        // payload.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.ticket.order.read-no-watch-msg", new ResponseParser<ResponEntity>() {
            @Override
            public ResponEntity parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, ResponEntity.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity>() {
            // Network and server errors are ignored here, so the view hears nothing when the
            // request fails.
            @Override
            public void onOtherError(Throwable e) {

            }

            @Override
            public void onErrorCode(String errorCode, String msg) {

            }

            @Override
            public void onNext(ResponEntity responEntity) {
                if (!isViewAttached()) {
                    return;
                }
                // Only status "0" reaches the view; any other status is dropped silently.
                if (responEntity != null && responEntity.getStatus().equals("0")) {
                    getView().showReadFilmHint(responEntity);
                }
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * 加载电影票订单数据
     */
    public void loadNoWatchCount() {
        isLoadingPage = true;
        // Every outcome except onComplete goes through showFilmOrderResult, which clears
        // isLoadingPage.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.ticket.order.no-watch-count", new ResponseParser<ResponEntity<RespUserFilmOrder>>() {
            @Override
            public ResponEntity<RespUserFilmOrder> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, RespUserFilmOrder.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserFilmOrder>>() {
            @Override
            public void onOtherError(Throwable e) {
                Logger.e("UserIndexPresenter", e.getMessage());
                showFilmOrderResult(null, "-1", null);
            }

            @Override
            public void onErrorCode(String errorCode, String msg) {
                // The server's code is replaced by "-1", while its message is kept.
                showFilmOrderResult(null, "-1", msg);
            }

            @Override
            public void onNext(ResponEntity<RespUserFilmOrder> data) {
                if (data != null) {
                    showFilmOrderResult(data.getObject(), data.getStatus(), data.getMsg());
                } else {
                    showFilmOrderResult(null, "-1", null);
                }
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * The flag is cleared before the view check, so it resets even when no view is attached.
     */
    public void showFilmOrderResult(RespUserFilmOrder respUserFilmOrder, String status, String msg) {
        isLoadingPage = false;
        if (isViewAttached()) {
            getView().onFilmOrderResult(respUserFilmOrder, status, msg);
        }
    }

    /**
     * 加载我的小组数据
     */
    public void loadMyGroups(int shwoAll) {
        // Delegates to the CommunityPresenter singleton; this request is not added to
        // compositeDisposable and does not touch isLoadingPage.
        CommunityPresenter.getInstance().fetchUserGroupList(shwoAll, 1, 1, new CommunityPresenter.GroupListCallback() {
            @Override
            public void onError(String errorMessage) {
                // The error text is dropped, and the view receives null instead of a group list.
                if (isViewAttached()) {
                    getView().onCommunityGroupResult(null);
                }
            }

            @Override
            public void onSuccess(CommunityMyGroupList groupList) {
                if (isViewAttached()) {
                    getView().onCommunityGroupResult(groupList);
                }
            }

        });
    }

    /**
     * 加载页面个人中心数据
     */
    public void loadPageData() {
        try {
            isLoadingPage = true;
            // Sets the shared isLoadingPage flag; the onNext, onErrorCode and onOtherError paths,
            // as well as the catch block, all clear it through showPageData.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.page.data", new ResponseParser<ResponEntity<RespUserData>>() {
                @Override
                public ResponEntity<RespUserData> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespUserData.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserData>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("UserIndexPresenter", e.getMessage());
                    showPageData(null, "-1", null);
                }

                @Override
                public void onErrorCode(String errorCode, String msg) {
                    showPageData(null, "-1", msg);
                }

                @Override
                public void onNext(ResponEntity<RespUserData> data) {
                    if (data != null) {
                        // Unlike the order-count result, the server's message is not passed on
                        // here; the view receives null.
                        showPageData(data.getObject(), data.getStatus(), null);
                    } else {
                        showPageData(null, "-1", null);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));

        } catch (Exception e) {
            // If building or subscribing throws, the view still receives "-1" and the loading flag
            // is cleared.
            showPageData(null, "-1", null);
        }
    }

    /**
     * 显示页面个人中心数据
     */
    public void showPageData(RespUserData data, String code, String msg) {
        // As in showFilmOrderResult, the flag is cleared whether or not a view is attached.
        isLoadingPage = false;
        if (isViewAttached()) {
            getView().onUserDataResult(data, code, msg);
        }
    }

    /**
     * 加载 用户信息
     */
    public void loadUserInfo() {

        try {
            isLoadingUserInfo = true;
            // Success and failure are both routed to showUserInfo, so the view tells them apart by
            // code, and the flag is cleared either way.
            new UserUtils().loadUserInfo(new ResultCallback<RespUserInfo>() {
                @Override
                public void onSuccess(String code, String msg, RespUserInfo data) {
                    showUserInfo(code, data, msg);
                }

                @Override
                public void onFailure(String code, String msg, RespUserInfo data) {
                    showUserInfo(code, data, msg);
                }
            });
        } catch (Exception e) {
            Logger.e("UserIndexPresenter", e.getMessage());
            // A synchronous failure is reported as "-1" with null data, and it also clears
            // isLoadingUserInfo.
            showUserInfo("-1", null, null);
        }
    }

    /**
     * 显示用户信息
     */
    public void showUserInfo(String code, RespUserInfo data, String msg) {
        isLoadingUserInfo = false;
        if (isViewAttached()) {
            getView().onUserInfoResult(code, data, msg);
        }
    }

    /**
     * 分期乐免登录
     */
    public void fenqileLogin() {

        try {
            Logger.i("UserIndexPresenter", "fqllogin  : ");
            // Posts an empty JSON body, and uses a plain ResponseObserver rather than
            // NetSubscriber, so errors arrive in a single onError without being split into server
            // and other errors.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson("", "mall.third.fenqile-login", new ResponseParser<ResponEntity<RespFqlLogin>>() {
                @Override
                public ResponEntity<RespFqlLogin> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespFqlLogin.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespFqlLogin>>() {
                @Override
                public void onError(Throwable e) {
                    // Any error is reported as a null login result.
                    if (isViewAttached()) {
                        getView().onFqlLoginResult(null);
                    }
                }

                @Override
                public void onComplete() {
                    if (isViewAttached()) {
                        getView().onFqlLoginResult(null);
                    }
                }

                @Override
                public void onNext(ResponEntity<RespFqlLogin> data) {
                    // The login data reaches the view only when the entity exists, its status is
                    // "0" and its payload is non-null; every other case passes null.
                    if (data != null && "0".equals(data.getStatus()) && data.getObject() != null) {
                        if (isViewAttached()) {
                            getView().onFqlLoginResult(data.getObject());
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().onFqlLoginResult(null);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            // Synchronous failures are logged, then reported as a null result if a view is
            // attached.
            Logger.e("UserIndexPresenter", "fqllogin  : " + e.getMessage());
            if (!isViewAttached()) {
                return;
            }
            if (isViewAttached()) {
                getView().onFqlLoginResult(null);
            }
        }
    }

}
