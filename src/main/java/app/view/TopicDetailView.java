package app.view;

import com.sollario.mall.goodbusiness.model.entity.TopicDetail;

/**
 * 专题Activity
 */

public interface TopicDetailView extends GoodsPageView {
    /**
     * 获取专题详情成功
     *
     * @param topicDetail 专题详情
     */
    void showTopicDetail(TopicDetail topicDetail);
}
