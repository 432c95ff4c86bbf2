/*
 * Shows a buyer's recommendation page: a header with avatar, name, description and years of
 * experience, and two swipeable tabs, one for a product's purchase detail and one for earlier
 * recommendations. onCreate binds the views using the intent extras and asks the presenter for the
 * buyer info by buyer id. The presenter answers through okBuyerInfo. The buy button opens a SKU
 * popup for the product; in gift mode a confirmed SKU becomes a cart item handed to the gift page.
 * The button shrinks while swiping to the second tab and is hidden there.
 */
package com.sollario.mall.goodbusiness.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.RespBuyerInfo;
import com.sollario.mall.goodbusiness.page.BuyDetailFragment;
import com.sollario.mall.goodbusiness.page.BuyHistoryFragment;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;
import com.sollario.mall.orders.model.cart.CartSkuItem;

import app.view.BuyerInfoView;

import app.presenter.BuyerInfoPresenter;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.ClickThrottle;
import app.goods.popup.ComposeUtils;
import app.goods.popup.NumberFormatUtils;
import app.goods.popup.SkuPopupController;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

public class BuyerIndexActivity extends MvpMallBaseActivity<BuyerInfoView, BuyerInfoPresenter> implements BuyerInfoView, View.OnClickListener {
    /**
     * Intent extra keys read in initView. The gift flag decides both the buy button text and what
     * a confirmed SKU does.
     */
    public static final String Key_buyId = "Key_buyId";
    public static final String Key_buyerName = "Key_buyerName";
    public static final String Key_from = "Key_from";
    public static final String Key_productId = "Key_productId";
    public static final String Key_IsGiftFlag = "Key_GiftFlag";

    public static final String TAG = "BuyerIndexActivity";

    public static final String TYPE = "type";
    /**
     * Tab titles. Their count and order must match fragmentList, since the adapter takes its page
     * count from these titles and its pages from that list.
     */
    private static final String[] Titles = new String[]{"采购详情", "往期推荐"};
    private BuyDetailFragment buyDetailFragment;
    private BuyHistoryFragment buyHistoryFragment;
    private ImageView ivFace;
    private TextView tvName;
    private TextView tvDes;
    private TextView tvReadNum;
    private TextView tvSaleNum;
    private TextView tvYear;
    private TextView tvBuy;
    private String buyerName;
    private String buyerId;
    private String productId;
    private ViewPager viewPager;
    /**
     * Screen width in pixels: the full width the buy button has on the first tab.
     */
    private int width = 0;
    private List<MallBaseFragment> fragmentList;
    private String faceUrl;
    private String from;
    /**
     * Built on the first buy tap and reused for later taps.
     */
    private SkuPopupController selectSkuPopupUtils;

    private boolean isGiftRoute = false;

    private void initData() {
        // Loading stays shown until the presenter answers. The error view's retry runs this again.
        showLoading();
        getPresenter().loadBuyerInfo(buyerId);
    }

    private void initEvent() {
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from the first tab toward the second, the width is screen width
                // minus the drag offset, e.g. 1080 - 300 = 780 pixels, so the button shrinks as
                // the second page slides in.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tvBuy.getLayoutParams();//取控件textView当前的布局参数
                linearParams.width = width - positionOffsetPixels;
                tvBuy.setLayoutParams(linearParams);//使设置好的布局参数应用到控件tvBuy
            }

            @Override
            public void onPageSelected(int position) {
                // The button shows only on the purchase detail tab. Each visibility change is also
                // reported to the analytics agent.
                if (position == 0) {
                    tvBuy.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvBuy, View.VISIBLE);
                } else if (position == 1) {
                    tvBuy.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvBuy, View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void toBuy() {
        try {

            // Created once, with callbacks that show loading, toast a non-empty error and dismiss
            // loading, and set to direct buy.
            if (selectSkuPopupUtils == null) {
                selectSkuPopupUtils = new SkuPopupController(this, new SkuPopupController.SkuPopupCallback() {
                    @Override
                    public void onLoadStart() {
                        showActionLoading();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtils.showShortToast(BuyerIndexActivity.this, errorMsg);
                        }
                    }

                    @Override
                    public void dismissLoading() {
                        dismissActionLoading();
                    }
                }, findViewById(R.id.root_layout));
                selectSkuPopupUtils.setDirectBuy(true);

            }
            selectSkuPopupUtils.showByGoodsId(productId);

            // In gift mode the selection listener is set on every tap, after the popup is asked to
            // show. A confirmed SKU becomes cart items and the first item goes to the gift page.
            // This page closes even when no item was built.
            if(isGiftRoute){

                selectSkuPopupUtils.setSelectListener(new SkuPopupController.OnSkuSelectedListener() {
                    @Override
                    public void onSkuConfirmed(GoodsDetail goodsDetail, OptionalSku sku, int count) {
                        List<CartSkuItem> skuItems = ComposeUtils.buildCartItems(goodsDetail, sku, count, false);
                        if(skuItems != null && skuItems.size() > 0){
                            GoodsNavigator.getInstance().startGiftIndexWithCartItem(BuyerIndexActivity.this,skuItems.get(0));
                        }
                      BuyerIndexActivity.this.finish();
                    }
                });
            }


        } catch (Exception e) {
            // Any exception while building or showing the popup is only logged, and the tap has no
            // further effect.
            Logger.e(TAG, "toBuy  : " + e.getMessage());
        }
    }

