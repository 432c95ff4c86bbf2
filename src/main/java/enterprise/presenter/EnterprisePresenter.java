/*
 * Loads three banner groups for one page and forwards banner actions to a router. loadBanners
 * starts requests for types 12, 13 and 14. Each callback passes its list to the matching view
 * method, then calls onRequestFinished, which tallies finished and failed requests in shared
 * counters. After the third finish, the loader's subscriptions are cleared and the view is told it
 * is complete; if all three failed, an error page follows.
 */
package enterprise.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.BasePresenter;

import action.ActionRouter;

import app.context.AppContext;

import app.util.JsonUtils;

import java.util.List;

import enterprise.EnterpriseVerifier;

import app.banner.BannerLoader;

import io.reactivex.disposables.CompositeDisposable;

import app.banner.EnterpriseView;

public class EnterprisePresenter extends BasePresenter<EnterpriseView> {

    // 同时发起的 banner 请求数（类型 12、13、14）
    private int totalRequests = 3;

    private EnterpriseVerifier enterpriseModel;
    private BannerLoader bannerModel;

    /**
     * Counts finished requests in the current round and is shared by all callbacks; it goes back
     * to 0 when it reaches totalRequests.
     */
    private int completeCount;
    /**
     * Counts failures other than code -10001 that arrived while a view was attached; it is cleared
     * when a round ends.
     */
    private int errorCount;

    public EnterprisePresenter() {
        this.compositeDisposable = new CompositeDisposable();
        this.enterpriseModel = new EnterpriseVerifier();
        this.bannerModel = new BannerLoader();
    }

    /**
     * 每个请求结束时调用：全部结束后通知页面完成，全部失败时显示错误页
     */
    private void onRequestFinished() {
        completeCount++;
        Logger.i("EnterprisePresenter", "counter" + completeCount);

        // Successes and failures both count, so the third finish ends the round and calls
        // onComplete before the all-failed check below.
        if (completeCount == totalRequests) {
            if (null != bannerModel) {
                bannerModel.DisposableClear();
            }
            completeCount = 0;
            if (isViewAttached()) {
                getView().onComplete();
            }
        }
        Logger.i("EnterprisePresenter", "errorCounter" + errorCount);
        if (errorCount == totalRequests) {
            errorCount = 0;
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
        // A round has just ended, so partial failures such as 2 of 3 are dropped before the next
        // round starts.
        if (completeCount == 0) {
            errorCount = 0;
        }
    }

    @Override
    public void doAction(String source, String actionData) {
        try {
            // Parse or routing exceptions are only logged, so malformed actionData leaves the
            // action unhandled without any message to the view.
            ActionObject ao = JsonUtils.fromJson(actionData, ActionObject.class);
            ActionRouter.getInstance().handleAction(AppContext.context, getView(), source, ao, "EnterprisePresenter");
        } catch (Exception e) {
            Logger.e("EnterprisePresenter", "doAction  : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void loadBanners() {
        loadBannersByType(12);
        loadBannersByType(13);
        loadBannersByType(14);
    }

    public void loadBannersByType(final int type) {
        Logger.i("EnterprisePresenter", "fetchEnterpriseBanners type:" + type);
        if (bannerModel == null) {
            bannerModel = new BannerLoader();
        }
        bannerModel.fetchBanners(type, new BannerLoader.BannerCallback() {

            @Override
            public void onSuccess(List<CommonBanner> body) {
                if (isViewAttached()) {
                    switch (type) {
                        case 12:
                            getView().showBanners(body);
                            break;
                        case 13:
                            getView().showOperationBanners(body);
                            break;
                        case 14:
                            getView().showRecommendBanners(body);
                            break;
                        default:
                            break;
                    }
                }
                onRequestFinished();
            }

            @Override
            public void onError(String code, String message) {
                if (isViewAttached()) {
                    // Code -10001 gets its own network error view and is not counted, so a round
                    // containing it never reaches the all-failed error page.
                    if ("-10001".equals(code)) {
                        getView().showNetWorkErrorView(message);
                    } else {
                        errorCount++;
                    }
                }
                onRequestFinished();
            }
        });
    }

    @Override
    public void unSubScribe() {
        super.unSubScribe();
        if (null != enterpriseModel) {
            enterpriseModel.unSubScribe();
        }
        if (null != bannerModel) {
            bannerModel.DisposableClear();
        }
    }
}
