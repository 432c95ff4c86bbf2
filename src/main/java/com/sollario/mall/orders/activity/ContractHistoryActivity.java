/*
 * Builds a read-only timeline of after-sale negotiation records from an AfterSaleDetail passed in
 * the launching intent. initView inflates one row per history entry and binds its time, source and
 * node name, then hands the row to setNodeInfo. setNodeInfo picks what to show from the node type
 * combined with the detail's service process, delegating to saleAfter, comsureSure, expressGoods,
 * showRefundNum and addUserRemark. Those helpers build title/value lines through setItem. They
 * write into the current row through the fields llProcess, llPic, rv and tv_pic_hint, which
 * initView reassigns for every row. Because of this, each row's content must be filled in before
 * the loop moves to the next entry.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.SpaceItemDecoration;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.SingleUploadImgAdapter;
import com.sollario.mall.orders.model.SupplierInfo;
import com.sollario.mall.orders.model.entity.AfterSaleDetail;
import com.sollario.mall.orders.model.entity.ConsultHistoryList;
import com.sollario.mall.orders.utils.ScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import media.MediaItem;

public class ContractHistoryActivity extends MallBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the serialized AfterSaleDetail; initView
     * shows only the header when it is absent.
     */
    public static final String PARAMS_SERVICE = "service";

    /**
     * Whole after-sale record; every helper reads service process, refund data and the history
     * list from it by index.
     */
    private AfterSaleDetail detail;
    /**
     * These four views belong to the history row currently being built; initView overwrites them
     * on each loop pass so the helpers target that row.
     */
    private LinearLayout llProcess;
    private LinearLayout llPic;
    private RecyclerView rv;
    private TextView tv_pic_hint;
    /**
     * Source id of the most recent entry that had source info; an entry without source info is
     * checked in initView against the id left by an earlier entry.
     */
    private int sourceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_history);
        initView();
    }

    /**
     * Returns early, leaving only the header, when the intent has no detail or the detail has no
     * history list; an empty list adds no rows.
     */
    @Override
    public void initView() {
        //设置状态栏图标以及字体颜色
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏高度的底色
            View statusBar = findViewById(R.id.statusBar);
            // Pads the status-bar placeholder by the real status bar height so the header starts
            // below it.
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        LinearLayout llHistory = findViewById(R.id.ll_history);
        TextView tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_code.setText("协商历史");

        findViewById(R.id.img_back).setOnClickListener(this);
        detail = (AfterSaleDetail) getIntent().getSerializableExtra(PARAMS_SERVICE);
        if (detail == null) return;
        if (detail.getConsultHistoryList() == null) return;
        List<ConsultHistoryList> list = detail.getConsultHistoryList();
        for (int i = 0; i < list.size(); i++) {
            // Each history entry gets its own freshly inflated row, so rows never share child
            // views.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_history, null);
            TextView tvSourceName = view.findViewById(R.id.tv_source_name);
            ImageView imgSource = view.findViewById(R.id.img_icon);
            TextView tvHistoryTime = view.findViewById(R.id.tv_history_time);
            TextView tvNodeName = view.findViewById(R.id.tv_node_name);
            LinearLayout llNodeInfo = view.findViewById(R.id.ll_node_info);
            llProcess = view.findViewById(R.id.ll_process);
            llPic = view.findViewById(R.id.ll_pic);
            tv_pic_hint = view.findViewById(R.id.tv_pic_hint);
            rv = view.findViewById(R.id.rv);



            // A four-column vertical grid holds the entry's images when setPic attaches an
            // adapter.
            ScrollGridLayoutManager gm = new ScrollGridLayoutManager(context, 4);
            gm.setOrientation(RecyclerView.VERTICAL);
            rv.setLayoutManager(gm);

            // createAt is treated as seconds and scaled to milliseconds, e.g. 90 becomes 90000,
            // before formatting to minute precision.
            tvHistoryTime.setText(DateUtils.formatDateMinute(list.get(i).getCreateAt() * 1000L));
            if (list.get(i).getSourceInfo() != null) {
                String str = list.get(i).getSourceInfo().getSourceName();
                sourceId = list.get(i).getSourceInfo().getSourceId();
                setDrawLeft(sourceId, imgSource);
                if (!StringUtils.isEmpty(str)) tvSourceName.setText(str);
            }
            if (list.get(i).getNodeInfo() != null) {
                String nodeName = list.get(i).getNodeInfo().getNodeName();
                if (!StringUtils.isEmpty(nodeName)) tvNodeName.setText(nodeName);
                int type = list.get(i).getNodeInfo().getNodeType();
                // Entries from source id 2 hide the whole node-info block; other sources fill it
                // through setNodeInfo. Entries without node info skip both.
                if (sourceId == 2) {
                    llNodeInfo.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llNodeInfo, View.GONE);
                } else {
                    setNodeInfo(type, i,nodeName);
                }
            }
            llHistory.addView(view);
        }
    }

    /**
     * Clears the row's process area first, then chooses rows by node type, often refined by
     * detail.getServiceProcess(). A recurring rule: the margin flag goes on the last line of the
     * block. When a user remark exists, the value line is plain and addUserRemark appends the
     * remark with the margin. Otherwise the value line carries the margin itself.
     */
    private void setNodeInfo(int type, int i,String nodeName) {
        String userRemark = detail.getConsultHistoryList().get(i).getUserRemark();
        llProcess.removeAllViews();
        switch (type) {
            case 0:
                addUserRemark(i);
                break;
            case 1:
                saleAfter();
                break;
            case 2://补货
                // Type 2 adds something only for service process 7 or 6; any other process leaves
                // this row's process area empty.
                if (detail.getServiceProcess() == 7) {
                    if (!StringUtils.isEmpty(userRemark)) {
                        // With a remark, the order-number line is skipped when the id is empty;
                        // without a remark it is added even when empty.
                        if (!StringUtils.isEmpty(detail.getExchangeOrderId()))
                            llProcess.addView(setItem("补货订单号", detail.getExchangeOrderId()));
                    } else {
                        llProcess.addView(setItem("补货订单号", detail.getExchangeOrderId(), true));
                    }
                    addUserRemark(i);
                } else if (detail.getServiceProcess() == 6) {
                    if (!StringUtils.isEmpty(userRemark)) {
                        showRefundNum();
                    } else {
                        llProcess.addView(setItem("退款金额", PriceFormatter.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13).toString(), true));
                    }
                    addUserRemark(i);
                }
                break;
            case 3://确认售后金额
                comsureSure(i);
                break;
            case 4://寄快递
                expressGoods(nodeName);
                break;
            case 5://换货
                // Type 5 adds lines only when the service process is 2; the order-number line also
                // needs a non-empty exchange order id.
                if (detail.getServiceProcess() == 2) {
                    if (!StringUtils.isEmpty(detail.getExchangeOrderId())) {
                        if (!StringUtils.isEmpty(userRemark)) {
                            llProcess.addView(setItem("换货单号", detail.getExchangeOrderId()));
                        } else {
                            llProcess.addView(setItem("换货单号", detail.getExchangeOrderId(), true));
                        }
                    }
                    addUserRemark(i);
                }
                break;
            case 6:
            case 7:
                if (!StringUtils.isEmpty(userRemark)) {
                    showRefundNum();
                } else {
                    llProcess.addView(setItem("退款金额", PriceFormatter.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13).toString(), true));
                }
                addUserRemark(i);
                break;
            case 9://已取消
                if (!StringUtils.isEmpty(userRemark)) {
                    llProcess.addView(setItem("取消原因", userRemark, true));
                }
                break;
            case 11://修改退款类型
                // When both the user's original request and the current refund type are type 2,
                // both percentages are shown, e.g. user value 80 and audit value 60 give lines
                // "80%" and "60%". Otherwise the original type text is shown, followed by the
                // changed type.
                if (detail.getUserRefundType() == 2 && detail.getRefundType() == 2) {//原申请和当前都是按比例退
                    llProcess.addView(setItem("原申请比例", detail.getUserRefundValue() + "%"));
                    llProcess.addView(setItem("更改后比例", detail.getAuditRefundValue() + "%", true));
                } else {
                    llProcess.addView(setItem("原退款类型", getUserRefundeType(detail.getUserRefundType())));
                    //更改退款类型
                    if (detail.getRefundType() == 1) {//更改自定义金额，需拼接退款数字
                        // Refund type 1 appends the formatted total refund amount to the type text
                        // after a colon.
                        llProcess.addView(setItem("更改退款类型", getRefundeType(detail.getRefundType()) + ":" + PriceFormatter.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13).toString(), true));
                    } else {
                        llProcess.addView(setItem("更改退款类型", getRefundeType(detail.getRefundType()), true));
                    }
                }

                break;
            default:
                break;


        }
    }

    // 显示退款信息
    private void showRefundNum() {
        if (detail.getBusinessType() == 4) {//礼包券
            if (detail.getRefundType() == AfterSaleDetail.RefundType_scale_2) {//按比例退款
                // An audited value of 100 under proportional refund is shown as the refunded
                // count, e.g. "3张礼包券"; any other value as a percentage, e.g. "50%".
                if (detail.getAuditRefundValue() == 100) {
                    llProcess.addView(setItem("退款金额", detail.getRefundCount() + "张礼包券"));
                } else {
                    llProcess.addView(setItem("退款金额", detail.getAuditRefundValue() + "%"));
                }
            } else {
                llProcess.addView(setItem("退款金额",  detail.getRefundCount() + "张礼包券"));//按数量退款
            }
        } else {
            llProcess.addView(setItem("退款金额", PriceFormatter.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13).toString()));
        }
    }

    // 已确认取件
    private void expressGoods(String nodeName) {
        if((detail.getServiceProcess()==1)||(detail.getServiceProcess()==2)){
            if ("上门取件".equals(nodeName)) {
                llProcess.addView(setItem("已确认取件", "", true));
            } else {
                if (detail.getReturnExpress() != null) {
                    llProcess.addView(setItem("物流公司", detail.getReturnExpress().getLogisticsCompany()));
                    llProcess.addView(setItem("物流单号", detail.getReturnExpress().getLogisticsId(), true));
                }
            }
        }

    }

    /**
     * For process 1 or 2 it shows the supplier's return address joined with contact and phone by
     * "/", e.g. "A/B/C", and only when the address is non-empty. Process 3 shows nothing.
     * Processes 0 and 4 show the refund amount followed by the user remark.
     */
    private void comsureSure(int i) {
        SupplierInfo sp = null;
        String contact = null;
        switch (detail.getServiceProcess()) {
            case 1 ://退货
            case 2 ://换货
                sp = detail.getSupplierInfo();
                if (sp != null) {
                    if (!StringUtils.isEmpty(sp.getAddress())){//地址
                        contact = sp.getAddress() + "/" + sp.getContactPerson() + "/" + sp.getPhone();
                        llProcess.addView(setItem("退货地址", contact, true));

                    }
                }
                break;
            case 3 :
                break;
            case 0 :
            case 4 ://退款
                if (!StringUtils.isEmpty(detail.getConsultHistoryList().get(i).getUserRemark())) {
                    showRefundNum();
                } else {
                    llProcess.addView(setItem("退款金额", PriceFormatter.getInstance().formatPrice(detail.getTotalRefundAmount(), 8, 13).toString(), true));
                }
                addUserRemark(i);
                break;
            default: break;
        }

    }

    /**
     * Adds the remark line with the bottom margin, so it always ends the block when present; an
     * empty remark adds nothing.
     */
    private void addUserRemark(int i) {
        if (!StringUtils.isEmpty(detail.getConsultHistoryList().get(i).getUserRemark())) {
            llProcess.addView(setItem("说明",detail.getConsultHistoryList().get(i).getUserRemark(), true));
        }
    }

    /**
     * Picks labels for reason, quantity, refund type and explanation from the service process.
     * Each label stays null when not needed, and null labels skip their line. Every listed process
     * sets hasPic, so those rows also show the image grid. The default case leaves all labels null
     * and hides the image area.
     */
    private void saleAfter() {
        String left_top = null;
        String left_center = null;
        String left_bottom = null;
        String right = null;
        boolean hasPic = false;
        switch (detail.getServiceProcess()) {
            case 0:
            case 3:
            case 4:
            case 6:
                left_top = "退款原因";
                left_bottom = "退款类型";
                right = "退款说明";
                hasPic = true;
                break;
            case 1://退货
                left_top = "退货原因";
                left_center = "退货数量";
                right = "退货说明";
                hasPic = true;
                break;
            case 2://换货
                left_top = "换货原因";
                left_center = "换货数量";
                right = "换货说明";
                hasPic = true;
                break;
            case 7://补发
                left_top = "补发原因";
                left_center = "补发数量";
                right = "补发说明";
                hasPic = true;
                break;
            default:break;
        }
        if (!StringUtils.isEmpty(left_top))
            llProcess.addView(setItem(left_top, detail.getServiceEnumReason()));//原因
        if (!StringUtils.isEmpty(left_center)) {//售后数量
            // The quantity is the sum of skuNum over all service SKUs, e.g. 2 and 3 give "5". The
            // line is omitted when the SKU list is null or empty.
            int num = 0;
            if (detail.getServiceSkuList() != null && detail.getServiceSkuList().size() > 0) {
                for (int j = 0; j < detail.getServiceSkuList().size(); j++) {
                    num += detail.getServiceSkuList().get(j).getSkuNum();
                }
                llProcess.addView(setItem(left_center, String.valueOf(num)));
            }
        }
        //退款类型
        if (!StringUtils.isEmpty(left_bottom)) llProcess.addView(setItem(left_bottom, getUserRefundeType(detail.getUserRefundType())));
        //说明
        if (!StringUtils.isEmpty(right)) {
            if (!hasPic) {
                if (!StringUtils.isEmpty(detail.getReason())) {
                    llProcess.addView(setItem(right, detail.getReason(), true));
                } else llProcess.addView(setItem(right, "无", true));
            } else {
                if (!StringUtils.isEmpty(detail.getReason())) {
                    llProcess.addView(setItem(right, detail.getReason()));
                } else llProcess.addView(setItem(right, "无"));

            }
        }
        if (!hasPic) {
            llPic.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llPic, View.GONE);
        } else {
            setPic();
        }
    }

    // 显示图片
    private void setPic() {
        List<MediaItem> mList = new ArrayList<>();
        llPic.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llPic, View.VISIBLE);
        List<String> picList = detail.getServiceImages();
        if (picList != null && picList.size() > 0) {
            tv_pic_hint.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_pic_hint, View.GONE);
            for (int i = 0; i < picList.size(); i++) {

                MediaItem item = new MediaItem();
                item.setPath(picList.get(i));
                item.setLocal(false);
                mList.add(item);
            }
            SingleUploadImgAdapter adpter = new SingleUploadImgAdapter(mList,false);
            rv.setAdapter(adpter);
            // Adds spacing between the four grid columns using the upload-image spacing dimension.
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4, context.getResources().getDimensionPixelOffset(R.dimen.uploadPicItemSpace), false);  // 每项item间都有间隔
            rv.addItemDecoration(spaceItemDecoration);
        } else {
            tv_pic_hint.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_pic_hint, View.VISIBLE);
        }
    }


    /**
     * Shorthand for a title/value line without a bottom margin.
     */
    private View setItem(String title, String flag) {
        return setItem(title, flag, false);
    }

    /**
     * Inflates one title/value line. When margin is true, the inner container gets a bottom margin
     * from the popwindow_corner dimension, separating this line from what follows.
     */
    private View setItem(String title, String flag, boolean margin) {
        View item_refund = LayoutInflater.from(context).inflate(R.layout.item_refund_item, null);
        LinearLayout ll_margin = item_refund.findViewById(R.id.ll_margin);
        TextView tv_left_bottom = item_refund.findViewById(R.id.tv_left_bottom);
        TextView tv_right = item_refund.findViewById(R.id.tv_right);
        tv_left_bottom.setText(title);
        tv_right.setText(flag);
        if (margin) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.popwindow_corner);
            ll_margin.setLayoutParams(lp);
        }
        return item_refund;
    }

    /**
     * Maps source id 0, 1 or 2 to an icon; any other id leaves the icon the layout already had.
     */
    private void setDrawLeft(int id, final ImageView tv) {
        final int drawableId;
        switch (id) {
            case 0://系统设置
                drawableId = R.drawable.btn_head_logo;
                break;
            case 1://用户
                drawableId = R.drawable.ic_user_consult;
                break;
            case 2://供应商
                drawableId = R.drawable.ic_supplier_consult;
                break;

            default:
                drawableId = 0;
                break;
        }
        if (drawableId != 0) {
            tv.setImageResource(drawableId);
        }
    }


    /**
     * Describes the current refund type. Type 2 embeds the audited percentage, e.g. audit value 60
     * gives the proportional label with "60%". Unknown types fall back to the default text set
     * before the switch.
     */
    private String getRefundeType(int type) {
        String text = "自动计算";
        switch (type) {
            case 0:
                text = "系统自动退款";
                break;
            case 1:
                text = "自定义退款";
                break;
            case 2:
                text = "按比例退:  " + detail.getAuditRefundValue() + "%";
                break;
        }
        return text;
    }

    /**
     * Same mapping as getRefundeType but for the user's original request, so type 2 embeds the
     * user's requested percentage instead of the audited one.
     */
    private String getUserRefundeType(int type) {
        String text = "自动计算";
        switch (type) {
            case 0:
                text = "系统自动退款";
                break;
            case 1:
                text = "自定义退款";
                break;
            case 2:
                text = "按比例退:  " + detail.getUserRefundValue() + "%";
                break;
        }
        return text;
    }



    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it; only the back button
        // reacts, by closing the screen.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
