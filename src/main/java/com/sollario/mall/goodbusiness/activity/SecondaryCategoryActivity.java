/*
 * Shows the subcategories of one category as swipeable tabs, each backed by a product-list
 * fragment chosen by the page type in the launching intent. initView reads the intent, styles the
 * tab bar, then asks SubCategoryPresenter to fetch the category. The presenter answers through
 * showSubCategory, which fills the title, builds CategoryPagerAdapter, binds it to the ViewPager
 * and tab layout, and jumps once to the tab of the requested id. categoryList is shared by the
 * tabs, the category popup and the adapter, and its indices must match tab positions. A one-time
 * guide overlay appears on ordinary pages until a stored preference marks it as seen.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.page.productview.CurriculumCategoryFragment;
import com.sollario.mall.goodbusiness.page.productview.NomalListFragment;
import com.sollario.mall.goodbusiness.page.productview.SecondCategoryFragment;

import app.goods.popup.CategoryUtils;
import app.goods.popup.GiftGoodUtils;
import app.goods.navigation.GoodsNavigator;
import app.sift.CategoryPopup;
import app.presenter.SubCategoryPresenter;
import app.statusbar.StatusBarUtils;
import app.location.service.SpUtils;
import app.util.StringUtils;
import app.view.SubCategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类页
 */
public class SecondaryCategoryActivity extends MvpMallBaseActivity<SubCategoryView, SubCategoryPresenter> implements SubCategoryView, View.OnClickListener {
    public static final String TAG = "SecondCategoryActivity";
    /**
     * Intent extra keys read in initView; a missing page type defaults to Page_Type_SecondCategory
     * and a missing company-area flag defaults to false.
     */
    public static final String Page_Type = "pageType";
    public static final String CATEGORY_ID = "category_id";
    public static final String IS_CompanyArea = "isCompanyArea";
    /**
     * page_type   普通 0   1，推荐   2，课程
     */
    public static final int Page_Type_SecondCategory = 0;
    public static final int Page_Type_BaseSupply = 1;
    public static final int Page_Type_Curriculum = 2;

    /**
     * Id of the category to open, taken from the intent; it is used both for the fetch and to pick
     * the first tab shown.
     */
    private String categoryId_Extra;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Child categories in tab order. After the adapter is built, this is the same list the adapter
     * reads, including any inserted recommend entry, so an index here is a tab position.
     */
    private List<Category> categoryList;
    private CategoryUtils categoryUtils;
    /**
     * Cached copy of the stored isLoadVeil preference, which becomes true once the guide overlay
     * has been dismissed.
     */
    private boolean isLoadVeil;
    private SpUtils spUtils;
    private boolean isCompanyArea;
    private int pageType;

    private TextView tvTitle;
    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    private FrameLayout flSecondaryCategoryVeil;
    private ImageView ivSecondaryCategoryVeil;

    public SecondaryCategoryActivity() {
    }

