/*
 * Display callbacks for three separate banner lists plus a completion signal, extending the MVP
 * view contract.
 */
package app.banner;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;

import java.util.List;

public interface EnterpriseView extends MvpView {


    void showOperationBanners(List<CommonBanner> list);
    void showRecommendBanners(List<CommonBanner> list);
    void showBanners(List<CommonBanner> list);
    void onComplete();
}
