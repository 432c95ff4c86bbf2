/*
 * Shows a product detail page where the product is sold through agencies, and tracks which agency
 * the order goes to. After the base class delivers the product to showProductInfo, it asks the
 * presenter for the agency list of the default SKU. showagencyList picks one entry, and
 * showAgencyInfo shows it and stores its id in currentAgencyId. That id drives the schedule and
 * agency-list clicks and becomes the business id in getOrderBusinessInfo. An agency can also
 * arrive later through EventType_clickAgencyItem, registered in onCreate, which takes the
 * same showAgencyInfo path.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;

import app.view.AgencyItemView;

import app.presenter.AgencyPresenter;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.NumberFormatUtils;

import app.event.EventNotifier;

import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;
import app.location.service.ColorUtils;

import app.cinema.DistanceUtils;

/**
 * 检查项目售卖详情
 */
public class ExamineGoodsDetailActivity extends BaseGoodsDetailNewActivity<AgencyItemView, AgencyPresenter> implements AgencyItemView {
    public static final String TAG = "ExamineGoodsDetailActivity";
    public static final String AGENCY_ID = "agency_id";
    /**
     * Set or cleared only by showAgencyInfo. It is null until an agency is shown, and it is what
     * orders and the schedule and list navigation send.
     */
    private String currentAgencyId;
    /**
     * The latest list given to showagencyList, which may be null or empty. The click handlers only
     * ever read its first element.
     */
    private List<AgencyItem> agencyList;
    /**
     * Agency id from the launching intent. It is set back to null once it matches a list entry, so
     * later lists fall back to their first entry.
     */
    private String defaultAgencyId = null;

    /**
     * A second buy button found in initView. Unlike the other buy id, it opens the SKU popup when
     * not all specs are chosen.
     */
    protected TextView tvBuyNowSingleProduct;

