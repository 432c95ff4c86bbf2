/*
 * Shows a business's delivery vouchers in one of two modes chosen by an intent extra. In template
 * mode the presenter loads a template whose groups become ViewPager tabs, each tab holding a list
 * fragment. In list mode it loads one group and places a single list fragment in a container.
 * Results come back through showTempData or showTempGroupData. tempGroupList is shared by the
 * tabs, the pager adapter and the category popup. The category button stays visible only while the
 * tabs are wider than their container.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherTemp;
import com.sollario.mall.goodbusiness.model.entity.DeliveryVocherTempGroup;
import com.sollario.mall.goodbusiness.page.productview.DeliveryVoucherListFragment;

import java.util.ArrayList;
import java.util.List;

import app.goods.popup.CategoryUtils;
import app.presenter.TopicTemplatePresenter;
import app.sift.CategoryPopup;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.view.DeliveryVoucherView;

/**
 * 配送券商家
 */

public class DeliveryVoucherActivity extends MvpMallBaseActivity<DeliveryVoucherView, TopicTemplatePresenter> implements DeliveryVoucherView, View.OnClickListener {

    /**
     * Log tag used by this activity and its inner adapter.
     */
    public static final String TAG = "DeliveryVoucherActivity";
    /**
     * Intent extra key for the business id string; an empty or missing value puts the screen into
     * the error view.
     */
    public static final String BuinessID = "BuinessID";//业务对象
    /**
     * Intent extra key for the page mode; initView falls back to Page_Type_Temp when it is absent.
     */
    public static final String Page_Type = "Page_Type"; //配送券业务页面类型
    public static final int Page_Type_Temp = 1;         //配送券模板页面
    public static final int Page_Type_List = 2;         //配送券列表页面

