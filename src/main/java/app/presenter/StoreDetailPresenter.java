/*
 * Loads a store's detail through StoreDataModel and passes it to the attached StoreDetailView,
 * giving the view null on failure so that one view method covers both outcomes.
 */
package app.presenter;

import app.callback.ActionCallback;
import com.sollario.mall.base.mvp.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.goodbusiness.model.entity.RespStoreDetail;
import app.goods.popup.StoreDataModel;
import app.view.StoreDetailView;

public class StoreDetailPresenter extends BasePresenter<StoreDetailView> {
    public StoreDetailPresenter(){
        compositeDisposable=new CompositeDisposable();
    }

    /**
     * A new StoreDataModel is created for each call. The failure code, message and entity are
     * discarded.
     */
    public void loadStoreDetail(int id) {
        StoreDataModel model=new StoreDataModel();
        model.getStoreDetail(id, new ActionCallback<RespStoreDetail>() {
            @Override
            public void onFailure(String code, String message, RespStoreDetail entity) {
                if(isViewAttached()){
                    getView().okStoreDetail(null);
                }
            }

            @Override
            public void onSuccess(RespStoreDetail data) {
                if(isViewAttached()){
                    getView().okStoreDetail(data);
                }
            }
        });
    }
}
