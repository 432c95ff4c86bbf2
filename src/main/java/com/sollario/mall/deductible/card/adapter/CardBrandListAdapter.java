/*
 * Shows a list of card brands, each row with an icon and a name, and hands a tapped brand to the
 * listener given at construction. Data arrives only through setBrands, which swaps the list and
 * redraws every row. Until then the list has zero rows. Binding fills a row from the brand at its
 * position and uses a bundled image when the icon URL is empty.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandObject;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.image.ImageLoadOptions;

/**
 * @Description: 品牌列表适配器
 */
public class CardBrandListAdapter extends RecyclerView.Adapter<CardBrandListAdapter.BrandViewHolder> {

    private Context context;
    private List<CardBrandObject> brands;
    private OnBrandClickListener clickListener;

    /**
     * The listener may be null, in which case taps on brand rows are ignored.
     */
    public CardBrandListAdapter(Context context, OnBrandClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_brand_list, null, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        try {
            // Any exception while binding is caught and logged, so a bad item can leave the
            // recycled row partly showing its previous brand. A null or empty name is set as empty
            // text so an old name does not stay on screen.
            CardBrandObject brand = brands.get(position);

            //设置品牌图标
            if (!StringUtils.isEmpty(brand.getBrandIcon())) {
                // An empty or null icon URL takes the else branch and decodes the local drawable
                // instead of calling the image loader.
                ImageHelper.getImageLoader().displayImage(holder.iconView, brand.getBrandIcon(), new ImageLoadOptions());
            } else {
                holder.iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.card_list));
            }

            //设置品牌名称
            holder.nameView.setText(StringUtils.isEmpty(brand.getBrandName()) ? "" : brand.getBrandName());

            //品牌项点击处理
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The click listener is replaced on every bind, so a tap reports the brand
                    // bound to the row at that moment.
                    if (clickListener != null) {
                        clickListener.onBrandClick(brand);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("CardBrandListAdapter", "onBindViewHolder  : " + e.getMessage());
        }
    }

    /**
     * The adapter keeps this list reference and redraws all rows. A null list makes getItemCount
     * return 0.
     */
    public void setBrands(List<CardBrandObject> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    /**
     * Looks up the three child views once per row view so later binds reuse them.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        CircleImageView iconView;
        TextView nameView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            iconView = (CircleImageView) itemView.findViewById(R.id.brand_icon);
            nameView = (TextView) itemView.findViewById(R.id.brand_name);
        }
    }

    public interface OnBrandClickListener {
        void onBrandClick(CardBrandObject vo);
    }
}