    /**
     * Decides which layout section is shown and which presenter call loadData makes.
     */
    private int showPageType;          //当前显示的页面
    private String buinessId;
    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Null until showTempData runs, then never null, because a missing server list is replaced by
     * an empty one. The adapter constructor assigns this same field, and the category click does
     * nothing while it is null.
     */
    private List<DeliveryVocherTempGroup> tempGroupList;
    private TextView tvTitle;
    private TempGroupAdapter pagerAdapter;
    /**
     * Created lazily by getCategoryUtils, so the same instance serves both showPopup and
     * getPosition.
     */
    private CategoryUtils categoryUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_delivery_voucher);
        initView();
    }


    @Override
    public void initView() {
        // On KitKat and later the title bar gets top padding equal to the status bar height, so
        // its content sits below the status bar.
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_title).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // The shared title view is hidden; this screen writes its title into tv_title instead.
        View view = findViewById(R.id.title_view);
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);

        Intent intent = getIntent();
        buinessId = intent.getStringExtra(BuinessID);
        showPageType = intent.getIntExtra(Page_Type, Page_Type_Temp);
        // Records a page event with a mode-specific id and the business id; any other mode value
        // records no event.
        if (showPageType == Page_Type_List) {
            setPageEvent(new PageEvent(10015, buinessId));
        } else if (showPageType == Page_Type_Temp) {
            setPageEvent(new PageEvent(10016, buinessId));
        }
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabMenu);
        tvTitle = findViewById(R.id.tv_title);
        // The back listener is attached before the empty-id check, so the user can still leave the
        // error screen.
        findViewById(R.id.navBack).setOnClickListener(this);
        /**验证buinessid是否为空*/
        if (StringUtils.isEmpty(buinessId)) {
            showErrorView("数据异常,请返回重试");
            return;
        }
        /**根据页面类型调整页面显示*/
        if (showPageType == Page_Type_Temp) {
            View viewTempPage = findViewById(R.id.linear_gds_deliver_template);
            viewTempPage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewTempPage, View.VISIBLE);
            View viewListPage = findViewById(R.id.linear_gds_deliver_voucher);
            viewListPage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewListPage, View.GONE);
        } else if (showPageType == Page_Type_List) {
            View viewListPage = findViewById(R.id.linear_gds_deliver_voucher);
            viewListPage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewListPage, View.VISIBLE);
            View viewTempPage = findViewById(R.id.linear_gds_deliver_template);
            viewTempPage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewTempPage, View.GONE);
        }
        // The request is asynchronous; the result arrives later in showTempData or
        // showTempGroupData.
        loadData();

        // Retry simply runs loadData again, which re-checks the id and shows the loading state
        // again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                loadData();
            }
        });

        findViewById(R.id.imgcategory).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Before the first template result arrives there are no categories, so the click
                // is ignored.
                if (tempGroupList == null) {
                    return;
                }
                String curSelectCode = null;
                if (mTabLayout != null) {
                    // The current tab index is used directly as an index into tempGroupList; this
                    // works because the tabs are built from that same list in the same order.
                    DeliveryVocherTempGroup tempGroup = tempGroupList.get(mTabLayout.getCurrentTab());
                    curSelectCode = tempGroup.getGroupCode();
                }
                ImageView ivCategory = findViewById(R.id.imgcategory);
                // While the popup is open the icon changes and a mask is shown; onDismiss undoes
                // both.
                ivCategory.setImageResource(R.drawable.ic_store_menu);
                View viewMask = findViewById(R.id.view_category_mask);
                viewMask.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewMask, View.VISIBLE);
                // Builds (code, name) pairs in tab order, so a pair's position in this list equals
                // its tab index.
                List<Pair<String, String>> categories = new ArrayList<>();

                for (DeliveryVocherTempGroup group : tempGroupList) {
                    categories.add(new Pair<>(group.getGroupCode(), group.getGroupName()));
                }

                getCategoryUtils().showPopup(DeliveryVoucherActivity.this, findViewById(R.id.tab_menu), categories, curSelectCode, new CategoryPopup.CategorySelectListener() {
                    @Override
                    public void onCategorySelected(String code) {//分类被选中
                        try {
                            // getPosition maps the chosen code back to an index; a negative result
                            // means no match, and the tab is left unchanged.
                            int position = getCategoryUtils().getPosition(categories, code);
                            if (position >= 0 && mTabLayout != null) {
                                mTabLayout.setCurrentItem(position);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "categorySelected  : " + e.getMessage());
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Restores the category icon and hides the mask after the popup closes.
                        ImageView ivCategory = findViewById(R.id.imgcategory);
                        ivCategory.setImageResource(R.drawable.ic_store_category);
                        View viewMask = findViewById(R.id.view_category_mask);
                        viewMask.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewMask, View.GONE);
                    }
                });

            }
        });

    }

    /**
     * Builds a list-type fragment for one group; showPrice 1 becomes true and any other value, for
     * example 0, becomes false.
     */
    private MallBaseFragment getListFragment(String groupCode, int showPrice) {
        MallBaseFragment fragment = DeliveryVoucherListFragment.newDeliveryVoucherListInstance(new RecyclerViewTemp(Page_Type_List, groupCode, showPrice == 1));
        return fragment;
    }

    /**
     * Guards against an empty id again because the retry button can also call this method. A mode
     * other than 1 or 2 starts no request and shows no loading state.
     */
    private void loadData() {
        if (StringUtils.isEmpty(buinessId)) {
            showErrorView("数据异常,请返回重试");
            return;
        }
        if (showPageType == Page_Type_Temp) {
            showLoading();
            getPresenter().loadTemplateData(buinessId);
        } else if (showPageType == Page_Type_List) {
            showLoading();
            getPresenter().loadTemplateGroupData(buinessId);
        }
    }

    @Override
    public TopicTemplatePresenter createPresenter() {
        return new TopicTemplatePresenter();
    }

    /**
     * Only the back button is handled here; every other id is ignored.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.navBack) {
            finish();
        }
    }

    @Override
    public void showTempData(DeliveryVocherTemp temp) {
        // A null template is treated as a network failure, and the error view is shown with retry
        // enabled.
        dismissLoading();
        if (temp == null) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }
        String title = temp.getTemplateName();
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        tvTitle.setText(title);
        // A null group list becomes an empty list, so tabNum is 0 and the tab menu is hidden.
        if (temp.getGroupList() == null) {
            tempGroupList = new ArrayList<>();
        } else {
            tempGroupList = temp.getGroupList();
        }
        int tabNum = tempGroupList.size();

        // The category button and its shadow start hidden. They are shown only when tabs exist,
        // and the layout listener may hide them again.
        View imgCategory = findViewById(R.id.imgcategory);
        imgCategory.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(imgCategory, View.GONE);
        View categoryShadow = findViewById(R.id.view_category_shadow);
        categoryShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(categoryShadow, View.GONE);
        if (tabNum > 0) {
            View tab_menu = findViewById(R.id.tab_menu);
            tab_menu.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tab_menu, View.VISIBLE);
            imgCategory = findViewById(R.id.imgcategory);
            imgCategory.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(imgCategory, View.VISIBLE);
            categoryShadow = findViewById(R.id.view_category_shadow);
            categoryShadow.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(categoryShadow, View.VISIBLE);

            // Widths are 0 until layout has run, so the measurement waits for the first global
            // layout and then removes the listener so it runs only once.
            findViewById(R.id.tab_menu).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The removal method was renamed in API 16; older devices use the deprecated
                    // name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById(R.id.tab_menu).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        findViewById(R.id.tab_menu).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int containWidth = findViewById(R.id.tab_menu).getWidth();
                    int totalMenuWidth = mTabLayout.getCustomTabWidth();
                    Logger.i(TAG, "onGlobalLayout  : " + containWidth + "   " + totalMenuWidth);
                    // If the container is 1080 wide and the tabs need 900, they fit: the category
                    // button is hidden and the tabs are spaced equally. If the tabs need 1500, the
                    // button stays.
                    if (totalMenuWidth <= containWidth) {
                        View imgCategory = findViewById(R.id.imgcategory);
                        imgCategory.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(imgCategory, View.GONE);
                        View categoryShadow = findViewById(R.id.view_category_shadow);
                        categoryShadow.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(categoryShadow, View.GONE);
                        mTabLayout.setTabSpaceEqual(true);
                    }
                }
            });
        } else {
            View tab_menu = findViewById(R.id.tab_menu);
            tab_menu.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tab_menu, View.GONE);
        }
        // A new adapter is built on every result, and its constructor stores the list back into
        // tempGroupList. The tab layout is bound only after the adapter has been set on the pager.
        pagerAdapter = new TempGroupAdapter(getSupportFragmentManager(), tempGroupList, temp.getIsShowPrice());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void showTempGroupData(DeliveryVocherGroupInfo group) {
        dismissLoading();
        // A missing group or an empty group code counts as a failure, because no list can be
        // loaded without a code.
        if (group == null || StringUtils.isEmpty(group.getGroupCode())) {
            showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }
        String title = group.getTemplateName();
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        tvTitle.setText(title);
        showDeliveryVoucherListFragment(group);
    }

    /**
     * 显示加载列表
     */
    private void showDeliveryVoucherListFragment(DeliveryVocherGroupInfo groupInfo) {
        // Any fragment already in the container is removed first, and the new list fragment then
        // replaces it, so repeated results never stack.
        if (groupInfo == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MallBaseFragment myFragment = (MallBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (myFragment != null) {
            transaction.remove(myFragment);
        }
        MallBaseFragment fragment = getListFragment(groupInfo.getGroupCode(), groupInfo.getIsShowPrice());
        // transaction.replace runs as the argument expression, so the replace happens even though
        // VdsAgent receives its result.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container, fragment,
                transaction.replace(R.id.fragment_container, fragment));
        // commitAllowingStateLoss avoids the exception a plain commit throws when the result
        // arrives after the activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    //分类名称汇总
    protected class TempGroupAdapter extends FragmentStatePagerAdapter {

        /**
         * Raw flag from the template; getListFragment treats only 1 as showing prices.
         */
        private int showPrice;  //是否显示商品价格

        public TempGroupAdapter(FragmentManager fm, List<DeliveryVocherTempGroup> groupList, int isShowPrice) {
            super(fm);
            // This writes the activity's tempGroupList field, not an adapter field.
            tempGroupList = groupList;
            showPrice = isShowPrice;
        }

        @Override
        public int getCount() {
            return tempGroupList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position with no group still produces a fragment, but with an empty group code.
            String groupCode = getGroup(position) == null ? "" : getGroup(position).getGroupCode();
            MallBaseFragment fragment = getListFragment(groupCode, showPrice);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the group names, or empty when the position has no group.
            return getGroup(position) == null ? "" : getGroup(position).getGroupName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a null or empty list, and for an index out of range, where the
         * exception is caught and logged.
         */
        public DeliveryVocherTempGroup getGroup(int position) {
            try {
                if (tempGroupList != null && tempGroupList.size() > 0) {
                    return tempGroupList.get(position);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getCategory  : " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Lazy accessor; the popup and the position lookup share this single instance.
     */
    public CategoryUtils getCategoryUtils() {
        if (categoryUtils == null) {
            categoryUtils = new CategoryUtils();
        }
        return categoryUtils;
    }
}
