/*
 * Shows place search results in a RecyclerView. setSearchResults stores the results together with
 * the search keyword and refreshes the list. Each row highlights the first match of the keyword in
 * the landmark through HTML markup, and shows a distance in km only when it is above zero. A tap
 * sends the bound result to the listener.
 */
package com.sollario.mall.user.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;

import java.util.List;

import app.cinema.DistanceUtils;

/**
 *搜索地点适配器
 */
public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Must be non-null while rows are bound, because String.contains throws on a null argument.
     */
    private String keyword;
    private List<RespGaoDeAddress> addresses;
    private OnSearchAddressSelectedListener listener;

    public SearchAddressAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       if(holder==null){
           return;
       }
        RespGaoDeAddress address = addresses.get(position);
        if(address == null){
            return;
        }
        String landmark = address.getLandmark();
        //有关键字时高亮显示
        if(landmark.contains(keyword)){
            int index = landmark.indexOf(keyword);
            String subStr = landmark.substring(0,index);
            subStr += "<font color='#c03131'>"+landmark.substring(index,index+keyword.length())+"</font>";
            subStr += landmark.substring(index+keyword.length());
            holder.landmarkText.setText(Html.fromHtml(subStr));
        }else {
            holder.landmarkText.setText(landmark);
        }

        holder.pcdText.setText(address.getPcdLandmarkNum());
        // A distance of zero or less shows empty text, so no "0km" label appears.
        if(address.getDistance()>0){
            holder.distanceText.setText(DistanceUtils.getInstance().formatKm(address.getDistance())+"km");
        }else {
            holder.distanceText.setText("");
        }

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
        View view = LayoutInflater.from(activity).inflate(2131427781, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The list and the keyword are replaced together, because every bind uses both.
     */
    public void setSearchResults(List<RespGaoDeAddress> addresses, String keyword) {
        this.addresses = addresses;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setListener(OnSearchAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. There is no footer row in this adapter.
        if (addresses == null) {
            return 0;
        } else {
            return addresses.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pcdText;

        TextView landmarkText;

        TextView distanceText;

        public ViewHolder(View itemView) {
            super(itemView);
            landmarkText = (TextView) itemView.findViewById(2131232501);
            pcdText = (TextView) itemView.findViewById(2131232450);
            distanceText = (TextView) itemView.findViewById(2131232470);
        }
    }

    public interface OnSearchAddressSelectedListener {
        public void onAddressSelected(RespGaoDeAddress address);
    }
}
