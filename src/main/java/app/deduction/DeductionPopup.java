/*
 * Shows a bottom popup that breaks a payment down into card and coupon deductions, in one of three
 * modes chosen at construction. initView builds the views and sets the mode's texts. bindDetail
 * fills the totals and hands the grouped deduction lists to the inner adapter, which draws one row
 * per group and inflates a sub-row for each card or coupon entry. showPopup caps the height and
 * starts an animation that dims the host Activity window while the popup is shown. Every dismiss
 * path restores the window alpha to 1.
 */
package app.deduction;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.R;
import com.sollario.mall.base.deductionDetail.model.DeductionDetail;
import com.sollario.mall.base.deductionDetail.model.DeductionList;
import com.sollario.mall.base.deductionDetail.model.DeductionListItem;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ValueAnimatorHelper;

import app.location.service.DensityUtils;
import app.util.StringUtils;

import java.util.List;

/**
 * 抵扣信息详情界面
 */

public class DeductionPopup extends PopupWindow {

    /**
     * Must be an Activity, because setBackgroundAlpha casts it to reach the host window.
     */
    private Context context;
    private View rootView;
    private RecyclerView rv_card_list;
    private TextView tv_title, tv_deduct, tv_amount_value, tv_deduct_remark,
            tv_consume;
    private LinearLayout ll_consume;
    private LinearLayout ll_close;

    private Button btn_confirm;

    private DeductionPopup.CardListAdapter cardAdapter;

    private ValueAnimatorHelper valueAnimatorHelper;

    /**
     * Pixel cap on the popup height, 380dp converted in the constructor; showPopup uses it.
     */
    private int maxHeight = 0;

    // 抵扣模式，默认为0
    private int Mode = 0;

    // 点击确认按钮所响应的事件
    private View.OnClickListener confirmListener;

    // 实际价格，由外部设置
    private int presetAmount;

    /**
     * Read only by bindDetail and only in mode 1, so it must be set before bindDetail is called.
     */
    public void setPresetAmount(int tPresetAmount) {

        this.presetAmount = tPresetAmount;
    }

    /**
     * Runs after the popup has dismissed itself, so the listener sees the window alpha already
     * back at 1.
     */
    public void setConfirmListener(View.OnClickListener listener) {

        this.confirmListener = listener;
    }

    public DeductionPopup(Context con, int mode) {

        super(con);
        this.context = con;
        this.Mode = mode;

        // The cap is computed once from the constructor's context; reset does not recompute it.
        this.maxHeight = DensityUtils.dp2px(con, 380.0F);

        initView();
    }

    /**
     * Rebuilds every view, the adapter and the animator from scratch and replaces the content
     * view. Fields set from outside (presetAmount, confirmListener) survive a reset.
     */
    private void initView() {

        rootView = View.inflate(context, R.layout.activity_deduction_view, null);

        // The view is inflated without a parent, so it gets explicit params; showPopup's measure
        // pass needs them.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rv_card_list = rootView.findViewById(R.id.rv_card_list);

        ll_consume = rootView.findViewById(R.id.ll_consume);

        tv_title = rootView.findViewById(R.id.tv_title);
        tv_consume = rootView.findViewById(R.id.tv_consume);
        tv_amount_value = rootView.findViewById(R.id.tv_amount_value);
        tv_deduct = rootView.findViewById(R.id.tv_deduct);
        tv_deduct_remark = rootView.findViewById(R.id.tv_deduct_remark);
        ll_close = rootView.findViewById(R.id.ll_close);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);


        ((ImageView) ll_close.findViewById(R.id.iv_left1)).setImageResource(R.mipmap.icon_exit);

        rv_card_list.setLayoutManager(new LinearLayoutManager(context));
        cardAdapter = new DeductionPopup.CardListAdapter(context);
        rv_card_list.setAdapter(cardAdapter);

