/*
 * Shows recharge SKUs as tiles sized three to a row and tracks one selected SKU id.
 * onBindViewHolder styles each tile by stock, the enabled flag and whether its skuId equals
 * selectedSkuId. For a matching selectable tile it also pushes that tile's price to the
 * presenter's view through showTab. A tap on a selectable tile stores its id, rebinds every tile
 * with notifyDataSetChanged and then calls the OnSkuSelectListener. context is set only in
 * onCreateViewHolder, so holder construction and binding rely on that call having run first.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.entity.RechargeGoods;


import app.presenter.RechargePresenter;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    /**
     * Set by setSkus, setSelectedSkuId or a tap, and 0 until then; any selectable SKU whose id
     * equals it gets the selected styling.
     */
    private int selectedSkuId;   // 选中的skuId
    private Context context;
    private OnSkuSelectListener skuSelectListener;
    private List<RechargeGoods.SkuInfo> skuList = new ArrayList<>();
    private RechargePresenter presenter;
    /**
     * Only the value 2 changes behaviour: the tile label then prefers the first option's value
     * over masterName.
     */
    private int mode;
    /**
     * When false, every tile is drawn as unselectable and taps select nothing, whatever the stock.
     */
    private boolean enabled = true;  // 是否可选

    /**
     * Element references are copied into the adapter's own list, so later adds or removes on the
     * caller's list do not change what is shown; a null list gives an empty grid.
     */
    public RechargeAdapter(List<RechargeGoods.SkuInfo> list, RechargePresenter presenter, int mode) {
        this.presenter = presenter;
        if (list != null) skuList.addAll(list);
        this.mode = mode;
    }

    /**
     * 将价格的符号设置成小号字体
     */
    private SpannableString formatPrice(String price) {
        // Empty input returns null, which setText shows as an empty label.
        if (StringUtils.isEmpty(price)) return null;
        //rmb符号的java编码是00a5
        price = price.replaceAll("\uffe5", "\u00a5");
        SpannableString spannableString = new SpannableString(price);
        if (price.startsWith("\u00a5")) {
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 1, price.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price.endsWith("GB") || price.endsWith("MB")){
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, price.length() - 2, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), price.length() - 2, price.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RechargeGoods.SkuInfo sku = skuList.get(position);

        // A SKU is selectable only with stock above zero while the adapter is enabled; the click
        // listener captures this value, so a tap uses the state from bind time.
        final boolean selectable = sku.getInventory() > 0 && enabled;
        if (selectable) {
            if (selectedSkuId == sku.getSkuId()) {
                holder.container.setBackgroundResource(2131166099);
                holder.nameText.setTextColor(context.getResources().getColor(2131034366));
                // Binding the selected tile is what updates the tab price, so each rebind, such as
                // after setSelectedSkuId, pushes the selected price again.
                presenter.getView().showTab(sku.getPrice());
            } else {
                holder.container.setBackgroundResource(2131166097);
                holder.nameText.setTextColor(context.getResources().getColor(2131034149));
            }
        } else {  // 无库存或不可选
            // Out-of-stock or disabled tiles get this third style even when their id equals
            // selectedSkuId.
            holder.container.setBackgroundResource(2131166098);
            holder.nameText.setTextColor(context.getResources().getColor(2131034288));
        }
        // 是否显示热
        holder.hotTag.setVisibility(sku.getIsHot() == 1 ? View.VISIBLE : View.GONE);
        // 设置名称，根据返回的getOptions[0].value获取名称，如果未获取，则使用masterName
        if (mode == 2) {
            // Falls back to masterName when options is null or empty, the first option is null, or
            // its value is empty.
            if (sku.getOptions() != null && !sku.getOptions().isEmpty() && sku.getOptions().get(0) != null &&
                    !StringUtils.isEmpty(sku.getOptions().get(0).getValue())) {
                holder.nameText.setText(formatPrice(sku.getOptions().get(0).getValue()));
            } else {
                holder.nameText.setText(formatPrice(sku.getMasterName()));
            }
        } else {
            holder.nameText.setText(formatPrice(sku.getMasterName()));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // clearFocus runs before the selectable check, so it happens on every tap.
                presenter.getView().clearFocus();
                if (!selectable) return;
                selectedSkuId = sku.getSkuId();
                // A full rebind removes the old tile's selected style, applies it to the new tile
                // and calls showTab with the new price.
                notifyDataSetChanged();
                if (skuSelectListener != null) skuSelectListener.onSkuSelect(position, sku);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Caches the parent's context; the ViewHolder constructor and onBindViewHolder both read
        // this field.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(2131427898, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (skuList == null) return 0;
        return skuList.size();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling resets the shown price to 0 before the rebind; enabling calls no showTab here,
        // and the next bind of a selected selectable tile restores the price.
        if (!enabled && presenter.getView() != null) {  // 不可选，价格设置为0元
            presenter.getView().showTab(0);
        }
        notifyDataSetChanged();
    }

    public void setOnSkuSelectListener(OnSkuSelectListener listener) {
        this.skuSelectListener = listener;
    }

    public void setSelectedSkuId(int selectedSkuId) {
        this.selectedSkuId = selectedSkuId;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection and replaces the list contents in place, then does one rebind; a null
     * list empties the grid.
     */
    public void setSkus(List<RechargeGoods.SkuInfo> list, int mDefaultSkuId) {
        this.selectedSkuId = mDefaultSkuId;
        if (skuList == null) skuList = new ArrayList<>();
        skuList.clear();
        if (list != null) skuList.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View container;
        ImageView hotTag;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_recharge_name);
            container = itemView.findViewById(R.id.layout_container);
            hotTag = itemView.findViewById(R.id.img_recharge_hot);
            int margin = (int)context.getResources().getDimension(2131099980);
            // Four margins (both screen edges plus two gaps) are taken off and the rest is split
            // three ways, minus one pixel; e.g. screen 1080 and margin 30 give (1080-120)/3-1 =
            // 319.
            int itemWidth = (DensityUtils.getScreenWidth(context) - 4 * margin) / 3 - 1;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = itemWidth;
            container.setLayoutParams(params);
        }
    }

    public interface OnSkuSelectListener {
        void onSkuSelect(int position, RechargeGoods.SkuInfo sku);
    }
}
