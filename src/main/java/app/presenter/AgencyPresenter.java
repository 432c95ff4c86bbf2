/*
 * Fetches a product's agency list and opens an agency schedule calendar, both through one lazily
 * created AgencyLoader, and forwards the results and the loading state to the attached
 * AgencyItemView. Each callback checks isViewAttached before touching the view, so a result that
 * arrives after the view has detached is dropped. Exceptions thrown while starting either request
 * are only logged.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.model.CommonPageData;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import app.goods.popup.AgencyLoader;
import app.view.AgencyItemView;

import java.util.List;

/***
 * 详情Presenter
 */
public class AgencyPresenter extends BaseGoodsDetailPresenter<AgencyItemView> {
    private AgencyLoader agencyUtils;
    public AgencyPresenter( Context context){
        super(context);
        compositeDisposable=new CompositeDisposable();
    }
    /**
     * 获取agency列表
     */
    public void loadAgencyList(String productId){
        try {
            getAgencyUtils().requestAgencyList(productId,  0, 0, new AgencyLoader.AgencyCallback<CommonPageData<AgencyItem>>() {
                @Override
                public void onResult(String code, CommonPageData<AgencyItem> data, String msg) {
                    // The result code and message are not inspected. Whatever list arrives, or
                    // null when data is null, is passed to the view, so showagencyList must accept
                    // null.
                    List<AgencyItem> list = data != null ? data.getList() : null;
                    if(isViewAttached()){
                            getView().showagencyList(list);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ExamineGoodsDetailPresenter", "getagencyList  : " + e.getMessage());
        }
    }
    /**
     * 显示排期
     */
    public void showAgencySchedule(MallBaseActivity activity, String goodsId, String parentId){
        try {
            // The loader reports progress through this listener. onLoading shows the action
            // spinner, and both onComplete and onError hide it, so a failed load does not leave
            // the spinner showing.
            getAgencyUtils().showCalendar(activity, goodsId, parentId, 0L, false, new AgencyLoader.OnScheduleListener() {
                @Override
                public void onLoading() {
                    if(isViewAttached()){
                        getView().showActionLoading();
                    }
                }

                @Override
                public void onComplete() {
                    if(isViewAttached()){
                        getView().dismissActionLoading();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if(isViewAttached()){
                        getView().dismissActionLoading();
                    }
                }

            },null);
        } catch (Exception e) {
            Logger.e("ExamineGoodsDetailPresenter", "showAgencySchedule  : " + e.getMessage());
        }
    }
    /**
     * Creates the loader on first use and reuses that one instance afterwards; there is no locking
     * around the null check.
     */
    public AgencyLoader getAgencyUtils() {
        if (agencyUtils == null) {
            agencyUtils = new AgencyLoader();
        }
        return agencyUtils;
    }
}
