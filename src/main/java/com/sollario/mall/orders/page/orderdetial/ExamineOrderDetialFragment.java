/*
 * Shows the detail page for health-exam orders. Once the base class has loaded, orders in status
 * 0, 2 or 3 keep the default SKU section. For any other status the exam section replaces it, and
 * the presenter loads the exam sub-orders. The presenter replies through okExamineDetail, which
 * stores exam status and appointment type, updates the status banner and bottom buttons, and fills
 * the exam list. The list adapter draws the order's first SKU once per unit of its count. It pairs
 * each row with the exam entry at the same position to decide the row's exam button.
 */
package com.sollario.mall.orders.page.orderdetial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.ExamineOrderDetailPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.ExamineList;
import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.utils.ExamineOrderUtils;

import action.ActionRouter;

import app.image.ImageHelper;
import app.util.StringUtils;

import java.util.List;

import orders.ui.ExamineOrderDetailView;

public class ExamineOrderDetialFragment extends OrderDetialBaseFragment<ExamineOrderDetailView, ExamineOrderDetailPresenter> implements ExamineOrderDetailView {

    /**
     * Exam order status from the last successful reply, 0 before any reply; the adapter hides
     * fallback buttons when it is 4 or 5.
     */
    private int examineOrderStatus;
    /**
     * Appointment type from the last successful reply, passed to the exam button action for rows
     * that have an exam entry.
     */
    private int appointmentType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427839, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public ExamineOrderDetailPresenter createPresenter2() {
        return new ExamineOrderDetailPresenter(context);
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        showDeliveryPhoneOil();
        // Statuses 0, 2 and 3 count as final, so the inner non-zero check holds for every status
        // that reaches it. Each such status swaps in the exam section and requests exam data,
        // whose reply arrives in okExamineDetail.
        if (!isBookingFinal()) {
            if (orderDetail.getOrderStatus() != 0) {
                View include_default = rootView.findViewById(R.id.include_order_sku);
                include_default.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(include_default, View.GONE);
                View include_beitishi = rootView.findViewById(R.id.include_beitishi);
                include_beitishi.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(include_beitishi, View.VISIBLE);
                getPresenter2().loadExamineOrder(orderId);
            } else {
                showDefaultView();
            }
        } else {
            showDefaultView();
        }
        // Order info is drawn right away for both branches, without waiting for the exam reply.
        showOrderInfo();
    }

    @Override
    public void okExamineDetail(ExamineOrderDetailList data, String code) {
        // Both loading indicators are dismissed before the code is checked, so failures also end
        // loading.
        dismissLoading();
        dismissActionLoading();
        // Code "0" with data updates status and list; "0" with null data changes nothing. Any
        // other code shows exam status 0 for non-final orders and rebuilds the list with no
        // entries, so rows fall back to SKU-based buttons.
        if (code.equals("0")) {
            if (data != null) {
                examineOrderStatus = data.getOrderStatus();
                appointmentType = data.getAppointmentType();
                updateStatusView(examineOrderStatus);
                showExamineList(data.getList());
            }
        } else {
            if (!isBookingFinal()) {
                updateStatusView(0);
            }
            showExamineList(null);
        }
    }

    private boolean isBookingFinal() {
        return orderDetail.getOrderStatus() == 2 || orderDetail.getOrderStatus() == 3 || orderDetail.getOrderStatus() == 0;
    }

    private void showDefaultView() {
        // Shows the default SKU section and hides the exam section, then lets the base class fill
        // the SKU list.
        View include_default = rootView.findViewById(R.id.include_order_sku);
        include_default.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(include_default, View.VISIBLE);
        View include_beitishi = rootView.findViewById(R.id.include_beitishi);
        include_beitishi.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(include_beitishi, View.GONE);
        showOrderSku();
        dismissLoading();
    }

