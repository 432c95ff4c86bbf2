/*
 * Lets the user pick a payment method in a pay popup and carries the payment through a payment
 * SDK. The host calls setPayParams and setPayListener, then startPay. startPay queries the
 * UnionPay pay type and asks the presenter for the pay ways, and showPayWays opens the popup,
 * fetching an instalment trial first when a type 6 way is offered. submitPay checks the order id,
 * amount, selected type and instalment count before the presenter submits. payResult then hands
 * the pay data to SdkPayUtils, whose outcomes end in the success, failure or H5 paths; success and
 * H5 go through payCallback, which opens the pay-result page and closes the popup and activity.
 */
package com.sollario.mall.orders.page;

import popup.PayPopup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.PayPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.mvp.LoadView;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.adapter.FqlPayItemAdapter;
import com.sollario.mall.orders.adapter.PayWayAdapter;
import com.sollario.mall.orders.model.entity.FqlTrialItem;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.RespFqlTrial;
import com.sollario.mall.orders.model.entity.RespPayWay;
import com.sollario.mall.orders.utils.PayWayExtendView;
import com.sollario.mall.orders.utils.UnionPayEnum;
import com.sollario.mall.orders.utils.PayUtils;
import com.sollario.mall.orders.utils.SdkPayUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import app.order.OrderProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import orders.ui.FqlTrialView;
import orders.ui.PayView;

