/*
 * Shows the shopping cart in a fragment and turns taps on it into presenter calls, whose results
 * come back through the CartView callbacks further down. onCreate subscribes to login and cart
 * events and attaches the presenter; onCreateView then builds the views in initView2 and starts
 * the first load, and the response handlers rely on the adapter and RecyclerView that initView2
 * created. The adapter's item list and per-item selection flags are the shared state: the
 * select-all icon, total price, menu badge count and the enabled state of the settle and delete
 * rows are recomputed from it. In edit mode selection changes stay local, while outside it they go
 * to the presenter; deletes, some failed changes and incoming cart events trigger a reload.
 */
package com.sollario.mall.orders.page;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.OrderProvider;
import app.order.presenter.ShoppingCartPresenter;
import app.colleague.share.DialogUtils;
import app.event.EventNotifier;
import app.event.ImmediateNotifier;
import app.goods.navigation.GoodsNavigator;
import app.refresh.RefreshLoadMoreListener;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import action.ActionRouter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.CartListAdapter;
import com.sollario.mall.orders.model.cart.CartItemSection;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.cart.RespCartItem;
import com.sollario.mall.orders.utils.CartUtils;

import orders.ui.CartView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 购物车
 */
public class ShoppingCartFragment extends MvpMallBaseFragment<CartView, ShoppingCartPresenter> implements CartView {

    private final String logTag = "ShoppingCartFragment";
    private MallRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private CartListAdapter adapter = null;
    /**
     * Read once in initView2 for the close button's visibility, and checked again after successful
     * count changes and deletes to decide whether to broadcast cart update or delete events.
     */
    private boolean showCloseButton = false; // true 时显示关闭按钮
    private boolean reloadPending = false; // 是否需要重新加载
    /**
     * Fallback toast text used when a failure callback arrives with an empty message.
     */
    private final String loadFailedMsg = "加载失败,请重试";

    private List<Integer> defaultCheckIds = null; // 默认勾选的商品 id

    @Override
    public ShoppingCartPresenter createPresenter2() {
        // The presenter gets the host activity, not this fragment; the view is attached separately
        // in onCreate.
        return new ShoppingCartPresenter(getActivity());
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView2() {
        // 标题
        ((TextView) findView(R.id.title_tv_cart)).setText("购物车");
        // Because the flag is read only here, setShowCloseButton has to be called before
        // onCreateView runs for the button to appear.
        if (showCloseButton) {
            findView(R.id.titlebar_iv_close).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.titlebar_iv_close).setVisibility(View.GONE);
        }
        // 选中数据
        Bundle chooseBundle = getHostActivity().getIntent().getBundleExtra("CartBundle");
        // Only when the host intent carries the bundle are the ids read; otherwise defaultCheckIds
        // keeps its null value.
        if (chooseBundle != null) {
            defaultCheckIds = (List<Integer>) chooseBundle.getSerializable("defaultCheckIds");
        }
        // 金额
        ((TextView) findView(R.id.tv_price)).setText(PriceFormatter.getInstance().formatPrice(0, 11, 16));
        refreshLayout = (MallRefreshLayout) findView(R.id.mallRefreshLayout_cart);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Logger.i(logTag, "onRefresh  : ");
                // Pull-to-refresh asks for the list directly, without a loading view; okCartItem
                // ends the refresh animation with finishRefresh(0).
                getPresenter2().loadCartList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Logger.i(logTag, "onLoadMore  : ");
                // 购物车 无 加载更多
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rv_cart);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CartListAdapter(getHostActivity());
        adapter.setActionListener(new CartListAdapter.CartActionListener() {
            @Override
            public void onItemCheck(CartSkuItem cartItem) {
                if (cartItem == null) return;
                // Outside edit mode a tap on a sold-out item is ignored; in edit mode this check
                // is skipped and the tap goes through to selectItems.
                if (adapter != null && !adapter.isEditMode()) { // 非编辑模式下，沽清商品不可选中
                    if (CartSkuItem.selectedLimit_Disabled == cartItem.getSelectedDisabled())
                        return;
                }
                int chooseMode = CartUtils.MODE_REPLACE;
                int operationChoice = CartUtils.SELECT_MODE_ITEMS;
                List<Integer> choice = new ArrayList<>();
                choice.add(cartItem.getSkuId());
                // The tap toggles: an item that is already checked is sent with SELECT_MODE_ALL,
                // which selectItems turns into the unchecked state, and an unchecked one keeps
                // SELECT_MODE_ITEMS, which means checked. For example, tapping checked sku 5 in
                // edit mode leaves sku 5 unchecked.
                if (CartSkuItem.selectedFlagHasCheck == cartItem.getSelected())
                    operationChoice = CartUtils.SELECT_MODE_ALL;
                if (choice.size() > 0)
                    selectItems(choice, chooseMode, operationChoice);
            }

            @Override
            public void onItemRemove(CartSkuItem cartItem) {
                // Deletion only starts from the "确定" button; cancel has no listener and just
                // closes the dialog.
                DialogUtils.showConfirmDialog(getHostActivity(), "是否删除该商品？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<CartSkuItem> deleteItem = new ArrayList<>();
                        deleteItem.add(cartItem);
                        deleteItems(deleteItem);
                    }
                }, true);
            }

