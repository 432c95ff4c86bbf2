package view;

import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows a colleague group, its product's attributes and the recommended group buys.
 */
public interface ProductDetailView extends MvpView {
    void showGroupDetail(String code, ColleagueGroupInfo groupDetail);

    void showAttrsBatch(AttrsBatch bean);

    void showRecommentList(CommunityRecommendList rec);
}
