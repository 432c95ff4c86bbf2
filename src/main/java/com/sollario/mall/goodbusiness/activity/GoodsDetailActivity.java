/*
 * Shows a product detail screen that loads product info, buyer-show info and attribute batches
 * through GoodsDetailPresenter, then sets up the bottom action bar for one of several modes:
 * course products (product type 13, marked as course in the code), gift-to-others mode,
 * installment products and direct-purchase products. Presenter callbacks fill shared fields such
 * as curriculum_personalUrl and curriculumBuyInfo, and the inherited mDetail is read alongside
 * them. Click handlers and toBuy read these fields to decide whether to buy, open the SKU popup,
 * show a toast or open a web page. The gift flag is resolved in initView and gates
 * recommendations, the buy path and the buyer intent. Recommended goods appear twice: as a
 * horizontal grid inside the detail header and as a list appended to the delegate adapter.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.GridHDecoration;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.SingleViewAdapter;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.CurriculumBuyInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.user.util.UserUtils;
import com.sollario.mall.webview.WebNavigator;

import app.location.service.ColorUtils;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.ads.AdCallback;
import app.order.CartProvider;
import app.event.EventNotifier;
import app.goods.navigation.GoodsNavigator;
import app.presenter.GoodsDetailPresenter;
import app.goods.popup.GiftGoodUtils;
import app.goods.popup.RecommendGoodsPresenter;
import app.view.CurriculumBuyView;
import app.util.StringUtils;

import java.util.List;

public class GoodsDetailActivity extends BaseGoodsDetailNewActivity<CurriculumBuyView, GoodsDetailPresenter> implements CurriculumBuyView {
    /**
     * Intent extra key read by setGiftValue; a value equal to Gift_Flag_IsGift forces gift mode,
     * and any other value falls back to GiftGoodUtils.
     */
    public static final String Gift_Flag = "GiftFlag";
    public static final int Gift_Flag_IsGift = 1;
    /**
     * True in gift mode. It hides the cart controls, skips recommendations, sends toBuy into the
     * gift flow and adds an extra to the buyer intent.
     */
    private boolean GiftFlag = false;
    /**
     * Filled by showAttrsBatch from the attribute whose id equals
     * GoodsAttr.Type_curriculum_personal, and opened by the btnBuyerShow click. It stays null
     * until such an attribute arrives.
     */
    private String curriculum_personalUrl;
    protected TextView tvToBuy;
    /**
     * Single-product button whose label is changed to the gift, installment or buy-now text in
     * showProductInfo; its clicks go through btnToBuy.
     */
    protected TextView tvBuyNowSingleProduct;
    //课程购买
    private CurriculumBuyInfo curriculumBuyInfo;

    @Override
    public GoodsDetailPresenter createPresenter() {
        return new GoodsDetailPresenter(this);
    }



    @Override
    protected boolean isGoodDetailPage() {
        return true;
    }

    @Override
    public int getGoodsDetailViewId() {
        return R.layout.ac_goods_detail2;
    }

    @Override
    public int setContentViewId() {
        return R.layout.ac_base_detail;
    }

    /**
     * Issues three presenter requests back to back; none of them is chained to another.
     */
    protected void loadGoodDetial() {
        loadProductInfo();
        getPresenter().fetchBuyerShowInfo(productId);
        loadAttrsBatch();
    }

    protected void loadProductInfo() {
        getPresenter().fetchProductInfo(productId);
    }

    protected void loadAttrsBatch() {
        getPresenter().fetchAttrsBatch(productId);
    }

    /**
     * Does nothing while productId is empty. The type only picks which loading indicator is shown,
     * and any other type loads with no indicator.
     */
    @Override
    protected void loadData(int type) {
        if (!StringUtils.isEmpty(productId)) {
            if (TYPE_LOADING == type) {
                showLoading();
            } else if (TYPE_ACTION_LOADING == type) {
                showActionLoading();
            }
            loadGoodDetial();
        }
    }


    @Override
    public void initView() {
        super.initView();

        // Clears the inherited group-order flag for this page before any button can be clicked.
        isGroupOrder = false;
        tvSubTitle.setMaxLines(3);
        ivCart = (ImageView) findViewById(R.id.goods_detail_iv_cart);
        tvToBuy = (TextView) findViewById(R.id.tv_to_buy);
        tvBuyNowSingleProduct = findViewById(R.id.tv_buy_now_single_product);
        tvAddToCart = (TextView) findViewById(R.id.goods_detail_tv_add_to_cart);

        ivCart.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        tvToBuy.setOnClickListener(this);
        tvBuyNowSingleProduct.setOnClickListener(this);

        //客服
        findViewById(R.id.iv_cus_service).setOnClickListener(this);
        View spi = getGoodsDetailView().findViewById(R.id.include_goodsdetail_spi);
        // Only the bottom padding changes, to 5dp; the left, top and right paddings keep their
        // layout values.
        spi.setPadding(spi.getPaddingLeft(),spi.getPaddingTop(),spi.getPaddingRight(), DensityUtils.dip2px(this,5));

        findViewById(R.id.btnBuyerShow).setOnClickListener(this);
        //立即购买
        findViewById(R.id.btnToBuy).setOnClickListener(this);
        //去听课
        findViewById(R.id.btnToListened).setOnClickListener(this);
        // Gift mode is resolved at the end of initView, and later reads of GiftFlag in
        // showProductInfo, toBuy, onClick and getBuyerIntent depend on it.
        setGiftValue();
    }

    @Override
    protected void initBuyButton() {
        super.initBuyButton();
        // When goodEnable() is false, every buy and cart button is disabled after the base setup.
        // The add-to-cart view is also made non-clickable.
        if (!goodEnable()) {
            tvToBuy.setEnabled(false);
            tvAddToCart.setClickable(false);
            tvAddToCart.setEnabled(false);
            tvBuyNowSingleProduct.setEnabled(false);
        }
    }

    @Override
    protected void setCartNum() {
        // Course products (type 13) never update the cart count, and nothing is updated while
        // mDetail is still null.
        if(mDetail!=null&&mDetail.getProductType()!=13){
            super.setCartNum();
        }
    }

    @Override
    public void showProductInfo(final GoodsDetail detail) {
        super.showProductInfo(detail);
        setCartNum();

        // This view is hidden first, so every non-course branch leaves it gone and only the course
        // branch shows it again.
        findViewById(2131231809).setVisibility(View.GONE);
        // Branch order decides the mode: course beats gift, gift beats installment, and
        // installment beats direct purchase. For example, a product with both installment 1 and
        // purchase type 1 gets the "分期购买" label.
        if (detail != null&&detail.getProductType()==13) {//课程

            findViewById(R.id.fr_drawer).setVisibility(View.GONE);
            findViewById(R.id.frSendShop).setVisibility(View.GONE);

            findViewById(2131231809).setVisibility(View.VISIBLE);

            // Starts with the first view of this pair shown and the second hidden, the same state
            // showCurriculumBuyInfo sets for any buy status other than 3.
            findViewById(2131231658).setVisibility(View.VISIBLE);
            findViewById(2131231732).setVisibility(View.GONE);

            // Raises this view's bottom margin to 60dp by reading, editing and writing back its
            // params; the cast requires the parent to be a FrameLayout.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)findViewById(2131231165).getLayoutParams();
            param.bottomMargin = DensityUtils.dip2px(this,60);
            findViewById(2131231165).setLayoutParams(param);
        }else if(GiftFlag){//赠送他人
            findViewById(R.id.fr_drawer).setVisibility(View.GONE);
            tvAddToCart.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            tvToBuy.setVisibility(View.GONE);
            findViewById(R.id.frSendShop).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cus_service).setVisibility(View.GONE);
            tvBuyNowSingleProduct.setText("赠送他人");
            tvBuyNowSingleProduct.setVisibility(View.VISIBLE);
        } else if (mDetail != null && mDetail.getInstallment() == 1) {//多期
            findViewById(R.id.fr_drawer).setVisibility(View.GONE);
            tvAddToCart.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            tvToBuy.setVisibility(View.GONE);
            findViewById(R.id.frSendShop).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cus_service).setVisibility(View.VISIBLE);
            tvBuyNowSingleProduct.setText("分期购买");
            tvBuyNowSingleProduct.setVisibility(View.VISIBLE);
        } else if (mDetail != null && mDetail.getPurchaseType() == 1) {
            findViewById(R.id.fr_drawer).setVisibility(View.GONE);
            tvAddToCart.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            tvToBuy.setVisibility(View.GONE);
            findViewById(R.id.frSendShop).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cus_service).setVisibility(View.GONE);
            tvBuyNowSingleProduct.setText("立即购买");
            tvBuyNowSingleProduct.setVisibility(View.VISIBLE);
        }
         // Recommendations load after the action bar is set up, for any product type, except in
         // gift mode.
         if (enableShowRecommond()) {
            initRecommond();
        }
    }


    @Override
    public void showAttrsBatch(AttrsBatch attrsBatch) {
        super.showAttrsBatch(attrsBatch);
        // Scans every attribute and skips null entries. If several match Type_curriculum_personal,
        // the last one wins; if none match, the previous URL is kept.
        if (attrsBatch != null && attrsBatch.getAttrList() != null && attrsBatch.getAttrList().size() > 0) {
            for (GoodsAttr att : attrsBatch.getAttrList()) {
                if (att == null) {
                    continue;
                }
                if (att.getAttrId() == GoodsAttr.Type_curriculum_personal) {//领取个人版本
                    curriculum_personalUrl = att.getAttrValue();
                }
            }
        }
    }

    @Override
    public void showBuyerInfo(GoodBuyerShowInfo info) {
        super.showBuyerInfo(info);
    }

    @Override
    public void showCurriculumBuyInfo(CurriculumBuyInfo curriculumBuyInfo) {
        // Stored for CurriculumAction. Buy status 3 swaps the two views, and null or any other
        // status restores the default pair.
        this.curriculumBuyInfo = curriculumBuyInfo;
        if (curriculumBuyInfo != null && curriculumBuyInfo.getBuyStatus() == 3) {
            findViewById(2131231658).setVisibility(View.GONE);
            findViewById(2131231732).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131231658).setVisibility(View.VISIBLE);
            findViewById(2131231732).setVisibility(View.GONE);
        }
    }

    /**
     * EventType_Login re-fetches the course status for courses. For other products it resumes a buy
     * that was waiting on login. EventType_PaySuccess always re-fetches the course status and is
     * the event registered in onCreate.
     */
    @Override
    protected void onCusEvent(int what, Object data) {
        if (EventType.EventType_Login == what) {
            if(mDetail!=null&&mDetail.getProductType()==13){
                fetchCurriculumPurchaseInfo();
            }else{
                // For ordinary products, a login event resumes a purchase only when isLoginToBuy
                // was set before login; otherwise it does nothing.
                if (isLoginToBuy) {
                    toBuy(null);
                }
            }
        } else if(EventType.EventType_PaySuccess==what){
            fetchCurriculumPurchaseInfo();
        }
    }

    /**
     * Lazily builds the bottom recommendation presenter once, bound to contentRecyclerView, and
     * caches it in buttomRecommondUtils so later calls reuse the same instance.
     */
    private RecommendGoodsPresenter getGoodRecommondUtils() {
        if (buttomRecommondUtils == null) {
            buttomRecommondUtils = new RecommendGoodsPresenter();
            buttomRecommondUtils.setRecyclerView(contentRecyclerView);
            buttomRecommondUtils.setView(new RecommendGoodsPresenter.RecommendView<ResponEntity<GoodsPageData>>() {

                @Override
                public void onRefreshRequested() {
                    // A refresh requests recommendations for this product with the value 2 and no
                    // callback; any exception is only logged.
                    try {
                        buttomRecommondUtils.fetchRecommendedGoodsWithSPU(productId, 2,null);
                    } catch (Exception e) {
                        Logger.e(TAG, "onLoadDataAction  : " + e.getMessage());
                    }
                }

                @Override
                public void onLoadFinished() {
                    //当发生刷新之后，重置下一页页码。
                    if (null != recyclerViewScrollListener) {
                        recyclerViewScrollListener.resetPreviousTotal();
                    }
                }

                @Override
                public void showGoods(ResponEntity<GoodsPageData> data) {
                    Logger.i(TAG, "onLoadCallBack  : " + (data == null));
                    try{
                        // addAdapters and onMyLoadMore both check the adapter returned here, so
                        // until it is non-null the bottom list is neither appended nor paged.
                        recommondGoodsAdapter = buttomRecommondUtils.showRecommendGoods(GoodsDetailActivity.this,data);
                        if(data!=null){
                            notifyDelegateAdapter();
                            // The hot-recommendation title is shown only when the page holds at
                            // least one item, and it is never hidden again here.
                            if (data.getObject() != null && ListUtils.isNotEmpty(data.getObject().getList())) {
                                findViewById(R.id.tvHotRecommondTitle).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "onLoadCallBack  : " + e.getMessage());
                    }
                }

                @Override
                public void showError(Throwable e) {
                    Logger.e(TAG, "onLoadCallBackError  : " + (e == null ? "" : e.getMessage()));
                }
            });
            buttomRecommondUtils.setItemClickListener(new GridSkuRecyclerViewAdapter.ItemListener() {
                @Override
                public void onItemBind(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData goodsObj, int position) {
                }

                @Override
                public void onItemClick(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData goodsObj, int position) {
                }
            });
        }
        return buttomRecommondUtils;
    }

    protected void showMySkuPopup(boolean isShopCar) {
        // Does nothing when the popup has not been created; otherwise it only makes the price text
        // visible, whatever isShopCar is.
        if (selectSkuPopup != null) {
            selectSkuPopup.getPriceText().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showSkuPopup(boolean isShopCar) {
        // Course products never open the SKU popup. For others the base popup opens first, so
        // selectSkuPopup exists before its price text is touched.
        if (mDetail != null && mDetail.getProductType() == 13) {
            return;
        }
        super.showSkuPopup(isShopCar);
        showMySkuPopup(isShopCar);
    }

    @Override
    protected void showPrice(OptionalSku optionalSku) {
        super.showPrice(optionalSku);
    }


    private void initRecommond() {
        try {
                RecommendGoodsPresenter getGoodRecommondUtils = new RecommendGoodsPresenter();
                // The horizontal strip uses its own presenter with page size 18 and request value
                // 1; its result goes straight to showViewPagerRecommond.
                getGoodRecommondUtils.setPageSize(18);
                getGoodRecommondUtils.fetchRecommendedGoodsWithSPU(productId, 1, new AdCallback<GoodsPageData>() {
                    @Override
                    public void onResult(String tag, String msg, GoodsPageData goodsPageData) {
                        showViewPagerRecommond(goodsPageData);
                    }
                });
                // This is the lazily cached presenter, a different instance from the local one
                // above, so the strip and the bottom list keep separate state.
                getGoodRecommondUtils().notifyViewRefresh();
        } catch (Exception e) {
            Logger.e(TAG, "initRecommond  : " + e.getMessage());
        }
    }
    private void showViewPagerRecommond(GoodsPageData data) {
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            try {
                getGoodsDetailView().findViewById(R.id.vpRecommend).setVisibility(View.VISIBLE);
                RecyclerView recommondRecyclerView = (RecyclerView) getGoodsDetailView().findViewById(R.id.recycleview);
                // One row for fewer than 6 goods and two rows from 6 up: for example, 5 goods give
                // 1 row and 6 goods give 2 rows.
                int spanCount = 1;
                if (data.getList().size() >= 6) {
                    spanCount = 2;
                }
                // The previous listener and decoration are removed first, so repeated loads do not
                // stack them on the same RecyclerView.
                if (pagerRecommondScrollListener != null) {
                    recommondRecyclerView.removeOnScrollListener(pagerRecommondScrollListener);
                    pagerRecommondScrollListener = null;
                }
                // The custom scroll bar appears only when the goods exceed 3 per row. With 1 row
                // that means 4 or 5 goods, and with 2 rows it means 7 or more.
                if (data.getList().size() > 3 * spanCount) {
                    findViewById(R.id.slider).setVisibility(View.VISIBLE);
                    findViewById(R.id.slider).setBackground(ShapeUtils.getShapeDrawable( getResources().getColor(R.color.colorPrimary),DensityUtils.dip2px(this,1)));
                    findViewById(R.id.slider_tag).setBackground(ShapeUtils.getShapeDrawable( getResources().getColor(R.color.color33),DensityUtils.dip2px(this,1)));
                    pagerRecommondScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            changePagerRecommondScrollBar(recyclerView);
                        }
                    };
                    recommondRecyclerView.addOnScrollListener(pagerRecommondScrollListener);
                } else {
                    findViewById(R.id.slider).setVisibility(View.GONE);
                }


                // The same 10dp gap is used for all four decoration sides and for the adapter row
                // params.
                int hGap = DensityUtils.dip2px(context,10);
                if (pagerRecommondDecoration != null) {
                    recommondRecyclerView.removeItemDecoration(pagerRecommondDecoration);
                }
                pagerRecommondDecoration = new GridHDecoration(spanCount,hGap,hGap,hGap,hGap);
                recommondRecyclerView.addItemDecoration(pagerRecommondDecoration);
                GridLayoutManager layoutmanager = new GridLayoutManager(this, spanCount);
                layoutmanager.setAutoMeasureEnabled(true);
                // With horizontal orientation, spanCount is the number of rows and the grid
                // scrolls sideways.
                layoutmanager.setOrientation(RecyclerView.HORIZONTAL);
                recommondRecyclerView.setLayoutManager(layoutmanager);
                GridSkuRecyclerViewAdapter gridRecyclerViewAdapter = new GridSkuRecyclerViewAdapter(context, null, data.getList().size(), 54);

                gridRecyclerViewAdapter.setGoodsList(data.getList(), null);
                gridRecyclerViewAdapter.setRowParams(hGap - 1, 3, hGap);
                gridRecyclerViewAdapter.setPriceStyle(2);
                gridRecyclerViewAdapter.setHasFooter(false);
                gridRecyclerViewAdapter.setRowMode(1);
                gridRecyclerViewAdapter.setItemListener(new GridSkuRecyclerViewAdapter.ItemListener() {
                    @Override
                    public void onItemBind(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData goodsObj, int position) {
                    }

                    @Override
                    public void onItemClick(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData goodsObj, int position) {
                    }
                });
                recommondRecyclerView.setAdapter(gridRecyclerViewAdapter);
            } catch (Exception e) {
                Logger.e(TAG, "showViewPagerRecommond  : " + e.getMessage());
            }
        } else {
            // Null or empty data hides the strip, provided the layout contains it.
            if(getGoodsDetailView().findViewById(R.id.vpRecommend)!=null) {
                getGoodsDetailView().findViewById(R.id.vpRecommend).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shifts the slider's content by setting its left padding in proportion to scroll progress:
     * padding = (track − thumb) / (range − extent) × offset. For example, track 100, thumb 40,
     * range 1000, extent 400 and offset 300 give 60 / 600 × 300 = 30px.
     */
    private void changePagerRecommondScrollBar(RecyclerView recyclerView) {
        try {
            int range = recyclerView.computeHorizontalScrollRange();
            int offset = recyclerView.computeHorizontalScrollOffset();
            int extent = recyclerView.computeHorizontalScrollExtent();
            int contentWidth = findViewById(R.id.slider).getWidth();
            int sliderWidth = findViewById(R.id.slider_tag).getWidth();
            float scrollWidth = ((float) (contentWidth - sliderWidth) / (range - extent)) * offset;
            findViewById(R.id.slider).setPadding((int) scrollWidth, 0, 0, 0);
        } catch (Exception e) {
            Logger.e(TAG, "changePagerRecommondScrollBar  : " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and this switch adds the page-specific
        // behaviour afterwards.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnToBuy:
                // Buy-now is gated by course purchase status; when no status has been loaded, it
                // behaves like the plain buy button.
                CurriculumAction(new Function() {
                    @Override
                    public Object apply(Object o) {
                        btnToBuy();
                        return null;
                    }
                });
                break;
            case R.id.tv_buy_now_single_product:
                btnToBuy();
                break;
            case R.id.goods_detail_iv_cart:
                // On this page the cart icon only calls CartProvider.refreshCart with a null
                // second argument.
                CartProvider.getInstance().refreshCart(context, null);
                break;
            case R.id.iv_cus_service:
                // Customer service requires login; otherwise toLogin(false) is called instead.
                if (UserManager.getInstance().isLogin(this)) {
                    UserUtils.openCustomerService(this);
                } else {
                    toLogin(false);
                }
                break;
            case R.id.btnToListened://去听课
                // With a null action, status 0 or a missing status does nothing, while statuses 1
                // to 3 still show the toast or open the audio page.
                CurriculumAction(null);
                break;
            case R.id.btnBuyerShow:
                // curriculum_personalUrl is still null here if no matching attribute has arrived.
                WebNavigator.getInstance().startWebViewWithShare(this,null,null,curriculum_personalUrl,false);
                break;
            case R.id.tv_to_buy:
                btnToBuy();
                break;
            case R.id.goods_detail_tv_add_to_cart:
                // clickState 2 records add-to-cart intent for the later confirm click. When every
                // option is selected and stock exists, it adds directly with tvAddToCart as the
                // source view; otherwise it opens the SKU popup.
                clickState = 2;
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                        addToCart(tvAddToCart);
                } else {
                    showSkuPopup(false);
                }
                break;
            case 2131233008:
                // In direct-purchase or gift mode, this id always means buy now: clickState
                // becomes 1 and any earlier intent is dropped. Otherwise the clickState left by
                // the button that opened the popup picks buy (1) or add to cart.
                if((mDetail!=null&&mDetail.getPurchaseType()==1)||GiftFlag){
                    clickState = 1;
                    if (allSelected) {
                        if (mHasNoInventory) {
                            return;
                        }
                        toBuy(null);
                    } else {
                        ToastUtils.showShortToast(this, skuPopToastTips);
                    }
                    return;
                }
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                    if (clickState == 1) { //buy now
                        hideSkuPopup();
                        toBuy(null);
                    } else {//add car
                        // The popup's SKU image is passed as the source view for add-to-cart.
                        addToCart(selectSkuPopup.getSkuImage());
                    }
                } else {
                    ToastUtils.showShortToast(this, skuPopToastTips);
                }
                break;
        }
    }

    /**
     * Shared by three buy buttons. It records buy intent, buys at once when the selection is
     * complete and in stock, stops silently when out of stock, and otherwise opens the SKU popup.
     * For courses that popup call returns immediately.
     */
    private void btnToBuy() {
        clickState = 1;
        if (allSelected) {
            if (mHasNoInventory) {
                return;
            }
            hideSkuPopup();
            toBuy(null);
        } else {
            showSkuPopup(false);
        }
    }
    /**
     * 获取课程的购买状态
     */
    private void fetchCurriculumPurchaseInfo() {
        // Requests the status for the default SKU id, and requests nothing before mDetail exists.
        if (mDetail != null) {
            getPresenter().fetchCurriculumBuyInfo(mDetail.getDefaultSkuId());
        }
    }

    @Override
    protected void toBuy(final String skuId, final boolean defaultAddr) {
        // Gift mode must pass the address check, then starts the gift flow with only the first
        // cart item. The page finishes even when the cart list is empty.
        if (GiftFlag) {
            if (!doCheckAddr_Tobuy(defaultAddr)) {
                return;
            }
            List<CartSkuItem> cardSkuItems = getCartSkuList();
            if (cardSkuItems != null && cardSkuItems.size() > 0) {
                GoodsNavigator.getInstance().startGiftIndexWithCartItem(this, cardSkuItems.get(0));
            }
            finish();
        } else {
            // Course purchases go through CurriculumAction, so the base toBuy runs only when the
            // buy status is 0 or not yet loaded.
            if (mDetail != null && mDetail.getProductType() == 13) {//课程
                CurriculumAction(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // The qualified GoodsDetailActivity.super is required because a plain
                        // super inside the anonymous Function would refer to Object.
                        GoodsDetailActivity.super.toBuy(skuId,defaultAddr);
                        return null;
                    }
                });
            } else {
                super.toBuy(skuId, defaultAddr);
            }
        }
    }

    //订单提交时，增加对课程的支持
    @Override
    protected ReqOrderBusinessInfo getOrderBusinessInfo() {
        // Courses send business type 5 with the order, and every other product keeps the base
        // class info.
        if (mDetail != null && mDetail.getProductType() == 13) {//课程
            ReqOrderBusinessInfo orderBusinessInfo = new ReqOrderBusinessInfo();
            orderBusinessInfo.setBusinessType(5);
            return orderBusinessInfo;
        } else {
            return super.getOrderBusinessInfo();
        }
    }

    /**
     * 是否需要展示推荐产品
     */
    protected boolean enableShowRecommond() {
        return !GiftFlag;
    }

    @Override
    protected void onMyLoadMore() {
        super.onMyLoadMore();
        if (recommondGoodsAdapter != null) {
            getGoodRecommondUtils().showLoadingMore();
        }
    }

    @Override
    protected void onMyScrollChange(RecyclerView v, int dx, int oldY) {
        super.onMyScrollChange(v, dx, oldY);
        // The toolbar fades in as alpha = oldY / scrollChangeHeight, clamped to [0, 1]. For
        // example, with a height of 400, oldY 100 gives 0.25 and oldY 600 gives 1. The same alpha
        // drives the toolbar, the shop tab and the title.
        float scale = (float) oldY / scrollChangeHeight;
        float alpha = ColorUtils.clamp(scale, 0, 1);
        layoutToolbar.setBackgroundColor(ColorUtils.applyAlpha(alpha, getResources().getColor(R.color.white)));
        findViewById(R.id.tv_shop).setBackgroundColor(ColorUtils.applyAlpha(alpha, getResources().getColor(R.color.color12)));
        setPageTitle(alpha);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so the flag is already false during the base class
        // setup.
        isUUActiveDetail = false;
        super.onCreate(savedInstanceState);

        // Subscribes this page to pay-success events, so onCusEvent can re-fetch the course
        // status.
        EventNotifier.getInstance().registerSubscribers(new int[]{
                EventType.EventType_PaySuccess
        }, this);
    }

    /**
     * Gate for course actions. Status 0, or no status yet, runs the action; 1 or 2 show the toast
     * text when present; 3 opens the audio URL when present; any other status does nothing.
     */
    private void CurriculumAction(Function action){
        if(curriculumBuyInfo!=null){
            if(curriculumBuyInfo.getBuyStatus()==0){
                if(action!=null) {
                    action.apply(null);
                }
            }else if(curriculumBuyInfo.getBuyStatus()==1||curriculumBuyInfo.getBuyStatus()==2){
                if (!StringUtils.isEmpty(curriculumBuyInfo.getToastMsg())) {
                    ToastUtils.showShortToast(this,curriculumBuyInfo.getToastMsg());
                }
            }else if(curriculumBuyInfo.getBuyStatus()==3){
                if(!StringUtils.isEmpty(curriculumBuyInfo.getAudioUrl())){//跳转
                    WebNavigator.getInstance().startWebViewWithShare(this,null,null,curriculumBuyInfo.getAudioUrl(),false);
                }
            }
        }else{
            if(action!=null) {
                action.apply(null);
            }
        }
    }

    public void setGiftValue() {
        try{
            // Cleared first, so the flag stays false if reading the Intent or GiftGoodUtils
            // throws.
            GiftFlag = false;
            int giftFlag = getIntent().getIntExtra(Gift_Flag, 0);
            if (giftFlag == Gift_Flag_IsGift) {
                GiftFlag = true;
            } else {
                GiftFlag = GiftGoodUtils.isGiftToGoodDetail(this);
            }
        }catch (Exception e){
            Logger.e(TAG, "setGiftValue  : " + e.getMessage());
        }
    }

    @Override
    protected void setPageTitle(float alpha) {
        // Only the title container fades, and nothing happens before llTitle exists.
        if(llTitle!=null){
            llTitle.setAlpha(alpha);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is refreshed on each resume, subject to the course and null checks in
        // setCartNum.
        setCartNum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Intent getBuyerIntent(String flag) {
        // Gift mode adds the boolean extra "Key_GiftFlag" to the base intent; otherwise the base
        // intent is returned unchanged.
        if (GiftFlag) {
            Intent intent = super.getBuyerIntent(flag);
            intent.putExtra("Key_GiftFlag",GiftFlag);
            return intent;
        } else {
            return super.getBuyerIntent(flag);
        }
    }

    @Override
    protected void selectSkuPopu() {//赠送他人，查看详情
        // In gift mode, the detail action opens the SKU popup directly instead of running the base
        // behaviour.
        if(GiftFlag){
            showSkuPopup(false);
        }else {
            super.selectSkuPopu();
        }
    }

    @Override
    protected void addAdapters() {
        super.addAdapters();
        // The title row and the bottom goods list are appended after the base adapters, and only
        // once the recommendation adapter exists.
        if (mDelegateAdapter != null && recommondGoodsAdapter != null) {
            mDelegateAdapter.addAdapter(getRecommondTitleAdapter());
            mDelegateAdapter.addAdapter(recommondGoodsAdapter);
        }
    }

    /**
     * Built once by getRecommondTitleAdapter and reused on every addAdapters call.
     */
    private SingleViewAdapter recommondTitleAdapter;
    private GridSkuRecyclerViewAdapter recommondGoodsAdapter;
    private RecommendGoodsPresenter buttomRecommondUtils;
    /**
     * Both stay null until the horizontal strip is first shown; the listener is set only when the
     * scroll bar is needed.
     */
    private RecyclerView.OnScrollListener pagerRecommondScrollListener;
    private RecyclerView.ItemDecoration pagerRecommondDecoration;

    /**
     * Lazily creates a single-item title row with a white linear layout, and also stores the
     * inflated tip view in recommendView.
     */
    private SingleViewAdapter getRecommondTitleAdapter() {
        if (recommondTitleAdapter == null) {
            LinearLayoutHelper linearHelper = new LinearLayoutHelper();
            linearHelper.setBgColor(getResources().getColor(R.color.white));
            VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT);
            lp.restoreOriginHeight();
            recommondTitleAdapter = new SingleViewAdapter(GoodsDetailActivity.this, linearHelper, lp, 1);
            recommendView = View.inflate(GoodsDetailActivity.this, R.layout.layout_normal_tip1, null);
            recommondTitleAdapter.setCustomView(recommendView);
        }
        return recommondTitleAdapter;
    }

}
