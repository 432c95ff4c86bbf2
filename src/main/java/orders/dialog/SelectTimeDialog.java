/*
 * Lets the user pick a date and a time slot on two wheels inside a full-screen dialog.
 * showTimePicker takes the given store time limits, or seven generated days when none are given.
 * It keeps only entries whose date DateUtils.parse turns into a non-null Date, fills the date
 * wheel with labels and can preselect a date and a time. Scrolling the date wheel loads that day's
 * slots into the time wheel, and the two wheels fill selectedDate and selectedTime, which the
 * confirm button passes to its listener before dismissing. The listener setters bind to the layout
 * inflated in the constructor, so they work before or after showTimePicker.
 */
package orders.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.OrderStoreTimeLimit;
import com.sollario.mall.orders.view.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sollario.mall.base.utils.DateUtils;
import app.util.StringUtils;

/**
 * 订单时间选择器
 */
public class SelectTimeDialog extends Dialog {
    private View contentView;
    /**
     * Makes timeStr apply only to the first date selection after showTimePicker; later date
     * changes do not search for it again.
     */
    private boolean dateSelectedFlag = false;
    /**
     * After showTimePicker, this holds exactly the entries behind dateItems, in the same order, so
     * a wheel position maps to the entry at the matching index.
     */
    private List<OrderStoreTimeLimit> timeLimits;
    private List<String> dateItems = new ArrayList<>();
    private String selectedDate;
    private String selectedTime;

