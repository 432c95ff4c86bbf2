/*
 * Builds a dialog holding a platform DatePicker under a bar with cancel and confirm labels, and
 * reports the chosen day to a listener. TimePickerBuilder collects settings and build() wraps it;
 * the view keeps a reference to that builder and reads from it later. The dialog is created on the
 * first show and reused; the range is read only then, while the preselected date is re-read on
 * every show. Confirm turns the picker's year, month and day into a Date at local midnight.
 */
package com.sollario.mall.user.view.picktimeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器：底部弹出一个年月日选择框，点“确定”把所选日期交给 OnTimeSelectListener，
 * 同时带回打开它的那个 View。用 TimePickerBuilder 设置类型、范围、默认日期和颜色。
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR_MONTH_DAY_HOUR_MIN
    }

    /**
     * Called after the dialog closes with the picked day and the view given to show(View), or null
     * when show() was used.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final TimePickerBuilder builder;
    private Dialog dialog;
    private DatePicker datePicker;
    /**
     * Replaced on every show call, so the callback reports the view of the latest show.
     */
    private View clickView;

    private TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        show(null);
    }

    /**
     * The picker is reset to builder.date, or to now if none was set, each time, so a day picked
     * earlier is not preselected on reopening.
     */
    public void show(View v) {
        clickView = v;
        if (dialog == null) {
            createDialog();
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // Calendar.MONTH is zero-based, as is DatePicker's month, so the value passes through
        // unconverted.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before the first show, since the dialog only exists after createDialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        // Width 0 with weight 1 lets cancel fill the spare space, pushing the confirm label to the
        // right end of the bar.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        datePicker = new DatePicker(context);
        // The range goes into the picker only here, once; later setRangeDate calls on the same
        // builder do not reach an already built dialog.
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        root.addView(datePicker);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes hour, minute, second and millisecond, so the Date is midnight of
                // the picked day in the default time zone.
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // Closing first means the listener runs with the dialog already gone and may open
                // another one.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(picked.getTime(), clickView);
                }
            }
        });
        dialog.setContentView(root);
    }

    /**
     * Context and listener are fixed at construction; the listener may be null, in which case
     * confirm only closes the dialog. Defaults: both kinds of cancel allowed, black confirm, gray
     * cancel, white background.
     */
    public static class TimePickerBuilder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean cancelable = true;
        private boolean outSideCancelable = true;
        private int submitColor = Color.BLACK;
        private int cancelColor = Color.GRAY;
        private int bgColor = Color.WHITE;

        public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TimePickerBuilder setType(Type type) {
            return this;
        }

        public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public TimePickerBuilder setCyclic(boolean cyclic) {
            return this;
        }

        public TimePickerBuilder isCyclic(boolean cyclic) {
            return this;
        }

        public TimePickerBuilder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerBuilder setCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerBuilder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TimePickerBuilder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public TimePickerBuilder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public TimePickerBuilder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public TimePickerBuilder setTitleColor(int color) {
            return this;
        }

        public TimePickerBuilder setContentTextColor(int color) {
            return this;
        }

        public TimePickerBuilder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        /**
         * The Calendar is kept by reference and read on every show, so changing that object later
         * moves the next preselected day.
         */
        public TimePickerBuilder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Each call wraps the same builder in a new view with its own dialog.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
