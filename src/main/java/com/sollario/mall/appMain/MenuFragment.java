/*
 * Hosts the main screen's bottom tab bar and swaps the page fragments shown in its content
 * container. Tab clicks, switchTab calls and login, logout and city-change events all lead to
 * showTab, which hides every page created so far, restyles the old and new tab, then adds or
 * re-shows the chosen page in one transaction and sets the status bar style. Each page is created
 * the first time its tab code is chosen and is kept in a field afterwards. The static currentIndex
 * records the selected tab code, and the event handler reads it to decide whether to redirect. The
 * cart badge count arrives from the cart provider, from an immediate-notification callback, and
 * again from the stored value on each resume.
 */
package com.sollario.mall.appMain;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.colleague.page.ColleagueBuyFragment;
import com.sollario.mall.enterprise.page.EnterpriseFragment;
import com.sollario.mall.goodbusiness.page.DiscoverFragment;
import com.sollario.mall.goodbusiness.page.IndexFragment;
import com.sollario.mall.orders.page.ShoppingCartFragment;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.user.page.UserIndexFragment;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.util.UpdateCircleDotUtils;

import app.event.EventNotifier;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;

import app.order.CartProvider;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.navigation.city.MovieProvider;

import app.location.service.AnalyticsManager;

/**
 * Tab codes used across the methods are 1 home, 3 discover, 4 cart, 5 mine, 6 enterprise welfare
 * and 7 colleague buy. The value 0 means no tab is selected, and initData and the login handler
 * reset to it before calling showTab.
 */
public class MenuFragment extends MallBaseFragment implements View.OnClickListener {
    private final String TAG = "MenuFragmentDemo";
    /**
     * Read once in initData. It only decides, by being non-null, whether updateCircleDot runs
     * during setup.
     */
    private UpdateInfo updateInfo;
    private LinearLayout layoutIndex;
    private LinearLayout layoutDiscover;
    private LinearLayout layoutEnterprise;
    private LinearLayout layoutCart;
    private LinearLayout layoutMy;
    private LinearLayout layoutColleagueBuy;
    private ImageView ivIndex;
    private ImageView ivEnterprise;
    private ImageView ivDiscover;
    private ImageView ivCart;
    private ImageView ivMy;
    private ImageView ivColleagueBuy;
    private TextView tvIndex;
    private TextView tvEnterprise;
    private TextView tvDiscover;
    private TextView tvCart;
    private TextView tvMy;
    private TextView tvColleagueBuy;

    /**
     * Each page stays null until showTab first selects its tab code, and is then reused. showTab
     * hides every non-null page before it shows the chosen one.
     */
    private IndexFragment indexFragment;
    private DiscoverFragment discoverFragment;
    private EnterpriseFragment enterpriseFragment;
    private ShoppingCartFragment shoppingCartFragment;
    private UserIndexFragment userIndexFragment;
    private ColleagueBuyFragment colleagueBuyFragment;
    /**
     * Taken from the host activity on the first showTab call and reused afterwards.
     * removeLegacyPages looks up the same activity manager on its own.
     */
    private FragmentManager fragmentManager = null;
    //加入购物车数量
    private int cartNum = 0;
    /**
     * Red dot that updateCircleDot shows when an update or a privacy change is pending.
     */
    private ImageView ivUpdateCircle;
    // 需要选择城市后再进入企业福利
    private boolean pendingSelectCity = false;
    /**
     * Holds the selected tab code, or 0 before any selection. onEvent compares it with 7 to decide
     * whether the colleague-buy page must be left or retried after a login change.
     */
    public static int currentIndex = 0;
    /**
     * Created by the first setCartNum call and bound to the cart icon. Later calls only change the
     * number, so the badge is bound once per instance.
     */
    private QBadgeView badgeView = null;


