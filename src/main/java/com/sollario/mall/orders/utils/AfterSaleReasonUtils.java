/*
 * Builds the after-sale reason picker: a drawer layout with a first-level reason list and a
 * second-level list that takes its place when a reason is tapped. Tapping a top-level entry loads
 * its child reasons, or the entry itself if it has none, into the second list and opens the right
 * drawer. Tapping a child stores it as the pending choice and turns the confirm label red. Confirm
 * copies the pending choice into confirmReason, which getSelectReason returns, while cancel only
 * notifies the callback. initShow resets the view to the first list and brings back the last
 * confirmed choice, so it needs getReasonView to have set the view field first.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.ReasonAdapter;
import com.sollario.mall.orders.model.entity.ServiceReasonList;
import com.sollario.mall.orders.model.entity.ServiceReasonListBean;

import app.location.service.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleReasonUtils {
    public static final String TAG = "AfterSaleReasonUtils";

    public interface ReasonCallback {
        void cancel();
        void onConfirm();
        void onReasonSelected(ServiceReasonListBean reason);
    }
    private View view;
    /**
     * Pending choice, set by tapping a child reason; initShow overwrites it with confirmReason, so
     * an unconfirmed pick is dropped each time the picker is reset.
     */
    public ServiceReasonListBean curselectReason;
    /**
     * Choice committed by the confirm button; initShow keeps it and uses it to decide the confirm
     * label colour.
     */
    public ServiceReasonListBean confirmReason;

    public ServiceReasonListBean getSelectReason() {
        return confirmReason;
    }

    public View getReasonView(final Context context, List<ServiceReasonList> list, final ReasonCallback callback) {
        // Each call inflates a fresh layout and replaces the view field, so initShow and the bean
        // listener below work on the most recently built view.
        view = LayoutInflater.from(context).inflate(R.layout.layout_after_sale_reason, null, false);
        final int contentWidth = DensityUtils.getScreenWidth(context) / 2;
        final DrawerLayout drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Locking the right drawer closed stops the user from swiping it open; it opens only
        // through openDrawer when a top-level reason is tapped.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawer.setFocusableInTouchMode(false);
        //设置右侧的RecyclerView adapter
        final RecyclerView beanRecycler = (RecyclerView) view.findViewById(R.id.bean_recycler);

        //布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置RecyclerView 布局方式为竖向
        beanRecycler.setLayoutManager(mLayoutManager);

        ReasonAdapter.OnBeanSelectListener beanListener = new ReasonAdapter.OnBeanSelectListener() {
            @Override
            public void onBeanSelected(ServiceReasonListBean bean) {
                curselectReason = bean;
                ((TextView) view.findViewById(R.id.tv_confirm)).setTextColor(context.getResources().getColor(R.color.color_E02020));
                if (null != callback) {
                    callback.onReasonSelected(bean);
                }
            }
        };

        //一级分类的RecyclerView
        final RecyclerView reasonRecycler = (RecyclerView) view.findViewById(R.id.reason_recycler);

        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置RecyclerView 布局方式为竖向
        reasonRecycler.setLayoutManager(mLayoutManager);

        //自定义的隐藏RecyclerView
        initShow(context);

        final ReasonAdapter adapter = new ReasonAdapter();

        adapter.setOnReasonSelectListener(new ReasonAdapter.OnReasonSelectListener() {
            @Override
            public void onReasonSelected(int position) {
                try {
                    // Out-of-range positions and null entries are ignored, and any exception while
                    // building the second list is logged, so a bad tap leaves the first list
                    // showing.
                    if (null != list && list.size() > position && null != list.get(position)) {
                        List<ServiceReasonListBean> tempList = list.get(position).getChildReasonList();
                        // An entry without children is put into a one-element list so it can be
                        // picked directly; it is added as a ServiceReasonListBean, so the entry
                        // itself can serve as the selectable bean.
                        if (null == tempList || tempList.size() <= 0) {
                            tempList = new ArrayList<>();
                            tempList.add(0, list.get(position));
                        }
                        ReasonAdapter adapter1 = new ReasonAdapter();
                        // The pending choice's id, or 0 when nothing is pending, is passed so the
                        // new adapter can mark the current pick.
                        adapter1.setBeanList(tempList, null == curselectReason?0:curselectReason.getServiceEnumReasonId());
                        adapter1.setOnBeanSelectListener(beanListener);
                        beanRecycler.setAdapter(adapter1);
                        // Each visibility change is mirrored to the GrowingIO tracker through
                        // VdsAgent; the first list is hidden before the second is shown.
                        reasonRecycler.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(reasonRecycler, View.GONE);
                        beanRecycler.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(beanRecycler, View.VISIBLE);
                        drawer.openDrawer(Gravity.RIGHT);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onSelectGroup  : " + e.getMessage());
                }
            }
        });

        adapter.setReasonList(list);
        reasonRecycler.setAdapter(adapter);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != callback) {
                    callback.cancel();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The pending choice becomes the committed one only here; cancel leaves
                // confirmReason unchanged.
                confirmReason = curselectReason;
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        });

        return view;
    }


    public void initShow(Context mContext) {
        try {
            View recyclerOne = view.findViewById(R.id.reason_recycler);
            recyclerOne.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerOne, View.VISIBLE);
            View recyclerTwo = view.findViewById(R.id.bean_recycler);
            recyclerTwo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerTwo, View.GONE);
            // Red means a confirmed reason exists; otherwise the label falls back to the default
            // text colour.
            if (null != confirmReason) {
                ((TextView) view.findViewById(R.id.tv_confirm)).setTextColor(mContext.getResources().getColor(R.color.color_E02020));
            } else {
                ((TextView) view.findViewById(R.id.tv_confirm)).setTextColor(mContext.getResources().getColor(R.color.text_3D3D3D));
            }
            // Drops any pick that was never confirmed, so reopening starts from the last confirmed
            // reason.
            curselectReason = confirmReason;
        } catch (Exception e) {
            Logger.e(TAG, "initShow  : " + e.getMessage());
        }
    }

}
