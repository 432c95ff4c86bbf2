package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.PlatformNoticeResp;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import java.util.List;

/**
 * The home feed: head banners (or their placeholder), campaign venues, topic categories, notices,
 * topic blocks and the recommended goods pages.
 */
public interface IndexRecommendView extends MvpView {
    void showBanner(List<CommonBanner> banners);

    void showBannerError();

    void showCampaign(List<CommonBanner> banners);

    void showTopicCategory(List<CommonBanner> banners);

    void showTopicList(List<TopicRecommondList> topicRecommondLists);

    void showNotice(PlatformNoticeResp platformNoticeResp);

    void showRecommendedGoods(ResponEntity<GoodsPageData> goodsPageData);

    void onComplete();
}
