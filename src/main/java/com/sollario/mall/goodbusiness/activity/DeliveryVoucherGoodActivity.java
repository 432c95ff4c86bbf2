/*
 * A goods detail screen for delivery vouchers, built as a subclass of GoodsDetailActivity that
 * overrides its hooks. initView reads a JSON parameter from the intent into a business type
 * (default 4), a business code and an enableOrder flag. These values then decide which base steps
 * run (buyer show, address check, attribute batch) and which views are hidden. The product
 * request, the order business info and the share link all carry these values. The bottom bar
 * shrinks to a single exchange button, which the local onClick sends straight to toBuy.
 */
package com.sollario.mall.goodbusiness.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVoucherParam;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;

import action.ActionRouter;
import app.config.ConfigUtils;
import share.ShareHelper;
import app.util.JsonUtils;
import app.util.StringUtils;

/*
 * 配送券商品详情
 *
 * */
public class DeliveryVoucherGoodActivity extends GoodsDetailActivity {

    /**
     * Intent extra key for the JSON string that is parsed into DeliveryVoucherParam.
     */
    public static final String Buiness_Param = "BuinessParam";
    /**
     * Defaults to 4; initView restores 4 whenever the parameter is missing or has a bad business
     * type.
     */
    private int buinessType = 4;
    private String buinessCode = null;
    /**
     * When false, ordering-related loads are skipped and their views are hidden throughout this
     * class.
     */
    private boolean enableOrder = true;
    /**
     * The raw JSON is kept so the share link can pass the same parameter on.
     */
    private String intentParam;


    @Override
    protected void fetchBuyerShowInfo() {
        // Buyer show data is fetched only when ordering is enabled.
        if (enableOrder) {
            super.fetchBuyerShowInfo();
        }
    }

    @Override
    protected ReqOrderBusinessInfo getOrderBusinessInfo() {
        ReqOrderBusinessInfo businessInfo = new ReqOrderBusinessInfo();
        businessInfo.setBusinessType(buinessType);
        businessInfo.setBusinessCode(buinessCode);
        return businessInfo;
    }


    @Override
    protected boolean enableShowRecommond() {
        return false;
    }