        setContentView(rootView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A non-null background is what lets the outside-touch and focus settings below close the
        // popup. Those closes go through the dismiss override, which restores the alpha.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.MenuPopupAnimation);
        setFocusable(true);
        setOutsideTouchable(true);
        valueAnimatorHelper = new ValueAnimatorHelper();
        // Each animation frame sets the host window alpha to 1 minus the animated value, but only
        // while the popup is showing. Frames that arrive before showAtLocation completes have no
        // effect.
        valueAnimatorHelper.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float mValue) {
                if (isShowing()) {
                    setBackgroundAlpha(1 - mValue);
                }
            }
        });

        // Only mode 1 shows the consume row, and it labels the amount as paid rather than
        // deducted; modes 2 and 3 differ only in the title.
        if(Mode == 1){

            tv_title.setText("券消费");

            ll_consume.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ll_consume, View.VISIBLE);

            tv_deduct.setText("实付");

            btn_confirm.setText("提交订单");
        }
        else if(Mode == 2){

            tv_title.setText("卡内消费");

            ll_consume.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_consume, View.GONE);

            tv_deduct.setText("抵扣");

            btn_confirm.setText("确认");
        }
        else if(Mode == 3){

            tv_title.setText("券内消费");

            ll_consume.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_consume, View.GONE);

            tv_deduct.setText("抵扣");

            btn_confirm.setText("确认");
        }

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dismiss();
            }
        });

        // Dismiss runs first so the window alpha is restored before the caller's listener runs.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dismiss();

                if (confirmListener != null)
                    confirmListener.onClick(v);
            }
        });
    }

    /**
     * The guard makes repeated dismiss calls harmless and restores the alpha only when a popup was
     * actually closed.
     */
    @Override
    public void dismiss() {

        if (isShowing()) {

            super.dismiss();
            setBackgroundAlpha(1);
        }
    }

    /**
     * Changes the alpha of the whole Activity window, not the popup. FLAG_DIM_BEHIND is added
     * again on each call, which is idempotent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * Does not dismiss a showing popup; it swaps in a freshly built content view.
     */
    public void reset(Context context, int mode) {

        this.context = context;

        this.Mode = mode;

        initView();
    }

    /**
     * A null detail leaves every view as it was. bindDetail must run on a thread with a Looper,
     * because it creates a Handler.
     */
    public void bindDetail(DeductionDetail deductionDetail) {

        // 传进来一个 null
        if (deductionDetail == null)
            return;

        // 模式 1 显示外部设置的实际价格，否则显示抵扣总额
        int amount = 1 == Mode ? this.presetAmount :
                deductionDetail.getDeductionAmount();

        // In mode 1 presetAmount replaces the deduction total. For example, with presetAmount 1500
        // and a deduction amount of 300, the big figure shows 1500 and the remark below still
        // shows 300.
        tv_amount_value.setText(PriceUtils.getInstance().formatAmount(amount, 10, 15));

        // 抵扣总额

        tv_deduct_remark.setText(PriceUtils.getInstance().formatPrice(deductionDetail.getDeductionAmount(), 8, 13));

        // 消费总额

        if (deductionDetail.getConsumeCount() > 0) {

            // A positive consume count wins over the consume amount. For example, count 2 shows as
            // "2 " followed by the unit; a count of 0 falls back to the formatted consume amount.
            tv_consume.setText(PriceUtils.getInstance().formatText(deductionDetail.getConsumeCount() + " " + deductionDetail.getConsumeUnit(), 8, 13));
        } else {

            tv_consume.setText(PriceUtils.getInstance().formatPrice(deductionDetail.getConsumeAmount(), 8, 13));
        }

        // 按需显示消费总额
        if (deductionDetail.isShowConsume()) {

            tv_consume.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_consume, View.VISIBLE);
        } else {

            // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift
            // between bindings.
            tv_consume.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tv_consume, View.INVISIBLE);
        }

        // A null list is accepted; the adapter then reports zero items.
        cardAdapter.setItems(deductionDetail.getCardDeductionLists());

        // The scroll is posted so it runs after the RecyclerView has processed
        // notifyDataSetChanged; an immediate call could act on the old item set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (cardAdapter.getItemCount() > 0) {
                    rv_card_list.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Does nothing if the popup is already showing or has no anchor, so a second call cannot
     * restart the dimming animation.
     */
    public void showPopup(View parent) {

        if (isShowing() || parent == null)
            return;

        // Measuring with spec 0 (unspecified, size 0) gives the content's natural height before it
        // is compared with the cap.
        rootView.measure(0, 0);

        // 控制显示的视图大小
        if (rootView.getMeasuredHeight() > maxHeight) {
            // For example, at density 3 the cap is 1140px; content measuring 1500px is clipped to
            // 1140 and scrolls inside the list, while content of 900px stays at wrap-content.
            setHeight(maxHeight);
        } else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        valueAnimatorHelper.startRangeAnimation();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Reports the same show call to the VdsAgent hook with identical arguments, mirroring the
        // VdsAgent calls made on clicks and visibility changes.
        VdsAgent.showAtLocation(this, parent, Gravity.BOTTOM, 0, 0);
    }

    // Adapter for card list
    class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

        /**
         * Used only to inflate card sub-rows; row views are inflated from the outer popup's
         * context.
         */
        private Context context;
        /**
         * Holds the caller's list reference directly, so later changes to that list need another
         * setItems call to show up.
         */
        private List<DeductionList> items;

        public CardListAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // Inflated without a root, so the layout params are set explicitly below to make every
            // row span the list width.
            View itemRoot = LayoutInflater.from(DeductionPopup.this.context).inflate(
                    R.layout.convert_deduction_view, null);
            itemRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CardViewHolder(itemRoot);
        }

        @Override
        public void onBindViewHolder(@NonNull DeductionPopup.CardListAdapter.CardViewHolder holder, int position) {

            // position always comes from getItemCount, so it is in range for the current list.
            DeductionList item = items.get(position);

            if (holder == null)
                return;

            // Null entries are hidden instead of removed, so positions still match the list
            // indexes.
            if (item == null) {

                holder.rootView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.rootView, View.GONE);
                return;
            }

            // Rows are recycled, so a row hidden for a null item must be made visible again here.
            holder.rootView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.rootView, View.VISIBLE);

            // 标题
            String name = item.getProductionName();

            if (!StringUtils.isEmpty(name)) {

                holder.tv_card_name.setText(name);
            } else {

                holder.tv_card_name.setText("");
            }

            // The badge text and its icon are shown or hidden together; a count of 0 or less hides
            // both.
            if (item.getProductionCount() > 0) {

                holder.tv_item_number.setText("" + item.getProductionCount());

                holder.tv_item_number.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.tv_item_number, View.VISIBLE);

                holder.iv_item_number.setVisibility(View.VISIBLE);
            } else {

                holder.tv_item_number.setText("");

                holder.tv_item_number.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.tv_item_number, View.GONE);

                holder.iv_item_number.setVisibility(View.GONE);
            }

            // 卡券List
            holder.ll_items.removeAllViews();

            List<DeductionListItem> deductionListItems = item.getDeductionListCards();

            // The container is emptied just above, so a null or empty list leaves a recycled row
            // with no stale sub-rows.
            if (deductionListItems == null || deductionListItems.size() <= 0)

                return;

            // Sub-rows are inflated anew on every bind rather than reused.
            for (DeductionListItem deductionListItem : deductionListItems) {

                // 卡券条
                View cardItem;

                cardItem = LayoutInflater.from(context).inflate(R.layout.convert_deduction_item_card_view, null);

                // Only the first sub-row has that inner view's params replaced with plain
                // match-width, wrap-height params; later sub-rows keep the params from the layout
                // file.
                if (holder.ll_items.getChildCount() == 0) {
                    // 第一条
                    cardItem.findViewById(R.id.project_list_item_2).setLayoutParams(
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }

                TextView tv_consume_price = cardItem.findViewById(R.id.tv_consume_price);

                TextView tv_deduction_card_remark = cardItem.findViewById(R.id.tv_deduction_card_remark);

                TextView tv_deduction_card_num = cardItem.findViewById(R.id.tv_deduction_card_num);

                TextView tv_deduction_amount = cardItem.findViewById(R.id.tv_deduction_amount);

                // A positive count is shown with a suffix chosen by display type: type 1 and type
                // 4 each get their own suffix, other types show the bare number. For example,
                // count 3 with type 7 shows "3". A count of 0 shows the consume price instead.
                if (deductionListItem.getConsumeCount() > 0) {

                    switch (deductionListItem.getDisplayType()) {

                        case 1:

                            tv_consume_price.setText(PriceUtils.getInstance().formatText(deductionListItem.getConsumeCount() + "张票", 8, 13));

                            break;

                        case 4:

                            tv_consume_price.setText(PriceUtils.getInstance().formatText(deductionListItem.getConsumeCount() + "份礼包", 8, 13));

                            break;

                        default:

                            tv_consume_price.setText(PriceUtils.getInstance().formatText(deductionListItem.getConsumeCount() + "", 8, 13));

                            break;
                    }

                } else {

                    tv_consume_price.setText(PriceUtils.getInstance().formatPrice(deductionListItem.getConsumePrice(), 8, 13));
                }

                // The sub-row is freshly inflated, so skipping an empty remark leaves the layout's
                // default text rather than stale data.
                if (!StringUtils.isEmpty(deductionListItem.getDeductionCardRemark()))
                    tv_deduction_card_remark.setText("（" + deductionListItem.getDeductionCardRemark() + "）");

                // Label priority is display name, then a fixed prefix for pay type 2 or 1, then
                // the bare number. The card number is always grouped in fours, so "12345678"
                // becomes "1234 5678".
                tv_deduction_card_num.setText(!StringUtils.isEmpty(deductionListItem.getDisplayName()) ?
                        deductionListItem.getDisplayName() + " " + StringUtils.groupWithSpaces(deductionListItem.getDeductionCardNum(), 4) :
                        2 == deductionListItem.getePayType() ?
                                "苏打券 " + StringUtils.groupWithSpaces(deductionListItem.getDeductionCardNum(), 4) :
                                1 == deductionListItem.getePayType() ?
                                        "现金券 " + StringUtils.groupWithSpaces(deductionListItem.getDeductionCardNum(), 4) :
                                        StringUtils.groupWithSpaces(deductionListItem.getDeductionCardNum(), 4));

                tv_deduction_amount.setText(PriceUtils.getInstance().formatPrice(deductionListItem.getDeductionCardAmount(), 8, 13));

                holder.ll_items.addView(cardItem);
            }

        }

        /**
         * Always triggers a full rebind of all rows.
         */
        public void setItems(List<DeductionList> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        // 抵扣条目的 ViewHolder
        class CardViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            TextView tv_card_name;
            ImageView iv_item_number;
            TextView tv_item_number;
            LinearLayout ll_items;

            public CardViewHolder(View itemRoot) {
                super(itemRoot);

                rootView = itemRoot;

                tv_card_name = itemRoot.findViewById(R.id.tv_card_name);

                iv_item_number = itemRoot.findViewById(R.id.iv_item_number);

                tv_item_number = itemRoot.findViewById(R.id.tv_item_number);

                ll_items = itemRoot.findViewById(R.id.ll_items);

            }

        }
    }

}
