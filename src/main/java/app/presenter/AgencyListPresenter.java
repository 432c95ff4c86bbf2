/*
 * Presenter that fetches agencies for an AgencyListView, either by city through AgencyLoader or
 * from the cached order through OrderExamineResverUtils. Both paths handle the result the same
 * way. Code "0" with a non-empty list shows the list, and "0" with an empty or missing list shows
 * the returned message. "6003" shows a fixed no-agency-in-city message with an icon, and any other
 * code shows an error with an empty message.
 */
package app.presenter;

import app.view.AgencyListView;

import app.ads.AdCallback;
import app.goods.popup.AgencyLoader;
import app.order.OrderCacheProvider;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.orders.model.OrderAgencyItemResp;
import com.sollario.mall.orders.utils.OrderExamineResverUtils;

import io.reactivex.disposables.CompositeDisposable;

public class AgencyListPresenter extends BasePresenter<AgencyListView> {
    public AgencyListPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * cityId and the paging values go to AgencyLoader unchecked, and the result is dropped if the
     * view has detached.
     */
    public void loadAgencyList(String cityId, int pageSize, int pageNum) {
        AgencyLoader loader = new AgencyLoader();
        loader.requestAgencyList(cityId, pageSize, pageNum, new AgencyLoader.AgencyCallback<CommonPageData<AgencyItem>>() {
            @Override
            public void onResult(String code, CommonPageData<AgencyItem> data, String error) {
                if(!isViewAttached()) {
                    return;
                }
                if("0".equals(code)) {
                    // A success code with no items is still shown as an error, using the error
                    // text the loader returned.
                    if (data != null && data.getList() != null && data.getList().size() > 0) {
                        getView().okAgencyList(data.getList());
                    } else {
                        getView().showErrorView(error);
                    }
                } else if("6003".equals(code)) {// 城市无可体检机构
                    getView().showErrorView(R.mipmap.icon_order_pay_fail, "当前城市未找到可体检机构哦");
                } else {
                    // Every other code lands here, including null, because the equals checks are
                    // made on the literals.
                    getView().showErrorView("");
                }
            }
        });
    }

    /**
     * 根据商品等信息获取体检机构列表
     */
    public void loadOrderAgencyList(String cityId) {
        // Exceptions thrown while starting this request are only logged, so the view gets no error
        // callback for them.
        try {
            // The agency list is built from the order being created (its cached pre-order id), not
            // from cityId.
            OrderExamineResverUtils.getInstance().requestOrderAgencyList(OrderCacheProvider.getInstance().getOrderCacheString(),
                    new AdCallback<OrderAgencyItemResp>() {
                        @Override
                        public void onResult(String code, String errMsg, OrderAgencyItemResp data) {
                            if(!isViewAttached()) {
                                return;
                            }
                            // The branches are the same as in loadAgencyList, but this callback
                            // passes its arguments as (code, errMsg, data).
                            if("0".equals(code)) {
                                if (data != null && data.getList() != null && data.getList().size() > 0) {
                                    getView().okAgencyList(data.getList());
                                } else {
                                    getView().showErrorView(errMsg);
                                }
                            } else if("6003".equals(code)) {// 城市无可体检机构
                                getView().showErrorView(R.mipmap.icon_order_pay_fail, "当前城市未找到可体检机构哦");
                            } else {
                                getView().showErrorView("");
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("AgencyListPresenter", "requestOrderAgencyList  : " + e.getMessage());
        }
    }
}
