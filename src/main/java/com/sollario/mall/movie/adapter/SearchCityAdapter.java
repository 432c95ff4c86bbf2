/*
 * Lists BusinessCity entries by name and reports the tapped city to a
 * SelectItemAdapter.ItemClickListener. setCities only stores the list reference, so the
 * RecyclerView shows a new list only once the caller triggers a refresh. Each holder keeps the
 * city it was bound to last, and its container listener sends that city.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.widget.SelectItemAdapter;
import com.sollario.mall.movie.model.entity.response.BusinessCity;

import java.util.List;

/**
 * description: 影院城市列表数据适配器
 */
public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.CityViewHolder> {

    private List<BusinessCity> cities;

    private SelectItemAdapter.ItemClickListener itemSelectListener;

    private Context context;

    public SearchCityAdapter(Context context){
        this.context=context;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // Binding stores the city on the holder, so the click listener created once in the
        // constructor reports the row's current city.
        holder.nameView.setText(cities.get(position).getName());
        holder.setCity(cities.get(position));
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder holder= new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false));

        return holder;
    }

    public void setItemSelectListener(SelectItemAdapter.ItemClickListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setCities(List<BusinessCity> cities){
        this.cities=cities;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows.
        return cities!=null && cities.size()>0?cities.size():0;
    }

    class CityViewHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        TextView nameView;

        private BusinessCity city;

        public CityViewHolder(View itemView) {
            super(itemView);

            container=itemView.findViewById(R.id.select_city_container);
            nameView=itemView.findViewById(R.id.select_city_name);

            // The listener field is read at click time, so setItemSelectListener may be called
            // after holders exist; with no listener set, taps do nothing.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(itemSelectListener!=null){
                        itemSelectListener.onItemClick(city);
                    }
                }
            });
        }

        public void setCity(BusinessCity city) {
            this.city = city;
        }
    }
}