    public SelectTimeDialog(@NonNull Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.orders_select_time, null);
    }

    /**
     * 设置取消监听
     */
    public void setCancelListener(final View.OnClickListener confirmListener) {
        // Runs the optional callback, then always dismisses; a null callback just closes the
        // dialog.
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        dismiss();
                    }
                }
        );
    }

    /**
     * 设置确定监听
     */
    public void setConfirmListener(final OnTimeSelectedListener listener) {
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            // Both values stay null until the wheel listeners fire, and
                            // selectedDate is the raw yyyy-MM-dd string, not the label shown on
                            // the wheel.
                            listener.onSelected(selectedDate, selectedTime);
                        }
                        dismiss();
                    }
                }
        );
    }

    public void showTimePicker(List<OrderStoreTimeLimit> timeLimitsParams, String dateStr, String timeStr) {
        dateSelectedFlag = false;
        if (ListUtils.isNotEmpty(timeLimitsParams)) {
            timeLimits = timeLimitsParams;
        } else {
            timeLimits = buildTimeLimits();
        }
        dateItems.clear();
        // Clearing the selections keeps values from an earlier showing out of the next confirm.
        selectedDate = null;
        selectedTime = null;
        List<OrderStoreTimeLimit> shownLimits = new ArrayList<>();
        for (OrderStoreTimeLimit e : timeLimits) {
            if (null == e || StringUtils.isEmpty(e.getDate())) {
                continue;
            }
            Logger.i("SelectTimeDialog", "show  : " + e.getDate());
            Date date = DateUtils.parse(e.getDate(), "yyyy-MM-dd");
            if (null != date) {
                // The label is MM-dd, a space, then the weekday text that getWeekDay returns with
                // the prefix 周.
                String week = DateUtils.getWeekDay("" + e.getDate(), "周");
                dateItems.add(DateUtils.format(date.getTime(), "MM-dd") + " " + week);
                shownLimits.add(e);
            }
        }
        // Dropping entries whose dates fail to parse keeps this list aligned with dateItems.
        timeLimits = shownLimits;
        WheelView dateWheel = (WheelView) contentView.findViewById(R.id.left_wheel);
        final WheelView timeWheel = (WheelView) contentView.findViewById(R.id.right_wheel);
        dateWheel.setDataList(dateItems);
        // dateStr is compared with the labels, so it must be in the MM-dd-plus-weekday form, not
        // yyyy-MM-dd.
        if (!StringUtils.isEmpty(dateStr)) {
            for (int i = 0; i < dateItems.size(); i++) {
                if (dateStr.equals(dateItems.get(i))) {
                    dateWheel.setSeletion(i);
                    break;
                }
            }
        }

        dateWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The wheel index is one more than the list position. With 3 dates, index 2
                // selects timeLimits.get(1); index 5 or more returns here, and index 4 fails the
                // size check below.
                if (selectedIndex >= dateItems.size() + 2) {
                    return;
                }
                Logger.i("SelectTimeDialog", "日期选择下标:" + selectedIndex);
                if (timeLimits.size() > selectedIndex - 1 && null != timeLimits.get(selectedIndex - 1)) {
                    selectedDate = timeLimits.get(selectedIndex - 1).getDate();
                    List<String> timeList = timeLimits.get(selectedIndex - 1).getTime();
                    timeWheel.setDataList(timeList);
                    // timeStr is searched for once; if it is not among that day's slots, no time
                    // is preselected.
                    if (!dateSelectedFlag && !StringUtils.isEmpty(timeStr)) {
                        dateSelectedFlag = true;
                        for (int i = 0; i < timeList.size(); i++) {
                            if (timeStr.equals(timeList.get(i))) {
                                timeWheel.setSeletion(i);
                                break;
                            }
                        }
                    }
                }
            }
        });
        timeWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedTime = item;
            }
        });
        show();
        VdsAgent.showDialog(this);
    }

    /**
     * 选中日期和时间段的回调
     */
    public interface OnTimeSelectedListener {
        void onSelected(String date, String time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
        // Touching outside closes the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
    }


    /**
     * 未提供可选时间时，生成默认的7天预约时间
     */
    private List<OrderStoreTimeLimit> buildTimeLimits() {
        List<OrderStoreTimeLimit> params = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            OrderStoreTimeLimit limit = new OrderStoreTimeLimit();
            // Hour and minute are read again on every pass, so all seven dates share one cutoff
            // unless the clock passes 18:00 during the loop.
            int h = Integer.parseInt(DateUtils.format(new Date().getTime(), "HH"));
            int m = Integer.parseInt(DateUtils.format(new Date().getTime(), "mm"));

            // This is true only after 18:00 exactly: at 18:00 the day offsets are 1 to 7, while at
            // 18:01 they become 2 to 8.
            if (h >= 18 && (h != 18 || m != 0)) {
                limit.setDate(DateUtils.format(DateUtils.daysFromNow(i + 1), "yyyy-MM-dd"));
            } else {
                limit.setDate(DateUtils.format(DateUtils.daysFromNow(i), "yyyy-MM-dd"));
            }

            // Only the first generated day gets slots cut by the current time; the other days get
            // all nine slots from 10:00.
            if (1 == i) {
                limit.setTime(buildTodaySlots(new Date()));
            } else {
                limit.setTime(buildSlotsFromHour(10));
            }
            params.add(limit);
        }
        return params;
    }

    /**
     * 当天生成预约时间段
     */
    private List<String> buildTodaySlots(Date date) {
        List<String> slots = new ArrayList<>();
        int h = Integer.parseInt(DateUtils.format(date.getTime(), "HH"));
        int m = Integer.parseInt(DateUtils.format(date.getTime(), "mm"));
        // Each branch picks the first slot start allowed at that time. For example, 12:30 first
        // passes h < 13, so slots start at 15:00 and six are returned; 18:00 sharp still gets the
        // single 20:00-21:00 slot.
        if (h < 8 || (h == 8 && m == 0)) {
            slots.addAll(buildSlotsFromHour(10));
        } else if (h < 9 || (h == 9 && m == 0)) {
            slots.addAll(buildSlotsFromHour(11));
        } else if (h < 12 || (h == 12 && m == 0)) {
            slots.addAll(buildSlotsFromHour(14));
        } else if (h < 13 || (h == 13 && m == 0)) {
            slots.addAll(buildSlotsFromHour(15));
        } else if (h < 14 || (h == 14 && m == 0)) {
            slots.addAll(buildSlotsFromHour(16));
        } else if (h < 15 || (h == 15 && m == 0)) {
            slots.addAll(buildSlotsFromHour(17));
        } else if (h < 16 || (h == 16 && m == 0)) {
            slots.addAll(buildSlotsFromHour(18));
        } else if (h < 17 || (h == 17 && m == 0)) {
            slots.addAll(buildSlotsFromHour(19));
        } else if (h < 18 || (h == 18 && m == 0)) {
            slots.addAll(buildSlotsFromHour(20));
        } else {
            // After 18:00 no slot is left today, so the full list from 10:00 is returned.
            slots.addAll(buildSlotsFromHour(10));
        }
        return slots;
    }

    /**
     * 从指定小时开始的预约时间段
     */
    private List<String> buildSlotsFromHour(int hour) {
        List<String> slots = new ArrayList<>();
        // The 10:00 slot is added only when the hour is exactly 10, so hour 10 gives all nine
        // slots while 11 gives eight.
        if (10 == hour) {
            slots.add("10:00-11:00");
        }
        if (11 >= hour) {
            slots.add("11:00-12:00");
        }
        // There is no 12:00-14:00 slot, so hours 12 and 13 give the same seven slots as 14, and an
        // hour above 20 gives an empty list.
        if (14 >= hour) {
            slots.add("14:00-15:00");
        }
        if (15 >= hour) {
            slots.add("15:00-16:00");
        }
        if (16 >= hour) {
            slots.add("16:00-17:00");
        }
        if (17 >= hour) {
            slots.add("17:00-18:00");
        }
        if (18 >= hour) {
            slots.add("18:00-19:00");
        }
        if (19 >= hour) {
            slots.add("19:00-20:00");
        }
        if (20 >= hour) {
            slots.add("20:00-21:00");
        }
        return slots;
    }

}