    @Override
    protected String getshareUrl() {
        // 分享时，URL地址
        if (ConfigUtils.getInstance().getConfig(context) != null) {
            try {
                ActionObject actionObject = new ActionObject();
                // The child id is the only matched SKU when there is exactly one, and the page's
                // skuId when the list is null or empty. With two or more matches no child id is
                // set.
                if (multiValueMatchedSkuList != null && multiValueMatchedSkuList.size() == 1) {
                    actionObject.setChildId(multiValueMatchedSkuList.get(0).getSkuId());
                } else if (multiValueMatchedSkuList == null || multiValueMatchedSkuList.size() == 0) {
                    actionObject.setChildId(skuId);
                }
                actionObject.setBusinessId(productId);
                actionObject.setParam(intentParam);
                String actionParam = JsonUtils.toJson(actionObject);
                shareUrl = ShareHelper.buildShareUrl(this, ActionRouter.getInstance().fetDeliveryVoucherGoods, actionParam);
                Logger.e(TAG, "initShare: " + shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareUrl;
    }

    @Override
    public void initView() {
        // The fields are reset after the base setup, so each initView starts again from the
        // defaults.
        super.initView();
        buinessType = 4;
        buinessCode = null;
        enableOrder = true;

        intentParam = getIntent().getStringExtra(Buiness_Param);
        Logger.i(TAG, "initView  : " + intentParam);
        if (!StringUtils.isEmpty(intentParam)) {
            try {
                // A malformed JSON string is caught by the outer handler and leaves all the
                // defaults in place.
                DeliveryVoucherParam param = JsonUtils.fromJson(intentParam, DeliveryVoucherParam.class);
                if (param != null) {
                    try {
                        // The inner try keeps a bad type such as "abc" from discarding the rest:
                        // the type falls back to 4, while the code and the flag are still read.
                        buinessType = StringUtils.isEmpty(param.getBusinessType()) ? 4 : Integer.parseInt(param.getBusinessType());
                    } catch (Exception e) {
                        buinessType = 4;
                        Logger.e(TAG, "initView  : " + e.getMessage());
                    }
                    buinessCode = param.getBusinessCode();
                    enableOrder = param.isEnableOrder();
                }
            } catch (Exception e) {
                Logger.e(TAG, "initView  : " + e.getMessage());
            }
        }

        if (buinessType == 4) {
            // 业务类型为4时不显示积分提示
            View hintView = getGoodsDetailView().findViewById(R.id.tv_hint_buy_shopping_points);
            hintView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hintView, View.GONE);
        }

        // With ordering disabled the coupon section is hidden.
        if (!enableOrder) {
            View couponsView = getGoodsDetailView().findViewById(R.id.layout_coupons);
            couponsView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(couponsView, View.GONE);
        }
    }

    @Override
    protected void setCartNum() {

    }

    @Override
    protected void isNeedCheckDeliveryAddr() {
        // With ordering disabled the address check is skipped and the address view is hidden.
        if (enableOrder) {
            super.isNeedCheckDeliveryAddr();
        } else {
            addressInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(addressInfoView, View.GONE);
        }
    }

    @Override
    protected void loadProductInfo() {
        // Product info is requested with the parsed business type and code, instead of the base
        // loading.
        getPresenter().fetchProductInfo(productId, buinessType, buinessCode);
    }

    @Override
    protected void fetchsuitableCoupon() {

    }

    @Override
    protected void loadAttrsBatch() {
        // With ordering disabled no attributes are loaded, and the loading, attribute list and
        // attribute row views are hidden instead.
        if (enableOrder) {
            super.loadAttrsBatch();
        } else {
            View loadingView = getGoodsDetailView().findViewById(R.id.loading);
            loadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingView, View.GONE);
            View attrsListView = getGoodsDetailView().findViewById(R.id.list_attrs);
            attrsListView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(attrsListView, View.GONE);
            View attrView = getGoodsDetailView().findViewById(R.id.rl_attr);
            attrView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(attrView, View.GONE);
        }
    }


    @Override
    public void showProductInfo(GoodsDetail goodsDetail) {
        // The base first fills the page; the cart, add-to-cart, buy, gift and more-comments views
        // are then hidden.
        super.showProductInfo(goodsDetail);

        View moreCommentsView = findViewById(R.id.tv_more_scm_comments);
        moreCommentsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(moreCommentsView, View.GONE);
        tvAddToCart.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvAddToCart, View.GONE);
        ivCart.setVisibility(View.GONE);
        tvToBuy.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvToBuy, View.GONE);
        View giftView = findViewById(R.id.tv_product_gift);
        giftView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(giftView, View.GONE);

        // The bottom bar is always shown. With ordering disabled its operation area is hidden and
        // the page's bottom margin is set to 0, so the content fills that space.
        View bottomView = findViewById(R.id.layout_bottom);
        bottomView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomView, View.VISIBLE);
        if (!enableOrder) {
            View bottomOperationView = findViewById(R.id.layout_bottom_operation);
            bottomOperationView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomOperationView, View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.rl_page).getLayoutParams();
            params.bottomMargin = 0;
            findViewById(R.id.rl_page).setLayoutParams(params);
        }
        // The single-product buy button is relabeled and made the only visible action.
        tvBuyNowSingleProduct.setText("立即兑换");
        tvBuyNowSingleProduct.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvBuyNowSingleProduct, View.VISIBLE);
    }

    @Override
    protected void selectSkuPopu() {
        // Always opens the SKU popup with false.
        showSkuPopup(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        // The popup's buy button sets clickState to 1, closes the popup and calls toBuy(null); all
        // other ids are handled by the base class.
        if (i == R.id.tv_buy_stright_away) {
            clickState = 1;
            hideSkuPopup();
            toBuy(null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void showMySkuPopup(boolean isFromSingleBought) {
        // After the base builds the popup, the price is hidden for business type 4 and the footer
        // when ordering is disabled; both steps are skipped if the popup is null.
        super.showMySkuPopup(isFromSingleBought);
        if (buinessType == 4) {
            if (selectSkuPopup != null) {
                TextView priceText = selectSkuPopup.getPriceText();
                priceText.setVisibility(View.GONE); //不显示价格
                VdsAgent.onSetViewVisibility(priceText, View.GONE);
            }
        }

        if (!enableOrder) {
            if (selectSkuPopup != null) {
                View footerView = selectSkuPopup.getFooterView();
                footerView.setVisibility(View.GONE); //不显示底部
                VdsAgent.onSetViewVisibility(footerView, View.GONE);
            }

        }
    }
}
