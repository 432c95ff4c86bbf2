package app.view;

import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.goodbusiness.model.entity.UUActiveDetail;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;

import java.util.List;

/**
 * uu拼团
 */

public interface UUGroupView extends GoodsDetailView {
    /**
     * 悠悠拼团
     */
    void showUUGroupList(UUGroupList uuGroupList);

    /**
     * 查看拼团成员
     */
    void showUUGroupMember(String code, UUGroup groupMember);

    /**
     * uu拼团活动信息
     */
    void showUUGroupActiveDetail(UUActiveDetail activeDetail);

  /**
   * uu拼团弹窗列表
   */
  void showUUBubble(List<UUGroupBubble> UUBubleList);
}
