/*
 * Lists the coupons that apply to a product, each row showing a title, an optional hint, a
 * formatted discount and an action button. Binding first resets the recycled holder to its default
 * look and stores the coupon on it. It then styles the action by status and picks one of four
 * price formatters by status and discount type. The button's click listener is attached once per
 * holder, reads the stored coupon, and forwards only status-1 coupons to the registered
 * CouponClickListener.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.ProductStuitableCouponItem;

import java.util.List;

import app.util.StringUtils;

public class ProductCouponListAdapter extends RecyclerView.Adapter<ProductCouponListAdapter.CouponViewHolder> {
    /**
     * Used for inflation and for resolving colours while binding and resetting.
     */
    protected Context context;
    /**
     * May be null; clicks are then ignored.
     */
    private CouponClickListener clickListener;
    /**
     * Kept by reference: neither the constructor nor setCoupons copies it.
     */
    private List<ProductStuitableCouponItem> coupons;

    public ProductCouponListAdapter(Context context, List<ProductStuitableCouponItem> data) {
        this.context = context;
        this.coupons = data;
    }

    @Override
    @NonNull
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout; the view type is passed on, but the holder does not use it.
        View itemView = LayoutInflater.from(context).inflate(2131427767, parent, false);
        return new CouponViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default single view type, so every row gets the same holder shape.
        return super.getItemViewType(position);
    }

    /**
     * Shows a price range as the symbol, start price and end price joined by ~, at 20sp with the
     * first character shrunk to 10dp. The text is cleared first, so a missing range leaves the
     * view empty, and any exception is logged.
     */
    private void showPriceRangePrice(TextView view, ProductStuitableCouponItem item) {
        try {
            view.setText("");
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (null != item && null != item.getDiscountRange()) {
                SpannableString priceSpan = new SpannableString(PriceFormatter.getInstance().getCurrencySymbol() + PriceFormatter.getInstance().getPriceStr(item.getDiscountRange().getBegin())+ "~" + PriceFormatter.getInstance().getPriceStr(item.getDiscountRange().getEnd()));
                // The span covers only index 0, which is the currency symbol when
                // getCurrencySymbol returns a single character.
                priceSpan.setSpan(new AbsoluteSizeSpan(10, true),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(priceSpan);
            }
        } catch (Exception e) {
            Logger.e("ProductCouponListAdapter", "showPriceRangePrice  : " + e.getMessage());
        }
    }

    /**
     * Shows a discount range as begin~end followed by 折, with 折 shrunk to 10dp. This helper does
     * not clear the text itself; onBindViewHolder clears priceText before calling it.
     */
    private void showDiscountRange(TextView view, ProductStuitableCouponItem item) {
        try {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            if (null != item && null != item.getDiscountRange()) {
                SpannableString priceSpan = new SpannableString((item.getDiscountRange().getBegin()) + "~"
                        + (item.getDiscountRange().getEnd()) + "折");
                // The span covers the last character: with begin and end rendered as A and B the
                // text is A~B折, and only 折 is resized.
                priceSpan.setSpan(new AbsoluteSizeSpan(10, true),priceSpan.length()-1,priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(priceSpan);
            }
        } catch (Exception e) {
            Logger.e("ProductCouponListAdapter", "showPriceRangePrice  : " + e.getMessage());
        }
    }





    /**
     * Shows a fixed discount amount as the currency symbol plus the formatted price at 30sp, with
     * the symbol shrunk to 15dp.
     */
    private void showDiscountAmount(TextView view, ProductStuitableCouponItem item) {
        try {
            view.setText("");
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            if (null != item) {
                SpannableString priceSpan = new SpannableString(PriceFormatter.getInstance().getCurrencySymbol() + PriceFormatter.getInstance().getPriceStr(item.getDiscountAmount()));
                priceSpan.setSpan(new AbsoluteSizeSpan(15, true),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(priceSpan);
            }
        } catch (Exception e) {
            Logger.e("ProductCouponListAdapter", "showPriceRangePrice  : " + e.getMessage());
        }
    }

    /**
     * Shows a single discount rate followed by 折 at 30sp, with 折 shrunk to 15dp through a span on
     * the last character.
     */
    private void showDiscountRate(TextView view, ProductStuitableCouponItem item) {
        try {

            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            // Only getDiscountRate is shown, so no range is needed.
            if (null != item) {
                SpannableString priceSpan = new SpannableString(item.getDiscountRate() + "折");
                priceSpan.setSpan(new AbsoluteSizeSpan(15, true),priceSpan.length()-1,priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(priceSpan);
            }
        } catch (Exception e) {
            Logger.e("ProductCouponListAdapter", "showPriceRangePrice  : " + e.getMessage());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        // A null entry still resets the holder and stores null, so the row shows the reset
        // defaults and its button click does nothing.
        final ProductStuitableCouponItem coupon = coupons.get(position);
        // reset must run before the status styling below because holders are reused, and a
        // previous coupon's hint, bold text, colour or status icon would otherwise remain.
        holder.reset();
        // Stored on the holder because the click listener was created once in the constructor and
        // reads this field when clicked.
        holder.setCoupon(coupon);
        if (null == coupon) {
            return;
        }

        // The hint stays GONE, as reset left it, when it is null or empty.
        if (!StringUtils.isEmpty(coupon.getHint())) {
            holder.hintText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.hintText, View.VISIBLE);
            holder.hintText.setText(coupon.getHint());
        }
        holder.titleText.setText(coupon.getText());

        // Status 1 gets the claim style, and statuses 2 and -1 get the use style with the status
        // icon shown. Any other status keeps the reset defaults, which match the claim style.
        if (coupon.getStatus() == 1) {
            holder.actionText.setText("立即领取");
            holder.actionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.actionText.getPaint().setFakeBoldText(false);
            holder.actionText.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionView.setBackgroundResource(2131165364);
            // reset also restores statusIcon and the typeface; both are still set explicitly in
            // each branch.
            holder.statusIcon.setVisibility(View.GONE);

        } else if(coupon.getStatus() == 2 || coupon.getStatus() == -1){
            holder.actionText.setText("去使用");
            holder.actionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.actionText.getPaint().setFakeBoldText(true);
            holder.actionText.setTextColor(context.getResources().getColor(2131034364));
            holder.actionView.setBackgroundResource(2131165365);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        // Cleared here because showDiscountRange and showDiscountRate do not clear the text
        // themselves; a status or type matched by neither branch leaves the price empty.
        holder.priceText.setText("");

        // Statuses 1 and -1 show the discount in the form its type calls for: type 0 an amount, 1
        // a price range, 2 a rate and 3 a rate range.
        if (coupon.getStatus() == 1 || coupon.getStatus() == -1) {
            if (coupon.getDiscountType() == 0) {
                showDiscountAmount(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 1) {
                showPriceRangePrice(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 2) {
                showDiscountRate(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 3) {
                showDiscountRange(holder.priceText,coupon);
            }
        } else if (coupon.getStatus() == 2) {
            // Under status 2 no range is shown: type 1 falls back to the amount and type 3 to the
            // single rate.
            if (coupon.getDiscountType() == 0) {
                showDiscountAmount(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 1) {
                showDiscountAmount(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 2) {
                showDiscountRate(holder.priceText,coupon);
            } else if (coupon.getDiscountType() == 3) {
                showDiscountRate(holder.priceText,coupon);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != coupons) ? coupons.size() : 0;
    }

    /**
     * Stores the list without notifying, so the caller must refresh the adapter.
     */
    public void setCoupons(List<ProductStuitableCouponItem> coupons) {
        this.coupons = coupons;
    }

    public void setClickListener(CouponClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Called only for coupons with status 1, when their action button is tapped.
     */
    public interface CouponClickListener {
        void onCouponClick(ProductStuitableCouponItem coupon);
    }

    /**
     * An inner class, so its click handler can reach the adapter's clickListener and reset can
     * reach context.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView hintText;
        TextView priceText;
        TextView actionText;
        ImageView statusIcon;
        View actionView;
        View borderView;
        ProductStuitableCouponItem coupon;

        public CouponViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_item_coupon_price_amount);
            titleText = itemView.findViewById(R.id.tv_coupon_title);
            hintText = itemView.findViewById(R.id.tv_item_product_coupon_hint);
            statusIcon = itemView.findViewById(R.id.iv_coupon_status);
            actionView = itemView.findViewById(R.id.coupon_action_view);
            actionText= itemView.findViewById(R.id.tv_coupon_action);
            borderView=itemView.findViewById(R.id.coupon_border_view);

            // Set once per holder; it checks the coupon stored by the latest bind, so the same
            // listener serves every coupon this holder shows.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != coupon) {
                        if (coupon.getStatus() == 1) {
                            if (null != clickListener) {
                                clickListener.onCouponClick(coupon);
                            }
                        }
                    }
                }
            });
        }
        /**
         * Restores the default claim style and empty texts. borderView's background is set only
         * here, so every row gets the same border. Failures are logged rather than thrown.
         */
        public void reset(){
            try {
            priceText.setText("");
            titleText.setText("");
            hintText.setText("");
            hintText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hintText, View.GONE);
            actionText.setText("立即领取");
                actionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                actionText.getPaint().setFakeBoldText(false);
                statusIcon.setVisibility(View.GONE);
                actionText.setTextColor(context.getResources().getColor(R.color.white));
                actionView.setBackgroundResource(2131165364);
                borderView.setBackgroundResource(2131165366);
            } catch (Exception e) {
                Logger.e("ProductCouponListAdapter", "clear  : " + e.getMessage());
            }
        }

        public void setCoupon(ProductStuitableCouponItem coupon) {
            this.coupon = coupon;
        }
    }
}