            @Override
            public void onItemClick(CartSkuItem cartItem) {
                if (cartItem == null) return;
                int productId = cartItem.getProductId();
                int skuId = cartItem.getSkuId();
                // Opens goods detail on the exact sku tapped, passing both the product id and the
                // sku id.
                GoodsNavigator.getInstance().startGroupGoodsDetailWithSku(getHostActivity(), productId, skuId);
            }

            @Override
            public void onCountChanged(CartSkuItem cartItem) {
                // The overlay shown here is dismissed by okCartSkuChanged, which also applies the
                // new count to the list.
                showActionLoading();
                getPresenter2().changeCartNum(cartItem);
            }

            @Override
            public void onGroupCheck(int sectionId, boolean isCheck) { // 通过 section 来 进行 全选功能
                List<Integer> choice = new ArrayList<>();
                List<CartSkuItem> localCartItem = null;
                if (adapter != null) {
                    localCartItem = adapter.getCartItems();
                }
                if (localCartItem != null && localCartItem.size() > 0) {
                    for (CartSkuItem cartSkuItem : localCartItem) {
                        if (cartSkuItem == null) continue;
                        if (!isPurchasable(cartSkuItem)) continue; // 失效 商品，不可以选
                        if (CartSkuItem.selectedLimit_Disabled == cartSkuItem.getSelectedDisabled())
                            continue; // 沽清
                        if (sectionId != cartSkuItem.getSectionId()) continue;
                        choice.add(cartSkuItem.getSkuId());
                    }
                }
                int chooseMode = CartUtils.MODE_REPLACE;
                int operationChoice = CartUtils.SELECT_MODE_ITEMS;
                if (!isCheck) operationChoice = CartUtils.SELECT_MODE_ALL;
                if (choice.size() > 0)
                    selectItems(choice, chooseMode, operationChoice);
            }

            @Override
            public void onBatchAction(List<CartSkuItem> chooseList) {
                // Unlike single remove and the delete row, the adapter's batch action deletes the
                // given list with no confirmation dialog.
                deleteItems(chooseList);
            }

