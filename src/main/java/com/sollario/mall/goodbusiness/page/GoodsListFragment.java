/*
 * Lists the SKUs of an order or cart from a JSON string passed in the arguments.
 * newInstanceWithOrder stores the JSON and, when non-empty, an orderId. onCreateView parses the
 * JSON with Gson into skuList and attaches the inner adapter, which reads that list directly. Each
 * row shows image, title, option or name, price, a struck market price when higher, and count,
 * plus a mask when the SKU carries unavailability text. Clicking a row navigates only when an
 * orderId was given. Product types 3, 4 and 5 open recharge screens with types "1", "2" and "3",
 * and any other type opens the group goods detail for that product and SKU.
 */
package com.sollario.mall.goodbusiness.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.model.entity.SkuListObject;

import app.goods.navigation.GoodsNavigator;

import app.image.ImageHelper;

import app.util.JsonUtils;
import app.util.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoodsListFragment extends MallBaseFragment {
    /**
     * Stays null when the argument is empty or parsing fails, in which case the adapter reports
     * zero rows.
     */
    private List<SkuListObject> skuList;
    /**
     * Null when the fragment came from newInstance, because an empty orderId is never stored; row
     * clicks then do nothing.
     */
    private String orderId;

    /**
     * Reads the fragment's skuList field directly on each bind, so it sees whatever list
     * onCreateView parsed, without its own copy.
     */
    private class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout bottomBar;
            TextView count;
            View divider;
            ImageView image;
            View maskView;
            TextView marketPrice;
            TextView price;
            TextView subtitle;
            TextView title;

            public ViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.image_goods);
                this.maskView = view.findViewById(R.id.view_mask);
                this.title = (TextView) view.findViewById(R.id.tv_title);
                this.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                this.price = (TextView) view.findViewById(R.id.tv_price);
                this.marketPrice = (TextView) view.findViewById(R.id.tv_market_price);
                this.count = (TextView) view.findViewById(R.id.tv_count);
                this.divider = view.findViewById(R.id.view_divider);
                this.bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom_bar);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final SkuListObject skuListObject = GoodsListFragment.this.skuList.get(position);
            ImageHelper.getImageLoader().displaySquare(viewHolder.image, skuListObject.getImgUrl(), R.drawable.img_login_loading);
            viewHolder.title.setText(StringUtils.ellipsize(skuListObject.getProductName(), 24));
            // The options text is preferred; the plain name is used only when options is empty.
            String name = StringUtils.isEmpty(skuListObject.getOptions()) ? skuListObject.getName() : skuListObject.getOptions();
            viewHolder.subtitle.setText(StringUtils.ellipsize(name, 24));
            viewHolder.price.setText(PriceFormatter.getInstance().getPrice(skuListObject.getPrice(), 9, 14));
            // The struck price appears only when it is strictly higher: a market price of 1999
            // against a price of 1599 shows it, while equal prices leave the field blank.
            viewHolder.marketPrice.setText(skuListObject.getMarketPrice() > skuListObject.getPrice() ? PriceFormatter.getInstance().getStrikethroughPrice(skuListObject.getMarketPrice()) : "");
            viewHolder.count.setText("" + skuListObject.getCount());
            // Both branches set visibility, because holders are recycled and a reused last-row
            // holder would otherwise keep its divider hidden.
            if (position == getItemCount() - 1) {
                View divider = viewHolder.divider;
                divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(divider, View.GONE);
            } else {
                View divider = viewHolder.divider;
                divider.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
            }
            // The mask and its text are reset before the check below, so a recycled holder never
            // keeps the previous row's unavailability mask.
            View maskView = viewHolder.maskView;
            maskView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(maskView, View.GONE);
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_mask_text)).setText("");
            // Any non-empty unavailability text turns the mask back on and shows that text.
            if (!StringUtils.isEmpty(skuListObject.getAddrUnableText())) {
                View unableMask = viewHolder.maskView;
                unableMask.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(unableMask, View.VISIBLE);
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_mask_text)).setText(skuListObject.getAddrUnableText());
            }
            // The bottom bar from the shared item layout is always hidden in this list.
            RelativeLayout bottomBar = viewHolder.bottomBar;
            bottomBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomBar, View.GONE);
            // A fresh listener is set on each bind, capturing the final skuListObject, so clicks
            // act on the row's current item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!StringUtils.isEmpty(GoodsListFragment.this.orderId)) {
                        // For example, a productType of 4 opens the recharge screen with type "2",
                        // while a productType of 1 falls through to the goods detail.
                        if (skuListObject.getProductType() == 3) {
                            GoodsNavigator.getInstance().startRechargeWithType(GoodsListFragment.this.context, "1");
                        } else if (skuListObject.getProductType() == 4) {
                            GoodsNavigator.getInstance().startRechargeWithType(GoodsListFragment.this.context, "2");
                        } else if (skuListObject.getProductType() == 5) {
                            GoodsNavigator.getInstance().startRechargeWithType(GoodsListFragment.this.context, "3");
                        } else {
                            GoodsNavigator.getInstance().startGroupGoodsDetailWithSku(GoodsListFragment.this.context, skuListObject.getProductId(), skuListObject.getSkuId());
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with the parent but without attaching lets the row take layout params from
            // the RecyclerView.
            return new ViewHolder(LayoutInflater.from(GoodsListFragment.this.getContext()).inflate(R.layout.item_orders_sku, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // Guards against skuList being null when no JSON was given or parsing failed.
            return GoodsListFragment.this.skuList == null ? 0 : GoodsListFragment.this.skuList.size();
        }
    }

    public static GoodsListFragment newInstance(String skuListJson) {
        // Passing null means no orderId key is written, which leaves the rows not clickable.
        return newInstanceWithOrder(skuListJson, null);
    }

    public static GoodsListFragment newInstanceWithOrder(String skuListJson, String orderId) {
        GoodsListFragment goodsListFragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("skuList", skuListJson);
        // Empty or null orderIds are left out, so getString returns null later and clicks are
        // ignored.
        if (!StringUtils.isEmpty(orderId)) {
            bundle.putString("orderId", orderId);
        }
        goodsListFragment.setArguments(bundle);
        return goodsListFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Nothing is cached here: each call re-inflates the layout, re-parses the JSON and builds
        // a new adapter.
        this.rootView = layoutInflater.inflate(R.layout.fragment_orders_goods_list, viewGroup, false);
        String string = getArguments().getString("skuList");
        this.orderId = getArguments().getString("orderId");
        if (!StringUtils.isEmpty(string)) {
            // A parse failure is only printed; skuList keeps its previous value, which is null on
            // first creation.
            try {
                // The anonymous TypeToken subclass keeps the generic List<SkuListObject> type, so
                // Gson can build SkuListObject elements.
                this.skuList = (List) JsonUtils.fromJson(string, new TypeToken<List<SkuListObject>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_goods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new GoodsListAdapter());
        return this.rootView;
    }
}
