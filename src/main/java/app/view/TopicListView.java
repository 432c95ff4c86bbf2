package app.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import java.util.List;

/**
 * 专题模板Activity
 */

public interface TopicListView extends GoodsPageView {
    /**
     * 展示metro推荐的专题(顺序按返回的排序显示)
     *
     * @param list 专题列表
     */
    void showTopicList(List<TopicRecommondList> list);

    /**
     * 展示banner图片数据
     */
    void showBanners(List<CommonBanner> bannerArry);
}
