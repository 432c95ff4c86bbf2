/*
 * Shows one month of schedules as a seven-column grid, with previous/next month arrows and
 * optional cancel/confirm buttons. setSchedules must run before any click, since it creates the
 * calendar at the current month, stores the schedule map and attaches the adapter. Each rebuild
 * clears items, then adds blank cells so the week starts on Monday, then one cell per day whose
 * ScheduleItem comes from the map. The adapter reports a tapped schedule into selectedItem, and
 * confirm hands that to the listener.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.goodbusiness.adapter.CalendarAdapter;
import com.sollario.mall.goodbusiness.model.entity.CalendarListItem;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 按月展示排期的日历控件
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    private ImageView prevMonthButton;

    private RecyclerView recyclerView;

    private CalendarAdapter adapter;

    private List<CalendarListItem> items;

    /**
     * One shared instance, day type 1, is reused for every leading blank cell; real day cells use
     * type 2.
     */
    private CalendarListItem emptyItem;

    private SimpleDateFormat yearMonthFormat;

    // 最早排期的月份
    private int month;
    // 最早排期的年份
    private int year;

    private TextView cancelView;
    private TextView confirmView;
    private TextView monthTitle;

    // 当前显示的月份
    private Calendar calendar;
    /**
     * Start time passed to the adapter again on every month refresh.
     */
    private long timestamp;

    /**
     * Keys are matched against DateUtils.truncateToDay of each day.
     */
    private Map<Long, ScheduleItem> scheduleMap;
    // 是否显示底部的按钮
    private boolean showButtons;

    private ScheduleItem selectedItem;

    public OnCancelOkListener listener;

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        yearMonthFormat = new SimpleDateFormat("yyy年MM月");
        init(context);
    }


    /**
     * Moves cal to day 1 and steps it one day per cell, so it ends past the month; buildDays gives
     * it a clone for that reason. truncateToDay also gets its own clone, so it cannot shift the
     * loop's calendar.
     */
    private void addMonthDays(Calendar cal) {
        int days = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DATE, 1);
        for (int i = 0; i < days; i++) {
            CalendarListItem item = new CalendarListItem();
            item.setDate(cal.getTime());
            item.setDayMonthType(2);
            item.setScheduleItem(findSchedule(DateUtils.truncateToDay((Calendar) cal.clone())));
            items.add(item);
            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * With a map, days missing from it get an unreserved item with status Status_notReserve_2 and
     * value 0. With no map, every day gets an empty ScheduleItem.
     */
    private ScheduleItem findSchedule(long time) {
        if (scheduleMap != null) {
            if (scheduleMap.get(time) != null) {
                return scheduleMap.get(time);
            } else {
                return unreservedSchedule(time);
            }
        } else {
            return new ScheduleItem();
        }
    }

    @NonNull
    private ScheduleItem unreservedSchedule(long time) {
        return new ScheduleItem(time, ScheduleItem.Status_notReserve_2, 0);
    }

    // 以周一为一周的开始，补齐当月1号之前的空白格
    private void addLeadingBlanks(Calendar cal) {
        cal.set(Calendar.DATE, 1);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int blanks;
        if (dayOfWeek == 1) {
            blanks = dayOfWeek + 5;
        } else {
            blanks = dayOfWeek - 2;
        }
        for (int i = 0; i < blanks; i++) {
            items.add(emptyItem);
        }
    }

    /**
     * inflateViews must run first because bindListeners uses the views and the adapter it creates.
     */
    private void init(Context context) {
        inflateViews(context);
        bindListeners();
    }

    private void bindListeners() {
        prevMonthButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        findViewById(R.id.img_next_month).setOnClickListener(this);
        adapter.setOnScheduleSelectListener(new CalendarAdapter.OnScheduleSelectListener() {
            @Override
            public void onSelect(ScheduleItem item) {
                CalendarView.this.selectedItem = item;
            }
        });
    }

    private void inflateViews(Context context) {
        // Inflated without attaching to the root, then added explicitly.
        View rootView = LayoutInflater.from(context).inflate(R.layout.calendar_pop_layout, this, false);
        addView(rootView);
        recyclerView = (RecyclerView) findViewById(R.id.bc_calendar_view_recycleView);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        // Seven spans, one per weekday, which the leading blanks line up with.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_calendar_submit);
        monthTitle = (TextView) findViewById(R.id.tv_show_month);
        prevMonthButton = (ImageView) findViewById(R.id.img_prev_month);

        // Created here, but only attached to the RecyclerView in setSchedules.
        adapter = new CalendarAdapter(getContext());
        items = new ArrayList<>();
        emptyItem = new CalendarListItem();
        emptyItem.setDayMonthType(1);
    }

    /**
     * Redraws the title and cells for the month calendar now points at. The notify call is posted
     * to the UI message queue rather than made at once.
     */
    private void refreshCalendar() {
        setYearMonth(calendar.getTime());
        items.clear();
        buildDays();
        adapter.setData(timestamp, items, showButtons);
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置标题显示的年月
     *
     * @param date
     */
    private void setYearMonth(Date date) {
        String yearMonth = yearMonthFormat.format(date);
        monthTitle.setText(yearMonth);
    }

    protected void buildDays() {
        // The clone keeps calendar on the shown month while the cells are built.
        Calendar calendarClone = (Calendar) calendar.clone();
        addLeadingBlanks(calendarClone);
        addMonthDays(calendarClone);
    }

    /**
     * The view always opens on the current month. startTime only goes to the adapter, and the
     * earliest schedule key only sets the month and year fields; a parse failure is printed and
     * ignored.
     */
    public void setSchedules(long startTime, Map<Long, ScheduleItem> scheduleItems, boolean showButtons) {
        this.calendar = Calendar.getInstance();
        this.timestamp = startTime;
        this.showButtons = showButtons;
        this.scheduleMap = scheduleItems;
        //初始化
        if (scheduleItems != null && !scheduleItems.isEmpty()) {
            // Seeds the minimum with an arbitrary key; the loop then finds the smallest.
            long minKey = (long) scheduleItems.keySet().toArray()[0];
            for (long time : scheduleItems.keySet()) {
                if (time < minKey) {
                    minKey = time;
                }
            }

            try {
                month = Integer.parseInt(DateUtils.formatMonth(minKey));
                year = Integer.parseInt(DateUtils.formatYear(minKey));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // This only hides the buttons, and each change is also passed to VdsAgent.
        if (!showButtons) {
            cancelView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(cancelView, View.INVISIBLE);
            confirmView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(confirmView, View.INVISIBLE);
        }
        setYearMonth(calendar.getTime());
        items.clear();
        buildDays();
        adapter.setData(startTime, items, showButtons);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.img_next_month:
                // Going forward always makes going back possible again.
                prevMonthButton.setVisibility(View.VISIBLE);
                calendar.add(Calendar.MONTH, 1);
                refreshCalendar();
                break;
            case R.id.img_prev_month:
                // Compares the shown month with next month. If they match, stepping back lands on
                // the current month, so the back arrow is hidden and earlier months can't be
                // reached. The DateUtils calls here get seconds, hence the division by 1000.
                Calendar calendarClone = (Calendar) calendar.clone();
                Calendar curCal = Calendar.getInstance();
                curCal.add(Calendar.MONTH, 1);
                String curYear = DateUtils.formatYear((curCal.getTime().getTime() / 1000));
                String year = DateUtils.formatYear((calendarClone.getTime().getTime() / 1000));

                String curMonth = DateUtils.formatMonth((curCal.getTime().getTime() / 1000));
                String month = DateUtils.formatMonth((calendarClone.getTime().getTime() / 1000));
                //前一个月不可点击
                if (curYear.equals(year) && curMonth.equals(month)) {
                    prevMonthButton.setVisibility(View.INVISIBLE);
                }
                calendar.add(Calendar.MONTH, -1);
                refreshCalendar();
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_calendar_submit:
                if (listener != null) {
                    // selectedItem is null if nothing was tapped since the view was built.
                    listener.onConfirm(selectedItem);
                }
                break;
        }
    }

    public void setOnClickCancelOkListener(OnCancelOkListener cancelOkListener) {
        this.listener = cancelOkListener;
    }

    public interface OnCancelOkListener {
        void onCancel();

        void onConfirm(ScheduleItem scheduleItem);
    }
}
