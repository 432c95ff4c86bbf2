package view;

import com.sollario.mall.colleague.model.CommunityList;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.deductible.redpack.model.ResNewUserRedPack;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the company communities, the chosen one and the new-user red packet.
 */
public interface CommunityInfoView extends MvpView {
    void onCommunityList(String code, CommunityList result);

    void onCommunityInfo(CommunityInfo communityInfo);

    void onNewUserRedPack(ResNewUserRedPack result);
}
