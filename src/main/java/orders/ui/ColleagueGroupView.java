/*
 * Extends OrderResultView, so implementers also handle showResult, and adds join result, join
 * error and group detail callbacks.
 */
package orders.ui;

import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;

public interface ColleagueGroupView extends OrderResultView{
    void showJoinResult(String errCode, String errMsg);

    void showJoinError(String errCode, String errMsg);

    void showGroupDetail(String errMsg, ColleagueGroupInfo data);

}
