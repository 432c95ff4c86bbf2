/*
 * Shows a paged grid of products filtered by option ids, mode and a price range, with a buy button
 * on each item, and adds the chosen product to the cart. A buy tap with stock asks the presenter
 * for product details, which arrive in showProductInfo and then showSkuPopup. A product with a
 * single SKU goes straight to addToCart; one with several SKUs opens an SKU popup, whose selection
 * callback stores quantity, permission and limit message in fields that its add-to-cart button
 * reads. A successful add shows a centered toast, closes the popup and asks the host activity to
 * refresh its totals. The host is cast to CollectOrderActivity, and refreshList reads
 * priceSection, so setPriceSection has to be called before the first load.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.activity.CollectOrderActivity;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;
import com.sollario.mall.goodbusiness.model.entity.PriceSection;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.utils.CartUtils;

import app.order.CartProvider;

import app.view.GoodsInfoView;

import app.presenter.ProductDetailPresenter;

import app.goods.popup.ComposeUtils;

import app.sift.SkuSelectPopup;
import app.sift.CenteredToast;

import app.config.NoticeUtils;

import app.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectOrderFragment extends RecyclerViewFragment<GoodsInfoView, ProductDetailPresenter>
        implements GoodsInfoView, GridSkuRecyclerViewAdapter.BuyClickListener {

    /**
     * Its min and max price bounds go into every list request in refreshList.
     */
    private PriceSection priceSection;
    /**
     * Passed unchanged, with mode, to fetchTyingProductList.
     */
    private List<Integer> optionIds;
    private int mode;

    /**
     * Set by showGoodsPage when the response is null; onComplete reads it to choose between the
     * not-found view and the grid.
     */
    private boolean emptyResult = false;
    /**
     * The detail last passed to showSkuPopup; refreshSkuPopup builds the popup from it.
     */
    private GoodsDetail currentDetail = null;
    /**
     * Built lazily by getSkuPopup and set back to null by showSkuPopup, so each new product gets a
     * popup built from its own detail and inventory.
     */
    private SkuSelectPopup skuPopup = null;
    /**
     * showProductInfo fills it with the product's full SKU list, and the popup callback later
     * replaces it with the selection; addToCart sends only its first element.
     */
    private List<OptionalSku> skuList;
    /**
     * Written by the popup selection callback and read by the popup's add-to-cart button.
     */
    private boolean canAddToCart;
    private String limitMessage;
    /**
     * Quantity handed to ComposeUtils.buildCartItems; set either from the popup selection or from
     * the single-SKU minimum.
     */
    private int purchaseCount = 0;
    protected boolean pendingLoad = false;
    /**
     * Cached cap from the notice config; zero or below means it has not been read yet.
     */
    protected int maxBuySkuCount = 0;
    /**
     * The smaller of total SKU inventory and the cap; for example, inventory 5 with a cap of 3
     * gives 3.
     */
    private int maxBuyCount;
    /**
     * True when maxBuyCount is zero or below; while it is true the popup button does not add
     * anything.
     */
    protected boolean soldOut;
    /**
     * Created in initView2 and shown after a successful cart add.
     */
    private CenteredToast cartManager;

    /**
     * 创建商品规格选择框
     */
    private SkuSelectPopup getSkuPopup(final GoodsDetail detail) {
        // With no detail nothing is built and the current popup, possibly null, is returned.
        if (detail == null) {
            Logger.e("CollectOrderFragment", "getSkuPop  : good is null");
            return skuPopup;
        }
        if (skuPopup == null) {
            int totalInventory = ComposeUtils.sumInventory(detail.getSkuList());
            int maxBuySku = getMaxBuySkuCount();
            // Inventory 0 gives maxBuyCount 0, which marks the product sold out on the next line.
            maxBuyCount = totalInventory > maxBuySku ? maxBuySku : totalInventory;
            soldOut = maxBuyCount <= 0;
            //通过回调onSkuSelected获取
            SkuSelectPopup.SkuSelectListener listener = new SkuSelectPopup.SkuSelectListener() {
                @Override
                public void onSelectionChanged(Map<Integer, Integer> selectedOptions, List<OptionalSku> selectedSkuList, int select_count, boolean canAddCart, String limitTipMessage) {
                    // Forwards each selection change with the detail captured when the popup was
                    // built.
                    onSkuSelected(selectedOptions, selectedSkuList, select_count, detail, canAddCart, limitTipMessage);
                }

                @Override
                public void onNoStock() {

                }

                @Override
                public void onQuantityIncrease() {

                }

                @Override
                public void onQuantityDecrease() {

                }

                @Override
                public Pair<Integer, Integer> getPriceRange(boolean selectOption, List<OptionalSku> selectedSkuList) {
                    return null;
                }
            };
            skuPopup = new SkuSelectPopup((CollectOrderActivity) getActivity(), findView(2131231143));
            skuPopup.showWithGoods(detail, null, maxBuyCount, true, listener);
            skuPopup.getRightButton().setText("加入购物车");
            // The right button adds only when the last selection allowed it and stock remains;
            // when the selection is not allowed it shows the limit message from that same
            // callback.
            skuPopup.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canAddToCart) {
                        if (!soldOut) {
                            addToCart(detail);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), limitMessage);
                    }
                }
            });
        }
        return skuPopup;
    }

    /**
     * Arguments come from the template; filters and price range are set afterwards through the
     * chaining setters.
     */
    public static CollectOrderFragment newCollectOrderInstance(RecyclerViewTemp temp) {
        CollectOrderFragment fragment = new CollectOrderFragment();
        Bundle b = RecyclerViewFragment.createArgs(temp);
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * 记录选择的商品规格和数量
     */
    private void onSkuSelected(Map<Integer, Integer> selectOptionMap
            , List<OptionalSku> optionalSkuList, int selectCount, GoodsDetail detail, boolean canAddCart, String limitTipMessage) {
        // A missing detail clears the add permission, so the button shows the limit message
        // instead of adding.
        if (detail == null) {
            canAddToCart = false;
            return;
        }
        canAddToCart = canAddCart;
        limitMessage = limitTipMessage;
        skuList = optionalSkuList;
        purchaseCount = selectCount;
    }
    /**
     * 刷新规格弹框
     */
    private void refreshSkuPopup() {
        // Builds the popup from currentDetail if it does not exist yet; it stays null when
        // currentDetail is null.
        getSkuPopup(currentDetail);
        if (skuPopup != null) {
            // The footer is hidden and the SKU list redrawn before the popup is shown.
            skuPopup.setFooterVisible(false);
            if (skuPopup.getRecyclerView().getAdapter() != null) {
                skuPopup.getRecyclerView().getAdapter().notifyDataSetChanged();
            }
            skuPopup.showPopup();

        }
    }
    /**
     * 显示和操作sku规格
     */
    private void showSkuPopup(GoodsDetail detail) {
        if (detail == null) {
            Logger.e("CollectOrderFragment", "showSkuPopup  : good is null");
            return;
        }
        // Dropping the old popup makes getSkuPopup rebuild it for this product instead of reusing
        // the previous one.
        if (skuPopup != null) {
            skuPopup.dismiss();
            skuPopup = null;
        }
        currentDetail = detail;
        // When ComposeUtils finds no SKU in this detail for a null id, the flow stops here and the
        // loading indicator from onBuyClick is cleared.
        if (ComposeUtils.findSkuById(null, detail) == null) {
            Logger.i("CollectOrderFragment", "showSkuPopup  : optionalSku is null");
            dismissActionLoading();
            return;
        }

        if (detail.getOptions() != null) {
            //只有一个sku
            if (detail.getSkuList().size() == 1) {
                // Single-SKU path: the quantity starts at 1 and is then replaced by the SKU's
                // minimum purchase count; a minimum of 0 is raised back to 1 before the add.
                purchaseCount = 1;
                if (detail.getSkuList() != null && detail.getSkuList().get(0) != null) {
                    OptionalSkuPurchaseLimit limitSku = detail.getSkuList().get(0).getPurchaseLimit();
                    if (limitSku != null) {
                        //单个商品的最小购买数量
                        purchaseCount = limitSku.getMinPurchaseCount();
                        //限购商品超过了最大购买数量
                        if (limitSku.getMaxPurchaseCount() <= 0) {
                            // A maximum of zero or below stops the add; a positive limited count
                            // means the buyer's limit was reached, otherwise the item is sold out.
                            if (limitSku.getLimitedPurchaseCount() > 0) {
                                ToastUtils.showShortToast(getActivity(), "购买数量已超过限购数");
                            } else {
                                ToastUtils.showShortToast(getActivity(), "抢光了");
                            }
                            dismissActionLoading();
                            return;
                        }
                    }
                    //设置最小购买数量
                    purchaseCount = purchaseCount > 0 ? purchaseCount : 1;
                }
                //加入购物车
                addToCart(detail);
            } else {//多个sku
                // With several SKUs the loading indicator is cleared first, and the user then
                // picks an SKU and uses the popup's button.
                dismissActionLoading();
                refreshSkuPopup();
            }
        }
    }


    /**
     * 加入购物车
     */
    protected void addToCart(final GoodsDetail detail) {
        // With no SKU held nothing is sent; only the first SKU and the first built cart item are
        // used.
        if (skuList == null || skuList.size() <= 0) {
            return;
        }
        showActionLoading();
        //选中的sku
        List<CartSkuItem> skuItems = ComposeUtils.buildCartItems(detail, skuList.get(0), purchaseCount, false);

        // The callback checks the host first, so a result that arrives after the activity is gone
        // or finishing does not touch the UI.
        CartProvider.getInstance().addCart(getActivity(), skuItems.get(0), new CartUtils.CartOpCallback() {
            @Override
            public void onResult(String resultCode, String message) {
                // A result arriving after the host has gone or is finishing is ignored.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissActionLoading();
                // Result code "0" means success; any other code shows the server message, or a
                // generic failure text when that message is empty.
                if ("0".equals(resultCode)) {
                    cartManager.show();
                    dismissSkuPopup();

                    //刷新购物车快递费和总金额
                    ((CollectOrderActivity) getActivity()).getExperss();
                } else {
                    ToastUtils.showShortToast(getActivity(),
                            StringUtils.isEmpty(message) ? "添加购物车失败" : message);
                }
                dismissActionLoading();
            }
        });
    }

    @Override
    public void initView2() {
        super.initView2();
        // addToCart's success path calls show on this toast, so it has to exist before any cart
        // add completes.
        cartManager = new CenteredToast(context);
    }

    @Override
    public ProductDetailPresenter createPresenter2() {
        return new ProductDetailPresenter(getActivity());
    }

    /**
     * 最多购买商品数
     */
    protected int getMaxBuySkuCount() {
        // Read from the notice config only while the cached value is zero or below, so a positive
        // value is fetched once and reused.
        if (maxBuySkuCount <= 0) {
            maxBuySkuCount = NoticeUtils.getInstance().getNotice(getContext()).getMaxbuySkuCount();
        }
        return maxBuySkuCount;
    }
    /**
     * 隐藏选择弹框
     */
    protected void dismissSkuPopup() {
        // Only hides the popup; the reference is kept for refreshSkuPopup.
        if (skuPopup != null && skuPopup.isShowing()) {
            skuPopup.dismiss();
        }
    }
    /**
     * 设置价格区间
     */
    public CollectOrderFragment setPriceSection(PriceSection priceSection) {
        // Returns this so it can be chained after newCollectOrderInstance.
        this.priceSection = priceSection;
        return this;
    }
    /**
     * 设置特征
     */
    public CollectOrderFragment setOptions(List<Integer> optionIds, int mode) {
        // Returns this for chaining; both values are sent with every list request.
        this.optionIds = optionIds;
        this.mode = mode;
        return this;
    }

    /**
     * 抢购，放入购物车
     */
    @Override
    public void onBuyClick(String goodId, long stock) {
        // Zero or negative stock shows a sold-out toast without a request; otherwise the detail
        // fetch answers through showProductInfo or showProductError.
        Logger.d("CollectOrderFragment", "onCarClick");
        Logger.d("CollectOrderFragment", "productId:" + goodId);
        if (stock <= 0) {
            ToastUtils.showShortToast(getActivity(), "抢光了");
        } else {
            showActionLoading();
            getPresenter2().fetchProductInfo(goodId);
        }
    }
    /**
     * 刷新数据
     */
    @Override
    protected  void refreshData() {
        super.refreshData();
        // One pending request, matching the single list call made by refreshList.
        getPresenter2().setPendingRequests(1);
        //刷新列表
        refreshList();
    }
    /**
     * 刷新列表
     *
     */
    @Override
    protected void refreshList() {
        // Requests page pageNum with 20 items, filtered by the stored options, mode and price
        // bounds.
        getPresenter2().fetchTyingProductList(optionIds, mode, priceSection.getMinPrice(), priceSection.getMaxPrice(), pageNum, 20);
    }
    /**
     * 获取商品详情失败
     */
    @Override
    public void showProductError(String error) {
        // Clears the indicator shown by onBuyClick before reporting the error.
        dismissActionLoading();
        ToastUtils.showShortToast(getActivity(), error);
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> respEntity) {
        // A null response skips the base rendering and only marks the result empty for onComplete.
        if (respEntity == null) {
            emptyResult = true;
        } else {
            emptyResult = false;
            super.showGoodsPage(respEntity);
        }
    }

    @Override
    public void onComplete() {
        // An empty result hides the host's bottom bar and shows a not-found view; otherwise the
        // grid gets buy buttons with this fragment as listener and becomes the only adapter.
        if (emptyResult) {
            CollectOrderActivity collectOrderActivity = (CollectOrderActivity) getActivity();
            collectOrderActivity.hideBottom();
            showErrorView2(2131165670, "非常抱歉，没有找到相关商品", null, false, true);
        } else {
            if (gridAdapter != null) {
                gridAdapter.showBuyButtons();
                gridAdapter.setBuyListener(this);
            }
            if (adapters == null) {
                adapters = new LinkedList<>();
            }
            adapters.clear();
            addAdapter(gridAdapter);
            updateAdapters();
        }
    }
    /**
     * 显示商品详情
     */
    @Override
    public void showProductInfo(GoodsDetail detail) {
        if (detail != null) {
            Logger.d("CollectOrderFragment", "showProductInfo");
            // The full SKU list is stored first, so the single-SKU path in showSkuPopup has an SKU
            // to pass to addToCart.
            skuList = detail.getSkuList();
            showSkuPopup(detail);
        }
    }
}
