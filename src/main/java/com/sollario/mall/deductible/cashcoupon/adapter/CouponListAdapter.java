/*
 * Binds a list of cash coupons into a RecyclerView as one row per coupon, followed by a single
 * footer row of view type 101 when the list is not empty. Callers supply data through
 * replaceCoupons, addCoupons or prependCoupon, and each of these rebinds the whole list. Each row
 * shows amount, spend threshold, expiry, label and remark. In select mode a check icon marks the
 * coupon whose code id matches selectedCodeId, and taps go to the CouponSelectListener; otherwise
 * rows of displayType 1 send taps to an action route or a web page.
 */
package com.sollario.mall.deductible.cashcoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;

import action.ActionRouter;

import java.util.ArrayList;
import java.util.List;

import com.sollario.mall.base.utils.DateUtils;
import app.util.StringUtils;
import com.sollario.mall.webview.WebNavigator;
import app.config.ConfigUtils;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list object, and addCoupons and replaceCoupons change
     * that same list in place.
     */
    private List<CashCoupon> coupons;
    /**
     * Set in onCreateViewHolder from the parent view, so it stays null until the first holder is
     * created.
     */
    private Context context;
    /**
     * Holds the most recently created or bound footer row, so setFooterVisible can change it
     * without a rebind.
     */
    private View footerView;
    /**
     * A value of 1 keeps the default styling and wires the use and hint click handlers. Any other
     * value greys the amount and title and hides the tag image.
     */
    private int displayType;
    /**
     * A value of 1 inflates the removal row layout; any other value inflates the plain coupon
     * layout.
     */
    private int layoutType;
    /**
     * In select mode each coupon's code id is compared with this value to choose between the
     * checked and unchecked icon.
     */
    private String selectedCodeId;
    /**
     * Stored so that a footer bound later starts with the right visibility.
     */
    private boolean footerVisible;
    private boolean selectMode = false;
    private CouponSelectListener couponSelectListener;
    public CouponListAdapter(List<CashCoupon> coupons, int displayType, int layoutType) {
        this.coupons = coupons;
        this.displayType = displayType;
        this.layoutType = layoutType;
    }

    /**
     * Appends the coupons and rebinds every row; the footer stays last because getItemCount counts
     * it after the coupons.
     */
    public void addCoupons(List<CashCoupon> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Clears the existing list in place instead of swapping the reference, then lets addCoupons
     * append and notify.
     */
    public void replaceCoupons(List<CashCoupon> coupons) {
        if (this.coupons==null)
            this.coupons = new ArrayList<>();
        this.coupons.clear();
        addCoupons(coupons);
    }

    /**
     * Inserts at position 0 so the new coupon shows first. It also creates the list when the
     * adapter was built with null.
     */
    public void prependCoupon(CashCoupon coupon) {
        if (this.coupons==null)
            this.coupons = new ArrayList<>();
        coupons.add(0, coupon);
        notifyDataSetChanged();
    }

    // one extra item at the end for the paging footer
    @Override
    public int getItemCount() {
        // With 10 coupons this returns 11, and position 10 is the footer. A null or empty list
        // returns 0, so even the footer is hidden.
        return coupons!=null&&coupons.size()>0?coupons.size()+1:0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, for example position 10 of 11. Every other
        // position gets the base class default type, which is 0.
        if (position+1 == getItemCount()) {
            return 101;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (101 == itemViewType) {
            // The bound footer becomes the stored footerView, so that setFooterVisible can toggle
            // it later without a rebind.
            footerView = holder.itemView;
            TextView textView = (TextView) footerView.findViewById(R.id.tv_end);
            textView.setText("我是有底线的");
            footerView.setVisibility(footerVisible?View.VISIBLE:View.GONE);
            return ;
        }
        // position is always below coupons.size() here, because only the final position maps to
        // the footer.
        final CashCoupon coupon = coupons.get(position);
        holder.amountText.setText(PriceFormatter.getInstance().format(coupon.getDiscountAmount()));
        if (coupon.getLimitAmount() > 0) {
            // A positive limit shows a minimum-spend condition with the formatted amount; zero or
            // less shows the no-threshold text.
            holder.conditionText.setText("满"+PriceFormatter.getInstance().format(coupon.getLimitAmount())+"元使用");
        } else {
            holder.conditionText.setText("无门槛使用");
        }
        holder.titleText.setText(coupon.getTitle());
        long endTime = coupon.getEndTime();
        // The end time is scaled by 1000 before formatting, so the coupon stores it in seconds.
        holder.expireText.setText(DateUtils.formatDate(endTime*1000, "yyyy-MM-dd")+"到期");
        if (coupon.getLabel()!=null&&!StringUtils.isEmpty(coupon.getLabel().getText())) {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(coupon.getLabel().getText());
        } else {
            // INVISIBLE keeps the label's space in the row layout, unlike GONE.
            holder.labelText.setVisibility(View.INVISIBLE);
        }

        holder.remarkText.setText(coupon.getRemark());

        if (selectMode) {
            holder.selectHintLayout.setVisibility(View.GONE);
            // The result is computed at bind time and captured by the click listener, so a tap
            // reports the selection as of the last bind. setSelectedCodeId rebinds so that the
            // captured value is renewed.
            boolean selected = coupon.getCouponsCodeId().equals(selectedCodeId);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (selected) {
                holder.checkIcon.setImageResource(R.mipmap.ic_complete_coupon);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.ic_no_complete_coupon);
            }
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponSelectListener!=null)
                        couponSelectListener.onCouponSelected(coupon, selected);
                }
            });
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.selectHintLayout.setVisibility(View.VISIBLE);
            // Clears any select-mode listener that a recycled holder may still carry.
            holder.clickLayout.setOnClickListener(null);
            // In non-select mode, rows with another displayType get no click listeners here. A
            // recycled holder keeps any use or hint listener it was given earlier.
            if (displayType==1) {
                holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Routing exceptions are caught and printed, so a failing action only
                            // logs instead of throwing out of the click handler.
                            ActionRouter.getInstance().handleAction(context, coupon.getActionType(), coupon.getActionData(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.selectHintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebNavigator.getInstance().startWebView(context, null, null, ConfigUtils.getInstance().getConfig(context).getCouponPromt());
                    }
                });
            }
        }
    }
    /**
     * Depends on context, which onCreateViewHolder assigns before it constructs the holder that
     * calls this method.
     */
    private int resColor(int id) {
        return context.getResources().getColor(id);
    }

    @Override
    public CouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        Context context = parent.getContext();
        // This must run before the ViewHolder constructor below, because that constructor calls
        // resColor, which reads this field.
        this.context = context;
        if (layoutType==1) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_cashcoupon_removal, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.layout_cashcoupon, parent, false);
        }
        // For the footer type, the coupon view inflated above is dropped and replaced by the
        // paging footer layout, with its upper text hidden.
        if (viewType == 101) {
            v = LayoutInflater.from(this.context).inflate(R.layout.layout_paging_footer, parent, false);
            v.setBackgroundResource(R.color.id_color_app_bg);
            footerView = v;
            View tv_up = v.findViewById(R.id.tv_up);
            tv_up.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
        return new CouponListAdapter.ViewHolder(v, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView conditionText;
        TextView titleText;
        TextView expireText;
        TextView labelText;
        TextView remarkText;
        Button actionButton;
        ImageView tagImage;
        ImageView checkIcon;
        RelativeLayout selectHintLayout;
        LinearLayout clickLayout;
        LinearLayout actionLayout;

        public ViewHolder(View v, int viewType) {
            super(v);
            // Footer holders skip every lookup, so all coupon fields stay null for them;
            // onBindViewHolder returns before touching those fields.
            if (viewType == 101) return;
            amountText = v.findViewById(R.id.tv_amount);
            conditionText = v.findViewById(R.id.tv_band_money);
            titleText = v.findViewById(R.id.tv_title);
            expireText = v.findViewById(R.id.tv_validity_period);
            labelText = v.findViewById(R.id.tv_item_tag);
            remarkText = v.findViewById(R.id.item_tv_disc);
            actionButton = v.findViewById(R.id.goto_use_btn);
            tagImage = v.findViewById(R.id.tag);
            checkIcon = v.findViewById(R.id.ic_check);
            selectHintLayout = v.findViewById(R.id.select_hint_layout);
            actionLayout = v.findViewById(R.id.bottom_layout);
            clickLayout = v.findViewById(R.id.click_layout);
            // Styling for other display types is applied once, when the holder is created, not on
            // each bind.
            if (displayType!=1) {
                amountText.setTextColor(resColor(R.color.id_black_e5));
                titleText.setTextColor(resColor(R.color.id_black_e5));
                tagImage.setVisibility(View.GONE);
                labelText.setBackgroundResource(R.drawable.textview_radius_green_emerald_selected);
            }
        }
    }

    /**
     * Stores the flag for future binds, and updates an existing footer at once without notifying
     * the adapter.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        if (footerView!=null) {
            TextView textView = (TextView) footerView.findViewById(R.id.tv_end);
            textView.setText("我是有底线的");
            footerView.setVisibility(footerVisible?View.VISIBLE:View.GONE);
        }

    }

    public interface CouponSelectListener {
        void onCouponSelected(CashCoupon coupon, boolean selected);
    }

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.couponSelectListener = listener;
    }

    /**
     * Rebinds all rows so that each one switches between the check icon and the hint layout.
     */
    public void setSelectMode(boolean selected) {
        this.selectMode = selected;
        notifyDataSetChanged();
    }

    /**
     * Rebinds so the checked icon moves to the coupon with the new code id.
     */
    public void setSelectedCodeId(String selectedCodeId) {
        this.selectedCodeId = selectedCodeId;
        notifyDataSetChanged();
    }
}
