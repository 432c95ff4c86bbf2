/*
 * Shows recharge options (SKUs) as a grid of tiles sized for three per row, and keeps track of
 * which SKU id is selected. Each bind styles a tile as selected, normal or disabled. A tile is
 * disabled when it is out of stock or the whole adapter is disabled. Binding the selected tile
 * pushes its price to the presenter's view. A tap on a usable tile moves the selection, redraws
 * every tile and reports the chosen SKU to the optional listener. The adapter keeps its own list
 * and copies incoming items into it.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.base.ScreenUtils;
import app.presenter.RechargePresenter;
import com.sollario.mall.goodbusiness.model.entity.RechargeGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值数据适配器
 */
public class RechargeDataAdapter extends RecyclerView.Adapter<RechargeDataAdapter.ViewHolder> {

    private Context context;
    private List<RechargeGoods.SkuInfo> skuInfos = new ArrayList<>();
    /**
     * Compared with each item's SKU id while binding. It holds the int default until setSkuInfos,
     * setSelectedSkuId or a tap sets it.
     */
    private int selectedSkuId;
    private SelectListener selectListener;
    /**
     * When false, every tile draws as disabled and taps no longer change the selection.
     */
    private boolean enabled = true;

    private RechargePresenter presenter;

    public RechargeDataAdapter(List<RechargeGoods.SkuInfo> skuInfos, RechargePresenter presenter) {
        this.presenter = presenter;
        if (skuInfos != null)
            this.skuInfos.addAll(skuInfos);
    }

    /**
     * Replaces the items in place and sets the selection in the same call, so the single redraw
     * already shows the new selection.
     */
    public void setSkuInfos(List<RechargeGoods.SkuInfo> skuInfos, int skuId) {
        this.selectedSkuId = skuId;
        if (this.skuInfos == null) {
            this.skuInfos = new ArrayList<>();
        }
        this.skuInfos.clear();
        if (skuInfos != null)
            this.skuInfos.addAll(skuInfos);
        notifyDataSetChanged();
    }

    @Override
    public RechargeDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because the ViewHolder constructor reads context to size the tile, so it
        // must be set before the holder is built.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recharge_item, null);
        return new RechargeDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A tile is usable only when it is in stock and the adapter is enabled. For example,
        // inventory 0 draws grey even if its SKU id matches the selection.
        final boolean isClickable = skuInfos.get(position).getInventory() > 0 && enabled;
        if (isClickable) {
            if (selectedSkuId == skuInfos.get(position).getSkuId()) {
                holder.container.setBackgroundResource(R.drawable.shape_bg_face_value_sel);
                holder.faceValue.setTextColor(context.getResources().getColor(R.color.red_c03131));
                // Every time the selected tile is bound, its price is sent to the view, so the
                // shown price follows the selection after each redraw.
                presenter.getView().showPrice(skuInfos.get(position).getPrice());
            } else {
                holder.container.setBackgroundResource(R.drawable.shape_bg_face_value);
                holder.faceValue.setTextColor(context.getResources().getColor(R.color.black_191a1b));
            }
        } else {
            holder.container.setBackgroundResource(R.drawable.shape_bg_face_value_disabled);
            holder.faceValue.setTextColor(context.getResources().getColor(R.color.gray_d2d6dc));
        }
        holder.hotIcon.setVisibility(skuInfos.get(position).getIsHot() ==1 ? View.VISIBLE : View.GONE);
        holder.faceValue.setText(buildPriceSpan(skuInfos.get(position).getMasterName()));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The view is told about every tap, including taps on disabled tiles; only usable
                // tiles go on to change the selection and call the listener.
                presenter.getView().onSkuItemClick();
                if (!isClickable) {
                    return;
                }
                selectedSkuId = skuInfos.get(position).getSkuId();
                // Redraws all tiles so the old tile loses its highlight and the new one's bind
                // sends its price.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSkuSelected(position,skuInfos.get(position));
                }
            }
        });
    }

    /**
     * Returns null for an empty name. A full-width yen sign is first replaced with ¥. A leading ¥
     * is drawn at 10dp and the rest at 15dp, so "￥50" becomes "¥50" with a small sign. A GB or MB
     * suffix is drawn at 10dp and the number before it at 15dp, so in "10GB" the "10" is large.
     * Any other text gets no spans.
     */
    private SpannableString buildPriceSpan(String price) {
        SpannableString sb = null;
        if (StringUtils.isEmpty(price)) {
            return sb;
        }
        String yuan = "¥";
        price = price.replaceAll("￥",yuan);
        sb = new SpannableString(price);
        if (price.startsWith(yuan)) {
            sb.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(15, true), 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price.endsWith("GB") || price.endsWith("MB")) {
            sb.setSpan(new AbsoluteSizeSpan(15, true), 0, price.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(10, true), price.length() - 2, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override
    public int getItemCount() {
        return skuInfos == null ? 0 : skuInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView faceValue;
        View container;
        ImageView hotIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            faceValue = itemView.findViewById(R.id.tv_face_value);
            container = itemView.findViewById(R.id.rl_container);
            hotIcon = itemView.findViewById(R.id.iv_hot);
            int px27 = (int) context.getResources().getDimension(R.dimen.px27);
            int containerWidth = ScreenUtils.getScreenWidth(context);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Splits the screen into three tiles with four px27 gaps, minus one pixel. For
            // example, a 1080px screen with px27 at 27px gives (1080 − 108) / 3 − 1 = 323px.
            lp.width = (containerWidth - 4 * px27) / 3 - 1;
            container.setLayoutParams(lp);
        }
    }

    public void setSelectedSkuId(int skuId) {
        this.selectedSkuId = skuId;
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabled tiles never call showPrice, so the shown price is reset to 0 here; this is
        // skipped when the presenter has no view attached.
        if (!enabled && presenter.getView() != null)
            presenter.getView().showPrice(0);
        notifyDataSetChanged();
    }

    public interface SelectListener {
        void onSkuSelected(int position, RechargeGoods.SkuInfo skuInfo);
    }
}
