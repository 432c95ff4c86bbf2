package app.view;

import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupList;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;

import java.util.List;

/**
 * 同事拼团
 */

public interface ColleagueGroupView extends GoodsDetailView {

    /**
     * 阶梯团
     */
    void showladderGroupList(List<ColleagueGroupList> colleagueGroupLists);

    /**
     * 拼团活动信息
     */
    void showGroupActiveDetail(CommunityActiveInfo activeDetail);

    /**
     * 默认拼团状态信息
     */
    void loadedDefaultGroup(ColleagueGroupInfo groupInfo);

    /**
     * 同事拼团获取活动商品详情成功
     */
    void ActiviteLoadComplate();
}
