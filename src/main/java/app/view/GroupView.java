package app.view;

import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.goodbusiness.model.entity.GroupInfo;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.goodbusiness.model.entity.UUGroupList;

import java.util.List;

/**
 * 悠悠团View
 */

public interface GroupView extends GoodsDetailView {
    /**
     * 悠悠拼团
     */
    void showGroupInfo(GroupInfo groupInfo);

    /**
     * 查看谁开的团
     */
    void showGroupBubble(List<UUGroupBubble> uuGroupBubbles);

    /**
     * 悠悠拼团
     */
    void showGroupList(UUGroupList uuGroupList);

    /**
     * 查看拼团成员
     */
    void showGroupMember(String code, UUGroup groupMember);

}
