/*
 * Shows the user's shipping addresses and lets them add, edit, delete, set a default or pick one.
 * On create it reads the intent extras to choose callback or plain mode, builds the adapter with
 * an action listener, and asks the presenter to load the list. The presenter answers through
 * showAddress, successDelete, failDelete, successModify and failModify. A picked address is saved
 * to AddressCache, and the screen may then finish. Add and edit open another screen under request
 * code GO_TO_MODIFY_ADD, and a RESULT_OK from it clears the list and reloads it.
 */
package com.sollario.mall.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.adapter.AddressManageAdapter;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.AddressCache;
import com.sollario.mall.user.util.UserUtils;

import app.user.view.AddressManageView;
import app.user.presenter.AddressManagePresenter;

import app.config.NoticeUtils;

import app.navigation.address.UserProvider;

import java.util.List;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.photopicker.BottomPopupWindow;

import app.colleague.share.DialogUtils;

public class AddressManageActivity extends MvpMallBaseActivity<AddressManageView, AddressManagePresenter> implements AddressManageView, View.OnClickListener {


    private final static String TAG = "AddressManageActivity";
    public final static int GO_TO_MODIFY_ADD = 14;//跳转新增或修改地址的请求码
    public final static String NeedCallback_flag = "NeedCallback_flag";    //是否需要回调
    public static final String NeedDefault_Select = "NeedDefault_Select"; // 默认选中地址
    /**
     * TYPE_CallBack and TYPE_Nomal are passed to the adapter as its display mode, and
     * getGoToModifyAddCallbackType swaps them before passing one to the add or edit screen.
     */
    public final static int TYPE_CallBack = 1;//用来区分当前是回调还是单纯管理状态
    public final static int TYPE_Nomal = 2;//普通样式
    /**
     * Only this value of BussinessType_Flag makes a selection ask for confirmation first; any
     * other value, including the default 0, selects straight away.
     */
    public final static int BType_ModiftOrderAddr = 1;  //修改订单的地址
    public final static String BussinessType_Flag = "BussinessType_Flag";
    private TextView tvAdd;
    private AddressManageAdapter adapter;
    /**
     * Stays null until the first non-empty load, and later loads append to it; it is the list
     * given to the adapter and checked against Limit_Num.
     */
    private List<RespAddress> respAddressLists;
    /**
     * mAddressId, itemPosition and isDefaultAddress are set together by a long press and hold its
     * target until the delete popup and successDelete read them.
     */
    private int mAddressId;
    private int itemPosition;
    private RecyclerView rvAddressList;
    private boolean isDefaultAddress;
    private int type;
    /**
     * Upper bound on saved addresses; it is 10 unless the notice config gives a count that parses,
     * in which case initData replaces it.
     */
    private int Limit_Num = 10;
    private boolean needCallback = false;
    private boolean needDefaultSelect = false;  //默认选中
    private int businessTypeFlag = 0;      //业务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427362);
        subTAG = TAG;
        // initView must run before initData, because the load reply uses rvAddressList, tvAdd and
        // adapter, which are created there.
        initView();
        initData();
    }

    private void initData() {
        // Any failure while reading or parsing the configured count is caught and keeps the
        // default of 10; for example, "abc" throws NumberFormatException.
        try {
            String maxAddressCount = NoticeUtils.getInstance().getNotice(this).getMaxAddressCount();

            if (!StringUtils.isEmpty(maxAddressCount)) {
                Limit_Num = Integer.parseInt(maxAddressCount);
            }
        } catch (Exception e) {

        }

        // The reply comes back through showAddress, which dismisses this loading view.
        showLoading();
        getPresenter().loadAddressList();
    }

    @Override
    public AddressManagePresenter createPresenter() {
        return new AddressManagePresenter(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On API 19 and up, the header is padded by the status bar height so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View activity_base_head = findViewById(2131231508);
            activity_base_head.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        rvAddressList = (RecyclerView) findViewById(2131232295);
        rvAddressList.setLayoutManager(new LinearLayoutManager(this));

        needCallback = getIntent().getBooleanExtra(NeedCallback_flag, false);
        needDefaultSelect = getIntent().getBooleanExtra(NeedDefault_Select, false);
        businessTypeFlag = getIntent().getIntExtra(BussinessType_Flag, 0);

        // Callback mode comes only from the NeedCallback_flag extra; without it the screen is in
        // plain management mode.
        if (needCallback) {
            type = TYPE_CallBack;
        } else {
            type = TYPE_Nomal;
        }
        adapter = new AddressManageAdapter(AddressManageActivity.this, type, needDefaultSelect);
        adapter.setActionListener(new AddressManageAdapter.AddressActionListener() {
            @Override
            public void onAddressClicked(RespAddress address) {


            }

            @Override
            public void onAddressSelected(final RespAddress address) {
                // A null address is ignored, so nothing is cached and the screen stays open.
                if (address == null) {
                    return;
                }

                // When an order's address is being changed, the user confirms first: Cancel just
                // closes this screen without caching, while Confirm caches the address and closes.
                if (businessTypeFlag == BType_ModiftOrderAddr) {
                    String tipStr = "确认订单修改为：" + UserUtils.formatFullAddress(address);
                    DialogUtils.showConfirmDialog(AddressManageActivity.this, null, tipStr, "取消",
                            new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            chooseAddr(address, true);
                        }
                    }, true);
                } else {
                    chooseAddr(address, true);
                }
            }

            @Override
            public void onAddressEdit(RespAddress address) {
                // Opens the form in MODIFY mode with the swapped display type and expects a result
                // under GO_TO_MODIFY_ADD.
                UserProvider.getInstance().toAddAddress(AddressManageActivity.this, "MODIFY", address, getGoToModifyAddCallbackType(), true, GO_TO_MODIFY_ADD);
            }


            @Override
            public void onDefaultChanged(int id, boolean isDefault) {
                // Shows action loading while the presenter sets the default; successModify and
                // failModify are the callbacks here that dismiss it.
                showActionLoading();
                getPresenter().setDefaultAddress(id);
            }

            @Override
            public void onAddressLongPress(int pos, int id, boolean defaultAddress) {
                // Stores the target for deleteAddress and successDelete before the confirmation
                // popup is shown.
                itemPosition = pos;
                isDefaultAddress = defaultAddress;
                mAddressId = id;
                deleteAddress();
            }


            @Override
            public void onAddressAutoSelected(RespAddress address) {
                // An automatic selection only updates the cache and keeps the screen open, unlike
                // a tap, which also finishes.
                chooseAddr(address, false);
            }

        });

        rvAddressList.setAdapter(adapter);

        tvAdd = (TextView) findViewById(2131232202);
        tvAdd.setText("添加");
        tvAdd.setTextColor(getResources().getColorStateList(2131034386));
        // The add button starts hidden and is shown only by showAddressNullView(false), once
        // addresses exist.
        tvAdd.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvAdd, View.GONE);
        tvAdd.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(2131232421);
        tv_title.setText("地址管理");

        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131231619).setOnClickListener(this);
        // Retrying from the error view reloads the whole list with the full-screen loading
        // indicator.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissErrorView();
                showLoading();
                getPresenter().loadAddressList();
            }
        });

        findViewById(2131232599).setOnClickListener(this);
    }


    /**
     * The choice is handed on only through AddressCache, since no result intent is set here;
     * needFinish decides whether the screen closes afterwards.
     */
    private void chooseAddr(RespAddress address, boolean needFinish) {
        AddressCache.getInstance().saveAddress(address);
        if (needFinish) {
            finish();
        }
    }

    /**
     * Swaps the mode for the add or edit screen: callback mode (1) passes 2, and plain mode (2)
     * passes 1.
     */
    private int getGoToModifyAddCallbackType() {
        return (type == TYPE_CallBack ? TYPE_Nomal : TYPE_CallBack);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(){
        // Builds a bottom popup to confirm deleting the address in mAddressId; only the delete
        // view in the inflated layout sends the request, and it dismisses the popup right after.
        final BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitleText("是否确认删除该地址？");
        popupWindow.dimBackground(this, 0.7f, 1.0f);

        LinearLayout view = popupWindow.getContentLayout();
        View layout = LayoutInflater.from(context).inflate(2131427758, null);
        View tvDelete = layout.findViewById(2131231929);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionLoading();
                getPresenter().deleteAddress(mAddressId);
                popupWindow.dismiss();
            }
        });
        // The second view in the layout is relabelled and recoloured here and gets no click
        // listener in this method.
        TextView tvCancal = (TextView) layout.findViewById(2131232894);
        tvCancal.setText("删除");
        tvCancal.setTextColor(context.getResources().getColor(2131034149));
        view.addView(layout);
        View parent = findViewById(2131230791);
        // Centred over the view found by this id; the same call is then reported to VdsAgent with
        // identical arguments.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation(popupWindow, parent, Gravity.CENTER, 0, 0);
    }

    /**
     * true shows the empty-state view and hides both the list and the add button; false does the
     * reverse, so the add button is visible only while the list is.
     */
    public void showAddressNullView(boolean flag) {
        if (flag) {
            View noAddressView = findViewById(2131231631);
            noAddressView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noAddressView, View.VISIBLE);
            rvAddressList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rvAddressList, View.GONE);
            tvAdd.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAdd, View.GONE);
        } else {
            View noAddressView = findViewById(2131231631);
            noAddressView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noAddressView, View.GONE);
            rvAddressList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rvAddressList, View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvAdd, View.VISIBLE);
        }
    }

    @Override
    public void showAddress(String respCode, List<RespAddress> addresses, String msg) {

        // Both loading indicators are dismissed because this callback answers the first load as
        // well as the reloads after edits and deletes.
        dismissActionLoading();
        dismissLoading();
        if ("0".equals(respCode)) {
            if (null != addresses && !addresses.isEmpty()) {
                // The first non-empty result becomes the list and later ones are appended, so
                // every reload path clears it before calling loadAddressList.
                if (null == respAddressLists) {
                    respAddressLists = addresses;
                } else {
                    respAddressLists.addAll(addresses);
                }

                adapter.setAddresses(respAddressLists);
                showAddressNullView(false);
                dismissErrorView();
            } else {
                // A success with no addresses leaves respAddressLists as it was and shows the
                // empty view.
                showAddressNullView(true);
            }
        } else if ("6801019".equals(respCode) || "6003".equals(respCode)) {
            showAddressNullView(true);
        } else if ("-1".equals(respCode)) {
            // -1 shows a retryable error view, 6666 goes to login, and any other code falls back
            // to the empty view.
            showErrorView("网络异常，请检查网络或重新加载", true);
        } else if ("6666".equals(respCode)) {
            UserProvider.getInstance().toLogin(context);
        } else {
            showAddressNullView(true);
        }
    }

    @Override
    public void successDelete(String respCode, String msg) {
        // Deleting the default address clears the list and reloads it from the presenter; any
        // other delete only removes the row at itemPosition locally, without a reload.
        if (isDefaultAddress) {
            respAddressLists.clear();
            getPresenter().loadAddressList();
            adapter.notifyDataSetChanged();
        } else {
            respAddressLists.remove(itemPosition);
            adapter.notifyDataSetChanged();
        }
        dismissActionLoading();
    }

    @Override
    public void failDelete(String respCode, String msg) {
        // For -1, an empty message is replaced by a generic retry text; other codes show msg as it
        // is.
        if ("-1".equals(respCode)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } else {
            ToastUtils.showShortToast(this, msg);
        }
        dismissActionLoading();
    }

    @Override
    public void successModify(String respCode, String msg) {
        // Only redraws the adapter; the list itself is not reloaded here.
        adapter.notifyDataSetChanged();
        dismissActionLoading();
    }

    @Override
    public void failModify(String respCode, String msg) {
        if ("-1".equals(respCode)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } else {
            ToastUtils.showShortToast(this, msg);
        }
        dismissActionLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add or edit screen reloads, and any other result leaves the
        // list untouched. The list is cleared first so that showAddress does not append the fresh
        // result to the old entries.
        if (requestCode == GO_TO_MODIFY_ADD && resultCode == RESULT_OK) {
            if (null != respAddressLists) respAddressLists.clear();
            showActionLoading();
            getPresenter().loadAddressList();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The three add entries share one rule: at exactly Limit_Num addresses, for example 10 of
        // 10, a toast is shown instead of opening the add form.
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
            case 2131232202:
                if (null != respAddressLists && respAddressLists.size() == Limit_Num) {
                    ToastUtils.showShortToast(this, "收货地址已达上限");
                } else {
                    UserProvider.getInstance().toAddAddress(AddressManageActivity.this, "ADD", null, getGoToModifyAddCallbackType(), true, GO_TO_MODIFY_ADD);
                }
                break;
            case 2131232599:
                if (null != respAddressLists && respAddressLists.size() == Limit_Num) {
                    ToastUtils.showShortToast(this, "收货地址已达上限");
                } else {
                    UserProvider.getInstance().toAddAddress(AddressManageActivity.this, "ADD", null, getGoToModifyAddCallbackType(), true, GO_TO_MODIFY_ADD);
                }
                break;
            case 2131231619:
                if (null != respAddressLists && respAddressLists.size() == Limit_Num) {
                    ToastUtils.showShortToast(this, "收货地址已达上限");
                } else {
                    UserProvider.getInstance().toAddAddress(AddressManageActivity.this, "ADD", null, getGoToModifyAddCallbackType(), true, GO_TO_MODIFY_ADD);
                }
                break;
        }
    }
}
