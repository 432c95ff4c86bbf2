/*
 * MVP view for a gift list: hooks to start and end loading, the list or an error, action outcomes,
 * and the backSum and freeSum counts.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.ResGiftList;

public interface GiftListView extends MvpView{
    void showLoadingIfVisible();

    void endLoading();

    void okGiftList(String errMsg, ResGiftList data);

    void showGiftError(String errCode, String errMsg);

    void showGiftAction(String errCode, String errMsg);

    void showCounts(int backSum, int freeSum);
}