    /**
     * Shows the guide overlay only for ordinary second-category pages whose stored flag is still
     * false. It is called after data arrives, because initView hides the overlay before fetching.
     */
    private void isShowVeil() {
        isLoadVeil = spUtils.getBoolean("isLoadVeil", false);
        if (!isLoadVeil && pageType == Page_Type_SecondCategory) {
            flSecondaryCategoryVeil.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the tab of categoryId_Extra the first time data is bound. flag makes this one-shot,
     * so a later reload through the error retry does not move the user back. Position 0 is skipped
     * because the pager already starts there, and a failed lookup is only logged.
     */
    private void setCurrentItem(final CategoryPagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (!flag) {
            return;
        }
        flag = false;
        try {
            int position = getCategoryUtils().getCategoryPosition(categoryList, categoryId_Extra);
            if (position > 0) {
                if (mTabLayout != null) {
                    mTabLayout.setCurrentItem(position);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "setCurrentItem  : " + e.getMessage());
        }
    }

    /**
     * nextflag gates setNextItem; flag gates setCurrentItem and is cleared on its first use.
     */
    boolean nextflag = false;
    boolean flag = true;

    /**
     * Runs when the overlay is tapped. It stores isLoadVeil and commits it first, so the overlay
     * stays hidden on later visits even when the tab is not advanced. When it does advance, it
     * moves one tab right and never past the last tab.
     */
    private void setNextItem() {
        spUtils.putBoolean("isLoadVeil", true);
        spUtils.commit();
        if (!nextflag) {
            return;
        }
        nextflag = false;
        try {
            if (mTabLayout != null) {
                if (mTabLayout.getCurrentTab() < mTabLayout.getTabCount() - 1) {
                    mTabLayout.setCurrentItem(mTabLayout.getCurrentTab() + 1);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "setCurrentItem  : " + e.getMessage());
        }
    }

    /**
     * Creates CategoryUtils on first use and reuses it for position lookups and for the popup.
     */
    public CategoryUtils getCategoryUtils() {
        if (categoryUtils == null) {
            categoryUtils = new CategoryUtils();
        }
        return categoryUtils;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_classification);
        initView();
    }

    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public void initView() {
        spUtils = new SpUtils(this.context);
        StatusBarUtils.setLightStatusBar(this, true);
        mViewPager = findViewById(R.id.vp_secondary_classification);
        mTabLayout = findViewById(R.id.sl_secondary_classification_tab);
        flSecondaryCategoryVeil = findViewById(R.id.fl_secondary_category_veil);
        ivSecondaryCategoryVeil = findViewById(R.id.iv_secondary_category_veil);

        View statusBarView = findViewById(R.id.top_layout);
        // On API 19 and later, pads the top bar down by the status bar height from StatusBarUtils
        // so it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.btn_back).setOnClickListener(this);

        categoryId_Extra = getIntent().getStringExtra(CATEGORY_ID);
        pageType = getIntent().getIntExtra(Page_Type, 0);
        isCompanyArea = getIntent().getBooleanExtra(IS_CompanyArea, false);

        findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        // Each page type reports its own PageEvent code together with the category id. The course
        // type also restyles the tab bar and hides the top line.
        if (pageType == Page_Type_SecondCategory) {
            setPageEvent(new PageEvent(1007, categoryId_Extra));
        } else if (pageType == Page_Type_BaseSupply) {
            setPageEvent(new PageEvent(1008, categoryId_Extra));
        } else if (pageType == Page_Type_Curriculum) {
            setPageEvent(new PageEvent(1009, categoryId_Extra));
            mTabLayout.setmTextSelectSize(16);
            findViewById(R.id.top_line).setVisibility(View.GONE);
            mTabLayout.setTextSelectColor(getResources().getColor(R.color.color_ff333333));
            mTabLayout.setTextUnselectColor(getResources().getColor(R.color.color_999999));
            mTabLayout.setIndicatorWidthEqualTitle(false);
            mTabLayout.setIndicatorMargin(0, 3, 0, 0);
            mTabLayout.setIndicatorWidth(24);
        }

        // Without a category id nothing can be fetched, so the error view is shown and the method
        // returns before the fetch and before any listener below is set.
        if (StringUtils.isEmpty(categoryId_Extra)) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }

        if (GiftGoodUtils.isGiftToSecondCategory(this)) {
            findViewById(R.id.btn_home).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_home).setVisibility(View.VISIBLE);
        }

        // showLoading pairs with dismissLoading at the start of showSubCategory.
        showLoading();
        getPresenter().fetchCategoryInfo(categoryId_Extra);

        // The overlay is kept hidden until data arrives, and isShowVeil decides then. Tapping it
        // hides it and, once the adapter exists, calls setNextItem.
        flSecondaryCategoryVeil.setVisibility(View.GONE);
        flSecondaryCategoryVeil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flSecondaryCategoryVeil.setVisibility(View.GONE);
                if (pagerAdapter == null) {
                    return;
                }
                setNextItem();
            }
        });

        // Replaces the listener set on btn_back above; both finish the activity.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.navigation.NavigationHelper.getInstance().openMainPageFirst(context);
            }
        });
        // Retry shows loading again and repeats the same fetch with the same id.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.fetchCategoryInfo(categoryId_Extra);
            }
        });

        // Opens the category popup anchored on rl_tab, with the current tab's id preselected. The
        // current tab index is used directly on categoryList, which relies on the list matching
        // tab order. Picking a category jumps to its tab, and here position 0 is allowed.
        // Dismissing the popup restores the arrow icon and hides the dimmed background.
        findViewById(R.id.toolbar_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryList == null) {
                    return;
                }

                String currentCategoryId = null;
                if (mTabLayout != null) {
                    currentCategoryId = categoryList.get(mTabLayout.getCurrentTab()).getCategoryId();
                }

                ((ImageView) findViewById(R.id.toolbar_arrow)).setImageResource(R.mipmap.nigthlist_arrow_p);
                View background = findViewById(R.id.category_popup_bg);
                background.setVisibility(View.VISIBLE);

                getCategoryUtils().showCategoryPopup(SecondaryCategoryActivity.this, findViewById(R.id.rl_tab), categoryList, currentCategoryId,
                        new CategoryPopup.CategorySelectListener() {

                            @Override
                            public void onCategorySelected(String categoryId) {
                                try {
                                    int position = getCategoryUtils().getCategoryPosition(categoryList, categoryId);
                                    if (position >= 0 && mTabLayout != null) {
                                        mTabLayout.setCurrentItem(position);
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, "categorySelected  : " + e.getMessage());
                                }
                            }

                            @Override
                            public void onDismiss() {
                                ((ImageView) findViewById(R.id.toolbar_arrow)).setImageResource(R.mipmap.nigthlist_arrow_n);
                                View background = findViewById(R.id.category_popup_bg);
                                background.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void showSubCategory(CategoryData categoryData, GoodsPageData goodsPageData) {
        dismissLoading();
        if (categoryData == null || categoryData.getChildList() == null || categoryData.getChildList().size() <= 0) {
            showErrorView(null);
            return;
        }

        isShowVeil();

        // A missing category name becomes an empty title.
        if (categoryData.getCategoryInfo() != null) {
            String categoryName = categoryData.getCategoryInfo().getName();
            categoryName = StringUtils.isEmpty(categoryName) ? "" : categoryName;
            tvTitle.setText(categoryName);
        }

        if (categoryData.getChildList() == null) {
            categoryList = new ArrayList<>();
        } else {
            categoryList = categoryData.getChildList();
        }
        int conut = categoryList.size();

        findViewById(R.id.toolbar_arrow).setVisibility(View.GONE);
        findViewById(R.id.toolbar_line).setVisibility(View.GONE);
        if (conut > 0) {
            findViewById(R.id.rl_tab).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_line).setVisibility(View.VISIBLE);
            // Waits for rl_tab to be laid out so that its width is known. The listener removes
            // itself first so it runs only once, and uses the pre-API 16 method name on older
            // systems. When the tabs' total width fits, for example 300 px of tabs in a 360 px
            // bar, the tabs are spaced equally; otherwise their spacing is left unchanged.
            findViewById(R.id.rl_tab).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById(R.id.rl_tab).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        findViewById(R.id.rl_tab).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int measureWidth = findViewById(R.id.rl_tab).getWidth();
                    int titleViewWidth = mTabLayout.getCustomTabWidth();
                    Logger.i(TAG, "onGlobalLayout  : " + measureWidth + "   " + titleViewWidth);
                    if (titleViewWidth <= measureWidth) {
                        findViewById(R.id.toolbar_arrow).setVisibility(View.GONE);
                        findViewById(R.id.toolbar_line).setVisibility(View.GONE);
                        mTabLayout.setTabSpaceEqual(true);
                    }
                }
            });
        } else {
            findViewById(R.id.rl_tab).setVisibility(View.GONE);
        }

        mTabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
            @Override
            public void onTabSelect(int index) {
            }

            @Override
            public void onTabReselect(int index) {


            }

            @Override
            public void onTabUnselect(int index) {
            }
        });
        // The adapter constructor may insert a recommend entry at index 0 and reassigns
        // categoryList. setCurrentItem must therefore run after it, so positions are looked up in
        // the final list.
        pagerAdapter = new SecondaryCategoryActivity.CategoryPagerAdapter(getSupportFragmentManager(), categoryData, goodsPageData);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        setCurrentItem(pagerAdapter);
    }

    @Override
    public SubCategoryPresenter createPresenter() {
        return new SubCategoryPresenter();
    }

    /**
     * Builds one fragment per child category of the CategoryData it was given. It reads the child
     * list each time it is asked, so the list must not change after binding.
     */
    protected class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private CategoryData categoryData;
        private GoodsPageData goodsPageData;

        public CategoryPagerAdapter(FragmentManager fm, CategoryData categoryData, GoodsPageData goodsPageData) {
            super(fm);
            this.categoryData = categoryData;
            this.goodsPageData = goodsPageData;
            // Only the base-supply type gets the recommend tab, and only when goodsPageData has
            // goods.
            if (pageType == Page_Type_BaseSupply) {
                addRecommendCategory();
            }
            categoryList = categoryData.getChildList();
        }

        /**
         * 在首位添加"推荐"分类
         */
        private void addRecommendCategory() {
            // Changes the child list in place, and it is the same list showSubCategory stored.
            // Children [A, B] become [推荐, A, B], so A moves to tab 1.
            if (categoryData != null && goodsPageData != null && goodsPageData.getList() != null
                    && goodsPageData.getList().size() > 0) {
                Category category = new Category();
                category.setCategoryId("0");
                category.setName("推荐");
                categoryData.getChildList().add(0, category);
            }
        }

        @Override
        public int getCount() {
            return categoryData.getChildList().size();
        }

        @Override
        public Fragment getItem(int position) {
            RecyclerViewTemp temp;
            String categoryId = categoryData.getChildList().get(position).getCategoryId();
            String categoryName = categoryData.getChildList().get(position).getName();

            if ("0".equals(categoryId) && "推荐".equals(categoryName)) {
                categoryId = categoryData.getCategoryInfo().getCategoryId();
                return NomalListFragment.newInstance(new RecyclerViewTemp(RecyclerViewTemp.TYPE_CATEGORY_RECOMMEND, categoryId))
                        .setPageData(goodsPageData)
                        .setCategoryLabels(getPresenter().getLabels())
                        .setSortType(pageType);
            } else {
                if (pageType == Page_Type_SecondCategory) {/*跳转至二级分类页面*/
                    temp = new RecyclerViewTemp(RecyclerViewTemp.TYPE_CATEGORY, categoryId);
                    return SecondCategoryFragment.newInstance(temp);
                } else if (pageType == Page_Type_Curriculum) {
                    temp = new RecyclerViewTemp(RecyclerViewTemp.TYPE_CATEGORY, categoryId);
                    return CurriculumCategoryFragment.newCurriculumCategoryInstance(temp);
                } else {
                    temp = new RecyclerViewTemp(RecyclerViewTemp.TYPE_CATEGORY, categoryId);
                    return NomalListFragment.newInstance(temp).setSortType(pageType);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryData.getChildList().get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
