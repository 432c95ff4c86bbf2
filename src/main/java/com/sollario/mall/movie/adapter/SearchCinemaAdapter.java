/*
 * Shows cinema search results, each with name, address, starting price and distance. Tapping a row
 * opens that cinema's schedule through MovieProvider. The list is fixed at construction, and the
 * source string given there goes with every schedule request. The context is taken from the parent
 * in onCreateViewHolder and later used by the click listeners.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import java.util.List;

import app.navigation.city.MovieProvider;

import app.cinema.DistanceUtils;

/**
 * description: 搜索影院适配器
 */
public class SearchCinemaAdapter extends RecyclerView.Adapter<SearchCinemaAdapter.ViewHolder>{

    private List<CinemaItem> cinemas;

    private String source;
    private Context context;

    public SearchCinemaAdapter(List<CinemaItem> cinemas,String source){
        this.cinemas=cinemas;
        this.source=source;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // cinemas is non-null whenever rows exist, since getItemCount returns 0 for a null list.
        final CinemaItem cinema = cinemas.get(position);

        viewHolder.nameView.setText(cinema.getName());
        viewHolder.addressView.setText(cinema.getAddress());

        // A low price of 0 hides the price view entirely.
        if(0!=cinema.getLowPrice()){
            viewHolder.priceView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.priceView, View.VISIBLE);
            // Sets the price text with the suffix "起"; the numbers 10 and 15 are passed on to
            // PriceFormatter.formatPrice.
            viewHolder.priceView.setText(PriceFormatter.getInstance().formatPrice(cinema.getLowPrice(), 10, 15, "起"));
        }else {
            viewHolder.priceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.priceView, View.GONE);
        }

        String distance="";
        // Distances above 1000 m go through formatKm with a km suffix, 1 to 1000 m show raw
        // metres, and 0 or less shows nothing. For example 800 gives "800m", and exactly 1000
        // gives "1000m".
        if (cinema.getDistanceMeter() > 1000) {
            distance = DistanceUtils.getInstance().formatKm(cinema.getDistanceMeter()) + "km";
        } else if (cinema.getDistanceMeter() > 0) {
            distance = cinema.getDistanceMeter() + "m";
        }
        viewHolder.distanceView.setText(distance);

        // The listener is replaced on every bind, so a recycled row opens the cinema it now shows.
        // The cinema id is turned into a string, with an empty string and null passed as the fixed
        // arguments.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //前往影院界面
                MovieProvider.getInstance().toCinemaSchedule(context, "", cinema.getCinemaId() + "", source, null);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the click handler, which can only run after at least one holder has been
        // created here.
        context=parent.getContext();
        View view= LayoutInflater.from(context).inflate(R.layout.item_movie_search_cinema_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cinemas==null?0:cinemas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView priceView;
        TextView addressView;
        TextView distanceView;

        public ViewHolder(View view) {
            super(view);

            nameView=view.findViewById(R.id.search_cinema_item_name);
            priceView=view.findViewById(R.id.search_cinema_item_price);
            addressView=view.findViewById(R.id.search_cinema_item_address);
            distanceView=view.findViewById(R.id.search_cinema_item_distance);
        }
    }
}
