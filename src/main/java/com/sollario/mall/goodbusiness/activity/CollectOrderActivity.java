/*
 * Lists add-on products of one supplier, split into tabs by price section, with a bottom bar
 * holding the express fee text. After a login check, initView reads the supplier id, express rule
 * ids and max price from the intent and asks the presenter for price sections. When sections
 * arrive, one CollectOrderFragment tab is built per section and the express fee info is requested.
 * showExpressInfo stores the remaining amount and writes the bar text. When the presenter reports
 * all loads done, setSection moves the pager to the section whose price range holds that remaining
 * amount.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.ExpressInfo;
import com.sollario.mall.goodbusiness.model.entity.PriceSection;
import com.sollario.mall.goodbusiness.page.productview.CollectOrderFragment;

import app.view.ExpressView;

import app.presenter.CollectOrderPresenter;

import app.goods.navigation.GoodsNavigator;

import app.order.CartProvider;

import java.util.List;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

public class CollectOrderActivity extends MvpMallBaseActivity<ExpressView, CollectOrderPresenter> implements ExpressView, View.OnClickListener {
    public static final String TAG = "CollectOrderActivity";
    /**
     * Intent extra keys. A missing supplier id or max price defaults to 0; missing rule ids lead
     * to the error view.
     */
    public static final String PRAMAS_supplierId = "supplierId";
    public static final String PRAMAS_expressRuleIds = "expressRuleIds";
    public static final String PRAMAS_maxPrice = "maxPrice";
    private int supplierId;
    private List<Integer> expressRuleIds;
    private int maxPrice;
    private List<PriceSection> sectionList;
    private CategoryPagerAdapter pagerAdapter;

    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mTvDesc;
    private TextView mTVCar;
    private RelativeLayout mRlCar;

    private TextView tvTitle;
    /**
     * Set from the express info and 0 until it arrives; setSection reads it.
     */
    private int remainConsumeAmount;

    private void initData() {
        // The presenter is reset before every load, so a retry starts over.
        getPresenter().reset();
        getPresenter().loadPriceSections(expressRuleIds, supplierId, maxPrice);
    }

    /**
     * Colors the bar text: gray up to and including the first "差", red up to the last "元", gray
     * from there on. For "满99元包邮,还差20元" the first "差" is at 8 and the last "元" at 11, so only "20"
     * is red. Unless both marks exist in that order, the text gets no spans.
     */
    private SpannableStringBuilder setPrice(String str) {
        Logger.d(TAG, "text:" + str);
        int color = context.getResources().getColor(R.color.gray_0048);
        int highLightColor = context.getResources().getColor(R.color.red_fb7);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        int beforeSize = str.indexOf("差");
        int afterSize = str.lastIndexOf("元");
        Logger.d(TAG, "beforeSize:" + beforeSize);
        Logger.d(TAG, "afterSize:" + afterSize);
        if (beforeSize != -1 && afterSize != -1 && beforeSize < afterSize) {
            try {
                ForegroundColorSpan greycolor = new ForegroundColorSpan(color);
                spannableStringBuilder.setSpan(greycolor, 0, beforeSize + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan highLightColorSpan = new ForegroundColorSpan(highLightColor);
                spannableStringBuilder.setSpan(highLightColorSpan, beforeSize + 1, afterSize, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan tailGreycolor = new ForegroundColorSpan(color);
                spannableStringBuilder.setSpan(tailGreycolor, afterSize, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableStringBuilder;

    }


    private void setSection() {

        Logger.d(TAG, "remainConsumeAmount:" + remainConsumeAmount);
        if (sectionList != null && sectionList.size() > 0) {
            for (int i = 0; i < sectionList.size(); i++) {
                // Bounds are inclusive and the loop does not stop at a match, so the last matching
                // section wins. With sections 0–50 and 50–100 and 50 remaining, the second tab is
                // selected. With no match the current tab stays.
                if (remainConsumeAmount >= sectionList.get(i).getMinPrice() && remainConsumeAmount <= sectionList.get(i).getMaxPrice()) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }

    }


    /**
     * Requests the express fee again for the same rule ids; the answer comes back through
     * showExpressInfo.
     */
    public void getExperss() {
        getPresenter().loadExpressFee(expressRuleIds);
    }

    public void hideBottom() {
        // Hidden bar; showExpressInfo shows it again when express info arrives.
        mRlCar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mRlCar, View.GONE);
    }

    @Override
    public void initView() {
        // Without a valid login the page closes before any view is touched.
        if (!ValidityLogin()) {
            finish();
            return;
        }
        StatusBarUtils.setLightStatusBar(this, true);
        mViewPager = findViewById(R.id.vp_collect);
        mTabLayout = findViewById(R.id.tab_goods);
        mTvDesc = findViewById(R.id.tvDesc);
        mTVCar = findViewById(R.id.TVCar);
        mRlCar = findViewById(R.id.rlCar);
        mTVCar.setOnClickListener(this);
        supplierId = getIntent().getIntExtra(PRAMAS_supplierId, 0);
        expressRuleIds = getIntent().getIntegerArrayListExtra(PRAMAS_expressRuleIds);
        maxPrice = getIntent().getIntExtra(PRAMAS_maxPrice, 0);

        // The page event carries the supplier id as text.
        setPageEvent(new PageEvent(10017, supplierId + ""));

        Logger.d(TAG, "supplierId:" + supplierId);
        Logger.d(TAG, "expressRuleIds:" + expressRuleIds);
        Logger.d(TAG, "maxPrice:" + maxPrice);
        // Missing rule ids end setup here, so no header padding, title, loading or listeners are
        // set.
        if (expressRuleIds == null) {
            showErrorView("网络异常，请检查网络或重新加载");
            return;
        }
        View topheader = findViewById(R.id.topheader);
        // On API 19 and above the header is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topheader.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.vTitleLeft).setOnClickListener(this);
        tvTitle.setText("凑单商品");
        showLoading();
        initData();
        // This listener replaces the one set on the same view above; both close the page.
        findViewById(R.id.vTitleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.ivRight).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                app.order.CartNavigator.getInstance().openCart(context, null);
            }
        });
        // Retry shows loading and loads the sections again from a reset presenter.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                initData();
            }
        });

    }


    @Override
    public void loadAllCompelete() {
        Logger.d(TAG, "loadAllCompelete");
        // Runs when the presenter reports all loading done, so the selected tab can follow the
        // remaining amount.
        setSection();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homecollect);
        initView();
    }

    @Override
    public CollectOrderPresenter createPresenter() {
        return new CollectOrderPresenter();
    }

    @Override
    public void showExpressInfo(ExpressInfo expressInfo) {
        // A null express info is ignored. Otherwise the bar is shown. An empty title or
        // description leaves the old text. A positive remaining amount gets the colored text;
        // otherwise it is plain "title,desc".
        if (expressInfo != null) {
            remainConsumeAmount = expressInfo.getRemainConsumeAmount();
            mRlCar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRlCar, View.VISIBLE);
            if (StringUtils.isEmpty(expressInfo.getTitle()) || StringUtils.isEmpty(expressInfo.getDesc())) {
                return;
            } else {
                if (remainConsumeAmount > 0) {
                    mTvDesc.setText(setPrice(expressInfo.getTitle() + "," + expressInfo.getDesc()));
                } else {
                    mTvDesc.setText(expressInfo.getTitle() + "," + expressInfo.getDesc());
                }

            }
        }

    }

    @Override
    public void showPriceSectionList(List<PriceSection> list) {
        Logger.d(TAG, "showPriceSectionList");
        dismissLoading();
        this.sectionList = list;
        // Express fee is requested only when sections exist. An empty or null list shows the empty
        // view without retry.
        if (list != null && list.size() > 0) {
            getPresenter().loadExpressFee(expressRuleIds);
            // The tab callbacks do nothing; tab changes come from the pager binding.
            mTabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
                @Override
                public void onTabSelected(int pos) {
                }

                @Override
                public void onTabUnselected(int pos) {
                }

                @Override
                public void onTabReselected(int pos) {
                }
            });
            pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), list);
            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setViewPager(mViewPager);
            // Starts on the first tab until setSection moves it.
            mTabLayout.setCurrentItem(0);
        } else {
            showErrorView(R.drawable.order_empty, "非常抱歉，没有找到相关商品", null, false);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.vTitleLeft:
                finish();
                break;
            case R.id.TVCar:
                // Refreshes the cart with no callback.
                CartProvider.getInstance().refreshCart(this, null);
                break;
        }
    }


    /**
     * One page per price section. Each getItem builds a new fragment for the supplier, its rule
     * ids and that section, and each tab is named after its section.
     */
    protected class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private List<PriceSection> sections;

        public CategoryPagerAdapter(FragmentManager fm, List<PriceSection> sections) {
            super(fm);
            this.sections = sections;
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return CollectOrderFragment.newCollectOrderInstance(new RecyclerViewTemp(RecyclerViewTemp.TYPE_COLLECT_ORDER, String.valueOf(supplierId))).setOptions(expressRuleIds, supplierId).setPriceSection(sections.get(pos));
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return sections.get(pos).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