    /**
     * Looks up every tab view under rootView, so onCreateView must inflate rootView first. This
     * must also run before initData, because showTab(1) there restyles these views. It then
     * requests the cart count and hides the colleague-buy tab.
     */
    @Override
    public void initView2() {
        layoutIndex = rootView.findViewById(R.id.l_index);
        layoutDiscover = rootView.findViewById(R.id.l_discover);
        layoutEnterprise = rootView.findViewById(R.id.l_enterprise);
        layoutCart = rootView.findViewById(R.id.l_cart);
        layoutMy = rootView.findViewById(R.id.l_my);
        layoutColleagueBuy = rootView.findViewById(R.id.l_colleague_buy);
        ivIndex = rootView.findViewById(R.id.iv_index);
        ivEnterprise = rootView.findViewById(R.id.iv_enterprise);
        ivDiscover = rootView.findViewById(R.id.iv_discover);
        ivCart = rootView.findViewById(R.id.iv_cart);
        ivMy = rootView.findViewById(R.id.iv_my);
        ivColleagueBuy = rootView.findViewById(R.id.iv_colleague_buy);
        tvIndex = rootView.findViewById(R.id.tv_index);
        tvEnterprise = rootView.findViewById(R.id.tv_enterprise);
        tvDiscover = rootView.findViewById(R.id.tv_discover);
        tvCart = rootView.findViewById(R.id.tv_cart);
        tvMy = rootView.findViewById(R.id.tv_my);
        tvColleagueBuy = rootView.findViewById(R.id.tv_colleague_buy);
        ivUpdateCircle = (ImageView) findView(R.id.iv_updateCircle);
        layoutIndex.setOnClickListener(this);
        layoutDiscover.setOnClickListener(this);
        layoutEnterprise.setOnClickListener(this);
        layoutCart.setOnClickListener(this);
        layoutMy.setOnClickListener(this);
        layoutColleagueBuy.setOnClickListener(this);
        // The count reaches the badge through setCartNum, which binds the badge to iv_cart. That
        // view must therefore already be in the inflated layout.
        loadCartNum();
        updateColleagueBuyVisibility();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subTAG = "MenuFragmentDemo";
        // These three event codes are the ones onEvent handles. onDestroy removes the
        // subscription, so subscribe and remove must stay paired.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City, EventType.EventType_LoginOut, EventType.EventType_Login}, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_business_main, null);
        // Order matters here: initData's showTab(1) calls setTabChecked, which needs the views
        // that initView2 has just found.
        initView2();
        initData();
        return rootView;
    }

