/*
 * Binds a month grid of CalendarListItem cells to a RecyclerView, showing each visible day's
 * number and a booking status taken from its ScheduleItem, and lets the user pick one bookable
 * day. setData supplies the items, the preselected schedule date and whether picking is allowed.
 * onBindViewHolder styles each cell, then adds the highlight when the cell's schedule date equals
 * selectedDate. A click on a bookable cell reports its ScheduleItem to the registered
 * OnScheduleSelectListener, stores its date as selectedDate and rebinds every cell so the old
 * highlight clears.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.model.entity.CalendarListItem;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;

import java.util.Date;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {
    private Context context;
    private boolean selectable;
    /**
     * Schedule date of the highlighted cell; zero or below means no cell is highlighted, since the
     * highlight requires selectedDate > 0.
     */
    private long selectedDate;
    /**
     * Captured once at construction, so the past-day and today checks compare against the moment
     * the adapter was created, not the bind time.
     */
    private Date today;
    private List<CalendarListItem> items;
    private int textColor  ;
    private int whiteColor ;
    private int unavailableBgColor ;
    private int availableTextColor;
    private int highlightColor;


    private OnScheduleSelectListener listener;

    public CalendarAdapter(@NonNull Context context ) {
        this.context = context;
        // Colors are resolved once here instead of on every bind.
        today = new Date();
        textColor=context.getResources().getColor(R.color.c_999999);
        whiteColor=context.getResources().getColor(R.color.white);
        unavailableBgColor = context.getResources().getColor(R.color.c_f5f5f5);
        availableTextColor = context.getResources().getColor(R.color.c_333333);
        highlightColor=context.getResources().getColor(R.color.c_fb6262);

    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, final int position) {
        final CalendarListItem item = items.get(position);
        final CalendarViewHolder finalHolder = holder;

        // Day-month types 1 and 3 hide the cell with GONE; every other type is shown and styled.
        if(item.getDayMonthType() != 1 && item.getDayMonthType() != 3) {
            holder.container.setVisibility(View.VISIBLE);
            // Pads single-digit days to two characters, e.g. day 5 shows "05" and day 12 shows
            // "12"; getDate() on java.util.Date returns the day of the month.
            if(item.getDate().getDate() < 10) {
                holder.dayText.setText("0" + item.getDate().getDate());
            } else {
                holder.dayText.setText(item.getDate().getDate() + "");
            }
            // Only type-2 cells in today's year and month take the first two branches: an earlier
            // day shows "暂停预约" (booking paused), and today replaces the number with "今天" (today);
            // all other cells fall through to the schedule status.
            if(2 == item.getDayMonthType() && today.getYear() ==  item.getDate().getYear()
                    && today.getMonth() ==  item.getDate().getMonth()
                    && today.getDate() > item.getDate().getDate()) {
                holder.container.setBackgroundColor(unavailableBgColor);
                holder.dayText.setTextSize(10);
                holder.dayText.setTextColor(textColor);

                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(textColor);
                holder.statusText.setText("暂停预约");
            } else if (2 == item.getDayMonthType() && today.getYear() ==  item.getDate().getYear()
                    && today.getMonth() ==  item.getDate().getMonth()
                    && today.getDate() == item.getDate().getDate()) {
                holder.container.setBackgroundColor(unavailableBgColor);
                holder.dayText.setTextSize(12);
                holder.dayText.setTextColor(textColor);

                holder.statusText.setVisibility(View.GONE);
                holder.dayText.setText("今天");
            } else if (ScheduleItem.Status_notReserve_2 == item.getScheduleItem().getStatus()) {
                holder.container.setBackgroundColor(unavailableBgColor);
                holder.dayText.setTextSize(10);
                holder.dayText.setTextColor(textColor);

                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(textColor);
                holder.statusText.setText("未开放");
            } else if (ScheduleItem.Status_reserveFull_3 == item.getScheduleItem().getStatus()) {
                holder.container.setBackgroundColor(unavailableBgColor);
                holder.dayText.setTextSize(10);
                holder.dayText.setTextColor(textColor);

                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setTextColor(textColor);
                holder.statusText.setText("约满");
            } else if (ScheduleItem.Status_canReserve_1 == item.getScheduleItem().getStatus()) {
                holder.container.setBackgroundColor(whiteColor);
                holder.dayText.setTextSize(10);
                holder.dayText.setTextColor(availableTextColor);

                holder.statusText.setVisibility(View.VISIBLE);
                // A positive surplus shows the remaining count in the highlight color, e.g.
                // surplus 3 shows "剩余3"; zero or less shows the plain "可约" (bookable) label.
                if(item.getScheduleItem().getSurplus() > 0) {
                    holder.statusText.setTextColor(highlightColor);
                    holder.statusText.setText("剩余" + item.getScheduleItem().getSurplus());
                } else {
                    holder.statusText.setTextColor(availableTextColor);
                    holder.statusText.setText("可约");
                }
            }

            // Applied after the status styling, so the selected cell's white-on-highlight colors
            // override it while the status text stays.
            if(selectable) {
                if(selectedDate > 0 && selectedDate == item.getScheduleItem().getDate()) {
                    holder.container.setBackgroundColor(highlightColor);
                    holder.dayText.setTextSize(10);
                    holder.dayText.setTextColor(whiteColor);

                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setTextColor(whiteColor);
                }
            }


            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decides from the texts currently shown, so cells labelled today, paused, not
                    // open or fully booked ignore clicks.
                    if (finalHolder.dayText.getText().equals("今天")
                            || finalHolder.statusText.getText().equals("暂停预约")
                            || finalHolder.statusText.getText().equals("未开放")
                            || finalHolder.statusText.getText().equals("约满")) {
                    } else {
                        if(selectable) {
                            if (ScheduleItem.Status_canReserve_1 == item.getScheduleItem().getStatus()) {
                                if (listener != null) {
                                    listener.onSelect(items.get(position).getScheduleItem());
                                }
                                // notifyDataSetChanged rebinds every cell, which clears the
                                // previous highlight and applies it to the new date.
                                selectedDate = item.getScheduleItem().getDate();
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.container_calendar_google, null);
        return new CalendarViewHolder(view);
    }

    /**
     * Does not notify the adapter; a caller must trigger a refresh for the new items and selection
     * to appear.
     */
    public void setData(long selectedDate, List<CalendarListItem> schedules , boolean selectable) {
        this.selectedDate = selectedDate;
        this.items = schedules;
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        // Checks ListUtils.isEmpty before calling size(), so no cells are bound before setData
        // supplies a list.
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        TextView dayText,statusText;


        CalendarViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.container);
            dayText = (TextView) itemView.findViewById(R.id.dayText);
            statusText = (TextView)itemView.findViewById(R.id.statusText);
        }
    }

    public interface OnScheduleSelectListener {
        void onSelect(ScheduleItem scheduleItem);
    }

    public void setOnScheduleSelectListener(OnScheduleSelectListener listener) {
        this.listener = listener;
    }
}
