package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.GroupPurchase;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;

import java.util.List;

/**
 * 通用的拼团Activity,包含商品列表、弹窗列表 GroupPurchaseActivity
 */
public interface GroupPurchaseView extends MvpView {
    /**
     * 获取拼团活动列表成功
     * @param activities 拼团活动列表
     * @param isRefresh true:表示刷新
     */
    void showGroupActivityList(List<GroupPurchase> activities, boolean isRefresh);

    /**
     * 结束获取商品列表
     */
    void loadingEnd();

    /**
     * 获取弹窗列表成功
     *
     * @param bubbleList 弹窗列表
     */
    void showGroupBubbleList(List<UUGroupBubble> bubbleList);

    /**
     * 参团结果返回
     * @param code 返回码
     * @param data 返回额外信息
     */
    void subActiveResult(String code, String data);
}
