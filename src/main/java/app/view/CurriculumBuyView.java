package app.view;

import com.sollario.mall.goodbusiness.model.entity.CurriculumBuyInfo;

/**
 * 下单页面 课卷拼团购买页 CurriculumBuyActivity
 */

public interface CurriculumBuyView extends GoodsDetailView {

    /**
     * 课卷拼团购买信息
     */
    void showCurriculumBuyInfo(CurriculumBuyInfo curriculumBuyInfo);
}
