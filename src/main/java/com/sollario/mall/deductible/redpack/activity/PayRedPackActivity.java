/*
 * Lists the red packets that can be used for the current pre-order and lets the user pick one or
 * drop it. onCreate builds the views, reads the red packet already applied from DeductibleProvider
 * into discoRedPackId, then asks the presenter for page 1. The presenter answers through
 * okPayRedPackList and okRedPackInfo. Checking an item sends a validity request through
 * DeductibleProvider, and on success both the adapter selection and the provider's confirmed
 * deduction are updated. The page counter is shared by the refresh, load-more and error-retry
 * handlers, and it is rolled back when a later page comes back empty.
 */
package com.sollario.mall.deductible.redpack.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.redpack.adapter.RedPackAdapter;
import com.sollario.mall.deductible.redpack.model.RedPackBean;
import com.sollario.mall.deductible.redpack.model.ResPayRedPack;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;

import app.refresh.RefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.order.DeductibleProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import view.RedPackListView;

import app.redpack.RedPackListPresenter;

import app.colleague.share.DialogUtils;

import app.statusbar.StatusBarUtils;

/**
 * Description：  选择红包页面
 */
public class PayRedPackActivity extends MvpMallBaseActivity<RedPackListView, RedPackListPresenter> implements RedPackListView {

    private static String TAG = PayRedPackActivity.class.getSimpleName();


    private RedPackAdapter adapter;

    private MallRefreshLayout refreshLayout;
    /**
     * Page number of the last request, starting at 1. size is the page length and also the
     * threshold that decides whether more pages may exist.
     */
    private int page = 1;
    private int size = 10;

    /**
     * Id of the red packet currently applied, kept as a string so it can be compared with
     * luckyMoneyId + "". Null or empty means no red packet is applied.
     */
    private String discoRedPackId;