public class PayFragment extends MvpMallBaseFragment<PayView, PayPresenter>
        implements PayView {
    private final String tag = "PayFragment";
    private final String payErrorText = "支付异常";//支付异常

    //列表
    private RecyclerView recyclerView;
    //支付方式适配器
    private PayWayAdapter payWayAdapter;

    //分期
    private View fqlTrialView;
    /**
     * Cached with fqlTrial, so that choosing instalments again reuses the trial instead of asking
     * the presenter; submitPay reads its instalment count.
     */
    private FqlTrialItem selectedFqlItem;//当前选择的分期期数
    private RespFqlTrial fqlTrial;//分期相关数据

    //订单信息
    private int payType = 0;//支付方式
    private String orderId = null;//订单主流水号
    /**
     * Must be positive for submitPay to go on. It is also passed to the adapter's setFqlPosition
     * and shown again in the popup when a way other than instalments is chosen.
     */
    private int payAmount = 0;//实付金额
    /**
     * Set from the orderType argument of setPayParams and passed unchanged to the pay-result page.
     */
    private int activityType = 0;
    private String activeCode = null;
    private String groupCode = null;

    //支付来源
    private LoadView baseView;//父视图,统一用于显示提示框
    /**
     * The pay popup itself, not a callback object, despite its name; it is null until startPay
     * runs, so each use checks it.
     */
    private PayPopup payCallback;//支付弹窗
    private PayUtils.PayCallback payListener;//SDK支付各种回调接口

    /**
     * Built lazily and kept, so initView2 and later updates share one adapter. It starts with the
     * built-in ways. Selecting type 6 loads or reuses the instalment trial; any other way resets
     * the popup amount to payAmount.
     */
    private PayWayAdapter getPayWayAdapter() {
        if (payWayAdapter == null) {
            payWayAdapter = new PayWayAdapter(getActivity(), buildPayWays());
            payWayAdapter.setFqlPosition(payAmount);
            payWayAdapter.setOnPayWaySelectListener(new PayWayAdapter.OnPayWaySelectListener() {
                @Override
                public void onPayWaySelected(RespPayWay payWay) {
                    if (payWay != null && payWay.getPayType() == 6) {//分期支付
                        requestFqlTrial();//分期试算
                    } else if (payCallback != null) {//取消分期支付
                        payCallback.setAmountText(payAmount);
                    }
                }
            });
        }
        return payWayAdapter;
    }

    @Override
    public void initView2() {
        recyclerView = (RecyclerView) findViewById(R.id.pay_RecyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getPayWayAdapter());
    }

    @Override
    public PayPresenter createPresenter2() {
        return new PayPresenter(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427889, null);
        initView2();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * UnionPay SDK 获取支付方式信息 defult=0
     */
    public void queryUnionPayInfo() {
        // Each of the two UnionPay callbacks, and the catch path when starting the query throws,
        // calls loadPayWay once. The error and exception paths pass 0; the result path passes the
        // type UnionPayEnum maps from seType.
        if (baseView != null) {
            baseView.showActionLoading();
        }
        try {
            UPPayAssistEx.getSEPayInfo(getActivity(), new UPQuerySEPayInfoCallback() {
                @Override
                public void onError(String seName, String seType, String errorCode, String errorDesc) {
                    Logger.i(tag, "onError  : UnionPay default ： " + errorDesc);
                    getPresenter2().loadPayWay(orderId, 0);//default
                }

                @Override
                public void onResult(String seName, String seType, int cardNumbers, Bundle reserved) {
                    Logger.i(tag, "onResult  UnionPay: " + seName + " : " + seType);
                    getPresenter2().loadPayWay(orderId, UnionPayEnum.getPayType(seType));
                }
            });
        } catch (Exception e) {
            Logger.e(tag, "getPayWay  : " + e.getMessage());
            getPresenter2().loadPayWay(orderId, 0);//default
        }
    }

    //===================================== 数据 holder ==========
    public void setPayParams(LoadView loadView, String orderId, int payAmount, int orderType, ReqOrderActive orderActive) {
        // Must run before startPay, because the UnionPay query and the later presenter calls read
        // orderId and baseView. A null orderActive leaves both codes null, and an adapter already
        // built gets the new amount.
        this.baseView = loadView;
        this.orderId = orderId;
        this.payAmount = payAmount;
        if (payWayAdapter != null) {
            payWayAdapter.setFqlPosition(payAmount);
        }
        this.activityType = orderType;
        this.activeCode = orderActive != null ? orderActive.getActiveCode() : null;
        this.groupCode = orderActive != null ? orderActive.getGroupCode() : null;

    }

    public void setPayListener(PayUtils.PayCallback callback) {
        this.payListener = callback;
    }

    /**
     * 开始支付
     *
     * @param popupWindow 支付弹窗
     */
    public void startPay(PayPopup popupWindow) {
        queryUnionPayInfo();
        this.payCallback = popupWindow;
    }

    private String getErrorMessage(String errorText) {
        return StringUtils.isEmpty(errorText) ? payErrorText : errorText;
    }

    /**
     * Closes the popup and then the host activity, each only when present.
     */
    private void finishPay() {
        if (payCallback != null) {
            payCallback.dismissWindow();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Starting ways for a new adapter: type 21, selected by default, and type 11. A non-empty list
     * in showPayWayPopup replaces them.
     */
    private List<RespPayWay> buildPayWays() {
        List<RespPayWay> payWays = new ArrayList<>();
        RespPayWay payWay1 = new RespPayWay();
        payWay1.setPayDisplayName("微信");
        payWay1.setPayType(21);
        payWay1.setDefaultSelected(1);
        payWays.add(payWay1);
        RespPayWay payWay2 = new RespPayWay();
        payWay2.setPayDisplayName("支付宝");
        payWay2.setPayType(11);
        payWays.add(payWay2);
        return payWays;
    }

    //===================================== View ==========
    @Override
    public void showPayWays(final List<RespPayWay> mPayWays) {
        // When any server way has type 6, the popup opens only after the instalment trial answers,
        // and the trial view is attached right after; otherwise it opens at once.
        boolean hasFqlWay = false;//是否包含分期选项
        if (mPayWays != null && mPayWays.size() > 0) {
            for (RespPayWay way : mPayWays) {
                if (way != null && way.getPayType() == 6) {
                    hasFqlWay = true;
                    break;
                }
            }
        }
        if (hasFqlWay) {
            getPresenter2().requestFenqilePayTrial(orderId, new FqlTrialView() {
                @Override
                public void okFqlTrial(RespFqlTrial mFqlTrial) {
                    showPayWayPopup(mPayWays);
                    onFqlTrialLoaded(mFqlTrial);
                }
            });
        } else {
            showPayWayPopup(mPayWays);
        }
    }

    private void showPayWayPopup(List<RespPayWay> mPayWays) {
        if (payCallback != null) {
            payCallback.show();
        }
        if (baseView != null) {
            baseView.dismissActionLoading();
        }
        // A null or empty server list keeps the adapter's current ways, so the built-in ones
        // remain.
        if (mPayWays != null && mPayWays.size() > 0) {
            getPayWayAdapter().setPayWays(mPayWays, true);
            getPayWayAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showPayError(String errorMsg) {
        ToastUtils.showShortToast(getActivity(), getErrorMessage(errorMsg));
    }

    @Override
    public void payResult(int payType, RespPay respPay, String errorText) {
        Logger.i(tag, "paySDK  : " + payType);
        if (baseView != null) {
            baseView.dismissActionLoading();
            baseView.dismissLoading();
        }
        if (respPay == null) {
            Logger.i(tag, "paySDK  info is null");
            showPayError(errorText);
        } else {
            try {
                SdkPayUtils.getInstance().pay(getActivity(), payType, respPay, new SdkPayUtils.PayCallback() {
                    @Override
                    public void onCancel() {
                        onPayCancel();//取消支付
                    }

                    @Override
                    public void onSuccess() {
                        onPaySuccess();//支付成功
                    }

                    @Override
                    public void onH5PayResult(String orderId2, int payType2) {
                        payCallback(activity,
                                StringUtils.isEmpty(orderId2) ? orderId : orderId2,
                                payType2 <= 0 ? PayFragment.this.payType : payType2,
                                activityType, activeCode, groupCode,
                                0);//H5支付回调
                    }

                    @Override
                    public void onFail(String errorText) {
                        onPayFailed(errorText);//支付失败
                    }
                });
            } catch (Exception e) {
                Logger.i(tag, "paySDK  : " + e.getMessage());
                showPayError(null);
            }
        }
    }

    //=============== SDK支持的支付方式 ====================
    //支付成功
    public void onPaySuccess() {
        Logger.i(tag, "payOk  : ");
        // Passes status 0 and the type chosen in submitPay to the shared pay-result path.
        payCallback(activity, orderId, payType, activityType, activeCode, groupCode, 0);
    }

    //支付失败
    public void onPayFailed(String errorMsg) {
        // Shows the message, or the default when it is empty, and reports the same text to the
        // listener; cancel reuses this with a fixed message.
        showPayError(errorMsg);
        if (payListener != null) {
            payListener.onFailure(getErrorMessage(errorMsg));
        }
    }

    //取消支付
    public void onPayCancel() {
        onPayFailed("支付取消,请重新支付");
    }

    //统一回调
    private void payCallback(Context mContext, String orderId, int payType, int activityType, String activeCode, String groupCode, int status) {
        // Opens the pay-result page with the order and activity data, closes the popup and the
        // activity, and then reports onComplete. Any exception is only logged, and the steps after
        // it are skipped.
        try {
            Logger.i(tag, "toPayCallBack  : " + orderId);
            if (payListener != null) {
                payListener.onFailure(orderId);
            }
            OrderProvider.getInstance().openPayCallbackWithActive(mContext, orderId, payType, activityType, activeCode, groupCode, status);
            finishPay();
            if (payListener != null) {
                payListener.onComplete();
            }
        } catch (Exception e) {
            Logger.e(tag, "H5payOkCallback  : " + e.getMessage());
        }
    }

    //=============== 分期支付相关 ====================

    //分期试算数据回调
    private void onFqlTrialLoaded(RespFqlTrial mFqlTrial) {
        // Closes the loading even when the trial is null, and a null trial leaves the cached state
        // as it was. A new view replaces the cached one only when it is non-null. Picking an
        // instalment item stores it and shows that item's total repay fee in the popup.
        try {
            if (baseView != null) {
                baseView.dismissActionLoading();
                baseView.dismissLoading();
            }
            if (mFqlTrial == null) {
                return;
            }
            fqlTrial = mFqlTrial;
            View view = PayWayExtendView.getInstance().getFqlTrialView(getActivity(),
                    mFqlTrial, new FqlPayItemAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(FqlTrialItem fqlTrialItem) {
                            selectedFqlItem = fqlTrialItem;
                            if (payCallback != null && fqlTrialItem != null) {
                                payCallback.setAmountText(fqlTrialItem.getTotalRepayFee());
                            }
                        }
                    });
            if (view != null) {
                fqlTrialView = view;
            }
            getPayWayAdapter().setFqlExtend(fqlTrialView, mFqlTrial);
            getPayWayAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Logger.e(tag, "FqlTrialLoaded  : " + e.getMessage());
        }
    }

    //请求分期试算
    private void requestFqlTrial() {
        // Uses the cached trial view and data when both exist; otherwise it shows the loading and
        // asks the presenter, and the loading is closed again in onFqlTrialLoaded.
        if (fqlTrialView != null && fqlTrial != null) {
            getPayWayAdapter().setFqlExtend(fqlTrialView, fqlTrial);
            getPayWayAdapter().notifyDataSetChanged();
            return;
        }
        if (baseView != null) {
            baseView.showActionLoading();
        }
        getPresenter2().requestFenqilePayTrial(orderId, new FqlTrialView() {
            @Override
            public void okFqlTrial(RespFqlTrial mFqlTrial) {
                onFqlTrialLoaded(mFqlTrial);
            }
        });
    }

    //提交支付
    public void submitPay() {
        // Checks run in this order: order id and amount, then the selected type, then the
        // instalment count. For example, type 6 with no instalment item gives a count of 0, which
        // closes the loading and asks for a period; any other type sends a count of 0.
        if (StringUtils.isEmpty(orderId) || payAmount <= 0) {
            showPayError("参数错误，请返回重试!");
            return;
        }
        payType = getPayWayAdapter().getSelectedPayType();
        if (payType <= 0) {
            showPayError("请选择支付方式!");
            return;
        }
        if (baseView != null) {
            baseView.showActionLoading();
        }
        int payLaterCount = selectedFqlItem == null ? 0 : selectedFqlItem.getFqNum();
        //验证分期
        if (payType == 6 && payLaterCount == 0) {
            if (baseView != null) {
                baseView.dismissActionLoading();
            }
            showPayError("请选择分期期数");
            return;
        }
        getPresenter2().submitPay(payType, orderId, payAmount, payLaterCount);
    }
}
