/*
 * Shows a row of dates in which one entry is marked as selected by its text colour and a visible
 * indicator. The adapter holds the selected index. A tap moves it to the tapped position, redraws
 * every row so only that one stays marked, then reports the tapped date to the
 * OnDateSelectedListener. setDates replaces the list and the selection together.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.movie.R;

import java.util.List;

public class FilmDateAdapter extends RecyclerView.Adapter<FilmDateAdapter.ViewHolder> {

    private Context context;
    private List<Long> dates;
    /**
     * Position of the marked date, 0 by default. It is not checked against the list size, so a
     * value outside the list marks no row.
     */
    private int selectedIndex;
    private OnDateSelectedListener dateListener;

    public FilmDateAdapter(List<Long> dates) {
        this(dates, 0);
    }

    public FilmDateAdapter(List<Long> dates, int selectedIndex) {
        this.dates = dates;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The context used for colours is set in onCreateViewHolder, which always runs before this
        // bind.
        long date = dates.get(position);
        // The stored long is turned into display text by DateUtils.formatRelativeDate.
        holder.dateText.setText(DateUtils.getInstance().formatRelativeDate(date));
        if (selectedIndex == position) {
            holder.dateText.setTextColor(context.getResources().getColor(2131034366));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.bg_primary_color_dark_p1));
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is updated and a full redraw requested before the listener runs, so
                // the old mark is cleared along with setting the new one.
                selectedIndex = position;
                notifyDataSetChanged();
                if (dateListener != null) {
                    dateListener.onDateSelected(dates.get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured from the parent because neither constructor takes a context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.zx_movie_fragment_date_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /**
     * Sets both values, then redraws all rows so the mark matches the new list.
     */
    public void setDates(List<Long> dates, int selectedIndex) {
        this.dates = dates;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        View indicator;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.text_date);
            indicator =  itemView.findViewById(R.id.view_indicator);

        }
    }

    /**
     * Receives the Long taken from the dates list at the tapped position.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Long date);
    }
}
