/*
 * MVP view with callbacks for a pay-success signal, simple order info and a give-coupon dialog. It
 * also receives group purchase and community group data, each with an error code, plus a status
 * message, recommended goods, recommended colleague groups and examine order info.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;

public interface RecommendView extends MvpView{

    void paySuccess();

    void OrderSimpleInfoLoaded(OrderSimpleInfo data);

    void showGiveCouponDialog(String errMsg);

    void GrouppurchaseLoaded(String errCode, UUGroup data);

    void CommunityGroupLoaded(String errCode, ColleagueGroupInfo data);

    void showStatus(String errCode, String errMsg);

    void showRecommend(GoodsPageData data);

    void showColleagueRecommondGroup(CommunityRecommendList data);

    void getExamineOrderInfo(ExamineOrderDetailList data);
}
