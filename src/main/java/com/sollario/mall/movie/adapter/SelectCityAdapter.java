/*
 * Renders a city picker as a vertical list of groups, each row holding a title and a nested
 * three-column grid of cities. Each group's letter chooses the row type: "#1" and "#2" give type
 * 3, and any other letter gives type 1. Binding a row sets its title and padding, then hands the
 * group's cities and the same type to an inner BusinessCityAdapter. A tap on a grid cell reaches
 * the outer cityClickListener with the BusinessCity stored on that cell's holder.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.movie.model.CityTransition;
import com.sollario.mall.movie.model.entity.response.BusinessCity;

import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter{
    /**
     * A null list and an empty list both give zero rows.
     */
    private List<CityTransition> cityList;
    private Context context;
    /**
     * Shared with every inner cell holder, which reads it at click time, so a listener set after
     * the rows exist still receives taps.
     */
    private SelectCityAdapter.OnCityClickListener cityClickListener;

    public SelectCityAdapter(Context context){
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify, so the caller must refresh the adapter after
     * changing the list.
     */
    public void setCityList(List<CityTransition> cityList) {
        this.cityList = cityList;
    }

    // 3: GPS / hot city group, 1: letter group
    @Override
    public int getItemViewType(int position) {
        // Any position in a null or empty list falls back to type 1.
        if(cityList != null && cityList.size()>0){
            if("#1".equals(cityList.get(position).getLetter()) || "#2".equals(cityList.get(position).getLetter())){
                return 3;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return cityList != null && cityList.size() > 0 ? cityList.size() : 0;
    }

    /**
     * Type 3 uses the GPS/hot layout, and every other type uses the plain letter layout.
     */
    public CityGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 3){
            return new CityGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city_hot_gps, parent, false));
        }
        return new CityGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_business_city, parent, false));
    }

    public void bindGroupViewHolder(SelectCityAdapter.CityGroupViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The two marker letters map to fixed titles, and any other letter, such as "B", is shown
        // as it is.
        String letter = cityList.get(position).getLetter();

        if("#1".equals(letter)){
            holder.titleText.setText("GPS定位你所在城市");
        }else if("#2".equals(letter)){
            holder.titleText.setText("热门城市");
        }else {
            holder.titleText.setText(letter);
        }

        if(viewType == 3){
            // Only GPS/hot rows get padding: the first row also gets top padding, and later ones
            // get bottom padding only.
            int paddingBottom = (int)context.getResources().getDimension(R.dimen.px40);
            if(position == 0){
                int padding = (int)context.getResources().getDimension(R.dimen.px27);
                holder.citysContainer.setPadding(0,padding,0,paddingBottom);
            }else {
                holder.citysContainer.setPadding(0,0,0,paddingBottom);
            }
        }

        // A recycled row keeps its inner adapter, so it is refilled and notified rather than
        // replaced. The view type is passed so the cells use the layout that matches the row.
        if(holder.gridView.getAdapter() != null){
            ((BusinessCityAdapter)holder.gridView.getAdapter()).setData(cityList.get(position).getCityList(), viewType);
            holder.gridView.getAdapter().notifyDataSetChanged();
        }else {
            holder.gridView.setAdapter(new BusinessCityAdapter(cityList.get(position).getCityList(), viewType));
        }
    }

    /**
     * Holds one group row and sets up its grid once, when the row is created.
     */
    class CityGroupViewHolder extends RecyclerView.ViewHolder{
        LinearLayout citysContainer;
        RecyclerView gridView;
        TextView titleText;

        public CityGroupViewHolder(View itemView) {
            super(itemView);

            citysContainer = (LinearLayout) itemView.findViewById(R.id.ll_citys);
            gridView = (RecyclerView) itemView.findViewById(R.id.recycler_grid);
            // Three columns match the "% 3" used to find the incomplete last row in
            // bindCityViewHolder.
            GridLayoutManager layoutManager = new GridLayoutManager(context,3);
            gridView.setLayoutManager(layoutManager);

            titleText = (TextView) itemView.findViewById(R.id.tv_city_title);
        }
    }

    /**
     * Grid adapter for the cities of one group. Every cell in a grid shares a single view type.
     */
    class BusinessCityAdapter extends RecyclerView.Adapter{
        private List<BusinessCity> cityList;
        private int itemViewType;

        public BusinessCityAdapter(List<BusinessCity> cityList, int itemViewType) {
            setData(cityList, itemViewType);
        }

        /**
         * Does not notify, so bindGroupViewHolder calls notifyDataSetChanged after reusing an
         * adapter.
         */
        public void setData(List<BusinessCity> cityList, int itemViewType){
            this.cityList = cityList;
            this.itemViewType = itemViewType;
        }

        @Override
        public int getItemViewType(int position) {
            // Every cell takes the group's type, so one grid never mixes the two cell layouts.
            return itemViewType;
        }

        @Override
        public int getItemCount() {
            return cityList != null && cityList.size() > 0 ? cityList.size() : 0;
        }

        public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 3){
                return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_special, parent, false));
            }
            return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
        }

        public void bindCityViewHolder(CityViewHolder holder, final int position){
            holder.nameText.setText(cityList.get(position).getName());

            // hide the divider for the items of the last, incomplete row
            int remainder = getItemCount() % 3;
            // Only type 1 cells set the divider. Type 3 cells leave it as their layout inflates
            // it.
            if(itemViewType == 1){
                // With 7 cities the remainder is 1, so position 6 (7-6=1) hides its line and
                // position 5 (2) shows it. With 6 cities the remainder is 0 and every line is
                // shown.
                if(getItemCount() - position <= remainder){
                    holder.line.setVisibility(View.GONE);
                }else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            }

            // The holder keeps the bound city so its click listener reports the city now shown,
            // even after the holder is recycled.
            holder.setCity(cityList.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCityViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCityViewHolder((CityViewHolder) holder, position);
        }

        class CityViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView line;
            private BusinessCity city;
            LinearLayout container;

            public void setCity(BusinessCity city) {
                this.city = city;
            }

            public CityViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.ll_city_item);
                nameText = (TextView) itemView.findViewById(R.id.tv_city);
                line = (ImageView) itemView.findViewById(R.id.iv_line);
                // Created once per holder. It reads the city field at click time rather than
                // capturing a city.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // With no listener set, taps are only passed to the GrowingIO agent.
                        if(cityClickListener != null){
                            cityClickListener.onCityClick(city);
                        }
                    }
                });
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGroupViewHolder only ever builds CityGroupViewHolder.
        bindGroupViewHolder((SelectCityAdapter.CityGroupViewHolder)holder, position);
    }

    public void setCityClickListener(OnCityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    /**
     * Receives the BusinessCity of the tapped grid cell.
     */
    public interface OnCityClickListener {
        void onCityClick(BusinessCity city);
    }
}
