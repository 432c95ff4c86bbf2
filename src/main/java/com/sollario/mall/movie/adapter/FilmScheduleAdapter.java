/*
 * Shows a film's show times as rows, each with start and end time, language plus imagery text,
 * hall, lowest price and a buy control. Binding compares the show start with the server clock to
 * decide whether online sales have stopped, and if so greys the row and swaps the button label.
 * Otherwise the button forwards to the row's click listener, which checks the clock again before
 * opening seat selection with the schedule id and the whole list. The context captured when rows
 * are created is reused by binding and by the click handlers, and replaceSchedules refills the
 * list in place.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.model.entity.response.Schedule;

import java.util.ArrayList;
import java.util.List;

import app.navigation.city.MovieProvider;
import util.DateFormatUtils;

public class FilmScheduleAdapter extends RecyclerView.Adapter<FilmScheduleAdapter.ScheduleViewHolder> {

    /**
     * Held by reference, so replaceSchedules clears and refills the same list object the
     * constructor received; when null, getItemCount reports zero rows.
     */
    private List<Schedule> schedules;

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind; binding reads
     * colours from it and click handlers use it for toasts and navigation.
     */
    private Context context;

    public FilmScheduleAdapter(List<Schedule> list){
        this.schedules = list;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View scheduleView = LayoutInflater.from(context)
                .inflate(R.layout.item_film_schedule,parent,false);

        return new ScheduleViewHolder(scheduleView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {

        final Schedule schedule = schedules.get(position);
        // Minutes before the show start at which online sales close; multiplied by 60 because show
        // times and the server clock are compared in seconds.
        final int advanceStopMins = schedule.getAdvanceStopMins();

        // sales stop a fixed number of minutes before the show starts
        boolean soldOut = (schedule.getShowAt() - DateUtils.getInstance().getServerTimeSeconds()) <= advanceStopMins * 60;

        // Show times are in seconds, since they are scaled by 1000 for formatting below. Example:
        // with a 15-minute stop the limit is 900 seconds, so a show 1000 seconds away is on sale,
        // while one 900 or fewer seconds away, or already started, counts as stopped.
        if(soldOut){
            // All six views get the same colour here and the button gets the sold-out background
            // and label; the else branch sets every view back because holders are recycled across
            // rows in both states.
            holder.startTimeView.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.endTimeView.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.languageView.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.hallView.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.buyButton.setTextColor(context.getResources().getColor(R.color.color_806E6D7A));
            holder.buyButton.setBackgroundResource(R.drawable.movie_schedule_soldout_button_bg);
            holder.buyButton.setText("停售");
        }else {
            holder.startTimeView.setTextColor(context.getResources().getColor(R.color.color_1f1d1e28));
            holder.endTimeView.setTextColor(context.getResources().getColor(R.color.color_66726e83));
            holder.languageView.setTextColor(context.getResources().getColor(R.color.color_1f1d1e28));
            holder.hallView.setTextColor(context.getResources().getColor(R.color.color_66726e83));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.color_fe3a32));
            holder.buyButton.setTextColor(context.getResources().getColorStateList(R.color.white));
            holder.buyButton.setBackgroundResource(R.drawable.movie_schedule_button_bg);
            holder.buyButton.setText("购票");
            // Forwards to the row click so the button and the whole row share the one sold-out
            // check and navigation path in the row listener.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    holder.itemView.performClick();
                }
            });
        }

        // Start and end are second timestamps converted to milliseconds before being formatted as
        // hour:minute.
        holder.startTimeView.setText(DateFormatUtils.format(schedule.getShowAt() * 1000L,"HH:mm"));
        holder.endTimeView.setText(DateFormatUtils.format(schedule.getEndAt() * 1000L,"HH:mm"));
        // Appended after setText so the formatted end time is followed by a fixed suffix label.
        holder.endTimeView.append("散场");

        holder.languageView.setText(schedule.getFilmLanguage() + schedule.getImagery());

        holder.hallView.setText(schedule.getHallName());
        // The suffix is added only when the highest sale price exceeds the lowest, so a price
        // range reads as a starting price; equal prices show no suffix.
        holder.priceView.setText(PriceFormatter.getInstance().formatPrice(schedule.getMinSalePrice(),10,
                15, (schedule.getMaxSalePrice() > schedule.getMinSalePrice())?"起":""));

        final boolean soldOutCopy = soldOut;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Already sold out when bound: only the toast with the configured minutes is
                // shown.
                if(soldOutCopy){
                    ToastUtils.showShortToast(context,"影片在开始的" + advanceStopMins  + "分钟前停止在线购票服务");
                    return;
                }
                // Time may have passed since the row was bound, so the window is checked again; if
                // it has now closed, the toast is shown and a full rebind repaints the rows in
                // their sold-out state.
                if(schedule.getShowAt() - DateUtils.getInstance().getServerTimeSeconds() <= advanceStopMins * 60){
                    ToastUtils.showShortToast(context, "影片在开始的" + advanceStopMins + "分钟前停止在线购票服务");
                    notifyDataSetChanged();
                    return;
                }

                // Opens seat selection for this schedule and hands over the whole current list.
                MovieProvider.getInstance().toFilmSeat(context,schedule.getScheduleId(),schedules);
            }
        });
    }



    public void replaceSchedules(List<Schedule> list){
        // Lets an adapter created with a null list still be refilled.
        if(schedules == null){
            schedules = new ArrayList<>();
        }
        // Same list object: clearing it first would also empty the source, so only a redraw is
        // requested.
        if(list == schedules){
            notifyDataSetChanged();
            return;
        }
        schedules.clear();
        // A null or empty input leaves the adapter with no rows.
        if(list != null && list.size()>0) {
            schedules.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return schedules == null?0:schedules.size();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder{
        TextView startTimeView;
        TextView endTimeView;
        TextView languageView;
        TextView hallView;
        TextView priceView;
        TextView buyButton;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per created row and reused on every bind.
            startTimeView = (TextView)itemView.findViewById(R.id.tv_schedule_start_time);
            endTimeView = (TextView)itemView.findViewById(R.id.tv_schedule_end_time);
            languageView = (TextView)itemView.findViewById(R.id.tv_schedule_language);
            hallView = (TextView)itemView.findViewById(R.id.tv_schedule_hall);
            priceView = (TextView)itemView.findViewById(R.id.tv_schedule_price);
            buyButton = (TextView)itemView.findViewById(R.id.tv_schedule_buy);
        }
    }
}