    @Override
    public void initView() {
        super.initView();
        isGroupOrder = false;
        tvSubTitle.setMaxLines(3);
        tvBuyNowSingleProduct = findViewById(2131232656);
        tvBuyNowSingleProduct.setOnClickListener(this);
        ((TextView) getGoodsDetailView().findViewById(2131233103)).setText("请选择：");

        ((TextView) getGoodsDetailView().findViewById(2131232851)).setText("套餐详情");

        // The agency row and the opening-hours row start hidden, and only showAgencyInfo makes
        // them visible. Each visibility change is also reported to VdsAgent.
        View rlAgency = getGoodsDetailView().findViewById(2131231636);
        rlAgency.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlAgency, View.GONE);
        View llAgencyOpenHours = getGoodsDetailView().findViewById(2131231637);
        llAgencyOpenHours.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llAgencyOpenHours, View.GONE);
        // Listeners are attached here, but showagencyList decides whether these views are
        // clickable, based on the list size.
        getGoodsDetailView().findViewById(2131231636).setOnClickListener(this);
        getGoodsDetailView().findViewById(2131232613).setOnClickListener(this);
        getGoodsDetailView().findViewById(2131231637).setOnClickListener(this);


        // Moves the view down by a 13dp top margin. dp2px scales by screen density before the
        // value is cut to an int.
        LinearLayout.LayoutParams lpSelect = (LinearLayout.LayoutParams) getGoodsDetailView().findViewById(2131231814).getLayoutParams();
        lpSelect.topMargin = DensityUtils.dp2px(this, 13f);
        getGoodsDetailView().findViewById(2131231814).setLayoutParams(lpSelect);

        // Pads the view by 15dp on the left, top and right, and by 10dp at the bottom.
        int me = DensityUtils.dp2px(this, 15f);
        int v = DensityUtils.dp2px(this, 10f);
        getGoodsDetailView().findViewById(2131231811).setPadding(me, me, me, v);

    }

    @Override
    public AgencyPresenter createPresenter() {
        return new AgencyPresenter(this);
    }

    @Override
    public int getGoodsDetailViewId() {
        return 2131427560;
    }

    @Override
    public int setContentViewId() {
        return 2131427394;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles the click first. The switch then adds the behaviour for this
        // page's own ids.
        super.onClick(v);

        switch (v.getId()) {
            case 2131231636:
                // Opens the detail page of the list's first entry. Nothing happens while the list
                // is null, empty or starts with null.
                if (agencyList != null && agencyList.size() > 0 && agencyList.get(0) != null) {
                    GoodsNavigator.getInstance().startAgencyDetail(this, agencyList.get(0).getAgencyId());
                }
                break;
            case 2131231637:
                if (agencyList != null && agencyList.size() > 0 && agencyList.get(0) != null) {
                    // Uses the default SKU unless every spec is selected and a first matched SKU
                    // exists. In that case the schedule is shown for that matched SKU.
                    String skuId = mDetail.getDefaultSkuId();
                    if (allSelected && multiValueMatchedSkuList != null && multiValueMatchedSkuList.get(0) != null) {
                        skuId = multiValueMatchedSkuList.get(0).getSkuId();
                    }
                    getPresenter().showAgencySchedule(this, currentAgencyId, skuId);
                }
                break;
            case 2131232613:
                // Opens the agency list with type "2", the default SKU and the agency shown now,
                // which may be null.
                GoodsNavigator.getInstance().startAgencyList(this, "2", mDetail.getDefaultSkuId(), currentAgencyId);
                break;
            case 2131233008: // 点击 立即购买 按钮
                // Set before the checks, so it is recorded even when the purchase stops below.
                clickState = 1;
                if (allSelected) {
                    // When out of stock, the click ends without a toast.
                    if (mHasNoInventory) {
                        return;
                    }
                    toBuy(null);
                } else {
                    // With specs incomplete, this button only shows a toast, while the other buy
                    // button opens the popup.
                    ToastUtils.showShortToast(this, skuPopToastTips);
                }
                break;
            case 2131232656: // 点击 立即购买 按钮
                clickState = 1;
                if (allSelected) {
                    if (mHasNoInventory) {
                        return;
                    }
                    // Closes the SKU popup before starting the purchase.
                    hideSkuPopup();
                    toBuy(null);
                } else {
                    showSkuPopup(false);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already false while the base class
        // initializes.
        isUUActiveDetail = false;
        super.onCreate(savedInstanceState);

        // Read once here. showagencyList consumes it when the first matching list arrives.
        defaultAgencyId = getIntent().getStringExtra(AGENCY_ID);
        // Subscribes this activity to EventType_clickAgencyItem. Matching events reach onCusEvent.
        EventNotifier.getInstance().register(new int[]{EventType.EventType_clickAgencyItem}, this);
    }

    @Override
    protected void onCusEvent(int action, Object obj) {
        if (EventType.EventType_clickAgencyItem == action) {
            // The payload is cast to AgencyItem. A null payload clears currentAgencyId and leaves
            // the views unchanged.
            showAgencyInfo((AgencyItem) obj);
        } else {
            super.onCusEvent(action, obj);
        }
    }

    @Override
    protected void onMyScrollChange(RecyclerView recyclerView, int dx, int dy) {
        super.onMyScrollChange(recyclerView, dx, dy);
        // The ratio is dy over scrollChangeHeight, clamped to 0..1. For example, dy 50 with height
        // 200 gives 0.25, so the toolbar is white at 25% alpha and the title fades to 0.25.
        float fraction = (float) dy / scrollChangeHeight;
        fraction = ColorUtils.clamp(fraction, 0f, 1f);
        layoutToolbar.setBackgroundColor(ColorUtils.applyAlpha(fraction, getResources().getColor(R.color.white)));
        findViewById(2131233246).setBackgroundColor(ColorUtils.applyAlpha(fraction, getResources().getColor(2131034292)));
        setPageTitle(fraction);
    }

    /**
     * Overridden with an empty body, so the base class's version does not run for this page.
     */
    @Override
    protected void isNeedCheckDeliveryAddr() {
    }

    /**
     * Overridden with an empty body, so the base class's version does not run for this page.
     */
    @Override
    protected void isShowStore() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getOrderType() {
        return 7;
    }

    @Override
    protected boolean isGoodDetailPage() {
        return true;
    }

    @Override
    protected void loadData(int type) {
        // With no product id, nothing loads and no loading indicator appears.
        if (StringUtils.isEmpty(productId)) {
            return;
        }
        // Any other type loads quietly, without an indicator.
        if (BaseGoodsDetailNewActivity.TYPE_LOADING == type) {
            showLoading();
        } else if (BaseGoodsDetailNewActivity.TYPE_ACTION_LOADING == type) {
            showActionLoading();
        }
        loadGoodDetial();
    }

    protected void loadGoodDetial() {
        // Three separate requests. Their replies come back through the view callbacks, such as
        // showProductInfo and showBuyerInfo.
        getPresenter().fetchProductInfo(productId);
        getPresenter().fetchBuyerShowInfo(productId);
        getPresenter().fetchProductDesc(productId);
    }

    @Override
    protected void setPageTitle(float alpha) {
        // llTitle may be null. Its alpha follows the clamped scroll fraction.
        if (llTitle != null) {
            llTitle.setAlpha(alpha);
        }
    }

    @Override
    public void showBuyerInfo(GoodBuyerShowInfo ginfo) {
        super.showBuyerInfo(ginfo);
    }

    @Override
    protected void showPrice(OptionalSku item) {
        super.showPrice(item);
    }

    @Override
    public void showProductInfo(GoodsDetail productDetail) {
        super.showProductInfo(productDetail);
        if (productDetail != null) {
            // The agency request waits for the detail because it needs the default SKU id. The
            // reply arrives in showagencyList.
            getPresenter().loadAgencyList(productDetail.getDefaultSkuId());
            // For example, a sales count formatted by formatCount is followed by "人预约".
            tvSaleCount.setText(NumberFormatUtils.format(productDetail.getSalesCount()) + "人预约");
            // Forces the delivery flag to 0 on the stored detail.
            mDetail.setIsDelivery(0);
        }
    }

    @Override
    public void showagencyList(List<AgencyItem> list) {
        // Stored even when null or empty, so later clicks see the latest list.
        agencyList = list;

        if (agencyList != null && agencyList.size() > 0) {

            try {
                // Distances are filled in before display, so showAgencyInfo can show them. Any
                // exception in this block is only logged, and the views stay as far as they got.
                DistanceUtils.getInstance().calculateAgencyDistances(this, agencyList);

                // Falls back to the first entry, which may be null. In that case showAgencyInfo
                // clears currentAgencyId.
                AgencyItem item = agencyList.get(0);
                // 优先选中传入的机构
                if (!StringUtils.isEmpty(defaultAgencyId)) {
                    for (AgencyItem agencyItem : agencyList) {
                        if (agencyItem != null && defaultAgencyId.equals(agencyItem.getAgencyId())) {
                            // Cleared on a match, so the intent's agency is honoured once. If
                            // nothing matches, it is kept for the next list.
                            defaultAgencyId = null;
                            item = agencyItem;
                            break;
                        }
                    }
                }


                // All three views are made unclickable first, and each branch below re-enables
                // what it needs.
                getGoodsDetailView().findViewById(2131231636).setClickable(false);
                getGoodsDetailView().findViewById(2131232613).setClickable(false);
                getGoodsDetailView().findViewById(2131231637).setClickable(false);

                ((TextView) getGoodsDetailView().findViewById(2131232613)).setText(
                        "共" + agencyList.size() + "家机构"
                );

                // With one agency, the count text becomes empty and stays unclickable, since there
                // is nothing else to choose. With several, for example 3, it reads "共3家机构" and
                // every view is clickable.
                if (agencyList.size() == 1) {
                    getGoodsDetailView().findViewById(2131231636).setClickable(true);
                    getGoodsDetailView().findViewById(2131232613).setClickable(false);
                    getGoodsDetailView().findViewById(2131231637).setClickable(true);
                    ((TextView) getGoodsDetailView().findViewById(2131232613)).setText(""
                    );

                    View llOpenHoursTitle = getGoodsDetailView().findViewById(2131232618);
                    llOpenHoursTitle.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llOpenHoursTitle, View.VISIBLE);
                } else {
                    getGoodsDetailView().findViewById(2131231636).setClickable(true);
                    getGoodsDetailView().findViewById(2131232613).setClickable(true);
                    getGoodsDetailView().findViewById(2131231637).setClickable(true);

                    View llOpenHoursTitle = getGoodsDetailView().findViewById(2131232618);
                    llOpenHoursTitle.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llOpenHoursTitle, View.VISIBLE);
                }

                showAgencyInfo(item);


            } catch (Exception e) {
                Logger.e(TAG, "showagencyList  : " + e.getMessage());
            }
        } else {
            // A null or empty list hides both rows. currentAgencyId keeps its previous value.
            View rlAgency = getGoodsDetailView().findViewById(2131231636);
            rlAgency.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlAgency, View.GONE);
            View llAgencyOpenHours = getGoodsDetailView().findViewById(2131231637);
            llAgencyOpenHours.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llAgencyOpenHours, View.GONE);
        }
    }

    private void showAgencyInfo(AgencyItem agencyItem) {
        if (agencyItem != null) {
            // This id is what getOrderBusinessInfo later sends with the order.
            currentAgencyId = agencyItem.getAgencyId();

            View rlAgency = getGoodsDetailView().findViewById(2131231636);
            rlAgency.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlAgency, View.VISIBLE);

            ((TextView) getGoodsDetailView().findViewById(2131232614)).setText(
                    StringUtils.isEmpty(agencyItem.getAgencyName()) ? "" : agencyItem.getAgencyName()
            );

            // A distance of 0 or less shows "未知". Otherwise the text is formatKm's output followed
            // by "km".
            if (agencyItem.getDistance() <= 0) {
                ((TextView) getGoodsDetailView().findViewById(2131232611)).setText("未知");
            } else {
                ((TextView) getGoodsDetailView().findViewById(2131232611)).setText(DistanceUtils.getInstance().formatKm(agencyItem.getDistance()) + "km");
            }

            ((TextView) getGoodsDetailView().findViewById(2131232610)).setText(
                    StringUtils.isEmpty(agencyItem.getAddress()) ? "" : agencyItem.getAddress()
            );

            View llAgencyOpenHours = getGoodsDetailView().findViewById(2131231637);
            llAgencyOpenHours.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llAgencyOpenHours, View.VISIBLE);
            ((TextView) getGoodsDetailView().findViewById(2131232616)).setText(agencyItem.getBusinessHours());

            // The notice comes from the product detail, not the agency. It is empty when the
            // detail is not loaded or has no notice.
            String notice = "";
            if (mDetail != null ) {
                notice = mDetail.getNotice();
            }
            ((TextView) getGoodsDetailView().findViewById(2131232615)).setText(notice != null ? notice : "");

            ((TextView) getGoodsDetailView().findViewById(2131232618)).setText("最近可约");


        } else {
            // A null item clears the id and leaves the agency views as they were.
            currentAgencyId = null;
        }
    }

    @Override
    protected ReqOrderBusinessInfo getOrderBusinessInfo() {
        // Business type 2, paired with the shown agency id, which is null if no agency was shown.
        ReqOrderBusinessInfo info = new ReqOrderBusinessInfo();
        info.setBusinessType(2);
        info.setBusinessId(currentAgencyId);
        return info;
    }

    @Override
    protected void selectSkuPopu() {
        super.selectSkuPopu();

        // After the base handling, it always opens the SKU popup with false.
        showSkuPopup(false);
    }

    @Override
    protected void initBuyButton() {
        super.initBuyButton();
        // This only disables the button and never re-enables it.
        if (!goodEnable()) {
            tvBuyNowSingleProduct.setEnabled(false);
        }
    }
}
