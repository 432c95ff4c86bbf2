/*
 * Shows a category page whose sub-categories become tabs over a ViewPager of product-list
 * fragments. initView reads the category id and type from the launching Intent, records a page
 * event by type and, when an id is present, asks the presenter for the category info.
 * showSubCategory then sets the title, shows or hides the tab strip and builds
 * CategoryPagerAdapter. Unless the type is gears, the adapter puts a "推荐" entry at the front of
 * the shared categoryList, and getItem picks a fragment class from the type and the entry. A
 * filter button opens a category popup, and choosing an entry there moves the tabs to the matching
 * position.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;
import com.sollario.mall.goodbusiness.page.productview.GearslListFragment;
import com.sollario.mall.goodbusiness.page.productview.NomalListFragment;
import com.sollario.mall.goodbusiness.page.productview.WholeWordRecommondFragment;

import app.view.OtherCategoryView;

import app.presenter.CategoryPresenter;

import app.goods.popup.CategoryUtils;

import app.sift.CategoryPopup;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

public class OtherCategoryActivity extends MvpMallBaseActivity<OtherCategoryView, CategoryPresenter> implements OtherCategoryView, View.OnClickListener {
    public static final String TAG = "OtherCategoryActivity";
    /**
     * Holds the sub-categories behind the tabs, the pages and the filter popup. Once
     * CategoryPagerAdapter is built, it also holds the inserted recommend entry at index 0, so tab
     * positions and list indexes match.
     */
    private List<Category> categoryList;

    /**
     * 请求参数(品类类型)
     */
    public static final int CateGory_Type_Whole = 1;//全品类
    public static final int CateGory_Type_Gears = 2;//档位品类

    /**
     * Intent extra keys: the id is read as a string, and the type as an int that defaults to 0
     * when absent.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String CateGory_Type = "category_type";

    private CategoryPagerAdapter pagerAdapter;
    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;

    private String categoryId_Extra;//品类id
    /**
     * A type other than the two constants, including the default 0, gets no page event and
     * otherwise behaves like the whole-category type, except that its recommend page is a normal
     * list.
     */
    private int categoryType_Extra;

    private CategoryUtils categoryUtils;//品类选择弹框

    /**
     * Created on first use and then reused for every popup opened from this page.
     */
    public CategoryUtils getCategoryUtils(){
        if (null == categoryUtils){
            categoryUtils = new CategoryUtils();
        }
        return categoryUtils;
    }

    private TextView tvTitle;

    /**
     * Shows the loading view before the request; the reply arrives through showSubCategory, which
     * dismisses it.
     */
    private void loadData() {
        showLoading();
        getPresenter().fetchCategoryInfo(categoryId_Extra);
    }


    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.statusbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        View search = findViewById(R.id.search);
        search.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(search, View.GONE);

        //1.从跳转的activity中取数据
        Intent intent = getIntent();
        categoryId_Extra = intent.getStringExtra(CATEGORY_ID);
        categoryType_Extra = intent.getIntExtra(CateGory_Type, 0);
        //2.进入页面的打点
        if (categoryType_Extra == CateGory_Type_Whole) {
            setPageEvent(new PageEvent(1004, categoryId_Extra));
        } else if (categoryType_Extra == CateGory_Type_Gears) {
            setPageEvent(new PageEvent(10013, categoryId_Extra));
        }

        mViewPager = (ViewPager) findViewById(R.id.vp_2);
        mTabLayout = (CustomTabLayout) findViewById(R.id.tab_layout_2);
        tvTitle = (TextView) findViewById(R.id.title);
        // The back listener is attached before the id check, so back still works on the error
        // screen.
        findViewById(R.id.back).setOnClickListener(this);

        //3.无品类id跳转，显示异常
        if (StringUtils.isEmpty(categoryId_Extra)) {
            // Returning here sends no request and leaves the retry, filter and tab listeners
            // unattached.
            showErrorView("数据异常,请返回重试");
            return;
        }
        //4.加载品类数据
        loadData();
        //5.异常界面(点击重新请求数据)
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A retry repeats the same request with the id taken from the Intent.
                loadData();
            }
        });
        //6.弹出筛选
        findViewById(R.id.img_select).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Until category data has arrived there is nothing to filter, so the click is
                // ignored.
                if (categoryList == null)
                    return;
                // The current tab's id is taken from categoryList by tab index and passed to the
                // popup together with the list.
                String categoryId = null;
                if (mTabLayout != null)
                    categoryId = categoryList.get(mTabLayout.getCurrentTab()).getCategoryId();
                ((ImageView) findViewById(R.id.img_select)).setImageResource(R.mipmap.ic_up);
                // While the popup is open, the arrow points up and the bg view is shown; onDismiss
                // reverses both.
                View bg = findViewById(R.id.bg);
                bg.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bg, View.VISIBLE);
                getCategoryUtils().showCategoryPopup(OtherCategoryActivity.this,
                        findViewById(R.id.layout_tab),
                        categoryList,
                        categoryId,
                        new CategoryPopup.CategorySelectListener() {
                            @Override
                            public void onCategorySelected(String categoryId) {
                                try {
                                    // The chosen id is mapped back to a position in categoryList.
                                    // A negative result means no match and leaves the tab as it
                                    // is, and any exception is logged with the tab unchanged.
                                    int posision = getCategoryUtils().getCategoryPosition(categoryList, categoryId);
                                    if (posision >= 0 && mTabLayout != null)
                                        mTabLayout.setCurrentItem(posision);
                                } catch (Exception e) {
                                    Logger.e(TAG, "categorySelected  : " + e.getMessage());
                                }
                            }

                            @Override
                            public void onDismiss() {
                                ((ImageView) findViewById(R.id.img_select)).setImageResource(R.mipmap.ic_down);
                                View bgView = findViewById(R.id.bg);
                                bgView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(bgView, View.GONE);
                            }
                        });

            }
        });
        mTabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
            @Override
            public void onTabSelected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_category);

        initView();
    }

    /**
     * @param data 子品类页面
     */
    @Override
    public void showSubCategory(CategoryData data) {
        // The loading view is dismissed first; a null category info leaves the title unchanged.
        dismissLoading();
        if (data.getCategoryInfo() != null) {
            String name = data.getCategoryInfo().getName();
            name = StringUtils.isEmpty(name) ? "" : name;
            tvTitle.setText(name);
        }

        // A null child list becomes an empty list, so the size check and the adapter always get a
        // list.
        if (data.getChildList() == null) {
            categoryList = new ArrayList<>();
        } else {
            categoryList = data.getChildList();
        }
        // size is taken before the adapter inserts the recommend entry. With no children the tab
        // strip is therefore hidden, while for non-gears types the pager still shows the single
        // recommend page.
        int size = categoryList.size();
        // Both filter views start hidden and are shown only when there are sub-categories; the one
        // found by its numeric id always follows img_select.
        View imgSelect = findViewById(R.id.img_select);
        imgSelect.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(imgSelect, View.GONE);
        View imgSelectExtra = findViewById(2131231426);
        imgSelectExtra.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(imgSelectExtra, View.GONE);
        if (size > 0) {
            View layoutTab = findViewById(R.id.layout_tab);
            layoutTab.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layoutTab, View.VISIBLE);
            View selectView = findViewById(R.id.img_select);
            selectView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectView, View.VISIBLE);
            View extraView = findViewById(2131231426);
            extraView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(extraView, View.VISIBLE);

            // Tab widths are known only after layout, so the fit check waits for the first global
            // layout pass.
            findViewById(R.id.layout_tab).getViewTreeObserver().addOnGlobalLayoutListener(new
                    ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the check runs
                            // only once. removeOnGlobalLayoutListener exists from API 16, and
                            // older versions use the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                findViewById(R.id.layout_tab).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                findViewById(R.id.layout_tab).getViewTreeObserver().removeGlobalOnLayoutListener
                                        (this);
                            }

                            int Width = findViewById(R.id.layout_tab).getWidth();
                            int tabTotalWidth = mTabLayout.getCustomTabWidth();
                            Logger.i(TAG, "onGlobalLayout  : " + Width + "   " + tabTotalWidth);
                            // If all the tabs fit in the strip, the filter views are hidden and
                            // the tabs are spaced equally. For example, a 1080 px strip with tabs
                            // totalling 900 px hides them, while 1200 px of tabs keeps the filter
                            // visible.
                            if (tabTotalWidth <= Width) {
                                View selectButton = findViewById(R.id.img_select);
                                selectButton.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(selectButton, View.GONE);
                                View selectExtra = findViewById(2131231426);
                                selectExtra.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(selectExtra, View.GONE);
                                mTabLayout.setTabSpaceEqual(true);
                            }
                        }
                    });


        } else {
            View layoutTab = findViewById(R.id.layout_tab);
            layoutTab.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layoutTab, View.GONE);
        }

        // The adapter constructor adds the recommend entry to categoryList, so the tab layout,
        // attached afterwards, sees the final list.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryList);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Pages come from categoryList, the same list the tabs and the filter popup use; getItem
     * builds each page's fragment when the pager asks for it.
     */
    protected class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            // Stores the given list in the activity field, replacing any earlier one, before the
            // recommend entry is inserted into it.
            OtherCategoryActivity.this.categoryList = categoryList;

            addRecommendCategory();

        }

        // The "推荐" tab is added for every type except gears
        private void addRecommendCategory() {
            if (categoryType_Extra == CateGory_Type_Gears)
                return;

            Category category = new Category();
            category.setCategoryId("0");
            category.setName("推荐");
            // A null list is replaced with an empty one so the insert always has a target; index 0
            // puts the recommend entry first.
            if (categoryList == null)
                categoryList = new ArrayList<>();

            categoryList.add(0, category);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // An entry is the recommend page only when its id is "0" and its name is "推荐", which
            // is what addRecommendCategory inserts.
            String categoryId = categoryList.get(position).getCategoryId();
            String name = categoryList.get(position).getName();
            if ("0".equals(categoryId) && "推荐".equals(name)) {
                if (categoryType_Extra == CateGory_Type_Whole) {
                    // The whole-type recommend page is keyed by the parent category id from the
                    // Intent, not by the entry's own "0".
                    return WholeWordRecommondFragment.newInstance(new RecyclerViewTemp(6, categoryId_Extra));
                } else {
                    return NomalListFragment.newInstance(new RecyclerViewTemp(-1, categoryId))
                            .setSortType(2);
                }
            } else {
                // Ordinary entries use the gears list fragment for the gears type and the normal
                // list fragment, with sort type 2, for every other type.
                if (categoryType_Extra == CateGory_Type_Gears) {//档位
                    return GearslListFragment.newGearslListInstance(
                            new RecyclerViewTemp(2, categoryId));
                } else {
                    return NomalListFragment.newInstance(new RecyclerViewTemp(-1, categoryId))
                            .setSortType(2);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the entry names, so the recommend tab reads "推荐".
            return categoryList.get(position).getName();
        }


    }

    @Override
    public CategoryPresenter createPresenter() {
        return new CategoryPresenter();
    }



}
