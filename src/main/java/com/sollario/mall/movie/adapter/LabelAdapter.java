/*
 * Lists services as title and description rows, putting a fixed placeholder text in place of an
 * empty description. The list is kept by reference from the constructor, and a null list gives no
 * rows.
 */
package com.sollario.mall.movie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.Service;

import java.util.List;

import app.util.StringUtils;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ServiceViewHolder> {

    private List<Service> services;


    public LabelAdapter(List<Service> list){
        this.services = list;
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View serviceView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service,parent,false);

        return new ServiceViewHolder(serviceView);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        holder.titleView.setText(services.get(position).getTitle());

        // A description that StringUtils.isEmpty judges empty is replaced by the placeholder;
        // titles are shown as given.
        String value = services.get(position).getDescription();
        if(StringUtils.isEmpty(value)){
            value = "暂无相关信息";
        }

        holder.descView.setText(value);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is not reached with a null list.
        return services == null?0:services.size();
    }

    /**
     * Looks up both text views once per created row so binding only sets text.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView descView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_service_title);
            descView = (TextView)itemView.findViewById(R.id.tv_service_desc);
        }
    }
}
