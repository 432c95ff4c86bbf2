/*
 * Callbacks that deliver shipment information and a list of price sections, plus a signal when all
 * loading is done.
 */
package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.ExpressInfo;
import com.sollario.mall.goodbusiness.model.entity.PriceSection;

import java.util.List;

/**
 * 物流信息界面，展示物流信息
 */
public interface ExpressView extends MvpView {
    void showExpressInfo(ExpressInfo kExpressInfo);

    void showPriceSectionList(List<PriceSection> priceSections);

    void loadAllCompelete();

}