    /**
     * A new adapter and layout manager are set on every call, replacing any earlier list; a null
     * list is accepted.
     */
    private void showExamineList(List<ExamineList> examineList) {
        RecyclerView rvExamineList2 = rootView.findViewById(R.id.rv_examine_list2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExamineList2.setLayoutManager(layoutManager);
        MyExamineAdapter adapter = new MyExamineAdapter(examineList);
        rvExamineList2.setAdapter(adapter);
    }

    private void setupActionButton() {
        // The whole-order after-sale button fills the first slot only when the after-sale flag is
        // 1; otherwise all three slots are default.
        if (orderDetail != null && orderDetail.getOrderServiceInfo() != null && orderDetail.getOrderServiceInfo().getCanAfterSale() == 1) {
            showBottomInfo(createBottom(1, "整单售后", ActionType.ActionWholeRefund, false, null), createDefaultBottom(), createDefaultBottom());
        } else {
            showBottomInfo(createDefaultBottom(), createDefaultBottom(), createDefaultBottom());
        }
    }

    private void updateStatusView(int examineStatus) {
        String status = "";
        String description = "";
        int resId = 0;

        // Statuses 0 to 2 rebuild the bottom buttons through setupActionButton, and 3 shows a
        // buy-again button. Statuses 4 and 5 set only the status text with no description or icon
        // and leave the buttons as they were. Any other value leaves the text empty.
        switch (examineStatus) {
            case 0:
                status = "待预约";
                description = "建议提前预约，如未预约，婉拒体检";
                resId = 2131165589;
                setupActionButton();
                break;//"待预约";
            case 1:
                status = "预约中";
                description = null;
                resId = 2131165588;
                setupActionButton();
                break;//"预约中";
            case 2:
                status = "已预约";
                description = "预约成功，体检时，请携带身份证件！";
                resId = 2131165587;
                setupActionButton();
                break;//"已预约";
            case 3:
                status = "已到检";
                description = "报告出具后会有短信通知，请留意短信";
                resId = 2131165586;
                showBottomInfo(createBottom(1, "再次购买", ActionType.ActionBuyAgain, true, null), createDefaultBottom(), createDefaultBottom());
                break;//"已到检";
            case 4:
                status = "已取消";
                break;//"已取消";
            case 5:
                status = "已关闭";
                break;//"已关闭";
        }

        // For order status 0, 2, 3 or 7 the banner is left as it is; for example, exam status 2
        // with order status 1 shows the booked text, its description and icon.
        if (orderDetail.getOrderStatus() == 0 || orderDetail.getOrderStatus() == 2 || orderDetail.getOrderStatus() == 3 || orderDetail.getOrderStatus() == 7) {
        } else {
            showBottomStatus(status, description, resId);
        }
    }

    class MyExamineAdapter extends RecyclerView.Adapter<MyExamineAdapter.ViewHolder> {


        private List<ExamineList> examineList;

        public MyExamineAdapter(List<ExamineList> examineList) {
            this.examineList = examineList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(2131427698, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Every row binds the first SKU of the order, so rows differ only in their exam entry
            // and button.
            if (orderDetail.getSkuList() != null) {
                GoodsSku sku = orderDetail.getSkuList().get(0);
                if (sku != null) {
                    if (!StringUtils.isEmpty(sku.getProductName())) {
                        holder.productNameView.setText(sku.getProductName());
                    }

                    if (!StringUtils.isEmpty(sku.getName())) {
                        holder.skuNameView.setText(sku.getName());
                    }
                    if (sku.getCount() > 0) {
                        holder.countView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.countView, View.VISIBLE);
                        // The label is always "x1" when the count is positive, since the count
                        // itself sets the number of rows.
                        holder.countView.setText("x1");
                    } else {
                        holder.countView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.countView, View.GONE);
                    }
                    holder.priceView.setText(PriceFormatter.getInstance().formatPrice(sku.getPrice(), 10, 15));
                    ImageHelper.getImageLoader().displayDefault(holder.skuImage, sku.getImgUrl());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Tapping the row runs the SKU's own action only when it has one.
                            if (sku.getAction() != null) {
                                ActionRouter.getInstance().handleAction(context, sku.getAction(), "OrderDetialBaseFragment");
                            }
                        }
                    });


                    // With an entry at this position, a status of 3 shows the button only when the
                    // result status is 1 and a file URL exists; any other status always shows it.
                    if (examineList != null && examineList.size() > position) {
                        if (examineList.get(position).getExamineStatus() == 3) {
                            if (!(examineList.get(position).getResultStatus() == 1 && !StringUtils.isEmpty(examineList.get(position).getFileUrl()))) {
                                holder.examineButton.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.examineButton, View.GONE);
                            } else {
                                ExamineOrderUtils.setStatus(context, examineList.get(position).getExamineStatus(), holder.examineButton);
                                holder.examineButton.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.examineButton, View.VISIBLE);
                            }
                        } else {
                            holder.examineButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.examineButton, View.VISIBLE);
                            ExamineOrderUtils.setStatus(context, examineList.get(position).getExamineStatus(), holder.examineButton);
                        }
                        // The position is stored as a tag so the listener reads the entry for the
                        // row clicked rather than a captured value.
                        holder.examineButton.setTag(position);
                        holder.examineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                int clickedPosition = (int) view.getTag();
                                // The tapped entry's status, ids, title and file URL are passed
                                // with the stored appointment type.
                                startExamine(examineList.get(clickedPosition).getExamineStatus(), orderId, examineList.get(clickedPosition).getSkuInfo().getSkuId(), examineList.get(clickedPosition).getExamineOrderId(), examineList.get(clickedPosition).getSkuInfo().getMasterTitle(), examineList.get(clickedPosition).getFileUrl(), appointmentType);
                            }
                        });
                    } else {
                        // Without an entry, final orders hide the button. Otherwise it is hidden
                        // for exam status 4 or 5 and shown with the status-0 style for all others.
                        // A tap starts from status 0 with an empty exam order id and appointment
                        // type 0.
                        if (isBookingFinal()) {
                            holder.examineButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.examineButton, View.GONE);
                        } else {
                            if (examineOrderStatus == 5 || examineOrderStatus == 4) {
                                holder.examineButton.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.examineButton, View.GONE);
                            } else {
                                holder.examineButton.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.examineButton, View.VISIBLE);
                            }
                            ExamineOrderUtils.setStatus(context, 0, holder.examineButton);
                            holder.examineButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    startExamine(0, orderId, String.valueOf(sku.getSkuId()), "", sku.getProductName(), null, 0);
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Delegates to ExamineOrderUtils, which chooses the action from the exam state.
         */
        public void startExamine(int examineState, String orderId, String skuId, String examineOrderId, String sName, String fileUrl, int appointmentType) {
            ExamineOrderUtils.handleClickAction(context, examineState, orderId, skuId, examineOrderId, sName, fileUrl, appointmentType);
        }

        @Override
        public int getItemCount() {
            // Row count is the first SKU's count, or 0 when there is no SKU list. For example, a
            // count of 3 gives three rows, paired with exam entries 0, 1 and 2.
            return orderDetail.getSkuList() != null ? orderDetail.getSkuList().get(0).getCount() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * View references are looked up once per holder and reused when rows are rebound.
             */
            ImageView skuImage;
            TextView productNameView;
            TextView skuNameView;
            TextView priceView;
            TextView countView;
            TextView examineButton;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                skuImage = itemView.findViewById(R.id.sky_img);
                productNameView = itemView.findViewById(R.id.product_name);
                skuNameView = itemView.findViewById(R.id.sky_name);
                priceView = itemView.findViewById(R.id.price);
                countView = itemView.findViewById(R.id.count);
                examineButton = itemView.findViewById(R.id.examine_button);
            }
        }
    }

}