    @Override
    public RedPackListPresenter createPresenter() {
        return new RedPackListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_red_pack);
        initView();
        initData();
        initEvent();
    }

    /**
     * 从抵扣请求对象中获取preOrderId
     */
    private String getPreOrderId() {
        // Returns null when the provider holds no request object, and that null is passed on to
        // the presenter as it is.
        String preOrderId = null;
        ReqOrderDeductibleBySku helper = DeductibleProvider.getInstance().getReqObjectBySku();
        if (helper != null) {
            preOrderId = helper.getPreOrderId();
        }
        return preOrderId;
    }

    private void initData() {
        DeductibleItem deductibleItem = DeductibleProvider.getInstance().getRedPackDeductibleItem();
        // Only the first epay entry is taken as the applied red packet. If there is no item or the
        // list is empty, discoRedPackId keeps its earlier value.
        if (deductibleItem != null && ListUtils.isNotEmpty(deductibleItem.getEpayList())) {
            discoRedPackId = deductibleItem.getEpayList().get(0).getEpayId();
        }

        showLoading();
        presenter.loadRedPackList(getPreOrderId(), page, size);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.statusBar);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("红包");

        refreshLayout = findViewById(R.id.container);
        RecyclerView rvCashCoupon = findViewById(R.id.rv_cash_token);
        LinearLayoutManager ll = new LinearLayoutManager(context);
        ll.setOrientation(RecyclerView.VERTICAL);
        rvCashCoupon.setLayoutManager(ll);
        // The list starts empty; rows arrive later through okPayRedPackList.
        adapter = new RedPackAdapter(null, 3);
        rvCashCoupon.setAdapter(adapter);

    }

    private void initEvent() {
        findViewById(R.id.ibt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        adapter.setListener(new RedPackAdapter.OnCheckListener() {
            @Override
            public void onCheckChanged(RedPackBean bean, boolean isChecked) {
                // A signed validity entry is built only when the item is being unchecked; when it
                // is checked, the list stays null. The same checked flag is then passed to
                // onCheckDisco as its isCancel argument.
                List<ReqValidity> vailidities = null;
                try {
                    if (!isChecked) {
                        vailidities = new ArrayList<>();
                        ReqValidity rv = new ReqValidity();
                        rv.setType(1);
                        // The content is the luckyMoneyId as a string, signed by
                        // RSAEncryption.rsaSignPublicMall. Any exception from signing or from the
                        // call is printed, and the change is dropped.
                        rv.setContent(RSAEncryption.rsaSignPublicMall(bean.getLuckyMoneyId() + ""));
                        vailidities.add(rv);
                    }

                    onCheckDisco(vailidities, bean.getLuckyMoneyId() + "", isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 刷新与加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is bumped before the request; okPayRedPackList undoes the bump if that
                // page comes back empty.
                page++;
                presenter.loadRedPackList(getPreOrderId(), page, size);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                presenter.loadRedPackList(getPreOrderId(), page, size);
            }

        });

        // 错误页面重新加载点击事件
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry resets to page 1 and reruns initData, which also reads the applied red
                // packet from the provider again.
                page = 1;
                initData(); // 重新加载
            }
        });


    }

    /**
     * 选中或取消红包
     */
    private void onCheckDisco(final List<ReqValidity> validities, final String id, final boolean isCancel) {
        // Shows the action loader, which is hidden again in onComplete.
        showActionLoading();
        DeductibleManager.CheckCallback callback = new DeductibleManager.CheckCallback() {
            @Override
            public void onItem(DeductibleItem deductibleItem) {
                // On success, the stored id and the adapter selection are both cleared when
                // isCancel is true and set to id otherwise. The provider then confirms the
                // deduction.
                if (isCancel) {
                    discoRedPackId = null;
                } else {
                    discoRedPackId = id;
                }
                adapter.setSelectedId((isCancel ? null : id));
                DeductibleProvider.getInstance().confirmDeductible();
            }

            @Override
            public void onFail(int code, String message, DeductibleItem deductibleItem) {
                // Three codes open a confirm dialog that can retry the same request after
                // cancelling the conflicting card. Any other failure shows the server message, or
                // a generic fallback when the message is empty.
                if (500039 == code) {
                    showErrorDialog("当前商品不能同时使用红包和电影券，是否使用红包？", validities, id, isCancel);
                } else if (500040 == code) {
                    showErrorDialog("当前商品不能同时使用红包和礼包券，是否使用红包？", validities, id, isCancel);
                } else if (6811212 == code) {
                    showErrorDialog("当前商品不能同时使用红包和苏打券，是否使用红包？", validities, id, isCancel);
                } else {
                    ToastUtils.showShortToast(context, StringUtils.isEmpty(message) ? "系统异常，请重试" : message);
                }
            }

            @Override
            public void onComplete() {
                dismissActionLoading();
            }
        };
        DeductibleProvider.getInstance().validityRedPackSolution(callback, validities);
    }

    /**
     * 弹出错误弹框
     */
    private void showErrorDialog(String msg, final List<ReqValidity> validities, final String redPackId, final boolean isCancel) {
        DialogUtils.showDialog(this, msg, "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Confirming first cancels the other applied card, then repeats onCheckDisco with
                // the same arguments, so a second conflict shows the dialog again.
                DeductibleProvider.getInstance().cancelDeductibleCard();
                onCheckDisco(validities, redPackId, isCancel);
            }
        }, true);
    }

    @Override
    public void okPayRedPackList(ResPayRedPack res) {
        // Both the refresh and load-more spinners are stopped, because either action may have sent
        // this request.
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (res == null || ListUtils.isEmpty(res.getList())) {
            // An empty later page rolls the page back, for example from 3 to 2, then turns off
            // load-more and shows the footer. An empty first page shows the no-data view instead.
            if (page > 1) {
                page--;
                ToastUtils.showShortToast(context, "无更多数据");
                refreshLayout.setEnableLoadMore(false);
                adapter.setFooterVisible(true);
            } else {
                showErrorView(R.drawable.nodata_icon, "暂无可用红包");
            }
            return;
        } else {
            // A full page (10 of 10) keeps load-more on. A short page, such as 7 items, turns it
            // off and shows the footer.
            refreshLayout.setEnableLoadMore(res.getList().size() >= size);
            adapter.setFooterVisible(res.getList().size() < size);
        }
        if (!StringUtils.isEmpty(discoRedPackId)) {
            adapter.setSelectedId(discoRedPackId);
        }
        // On page 1 the applied red packet is placed first. If it is missing from the result, the
        // rows are set and its details are fetched on their own, to be prepended in okRedPackInfo.
        // If it is present, it is moved to the front before the rows are replaced.
        if (page == 1) {
            if (!StringUtils.isEmpty(discoRedPackId) && !isDiscoRedPackInList(discoRedPackId, res.getList())) {
                adapter.setRedPacks(res.getList());
                List<Integer> couponIds = new ArrayList<>();
                couponIds.add(Integer.valueOf(discoRedPackId));
                getPresenter().loadRedPackInfo(couponIds);
            } else {
                if (!StringUtils.isEmpty(discoRedPackId)) {
                    putCheckIdToTop(discoRedPackId, res.getList());
                }
                adapter.replaceRedPacks(res.getList());
            }
        } else {
            // 加载更多
            deleteRepeatRedPack(res);
            adapter.addRedPacks(res.getList());
        }
    }

    //选中的红包是否在列表中
    private boolean isDiscoRedPackInList(String checkRedPackId, List<RedPackBean> redPackBeans) {
        for (RedPackBean redPackBean : redPackBeans) {
            if ((redPackBean.getLuckyMoneyId() + "").equals(checkRedPackId)) {
                return true;
            }
        }

        return false;
    }

    private void putCheckIdToTop(String checkRedPackId, List<RedPackBean> redPackBeans) {
        // The remove and re-insert inside the for-each is followed at once by break, so the
        // iterator never moves on after the list has changed.
        for (RedPackBean redPackBean : redPackBeans) {
            if ((redPackBean.getLuckyMoneyId() + "").equals(checkRedPackId)) {
                redPackBeans.remove(redPackBean);
                redPackBeans.add(0, redPackBean);
                break;
            }
        }
    }

    private void deleteRepeatRedPack(ResPayRedPack res) {
        if (!StringUtils.isEmpty(discoRedPackId) && isDiscoRedPackInList(discoRedPackId, res.getList())) {
            // Returning right after the removal ends the loop before the iterator sees the changed
            // list. Only the first match is removed.
            for (RedPackBean redPackBean : res.getList()) {
                if ((redPackBean.getLuckyMoneyId() + "").equals(discoRedPackId)) {
                    res.getList().remove(redPackBean);
                    return;
                }
            }
        }
    }

    @Override
    public void okRedPackInfo(ResPayRedPack res) {
        // Only the first entry of the info response is used, and an empty response leaves the list
        // unchanged.
        if (res == null || !ListUtils.isNotEmpty(res.getList())) {
            return;
        }

        RedPackBean bean = res.getList().get(0);
        adapter.prependRedPack(bean);
    }
}
