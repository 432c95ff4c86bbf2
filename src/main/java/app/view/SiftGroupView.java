package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.SiftGroupItem;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;

import java.util.List;

/**
 * 通用的拼团Activity,包含商品列表、弹窗列表 SiftGroupActivity
 */
public interface SiftGroupView extends MvpView {
    /**
     * 获取拼团商品列表成功
     *
     * @param groupList 拼团商品列表
     * @param isRefresh true:表示刷新
     */
    void okGoodsList(List<SiftGroupItem> groupList, boolean isRefresh);

    /**
     * 结束获取商品列表
     */
    void loadingEnd();

    /**
     * 获取弹窗列表成功
     *
     * @param bubbleList 弹窗列表
     */
    void okBubbleList(List<UUGroupBubble> bubbleList);
}
