/*
 * View contract through which a presenter delivers the colleague home page piece by piece: five
 * callbacks each carry one loaded section's data model, and loadAllCompelete, which takes no data,
 * is a separate signal the screen receives.
 */
package view;

import com.sollario.mall.colleague.model.CommunityBdcastList;
import com.sollario.mall.colleague.model.CommunityHost;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.colleague.model.CommunityUsersList;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the parts of the colleague home page as each one loads.
 */
public interface TodayRecommendView extends MvpView {
    void onBdcastLoaded(CommunityBdcastList data);

    void onHostLoaded(CommunityHost data);

    void onMyGroupLoaded(CommunityMyGroupList data);

    void onRecommendLoaded(CommunityRecommendList data);

    void onUserListLoaded(CommunityUsersList data);

    void loadAllCompelete();
}