    //点击TABITEM
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_index://首页
                trackTabClick("首页");
                showTab(1);
                break;
            case R.id.l_enterprise://企业福利
                trackTabClick("企业福利");
                // The enterprise tab goes through onEnterpriseClick instead of calling showTab(6)
                // directly, because it may first need a business city.
                onEnterpriseClick();
                break;
            case R.id.l_cart://购物车
                trackTabClick("购物车");
                showTab(4);
                break;
            case R.id.l_my://我的
                trackTabClick("我的");
                showTab(5);
                break;
            case R.id.l_colleague_buy://同事购
                trackTabClick("同事团");
                showTab(7);
                break;
            default:
                break;
        }
    }

    /**
     * 企业福利  点击
     */
    private void onEnterpriseClick() {
        // The city check runs only while the enterprise page does not exist yet. Once it has been
        // created, later clicks go straight to showTab(6).
        if (enterpriseFragment == null) {
            SelectBusinessCity cycleCity = CityUtils.getInstance().getBusinessCityWithGPS(getActivity());
            int cityId = 0;
            String cityName = "";
            if (cycleCity != null) {
                cityId = cycleCity.getCityId();
                cityName = cycleCity.getCityName();
            }
            // A null city, an empty name or an id of 0 each count as no city. For example, a city
            // with id 0 and a non-empty name still opens the city picker, and the tab does not
            // change.
            if (StringUtils.isEmpty(cityName) || cityId == 0) {
                // toSelectCity sets pendingSelectCity. The city-change event then makes onEvent
                // click the enterprise layout again, and this check runs once more.
                toSelectCity();
                return;
            }
        }
        showTab(6);
    }

    /**
     * 底部切换
     *
     * @param mainType
     * @param obj
     */
    public void switchTab(int mainType, Object obj) {
        // showTab runs first so that, for code 7, the colleague-buy page exists before the pending
        // tab is handed to it. If the page was not created, for instance because the login check
        // failed, obj is dropped.
        showTab(mainType);
        if (7 == mainType) {
            if (obj != null && colleagueBuyFragment != null) {
                // obj must box an int here. Any other type makes this cast throw a
                // ClassCastException.
                int defaultTab = (int) obj;
                colleagueBuyFragment.setPendingTab(defaultTab);
            }
        }
    }

    /**
     * 数据统计用
     *
     * @param event
     */
    private void trackTabClick(String event) {
        // Each tab click is logged as one analytics event under the same event id and key. Only
        // the label passed in changes.
        AnalyticsManager.getInstance().trackEvent(getActivity(), BaiduEventEnum.E10001, "分类名称", event);
    }

    /**
     * 切换选中底部tab
     *
     * @param next
     */
    private void showTab(int next) {
        // Codes of 0 or below are ignored, and so is reselecting the current tab. A repeated click
        // on the same tab therefore does nothing.
        if (next <= 0) {
            return;
        }
        if (currentIndex == next) return;
        boolean isNext7 = false;
        if (fragmentManager == null) {
            // The pages live in the activity's support fragment manager, not in a child manager of
            // this fragment. removeLegacyPages clears old pages from that same manager.
            fragmentManager = getFragmentActivity().getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing page is hidden in this one transaction, and onStart2 is called on each
        // one as it is hidden. The chosen page is shown or added again below, so nothing flickers
        // between the hide and the show.
        if (indexFragment != null) {
            transaction.hide(indexFragment);
            indexFragment.onStart2();
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
            discoverFragment.onStart2();
        }
        if (enterpriseFragment != null) {
            transaction.hide(enterpriseFragment);
            enterpriseFragment.onStart2();
        }
        if (shoppingCartFragment != null) {
            transaction.hide(shoppingCartFragment);
            shoppingCartFragment.onStart2();
        }
        if (userIndexFragment != null) {
            transaction.hide(userIndexFragment);
            userIndexFragment.onStart2();
        }
        if (colleagueBuyFragment != null) {
            transaction.hide(colleagueBuyFragment);
            colleagueBuyFragment.onStart2();
        }
        // Equal codes already returned above, so this branch runs on every call that gets this
        // far. On the first call currentIndex is 0, and setTabUnchecked(0) falls to its default
        // and changes nothing.
        if (currentIndex != next) {
            setTabChecked(next);
            setTabUnchecked(currentIndex);
        }
        // currentIndex is static, so its value is shared by every MenuFragment instance and
        // outlives any one of them. initData therefore clears it before its first showTab(1), so a
        // new instance does not start from the last tab selected.
        currentIndex = next;
        switch (next) {
            case 1://首页
                if (indexFragment == null) {
                    indexFragment = IndexFragment.newInstance();
                    transaction.add(R.id.content, indexFragment, "indexfragment");
                } else {
                    // An existing page that is not currently added is added again under its tag
                    // instead of being shown. onReshow runs only for a page that is already added.
                    if (indexFragment.isAdded()) {
                        indexFragment.onReshow();
                        transaction.show(indexFragment);
                    } else {
                        transaction.add(R.id.content, indexFragment, "indexfragment");
                    }
                }
                break;
            case 3:
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    transaction.add(R.id.content, discoverFragment, "discoverfragment");
                } else {
                    if (discoverFragment.isAdded()) {
                        discoverFragment.onReshow();
                        transaction.show(discoverFragment);
                    } else {
                        transaction.add(R.id.content, discoverFragment, "discoverfragment");
                    }
                }
                break;
            case 6://企业福利
                if (enterpriseFragment == null) {
                    enterpriseFragment = EnterpriseFragment.newInstance();
                    transaction.add(R.id.content, enterpriseFragment, "enterprisefragment");
                } else {
                    if (enterpriseFragment.isAdded()) {
                        enterpriseFragment.onReshow();
                        transaction.show(enterpriseFragment);
                    } else {
                        transaction.add(R.id.content, enterpriseFragment, "enterprisefragment");
                    }
                }
                break;
            case 4://购物车
                if (shoppingCartFragment == null) {
                    shoppingCartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.content, shoppingCartFragment, "shoppingcartfragment");
                } else {
                    if (shoppingCartFragment.isAdded()) {
                        shoppingCartFragment.onReshow();
                        transaction.show(shoppingCartFragment);
                    } else {
                        transaction.add(R.id.content, shoppingCartFragment, "shoppingcartfragment");
                    }
                }
                break;
            case 5://我的
                if (userIndexFragment == null) {
                    userIndexFragment = new UserIndexFragment();
                    transaction.add(R.id.content, userIndexFragment, "userindexfragment");
                } else {
                    if (userIndexFragment.isAdded()) {
                        userIndexFragment.onReshow();
                        transaction.show(userIndexFragment);
                    } else {
                        transaction.add(R.id.content, userIndexFragment, "userindexfragment");
                    }
                }
                break;
            case 7://同事购
                // This is set before the login check on purpose. If ValidityLogin() fails, the method
                // returns before commitAllowingStateLoss(), so the hides are never applied and the
                // status bar is left as it was. By then, though, currentIndex is already 7 and the
                // tab icons have already been switched.
                isNext7 = true;
                if (!ValidityLogin())
                    return;
                if (colleagueBuyFragment == null) {
                    colleagueBuyFragment = new ColleagueBuyFragment();
                    transaction.add(R.id.content, colleagueBuyFragment, "colleaguefragment");
                } else {
                    if (colleagueBuyFragment.isAdded()) {
                        colleagueBuyFragment.onReshow();
                        transaction.show(colleagueBuyFragment);
                    } else {
                        transaction.add(R.id.content, colleagueBuyFragment, "colleaguefragment");
                    }
                }
                break;
            default:

                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state. The cost is that the change can be lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
        // setLightStatusBar receives false only for code 7 and true for every other code that
        // reaches this point.
        if (isNext7) {
            StatusBarUtils.setLightStatusBar(activity, false);
        } else {
            StatusBarUtils.setLightStatusBar(activity, true);
        }
    }

    /**
     * Gives the tab for code i its checked icon and colorPrimary text. Codes without a case, such
     * as 0, change nothing, so the codes here must match those used in showTab.
     */
    private void setTabChecked(int i) {
        switch (i) {
            case 1://首页
                ivIndex.setImageResource(R.drawable.icon_tab_index_checked);
                tvIndex.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            case 3:
                ivDiscover.setImageResource(R.drawable.icon_tab_index);
                tvDiscover.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            case 6://企业福利
                ivEnterprise.setImageResource(R.drawable.menu_tab_enterprise_checked);
                tvEnterprise.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            case 4://购物车
                ivCart.setImageResource(R.drawable.icon_tab_shop_cart_checked);
                tvCart.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            case 5://我的
                ivMy.setImageResource(R.drawable.icon_tab_my_checked);
                tvMy.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            case 7://同事购
                ivColleagueBuy.setImageResource(R.drawable.icon_tab_colleague_buy_checked);
                tvColleagueBuy.setTextColor(getFragmentActivity().getResources().getColor(R.color.colorPrimary));
                break;
            default:

                break;
        }
    }

    /**
     * Counterpart of setTabChecked: it restores the plain icon and the bg_text_title color for
     * code i. showTab calls it with the previous code after checking the new one.
     */
    private void setTabUnchecked(int i) {
        switch (i) {
            case 1://首页
                ivIndex.setImageResource(R.drawable.icon_tab_index);
                tvIndex.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            case 3:
                ivDiscover.setImageResource(R.drawable.icon_tab_index);
                tvDiscover.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            case 6://企业福利
                ivEnterprise.setImageResource(R.drawable.menu_tab_enterprise);
                tvEnterprise.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            case 4://购物车
                ivCart.setImageResource(R.drawable.icon_tab_shop_cart);
                tvCart.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            case 5://我的
                ivMy.setImageResource(R.drawable.icon_tab_my);
                tvMy.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            case 7://同事购
                ivColleagueBuy.setImageResource(R.drawable.icon_tab_colleague_buy);
                tvColleagueBuy.setTextColor(getFragmentActivity().getResources().getColor(R.color.bg_text_title));
                break;
            default:

                break;
        }
    }

    /**
     * Whenever the provider answers, the count goes to setCartNum, which stores it and redraws the
     * badge.
     */
    private void loadCartNum() {
        CartProvider.getInstance().getCartNum(getFragmentActivity(), new CartUtils.CartNumCallback() {
            @Override
            public void onCount(int num) {
                setCartNum(num);
            }
        });
    }


    @Override
    public void onResume2() {
        super.onResume2();
        // The badge is redrawn from the stored cartNum rather than from a new request. The count
        // is therefore only as fresh as the last provider callback or badge notification.
        setCartNum(cartNum);
        updateCircleDot();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onEvent(int eventCode, Object obj) {
        super.onEvent(eventCode, obj);
        Logger.i(TAG, "onEvent  : " + eventCode);
        // On logout, a user on the colleague-buy tab is moved to home, and the cart count is
        // fetched again for the logged-out state.
        if (EventType.EventType_LoginOut == eventCode) {
            if (currentIndex == 7) {
                showTab(1);
            }
            loadCartNum();
            updateColleagueBuyVisibility();
        } else if (EventType.EventType_Change_Business_City == eventCode) {
            // Only a city change that toSelectCity asked for reopens the enterprise tab. The flag
            // is cleared before the simulated click, which runs onClick and onEnterpriseClick
            // again, so a later city change does not repeat it unless a new request is made.
            if (pendingSelectCity) {
                pendingSelectCity = false;
                findView(R.id.l_enterprise).performClick();
            }
        } else if (EventType.EventType_Login == eventCode) {
            Logger.d(TAG, "currentIndex:" + currentIndex);
            if (currentIndex == 7) {
                // currentIndex is reset to 0 so that showTab(7) is not skipped by its same-tab
                // check. This retries code 7 when an earlier attempt failed the login check but
                // left currentIndex at 7.
                currentIndex = 0;
                showTab(7);
            }
            updateColleagueBuyVisibility();
        }
    }

    //更新同事购可见性
    public void updateColleagueBuyVisibility() {
        // The colleague-buy tab is hidden unconditionally. Calls after login or logout keep it
        // hidden.
        layoutColleagueBuy.setVisibility(View.GONE);
    }


    private void toSelectCity() {
        // The flag is set before the picker opens, so the city-change event that follows a
        // selection can reopen the enterprise tab in onEvent.
        pendingSelectCity = true;
        MovieProvider.getInstance().toSelectCity(getActivity(), 4, -1, "");
    }


    /**
     * Removes any pages still registered under the four tags in the activity's manager, all in one
     * transaction. Tags that are absent or not added are skipped. Any exception while building or
     * committing the transaction is caught and ignored.
     */
    public void removeLegacyPages() {
        try {
            FragmentActivity activity = getFragmentActivity();
            FragmentManager fManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fManager.beginTransaction();
            Fragment fragment_1 = fManager.findFragmentByTag("MoviePage");
            Fragment fragment_2 = fManager.findFragmentByTag("CinemaPage");
            Fragment fragment_3 = fManager.findFragmentByTag("ActivePage");
            Fragment fragment_4 = fManager.findFragmentByTag("MinePage");
            if (fragment_1 != null && fragment_1.isAdded()) {
                transaction.remove(fragment_1);
            }
            if (fragment_2 != null && fragment_2.isAdded()) {
                transaction.remove(fragment_2);
            }
            if (fragment_3 != null && fragment_3.isAdded()) {
                transaction.remove(fragment_3);
            }
            if (fragment_4 != null && fragment_4.isAdded()) {
                transaction.remove(fragment_4);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }


    private void initData() {
        // Both fields are reset before showTab(1). If currentIndex were already 1, showTab would
        // return early and no page would be added. Resetting pendingSelectCity drops any picker
        // request left from before.
        pendingSelectCity = false;
        currentIndex = 0;
        showTab(1);
        updateInfo = UpdateCircleDotUtils.getInstance().getUpdateInfo();
        if (updateInfo != null) {
            updateCircleDot();
        }
        // Registered under one scene key, which onDestroy removes by the same key. param must box
        // an int: a null param is skipped, and any other type fails the cast and is only logged.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_updatemenuBadge, new ImmediateCallback() {
            @Override
            public void onImmediate(Object param) {
                if (param != null) {
                    try {
                        int num = (int) param;
                        setCartNum(num);
                    } catch (Exception e) {
                        Logger.i(TAG, "EventImmediateNotification callBack  : " + e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 更新版本圆点显示
     */
    public void updateCircleDot() {
        // The update check comes first. The privacy check runs only when no update dot is due, and
        // the dot is hidden only when both checks are false.
        if (UpdateCircleDotUtils.getInstance().isShowUpdateCircleDot(context)) {
            ivUpdateCircle.setVisibility(View.VISIBLE);
        } else if (PrivacyUtils.IsPrivacyShowRedDot(context)) {//如果隐私政策更新了 也要显示小红点
            ivUpdateCircle.setVisibility(View.VISIBLE);
        } else {
            ivUpdateCircle.setVisibility(View.GONE);
        }
    }

    private void setCartNum(int cartNum) {
        // The count is stored before any drawing, so it survives a drawing failure and onResume2
        // can redraw it later.
        this.cartNum = cartNum;
        try {
            if (badgeView == null) {
                badgeView = new QBadgeView(getActivity());
                badgeView.bindTarget(rootView.findViewById(R.id.iv_cart));
            }
            Logger.i(TAG, "setCartNum  : " + cartNum);
            // A count of 0 or below is drawn as 0. Apart from the number, both branches apply the
            // same styling, so a negative count looks like an empty cart.
            if (cartNum <= 0) {
                badgeView.setBadgeNumber(0)
                        .setGravityOffset(0f, -3f, true)
                        .setBadgeTextSize(9f, true)
                        .setBadgeGravity(Gravity.END | Gravity.TOP)
                        .stroke(getResources().getColor(R.color.white), 1.1f, true)
                        .setShowShadow(false)
                        .setBadgeTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                badgeView.setBadgeNumber(cartNum)
                        .setGravityOffset(0f, -3f, true)
                        .setBadgeTextSize(9f, true)
                        .setBadgeGravity(Gravity.END | Gravity.TOP)
                        .stroke(getResources().getColor(R.color.white), 1.1f, true)
                        .setShowShadow(false)
                        .setBadgeTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            // Any exception while creating or styling the badge is logged and ignored, and the
            // stored count stays unchanged.
            Logger.e(TAG, "setCartNum  : " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Drops the event subscription from onCreate and the badge callback from initData, so
        // neither can call into this fragment after it is destroyed.
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updatemenuBadge);
    }
}