            @Override
            public void onActionClick(ActionEntity action) {
                if (action != null) {
                    // logTag is passed to the router along with the action.
                    ActionRouter.getInstance().handleAction(getActivity(), action, logTag);
                }
            }
        });
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before the full-page loading view of loadCart is shown.
                dismissErrorView();
                loadCart();
            }
        });

        findView(R.id.rl_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全选按钮
                try {
                    boolean isChoose = false;
                    // The checkbox tag is the Boolean written by updateSelectAllIcon and
                    // showSelectAllUnchecked; before either has run it is null and counts as not
                    // all selected.
                    Object o = findView(R.id.sug_product_checkbox_cart).getTag();
                    if (o != null) isChoose = ((Boolean) o);
                    int chooseMode = CartUtils.MODE_MERGE;
                    int operationChoice = CartUtils.SELECT_MODE_ITEMS;
                    // When everything is already selected the click clears all, otherwise it
                    // selects all. MODE_MERGE makes selectItems cover the whole list in edit mode,
                    // so the null id list is never read there; outside edit mode the null list
                    // goes to the presenter as it is.
                    if (isChoose) operationChoice = CartUtils.SELECT_MODE_ALL;
                    selectItems(null, chooseMode, operationChoice);
                }catch (Exception e){
                    Logger.i(logTag, "onClick  choose all: " + e.getMessage());
                }
            }
        });
        // 编辑按钮
        findView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CartSkuItem> localCartItem = null;
                if (adapter != null) {
                    localCartItem = adapter.getCartItems();
                }
                // The edit toggle does nothing while the cart has no items.
                if (localCartItem == null || localCartItem.size() <= 0) {
                    return;
                }
                try {
                    String editString = "编辑";
                    if (adapter.isEditMode()) { // 目前处于编辑状态
                        // Leaving edit mode passes true, so finishEditing reloads the cart and the
                        // loaded data replaces the selection flags set locally while editing.
                        finishEditing(true);
                    } else { // 目前处于完成状态，需要变为编辑状态
                        // Entering edit mode swaps the settle row for the delete row and hides the
                        // total price; finishEditing reverses each of these steps.
                        adapter.setEditMode(true);
                        updateSelectAllIcon(); // 更新全选按钮
                        editString = "完成";
                        ((TextView) findView(R.id.tv_edit)).setText(editString);
                        findView(R.id.ll_topay).setVisibility(View.GONE);
                        findView(R.id.ll_delete).setVisibility(View.VISIBLE);
                        findView(R.id.tv_price).setVisibility(View.GONE);
                        refreshAdapter(); // 刷新数据，改变更新 item ui
                    }
                }catch (Exception e){
                    Logger.i(logTag, "onClick  edit : " + e.getMessage());
                }

            }
        });
        // 去结算
        findView(R.id.ll_topay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getSelectedItems returns null when the cart is empty; checkout shows a toast
                    // for both null and empty input.
                    List<CartSkuItem> settleList = getSelectedItems();
                    checkout(settleList);
                } catch (Exception e) {
                    Logger.i(logTag, "onClick  ll_topay : " + e.getMessage());
                }
            }
        });
        // 删除
        findView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<CartSkuItem> deleteList = getSelectedItems();
                    // The delete row is also disabled by updateDeleteButton when nothing is
                    // selected, so this guard covers clicks that still reach it.
                    if (deleteList == null || deleteList.size() <= 0) { // 没有勾选的商品
                        ToastUtils.showShortToast(getHostActivity(), "请勾选删除商品!");
                        return;
                    }

                    // The confirmation shows how many items were picked, and the same list
                    // captured here is the one deleted.
                    DialogUtils.showConfirmDialog(getHostActivity(), "确认删除这" + deleteList.size() + "个商品？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteItems(deleteList);
                        }
                    }, true);
                } catch (Exception e) {
                    Logger.i(logTag, "onClick  ll_topay : " + e.getMessage());
                }
            }
        });
        findView(R.id.titlebar_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭按钮
                getHostActivity().finish();
            }
        });

    }

    /**
     * Full-page loading for first loads, error retries and login changes; reloadCart uses the
     * lighter action overlay and keeps the current list visible. okCartItem dismisses both kinds.
     */
    private void loadCart() {
        showLoading();
        getPresenter2().loadCartList();
    }

    private void reloadCart() {
        showActionLoading();
        getPresenter2().loadCartList();
    }

    //fragment销毁的时候,会调用这个函数
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the notifier no longer delivers events to a
        // destroyed fragment.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    //第一次创建fragment会调用这个函数，并根据layout布局文件初始化UI返回view对象
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is kept in rootView, which findView is used
        // on throughout.
        rootView = inflater.inflate(R.layout.fragment_cart_page_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View headView = rootView.findViewById(R.id.cart_head);
            // On API 19 and later the header is padded down by the status bar height.
            headView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // initView2 must run before loadCart: showCartItems and the callbacks use adapter and
        // recyclerView without null checks.
        initView2();
        loadCart();
        //返回该View对象给Activity显示
        return rootView;
    }

    //创建fragment的时候回调这个函数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "ShoppingCartFragment";
        setPageEvent(new PageEvent(1003, null));
        // Events of these five types are delivered to onEvent below.
        EventNotifier.getInstance().registerSubscribers(new int[]{
                EventType.EventType_Login,
                EventType.EventType_LoginOut,
                EventType.EventType_AddCart,
                EventType.EventType_updateCart,
                EventType.EventType_deleteCart,
        }, this);
        // 初始化控制器
        getPresenter2().attachView(this);
    }

    @Override
    public void onEvent(int event, Object param) {
        super.onEvent(event, param);
        Logger.i(logTag, "onEvent  : " + event);
        switch (event) {
            // Login and logout clear the shown list and use the full-page loading view before the
            // reload.
            case EventType.EventType_Login:
                showCartItems(null, null, false);
                reloadPending = false;
                loadCart();
                break;
            case EventType.EventType_LoginOut:
                showCartItems(null, null, false);
                reloadPending = false;
                loadCart();
                break;
            case EventType.EventType_AddCart:
            // These events keep the current list on screen while it reloads; the delete and update
            // events are also sent by this fragment after deletes and count changes.
            case EventType.EventType_updateCart:
            case EventType.EventType_deleteCart:
                reloadPending = false;
                reloadCart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Subscriptions are refreshed on every resume through the notifier.
        EventNotifier.getInstance().refreshSubscribers(this); // 再次注册监听
    }

    /**
     * 查询购物车 信息
     */
    @Override
    public void okCartItem(RespCartItem cart, String statusCode, String msg) {
        Logger.i(logTag, "showCartList  : " + (cart == null));
        // Both loading views are dismissed because this callback serves both loadCart and
        // reloadCart.
        dismissActionLoading();
        dismissLoading();
        if (refreshLayout != null) refreshLayout.finishRefresh(0);

        // This status code is treated as an empty cart and handled before the cart body is read.
        if ("6003".equals(statusCode)) { // 空购物车
            showEmptyCart(null);
            return;
        }

        try {
            List<CartItemSection> sectionList = null;
            List<CartSkuItem> cartListItem = null;
            // A null response or one with no skus, under any other status, shows the retryable
            // error view instead of an empty list.
            if (cart != null && cart.getSkuList() != null && cart.getSkuList().size() > 0) {
                sectionList = cart.getSection();
                cartListItem = cart.getSkuList();
            } else {
                if ("6003".equals(statusCode)) { // 空购物车
                    showEmptyCart(null);
                } else {
                    showErrorView("网络异常，请检查网络或重新加载", true);
                }
                return;
            }
            // The edit button only becomes visible once a non-empty list arrives; showEmptyCart
            // hides it again.
            findView(R.id.tv_edit).setVisibility(View.VISIBLE);
            Logger.i(logTag, "showCartList  : list size  " + ((cartListItem == null) ? "null" : (cartListItem.size() + "")));
            //设置数据源
            showCartItems(cartListItem, sectionList, true);
            if (cartListItem != null && cartListItem.size() > 0) {
                if (isShowErrorView())
                    dismissErrorView();
            } else { // 购物车无数据
                // 刷新购物车 总数
                showEmptyCart(msg);
            }
        } catch (Exception e) {
            // Any exception while showing the list falls back to the same retryable error view.
            Logger.e(logTag, "showCartList  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    /**
     * 结算回调
     */
    @Override
    public void showCartError(String statusCode, String errMsg) {
        // Despite its name this is the checkout result: status "0" opens order confirmation with
        // no extra arguments and skips the toast.
        dismissActionLoading();
        Logger.i(logTag, "payCallback  : statusCode " + statusCode);
        if ("0".equals(statusCode)) { // 结算 成功 跳转到订单确认页面
            OrderProvider.getInstance().openOrderConfirm(getHostActivity(), null);
            return;
        }

        // Status "-10001" only shows the toast; every other failure also reloads the cart before
        // the toast appears.
        if (!"-10001".equals(statusCode)) {
            reloadCart();
        }
        errMsg = StringUtils.isEmpty(errMsg) ? loadFailedMsg : errMsg;
        ToastUtils.showShortToast(getHostActivity(), errMsg);
    }

    /**
     * 修改购物车 数目的回调
     * errMassage 提示错误
     */
    @Override
    public void okCartSkuChanged(String statusCode, String errMassage, CartSkuItem sku) {
        dismissActionLoading();
        if ("0".equals(statusCode)) {
            // showCloseButton marks this fragment as opened on its own screen, so other cart views
            // are told through the cart update event to refresh; the cart delete event below does
            // the same for deletes.
            if (showCloseButton)
                EventNotifier.getInstance().enqueue(EventType.EventType_updateCart);
            // On success the new count is written into the local list, the badge total is
            // recounted from it and the rows are redrawn, with no reload.
            if (adapter != null) {
                // The count change is applied locally first, then the total cart count is sent out
                // to the menu badge.
                adapter.updateCount(sku);
                updateCartCount(adapter.getCartItems());
                refreshAdapter();
            }
        } else {
            // 提示错误
            if ("6806003".equals(statusCode) || "6806004".equals(statusCode)) { // 修改购物车失败，刷新购物车
                // Only these two failure codes reload the cart; other failures leave the list as
                // it is and just show the message.
                reloadCart();
            }
            errMassage = StringUtils.isEmpty(errMassage) ? loadFailedMsg : errMassage;
            ToastUtils.showShortToast(getHostActivity(), errMassage);
        }
        // Runs on success and failure alike, recomputing the price from the selected purchasable
        // items.
        updateTotal();
    }

    /**
     * 删除商品的回调
     */
    @Override
    public void okCartSkuList(String statusCode, String errMassage, List<CartSkuItem> skus) {
        dismissActionLoading();
        if ("0".equals(statusCode)) {
            // A batch deletion ends batch-selecting mode and gets its own success toast.
            if (adapter != null && adapter.isBatchSelecting()) {
                adapter.setBatchSelecting(false);
                ToastUtils.showShortToast(getHostActivity(), "清空成功");
            }
            if (showCloseButton)
                EventNotifier.getInstance().enqueue(EventType.EventType_deleteCart);
            try {
                List<CartSkuItem> l = new ArrayList<>();
                List<CartSkuItem> cartSkuItems = null;
                if (adapter != null) cartSkuItems = adapter.getCartItems();
                if (cartSkuItems != null && cartSkuItems.size() > 0) {
                    // Builds the remaining list locally by dropping every item whose sku id is in
                    // the deleted list; for example, current ids 1, 2, 3 with 2 deleted leaves [1,
                    // 3]. A null or empty skus list keeps every current item.
                    if (skus != null && skus.size() > 0) { // 当前 只删除部分
                        for (CartSkuItem oldSku : cartSkuItems) {
                            if (oldSku == null) continue;
                            boolean isAdd = true;
                            for (CartSkuItem deleteSku : skus) {
                                if (deleteSku == null) continue;
                                if (oldSku.getSkuId() == deleteSku.getSkuId()) { // 找到已删除数据，不将其显示在界面上面
                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd) l.add(oldSku);
                        }
                    } else {
                        l.addAll(cartSkuItems);
                    }
                }

                if (l.size() > 0) {
                    // The remaining items are shown at once without taking the selection from the
                    // data, then a reload follows.
                    showCartItems(l, adapter.getSections(), false);
                    reloadCart(); // 刷新购物车
                } else {// 删除成功，购物车置空
                    // When nothing is left, edit mode ends without its own reload, the content
                    // area is hidden, select-all is unchecked and the empty view is shown before
                    // the single reload below.
                    showCartItems(null, adapter.getSections(), false);
                    finishEditing(false);
                    findView(R.id.ll_cart_content).setVisibility(View.GONE);
                    showSelectAllUnchecked();
                    updateTotal();
                    showEmptyCart(null);
                    // 刷新一下 购物车
                    reloadCart();
                }
            } catch (Exception e) {
                Logger.i(logTag, "deleteCallBack  : " + e.getMessage());
            }
        } else {
            errMassage = StringUtils.isEmpty(errMassage) ? "删除失败" : errMassage;
            ToastUtils.showShortToast(getHostActivity(), errMassage);
        }
        // Runs after both success and failure, so the total follows the list just shown.
        updateTotal();
    }

    /**
     * 设置已选择 状态
     *
     * @param chooseItems
     * @param operationChoose CartUtils.SELECT_MODE_ALL  或   CartUtils.SELECT_MODE_ITEMS
     * @param chooseMode      CartUtils.MODE_REPLACE || MODE_MERGE
     */
    public void selectItems(List<Integer> chooseItems, int chooseMode, int operationChoose) {
        List<CartSkuItem> localCartItem = null;
        boolean isEdit = false;
        List<CartItemSection> sectionList = null;
        if (adapter != null) {
            isEdit = adapter.isEditMode();
            localCartItem = adapter.getCartItems();
            sectionList = adapter.getSections();
        }
        // In edit mode only the adapter's flags change and no request is made; outside edit mode
        // the whole choice goes to the presenter.
        if (isEdit) { // 编辑模式 直接 赋值操作
            if (localCartItem != null && localCartItem.size() > 0) {
                // 1.确定选择模式 选中 ， 取消
                int selectedState = CartSkuItem.selectedFlagNoChekck;
                // SELECT_MODE_ITEMS means checked and any other operation means unchecked; callers
                // use SELECT_MODE_ALL for unchecking.
                if (operationChoose == CartUtils.SELECT_MODE_ITEMS) {
                    selectedState = CartSkuItem.selectedFlagHasCheck;
                }

                // 2.确定要修改的商品
                List<CartSkuItem> chooseList = new ArrayList<>();
                // MODE_MERGE applies the state to every item and ignores chooseItems, which may
                // then be null; MODE_REPLACE changes only the items whose sku id is in
                // chooseItems, and items not listed keep their flag. For example, REPLACE with [5]
                // and SELECT_MODE_ITEMS checks sku 5 only.
                if (chooseMode == CartUtils.MODE_MERGE) {
                    chooseList = localCartItem;
                } else {
                    for (CartSkuItem cartSkuItem : localCartItem) {
                        if (cartSkuItem != null) {
                            if (chooseItems.contains(cartSkuItem.getSkuId())) {
                                chooseList.add(cartSkuItem);
                            }
                        }
                    }
                }
                // 3.设置选择模式
                for (CartSkuItem cartSkuItem : chooseList) {
                    if (cartSkuItem != null)
                        cartSkuItem.setSelected(selectedState);
                }
            }
            updateSelectAllIcon();
            // false keeps the flags just set instead of resetting them from the data;
            // refreshAdapter then redraws again and updates the buttons.
            showCartItems(localCartItem, sectionList, false);
            refreshAdapter();
        } else {
            showActionLoading();
            // The overlay is shown while the presenter handles the selection request.
            getPresenter2().fetchCartListPage(chooseItems, chooseMode, operationChoose);
        }
    }

    /**
     * @param hadEdit true是重新拉取数据，false为本地进行数据处理
     */
    public void finishEditing(boolean hadEdit) {
        // Expects the adapter to exist; called from the edit button and after a delete empties the
        // cart.
        adapter.setEditMode(false);
        updateSelectAllIcon(); // 更新全选按钮
        String editString = "编辑";
        ((TextView) findView(R.id.tv_edit)).setText(editString);
        findView(R.id.ll_topay).setVisibility(View.VISIBLE);
        findView(R.id.ll_delete).setVisibility(View.GONE);
        findView(R.id.tv_price).setVisibility(View.VISIBLE);
        refreshAdapter(); // 刷新数据，改变更新 item ui
        Logger.i(logTag, "editComplete");
        updateTotal();
        // Only the edit-button path passes true and reloads here; the delete path reloads on its
        // own afterwards.
        if (hadEdit) {
            reloadCart(); // 刷新购物车
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // A redraw alone does not change the settle or delete row, so their enabled state is
            // updated with it.
            adapter.notifyDataSetChanged();
            updateButtonStates();
        }
    }

    private void showSelectAllUnchecked() {
        // The false tag is what the select-all click reads to decide to select everything next.
        findView(R.id.sug_product_checkbox_cart).setTag(false);
        ((ImageView) findView(R.id.sug_product_checkbox_cart)).setImageResource(R.drawable.check_normal);
    }

    /**
     * 点击结算
     */
    public void checkout(List<CartSkuItem> chooseList) {
        try {

            // When the login check fails checkout stops here, without a toast.
            if (!ValidityLogin()) { // 未登录，则不支持进入
                return;
            }

            if (chooseList != null && chooseList.size() > 0) { //有数据才传输过去
                showActionLoading();
                // The presenter's checkout result comes back through showCartError.
                getPresenter2().checkout(chooseList);
            } else {
                ToastUtils.showShortToast(getHostActivity(), "你还没有选择商品哦!");
            }
        } catch (Exception e) {
            Logger.i(logTag, "Topay  : " + e.getMessage());
        }
    }

    private void deleteItems(List<CartSkuItem> deleteList) {
        showActionLoading();
        getPresenter2().deleteCartList(deleteList);
    }

    public void setShowCloseButton() {
        // Only has an effect if called before onCreateView, because initView2 reads the flag once.
        showCloseButton = true;
    }

    private boolean isPurchasable(CartSkuItem cartSkuItem) {
        if (cartSkuItem == null) return false;
        int invetory = cartSkuItem.getInventory();
        // Purchasable means a non-zero product status and stock above zero; a null item, or status
        // 1 with inventory 0, gives false.
        return cartSkuItem.getProductStatus() != 0 && invetory > 0;
    }

    private void updateSelectAllIcon() {
        if (isAllSelected()) {
            // The true tag makes the next select-all click clear everything.
            findView(R.id.sug_product_checkbox_cart).setTag(true);
            ((ImageView) findView(R.id.sug_product_checkbox_cart)).setImageResource(R.drawable.checkbox_pink);
        } else {
            showSelectAllUnchecked();
        }
    }

    /**
     * 购物车中的商品是否都已全选
     *
     * @return
     */
    private boolean isAllSelected() {
        List<CartSkuItem> localCartItem = null;
        if (adapter != null) localCartItem = adapter.getCartItems();
        // A null or empty list counts as all selected, so the pink icon shows for an empty cart.
        if (localCartItem != null && localCartItem.size() > 0) {
            boolean isEdit = (adapter != null && adapter.isEditMode());
            for (CartSkuItem cartItem : localCartItem) {
                if (cartItem == null) continue;
                // Sold-out items never prevent the all-selected state.
                if (CartSkuItem.selectedLimit_Disabled == cartItem.getSelectedDisabled())
                    continue; // 沽清直接跳过

                // In edit mode every other item must be checked; outside it only purchasable items
                // are checked. For example, outside edit mode a checked in-stock item plus an
                // unchecked item with zero inventory still counts as all selected.
                if (isEdit) { // 编辑模式不判断是否有效
                    if (CartSkuItem.selectedFlagHasCheck != cartItem.getSelected()) {
                        return false;
                    }
                } else {
                    if (isPurchasable(cartItem)) { // 只判断有效商品
                        if (CartSkuItem.selectedFlagHasCheck != cartItem.getSelected()) return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * 展示购物车数据
     *
     * @param cartListItem      数据源
     * @param sectionList       section 数据
     * @param isRefreshChoosed  是否需要更新 选择的状态： true：需要   false：不需要 （作为 本地 操作的 辅助 情况）
     */
    private void showCartItems(List<CartSkuItem> cartListItem, List<CartItemSection> sectionList, boolean isRefreshChoosed) {
        // Content is made visible here even for a null list; the delete path hides it again
        // afterwards when the cart becomes empty.
        findView(R.id.ll_cart_content).setVisibility(View.VISIBLE);

        adapter.setData(cartListItem, sectionList, isRefreshChoosed);
        // The first call attaches the adapter to the RecyclerView; later calls only notify it.
        if (recyclerView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(adapter);
        }

        updateSelectAllIcon();
        // The badge count comes from the list passed in, so a null list also updates the badge.
        updateCartCount(cartListItem);
        updateTotal();
        updateButtonStates();
    }

    /**
     * 获取已选购物车 商品
     *
     * @return
     */
    public List<CartSkuItem> getSelectedItems() {
        // Returns null when the cart has no items and an empty list when nothing is checked. Only
        // checked purchasable items are returned, in edit mode too, so checked items that are out
        // of stock or have status 0 are never sent to delete or checkout.
        try {
            List<CartSkuItem> chooseList = null;
            List<CartSkuItem> localCartItem = null;
            if (adapter != null) localCartItem = adapter.getCartItems();
            if (localCartItem != null && localCartItem.size() > 0) {
                chooseList = new ArrayList<>();
                for (CartSkuItem cartItem : localCartItem) {
                    if (cartItem == null) continue;
                    if (!isPurchasable(cartItem)) continue; // 失效 商品，不可以选择
                    if (CartSkuItem.selectedFlagHasCheck == cartItem.getSelected()) {
                        chooseList.add(cartItem);
                    }
                }
            }
            return chooseList;
        } catch (Exception e) {
            Logger.i(logTag, "getChooseList  : " + e.getMessage());
        }
        return null;
    }

    /**
     * 显示购物车 空购物车
     */
    private void showEmptyCart(String msg) {
        // The badge is recounted from a null list before the empty view is shown.
        updateCartCount(null); // 更新购物车 数量
        findView(R.id.tv_edit).setVisibility(View.GONE);
        if (StringUtils.isEmpty(msg)) msg = "去挑一些喜欢的东西吧";
        // The empty cart uses the error view with an image, so isShowErrorView and
        // dismissErrorView also apply to it.
        showErrorView(R.drawable.empty_cart, msg);
    }

    /**
     * //更新购物车合计
     *
     * @param skuList
     */
    private void showTotalPrice(List<CartSkuItem> skuList) {
        // In edit mode the price is always hidden and not computed.
        if (adapter != null && adapter.isEditMode()) {
            findView(R.id.tv_price).setVisibility(View.GONE);
            return;
        } else {
            findView(R.id.tv_price).setVisibility(View.VISIBLE);
        }
        try {

            // 显示 总价
            int price = 0;
            if (skuList != null && skuList.size() > 0) {
                for (CartSkuItem cartItem : skuList) {
                    if (cartItem == null) continue;
                    if (isPurchasable(cartItem)) { // 购物车 有效 商品
                        // Each purchasable item adds count times unit price; for example 2 × 1500
                        // plus 1 × 300 gives 3300, which is then formatted.
                        price += cartItem.getCount() * cartItem.getPrice();
                    }
                }
            }
            ((TextView) findView(R.id.tv_price)).setText(PriceFormatter.getInstance().formatPrice(price, 11, 16));
            // A total of zero, such as when nothing is selected, hides the price instead of
            // showing a zero amount.
            if (price <= 0) { // 总 价 为0 ，不显示
                findView(R.id.tv_price).setVisibility(View.GONE);
            } else {
                findView(R.id.tv_price).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Logger.i(logTag, "showTotalPrice  : " + e.getMessage());
        }
    }

    /**
     * 更新 总价
     */
    private void updateTotal() {
        // The total covers only checked purchasable items, since it is built from
        // getSelectedItems.
        showTotalPrice(getSelectedItems());
    }

    /**
     * 更新购物车商品总数
     *
     * @param skuList
     */
    private void updateCartCount(List<CartSkuItem> skuList) {
        try {
            int count = 0;
            count = new CartUtils().sumCartCount(skuList);
            // The count goes out at once through ImmediateNotifier as the menu badge value.
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updatemenuBadge, count); // 刷新 购物车 总数
        } catch (Exception e) {
            Logger.i(logTag, "showTotalCount  : " + e.getMessage());
        }
    }

    private void updateButtonStates() {
        // getSelectedCount gives -1 when nothing is selected, so both rows are disabled exactly
        // when the count is not positive.
        int chooseList = getSelectedCount();
        updateSettleButton(chooseList);
        updateDeleteButton(chooseList);
    }

    private void updateSettleButton(int validChosen) {
        boolean hasSelection = validChosen > 0;
        // Both clickable and enabled are set, so a disabled row ignores taps and uses its disabled
        // look.
        findView(R.id.ll_topay).setClickable(hasSelection);
        findView(R.id.ll_topay).setEnabled(hasSelection);
    }

    private void updateDeleteButton(int validChosen) {
        boolean hasSelection = validChosen > 0;
        findView(R.id.ll_delete).setClickable(hasSelection);
        findView(R.id.ll_delete).setEnabled(hasSelection);
    }

    private int getSelectedCount() {
        List<CartSkuItem> chooseList = getSelectedItems();
        if (chooseList != null && chooseList.size() > 0) return chooseList.size();
        // Returns -1, not 0, for no selection; callers only test for values above zero.
        return -1;
    }
}
