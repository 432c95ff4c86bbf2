/*
 * Shows an order's products in a dialog, either as one detailed row or as a horizontal strip of
 * images, with cancel and confirm buttons. The constructor inflates the layout at once, so callers
 * can attach button handlers and then call showProducts, which fills the views and calls show().
 * onCreate runs on that first show and only installs the view that was already built. Each button
 * runs the caller's handler, if one was given, and then dismisses. Tapping a product opens its
 * detail page through GoodsNavigator.
 */
package com.sollario.mall.orders.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.orders.model.entity.ProductItem;

import app.goods.navigation.GoodsNavigator;

import java.util.List;

import app.image.ImageHelper;

public class BuyAgainDialog extends Dialog {

    /**
     * Built once in the constructor, so its views can be found and filled before the dialog is
     * first shown.
     */
    private View contentView;

    public BuyAgainDialog(@NonNull Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null root the XML root's layout params are ignored; setContentView(View) later
        // applies match-parent params instead.
        contentView = layoutInflater.inflate(R.layout.dialog_buy_again, null);
    }

    /**
     * A null listener is allowed and the dialog still dismisses; calling this again replaces the
     * previous handler.
     */
    public void setCancelClickListener(final View.OnClickListener cancelListener) {
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // Runs after the caller's handler returns, so that handler still sees the dialog
                // showing.
                dismiss();
            }
        });
    }

    /**
     * Same contract as the cancel button: the optional handler runs first, then the dialog
     * dismisses.
     */
    public void setConfirmClickListener(final View.OnClickListener confirmListener) {
        contentView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * 展示商品内容
     */
    public void showProducts(List<ProductItem> productItems, boolean isGroup) {
        // Null or empty input returns before show(), so the dialog never appears and the caller
        // gets no signal.
        if (productItems == null || productItems.size() == 0) {
            return;
        }

        // Only the group case changes the title; otherwise the layout's own title text stays.
        if (isGroup) {
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.again_buy_dialog_title_group_text);
        }

        // Exactly one item gets the row with image, name and spec; two or more get the image-only
        // list.
        if (productItems.size() == 1) {
            View v = contentView.findViewById(R.id.linearSingle);
            v.setVisibility(View.VISIBLE);
            ImageView productImage = (ImageView) contentView.findViewById(R.id.productImage);
            TextView tvGoodName = (TextView) contentView.findViewById(R.id.tvGoodName);
            TextView tvGoodSpec = (TextView) contentView.findViewById(R.id.tvGoodSpec);

            final ProductItem productItem = productItems.get(0);
            ImageHelper.getImageLoader().displayDefault(productImage, productItem.getSku().getImgUrl());
            tvGoodName.setText(productItem.getProductBaseInfo().getProductName());
            // Each option is followed by a space: options ["Red", "XL"] give "Red XL ", and null
            // or empty options give "".
            String skuItems = "";
            if (productItem.getSku().getOptions() != null && productItem.getSku().getOptions().size() > 0) {
                for (String s : productItem.getSku().getOptions()) {
                    skuItems += s + " ";
                }
            }
            tvGoodSpec.setText(skuItems);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsNavigator.getInstance().startGoodsDetailByIds(getContext(), productItem.getProductBaseInfo().getProductId(), productItem.getSku().getSkuId());
                }
            });
        } else {
            // The multi-item list scrolls horizontally and shows only each item's image.
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            SkuAdapter skuAdapter = new SkuAdapter(productItems);
            recyclerView.setAdapter(skuAdapter);
        }

        // The first show() triggers onCreate, which installs contentView with the views filled
        // above.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }

    /**
     * Inner rather than static, so its click handlers can use the dialog's getContext() to open
     * the detail page.
     */
    public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder> {

        private List<ProductItem> items;

        public SkuAdapter(List<ProductItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A new listener is set on every bind because holders are recycled, and the closure
            // must refer to the item now at this position.
            final ProductItem productItem = items.get(position);
            ImageHelper.getImageLoader().displayDefault(holder.productImage, productItem.getSku().getImgUrl());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsNavigator.getInstance().startGoodsDetailByIds(getContext(), productItem.getProductBaseInfo().getProductId(), productItem.getSku().getSkuId());
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed only so the item's layout params are applied.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_again_product, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, though showProducts returns early before it could pass
            // one.
            return items == null ? 0 : items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView productImage;

            public ViewHolder(View itemView) {
                super(itemView);

                productImage = (ImageView) itemView.findViewById(R.id.productImage);
            }
        }

    }
}
