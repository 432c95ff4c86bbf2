/*
 * Shows a list of package items followed by one footer row, laid out by a vlayout
 * LinearLayoutHelper as one section of a DelegateAdapter. setItems replaces the list and addItems
 * appends to it, and both then refresh the whole list. getItemCount and getItemViewType treat the
 * last position as the footer (type 1) and every earlier position as a data row (type 0). The
 * footer switches between two layouts according to editMode, which setEditMode changes before
 * refreshing. Tapping a data row hands the item's action to ActionRouter together with the host
 * activity.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.FindPackageItem;

import action.ActionRouter;

import app.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class PackageListAdapter extends DelegateAdapter.Adapter<PackageListAdapter.ViewHolder> {
    /**
     * Stays null until setItems first runs; getItemCount reports 0 while it is null, so not even
     * the footer is shown before then.
     */
    private List<FindPackageItem> items;
    /**
     * Used both to inflate rows and as the context passed to ActionRouter when a row is tapped.
     */
    private Activity activity;
    /**
     * Only read when binding the footer row; it does not change how data rows look.
     */
    private boolean editMode;


    public PackageListAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Appends without removing existing rows, and refreshes the whole list even when datas is
     * empty. It expects the items list to exist already, which setItems ensures.
     */
    public void addItems(List<FindPackageItem> datas) {
        if (ListUtils.isNotEmpty(datas)) {
            this.items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list but does not call notifyDataSetChanged, so the screen keeps showing the old
     * rows until something else refreshes it.
     */
    public void clearItems() {
        if (ListUtils.isNotEmpty(this.items)) {
            this.items.clear();
        }
    }

    public List<FindPackageItem> getItems() {
        return this.items;
    }


    public boolean isEditMode(){
        return editMode;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        // The footer is the last position, so the items.get below is never reached with position
        // equal to items.size().
        if (1 == getItemViewType(position)) {
            // Exactly one of the two footer layouts is visible at a time; VdsAgent is told of each
            // visibility change alongside the real call.
            if (editMode) {
                holder.editLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.editLayout, View.VISIBLE);
                holder.normalLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.normalLayout, View.GONE);
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.normalLayout, View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.editLayout, View.GONE);
            }
        } else {
            // Data rows always have position < items.size(), because the extra slot counted by
            // getItemCount is the footer.
            final FindPackageItem item = items.get(position);
            ImageHelper.getImageLoader().displaySquare(holder.imageView, item.getImgUrl(), 2131165826);
            holder.titleText.setText(item.getMasterName());
            holder.subtitleText.setText(item.getSlaveName());

            // A price of 0 or less is hidden with INVISIBLE rather than GONE, so the row keeps the
            // space the price would take.
            if (item.getPrice() > 0) {
                holder.priceText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.priceText, View.VISIBLE);
                holder.priceText.setText(PriceFormatter.getInstance().getPrice(item.getPrice(), 12, 17));
            } else {
                holder.priceText.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.priceText, View.INVISIBLE);
            }

            // All agency views are reset to empty before the optional fill-in below, because this
            // holder may still show another item's agency data.
            holder.agencyTypeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.agencyTypeText, View.GONE);
            holder.agencyNameText.setText("");
            holder.agencyCountText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.agencyCountText, View.GONE);
            holder.agencyImageView.setImageDrawable(null);
            // The agency image is cleared too, so a row whose nearest agency is missing shows no
            // recycled picture.
            if(null != item.getSuitedAgency()){
                if(null != item.getSuitedAgency().getNearest()){
                    ImageHelper.getImageLoader().displaySquare(holder.agencyImageView, item.getSuitedAgency().getNearest().getImgUrl(), 2131165826);
                    holder.agencyNameText.setText(item.getSuitedAgency().getNearest().getAgencyName());
                    holder.agencyTypeText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.agencyTypeText, View.VISIBLE);
                    holder.agencyTypeText.setText(item.getSuitedAgency().getNearest().getAgencyType());
                }
                // The count label appears only for more than one agency; a count of 3, for
                // example, shows 共3家机构.
                if(item.getSuitedAgency().getCount() > 1) {
                    holder.agencyCountText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.agencyCountText, View.VISIBLE);
                    holder.agencyCountText.setText("共" + item.getSuitedAgency().getCount() + "家机构");
                } else {
                    holder.agencyCountText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.agencyCountText, View.GONE);
                }
            }

            // A new listener is set on every bind, so the final item captured here is always the
            // one this row currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ActionRouter.getInstance().handleAction(activity, item.getAction(), "PackageListAdapter");
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Footer and data rows use different layouts, and the view type picked here also decides
        // which views the ViewHolder looks up.
        if (1 == viewType) {
            view = LayoutInflater.from(activity).inflate(2131427883, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(2131427752, parent, false);
        }

        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        // one extra row at the end for the footer
        return null == items ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 (3 + 1 == 4) is the footer and positions 0 to
        // 2 are data rows.
        if (position + 1 == getItemCount()) {
            return 1;
        }

        return 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain vertical linear layout for this section.
        return new LinearLayoutHelper();
    }

    /**
     * Creates the list on first use, so this must run before addItems. The adapter keeps its own
     * list and copies the caller's elements into it; passing null or an empty list leaves only the
     * footer.
     */
    public void setItems(List<FindPackageItem> items) {
        if (null == this.items) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        addItems(items);
    }

    /**
     * A full refresh is used so that the footer rebinds and picks up the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        notifyDataSetChanged();
    }

    /**
     * Holds the views of one of two row shapes; the fields for the other shape stay null, so each
     * field may only be used with its matching view type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout editLayout;
        LinearLayout normalLayout;

        TextView titleText;
        TextView subtitleText;
        TextView priceText;
        TextView agencyNameText;
        TextView agencyTypeText;
        TextView agencyCountText;
        ImageView imageView;
        ImageView agencyImageView;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (1 == type) {
                editLayout = itemView.findViewById(R.id.item_package_add_layout);
                normalLayout = itemView.findViewById(R.id.item_package_last_layout);

                // The footer label is set once here rather than on each bind, since its text never
                // changes.
                TextView tv = itemView.findViewById(R.id.item_package_add_tv);
                tv.setText("没有更多套餐了");
            } else {
                titleText = itemView.findViewById(R.id.item_package_title);
                subtitleText = itemView.findViewById(R.id.item_package_subtitle);
                priceText = itemView.findViewById(R.id.item_package_price);
                agencyNameText = itemView.findViewById(R.id.item_agency_name);
                agencyTypeText = itemView.findViewById(R.id.item_agency_type);
                agencyCountText = itemView.findViewById(R.id.item_agency_count);
                imageView = itemView.findViewById(R.id.item_package_pic);
                agencyImageView = itemView.findViewById(R.id.item_agency_pic);
            }
        }
    }
}
