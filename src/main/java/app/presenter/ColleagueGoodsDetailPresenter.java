/*
 * Runs group-buy detail requests through one lazily created ColleagueGroupUtils and counts how
 * many are still outstanding. Each counted fetch raises activeCount before it starts. Its result
 * callback or setup exception then calls onActiveComplete, which lowers the count until the last
 * one arrives. That last call clears the subscriptions of both this presenter and the repository,
 * then tells the view that loading has finished. loadGroupInfo on its own does not touch the
 * counter.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveGroupResp;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;

import app.goods.popup.ColleagueGroupUtils;
import app.view.ColleagueGroupView;

public class ColleagueGoodsDetailPresenter extends BaseGoodsDetailPresenter<ColleagueGroupView> {


    /**
     * Created on the first getGroupRepo call and reused after that, so every request shares one
     * instance and one DisposableClear.
     */
    private ColleagueGroupUtils groupRepo;

    // 未完成的请求数，最后一个完成时通知加载结束
    private int activeCount = 0;

    public ColleagueGoodsDetailPresenter(Context context) {
        super(context);
    }

    /**
     * The count is compared before it is lowered. At 1 or less, this call is the last one and the
     * count is left as it is. Example: three fetches raise it to 3, the first two completions
     * bring it to 1, and the third sees 1 and finishes. Afterwards the count stays at 1, and only
     * resetActiveCount sets it to 0.
     */
    private void onActiveComplete() {
        Logger.i("ColleagueGoodsDetailPresenter", "ActiveComplate  :  " + activeCount);
        if (activeCount <= 1) {
            DisposableClear();
            getGroupRepo().DisposableClear();
            if (isViewAttached()) {
                getView().ActiviteLoadComplate();
            }
        } else {
            activeCount--;
        }
    }

    public void fetchActiveDetail(String activeId) {
        activeCount++;
        try {
            getGroupRepo().fetchActiveDetail(activeId, new ColleagueGroupUtils.ResultCallback<CommunityActiveInfo>() {
                @Override
                public void onResult(String state, CommunityActiveInfo activeInfo) {
                    // onActiveComplete below runs even when the view is detached, so the counter
                    // stays matched with the increments.
                    if (isViewAttached()) {

                        if (activeInfo != null) {

                            getView().showGroupActiveDetail(activeInfo);

                        } else {
                            // A null detail shows the fixed network message with the flag true
                            // instead of the detail.
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }
                    onActiveComplete();
                }
            });
        } catch (Exception exception) {
            Logger.e("ColleagueGoodsDetailPresenter", "fetchActiveDetail Exception:" + exception);
            // A setup failure still calls onActiveComplete, which balances the increment made
            // above.
            onActiveComplete();
        }
    }


    /**
     * 获取阶梯团列表
     */
    public void fetchLadderGroupList(String activeId, int type, int pageNum, int pageSize) {
        activeCount++;
        try {
            getGroupRepo().fetchActiveGroupList(activeId, type, pageNum, pageSize, new ColleagueGroupUtils.ResultCallback<CommunityActiveGroupResp>() {
                @Override
                public void onResult(String state, CommunityActiveGroupResp result) {
                    if (isViewAttached()) {
                        // A null response and a null list both reach the view as a null list.
                        if (result != null && result.getList() != null) {
                            getView().showladderGroupList(result.getList());
                        } else {
                            getView().showladderGroupList(null);
                        }
                    }
                    onActiveComplete();
                }
            });
        } catch (Exception exception) {
            Logger.e("ColleagueGoodsDetailPresenter", "fetchladderGroupList Exception:" + exception);
            onActiveComplete();
        }
    }

    public ColleagueGroupUtils getGroupRepo() {
        if (groupRepo == null) {
            groupRepo = new ColleagueGroupUtils();
        }
        return groupRepo;
    }

    /**
     * Sets the counter back to 0 and does not cancel any request in flight.
     */
    public void resetActiveCount() {
        activeCount = 0;
    }

    /**
     * 加载团信息
     */
    public void loadDefaultGroup(String groupId, ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo> callback) {
        // Wraps loadGroupInfo. The caller's callback gets the result first, then
        // loadedDefaultGroup gets the same data (null included), and then the counter is lowered.
        activeCount++;
        try {
            loadGroupInfo(groupId, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
                @Override
                public void onResult(String state, ColleagueGroupInfo data) {

                    if (callback != null) {
                        callback.onResult(state, data);
                    }
                    if (isViewAttached()) {
                        getView().loadedDefaultGroup(data);
                    }
                    onActiveComplete();
                }
            });
        } catch (Exception exception) {
            // loadGroupInfo catches its own exceptions and reports them through the wrapper with
            // status "-1". That path therefore also reaches the caller's callback and
            // onActiveComplete by way of onResult.
            if (callback != null) {
                callback.onResult("-1", null);
            }
            Logger.e("ColleagueGoodsDetailPresenter", "loadDefaultGroup  : " + exception.getMessage());
            onActiveComplete();
        }
    }


    /**
     * 查询团信息
     */
    public void loadGroupInfo(String groupId, ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo> callback) {
        // Not counted in activeCount. Failures reach the callback as status "-1" with null data,
        // and nothing is reported when the callback is null.
        try {
            getGroupRepo().fetchGroupInfo(groupId, callback);
        } catch (Exception exception) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            Logger.e("ColleagueGoodsDetailPresenter", "loadGroupInfo  : " + exception.getMessage());
        }
    }

}
