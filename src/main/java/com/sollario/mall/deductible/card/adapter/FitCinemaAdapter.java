/*
 * Lists cinemas, each row showing name, address, distance in km and an optional ticket line.
 * displayMode chooses the ticket line: "1" joins the ticket names, "2" adds each specified price,
 * and any other value hides the line. Tapping a row opens that cinema's schedule unless the stored
 * "fromToCardList" preference is OrderConfirmActivity. refreshData swaps the whole list.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.response.TicketTypesBean;
import com.sollario.mall.deductible.card.utils.FitCinemaActivity;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import java.util.List;

import app.util.StringUtils;

import app.navigation.city.MovieProvider;

import app.location.service.SpUtils;

import app.cinema.DistanceUtils;

public class FitCinemaAdapter extends RecyclerView.Adapter<FitCinemaAdapter.CinemaViewHolder> {

    private Context context;
    private List<CinemaItem> cinemas;
    /**
     * Created once per adapter and read at click time for the "fromToCardList" entry.
     */
    private SpUtils preferenceHelper;

    //指定价显示
    private final String modeSpecifiedPrice = "2";
    //票名称  1
    private final String modeTicketNames = "1";
    //隐藏票名称
    private String displayMode = "0";

    public FitCinemaAdapter(Context context, List<CinemaItem> cinemas) {
        this.cinemas = cinemas;
        this.context = context;
        preferenceHelper = new SpUtils(context);
    }

    @Override
    public void onBindViewHolder(CinemaViewHolder holder, int position) {
        final CinemaItem cinema = cinemas.get(position);
        // Null entries get no binding.
        if (cinema == null)
            return;
        holder.nameText.setText(cinema.getName());
        holder.addressText.setText(cinema.getAddress());
        holder.distanceText.setText(DistanceUtils.getInstance().formatKm(cinema.getDistanceMeter()) + "km");
        // Example: tickets named A and B give "A | B" in mode "1", and "A (指定价…元) | B (指定价…元)" in
        // mode "2", with each price from formatAmount. Null tickets are skipped without a
        // separator, and a null or empty list leaves the line visible but empty.
        if (modeTicketNames.equals(displayMode) || modeSpecifiedPrice.equals(displayMode)) {
            String ticketTypes = "";
            List<TicketTypesBean> ticketTypesList = cinema.getTickets();
            if (ticketTypesList != null && ticketTypesList.size() > 0) {
                for (TicketTypesBean ticketTypesBean : ticketTypesList) {
                    if (ticketTypesBean == null) {
                        continue;
                    }
                    if (!StringUtils.isEmpty(ticketTypes)) {
                        ticketTypes += " | ";
                    }
                    ticketTypes += ticketTypesBean.getName();
                    if (modeSpecifiedPrice.equals(displayMode)) {
                        ticketTypes += " (指定价" + PriceFormatter.getInstance().formatAmount(ticketTypesBean.getPrice()) + "元)";
                    }
                }
            }
            holder.ticketTypesText.setText(ticketTypes);
            holder.ticketTypesText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.ticketTypesText, View.VISIBLE);
        } else {
            holder.ticketTypesText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.ticketTypesText, View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //扣抵选影院进入的订单确认页跳选座不执行下面代码
                if (!"OrderConfirmActivity".equals(preferenceHelper.getString("fromToCardList", null))) {
                    // The preference is read on every click with null as the default, so a missing
                    // entry still opens the schedule.
                    MovieProvider.getInstance().toCinemaSchedule(context, FitCinemaActivity.TAG, String.valueOf(cinema.getCinemaId()), null, null);
                }
            }
        });
    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fit_cinema, parent, false);
        return new CinemaViewHolder(view);
    }

    /**
     * cinemaItems must not be null, since its size is logged before the refresh; the list is kept
     * as given.
     */
    public void refreshData(List<CinemaItem> cinemaItems) {
        this.cinemas = cinemaItems;
        Logger.i("FitCinemaAdapter", "refreshData  : " + cinemaItems.size());
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh; the new mode applies on the next bind.
     */
    public void setDisplayMode(String key) {
        this.displayMode = key;
    }

    @Override
    public int getItemCount() {
        return cinemas == null ? 0 : cinemas.size();
    }

    class CinemaViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nameText;
        TextView ticketTypesText;
        TextView addressText;
        TextView distanceText;


        public CinemaViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cinema_wrap);
            nameText = itemView.findViewById(R.id.cinema_name);
            ticketTypesText = itemView.findViewById(R.id.cinema_tickettypes);
            addressText = itemView.findViewById(R.id.address);
            distanceText = itemView.findViewById(R.id.distance);
        }
    }
}