    @Override
    public void initView() {
        // Extras are read first because the title, both fragments and the button text depend on
        // them.
        buyerName = getIntent().getStringExtra(Key_buyerName);
        buyerId = getIntent().getStringExtra(Key_buyId);
        productId = getIntent().getStringExtra(Key_productId);
        from = getIntent().getStringExtra(Key_from);

        isGiftRoute = getIntent().getBooleanExtra(Key_IsGiftFlag, false);

        // The title starts with the name from the intent; okBuyerInfo replaces it with the name
        // from the response.
        setBaseInfo(buyerName + "的推荐");
        findViewById(R.id.btn_back).setOnClickListener(this);
        ivFace = findViewById(R.id.ivFace);
        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvReadNum = findViewById(R.id.tvReadNum);
        tvSaleNum = findViewById(R.id.tvSaleNum);
        tvYear = findViewById(R.id.tvYear);
        tvBuy = findViewById(R.id.tvBuy);
        ivFace.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        width = DensityUtils.getScreenWidth(this);

        fragmentList = new ArrayList<>();
        buyDetailFragment = BuyDetailFragment.newInstance(productId, TAG);
        buyHistoryFragment = BuyHistoryFragment.newInstance(buyerId, TAG);
        fragmentList.add(buyDetailFragment);
        fragmentList.add(buyHistoryFragment);

        viewPager = findViewById(R.id.viewpager);
        BuyerInfoPagerAdapter adapter = new BuyerInfoPagerAdapter(getSupportFragmentManager(), Titles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        CustomTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.bindViewPager(viewPager, Titles);

        if(isGiftRoute){
            tvBuy.setText("赠送他人");
        }
    }

    @Override
    public void okBuyerInfo(RespBuyerInfo respBuyerInfo) {
        // Without a buyer, the error view with retry is shown and the header is left unchanged.
        if (respBuyerInfo.getBuyer() == null) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }
        setBaseInfo(respBuyerInfo.getBuyer().getName() + "的推荐");
        // The avatar URL is stored only when non-empty, and the avatar preview reads it.
        if (!StringUtils.isEmpty(respBuyerInfo.getBuyer().getAvatarUrl())) {
            faceUrl = respBuyerInfo.getBuyer().getAvatarUrl();
            ImageHelper.getImageLoader().displayImage(ivFace, faceUrl, new ImageLoadOptions());
        }
        tvName.setText(respBuyerInfo.getBuyer().getLabel() + ": " + respBuyerInfo.getBuyer().getName());
        tvDes.setText("" + respBuyerInfo.getBuyer().getDescribe());
        // Experience is shown in years, e.g. 3 gives "3年".
        if (respBuyerInfo.getBuyer().getExperience() == 0) {
            tvYear.setText("0年");
        } else {
            tvYear.setText(respBuyerInfo.getBuyer().getExperience() + "年");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ivFace:
                // Rapid repeated taps are ignored. Otherwise the avatar opens in the photo viewer
                // as a one-item list, starting at index 0.
                if (!ClickThrottle.isRapidClick()) {
                    ArrayList<ThumbViewInfo> photos = new ArrayList<>();
                    ThumbViewInfo photo = new ThumbViewInfo(faceUrl);
                    Rect bounds = new Rect();
                    ivFace.getGlobalVisibleRect(bounds);
                    // The visible rectangle is moved down by the status bar height, keeping its
                    // size.
                    bounds.set(bounds.left, bounds.top + StatusBarUtils.getStatusBarHeight(context), bounds.right, bounds.bottom + StatusBarUtils.getStatusBarHeight(context));
                    photo.setBounds(bounds);
                    photos.add(photo);
                    PhotoActivity.startActivity(context, photos, 0, TAG);
                }
                break;
            case R.id.tvBuy:
                toBuy();
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_index);
        initView();
        initData();
        initEvent();
    }

    /**
     * Fills the recommend and sales counters with formatted counts; the views must already be
     * bound by initView.
     */
    public void setTvCount(int recommendCount, int salesNum) {
        tvReadNum.setText(NumberFormatUtils.format(recommendCount));
        tvSaleNum.setText(NumberFormatUtils.format(salesNum));
    }

    @Override
    public BuyerInfoPresenter createPresenter() {
        return new BuyerInfoPresenter();
    }

    /**
     * Hands out the fragments built in initView rather than creating new ones.
     */
    public class BuyerInfoPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public BuyerInfoPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
