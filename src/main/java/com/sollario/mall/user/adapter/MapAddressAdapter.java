/*
 * Lists map address results in a RecyclerView with a footer row after the last result.
 * setAddresses replaces the contents, and addAddresses appends more results. Both refresh the
 * list. The footer shows a hint only while hasMore is true. The first result gets a different
 * marker image from the rest, and tapping a result sends it to the listener.
 */
package com.sollario.mall.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择地址适配器
 */
public class MapAddressAdapter extends RecyclerView.Adapter<MapAddressAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Null until setAddresses first runs. addAddresses appends to this list, so setAddresses must
     * be called before it.
     */
    private  List<RespGaoDeAddress> addresses;
    private boolean hasMore;
    public OnMapAddressSelectedListener listener;

    public MapAddressAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addAddresses(List<RespGaoDeAddress> addresses) {
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int itemNum = getItemCount();
        // The last position is the footer. Every other position uses the default view type.
        if ((position + 1) == itemNum) {
            return 102;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(holder==null) {
            return;
        }
        // While hasMore is true, the footer text is made visible. Otherwise both the empty layout
        // and the footer text are hidden.
        if (102 == getItemViewType(position)) {
            if (hasMore) {
                holder.footerText.setVisibility(View.VISIBLE);
            } else {
                holder.emptyLayout.setVisibility(View.GONE);
                holder.footerText.setVisibility(View.GONE);
            }

            return;
        }

        final RespGaoDeAddress address = addresses.get(position);
        if (address == null) {
            return;
        }

        // The first result gets its own marker image, and every later result shares the other one.
        if (position == 0) {
            holder.markerIcon.setImageResource(2131166210);
        } else {
            holder.markerIcon.setImageResource(2131166209);
        }

        holder.landmarkText.setText(address.getLandmark());
        holder.pcdText.setText(address.getPcdLandmarkNum());

        // The address for this row is captured, so a tap reports the result that was bound to this
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(address);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(activity).inflate(2131427650, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(2131427727, parent, false);
        }
        return new ViewHolder(view,viewType);
    }

    /**
     * Creates the list on first use, then clears it and reuses the same list for each later call.
     */
    public void setAddresses(List<RespGaoDeAddress> addresses) {
        if(this.addresses==null){
            this.addresses=new ArrayList<>();
        }
        this.addresses.clear();
        addAddresses(addresses);
    }

    /**
     * Does not notify, so the footer changes on its next bind.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListener(OnMapAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero while no list exists. Otherwise the results plus one footer row.
        if (addresses == null) {
            return 0;
        } else {
            return addresses.size() + 1;
        }
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        TextView pcdText;

        ImageView markerIcon;

        TextView landmarkText;

        LinearLayout emptyLayout;

        TextView footerText;

        RelativeLayout footerLayout;

        public ViewHolder(View itemView,int viewType) {
            super(itemView);
            // Footer holders start with the footer and its text visible and the empty layout
            // hidden. Record holders look up only the result views.
            if (102 == viewType) {
                footerLayout = (RelativeLayout) itemView.findViewById(2131231678);
                footerLayout.setVisibility(View.VISIBLE);
                footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                emptyLayout = (LinearLayout) itemView.findViewById(2131232031);
                emptyLayout.setVisibility(View.GONE);
                footerText = (TextView) itemView.findViewById(2131233135);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText("没有更多，在地图上拖动试试");
            } else {
                landmarkText = (TextView) itemView.findViewById(2131232501);
                markerIcon = (ImageView) itemView.findViewById(2131231231);
                pcdText = (TextView) itemView.findViewById(2131232450);
            }
        }
    }

    public interface OnMapAddressSelectedListener {
        public void onAddressSelected(RespGaoDeAddress address);
    }
}
