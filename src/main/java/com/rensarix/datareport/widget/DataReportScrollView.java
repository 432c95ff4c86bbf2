/*
 * A NestedScrollView that sends exposure events for the tagged views under its single child. On
 * each layout change, it rescans the child tree (with keys starting at "0") into list_tagView and
 * reports. A report sends the entries of list_tagView that are at least a quarter visible and
 * whose TagView isReport flag is still false; ViewExposureUtils.report sets that flag. Scroll end
 * is detected by polling scrollY through the Handler every VSYNC ms after the finger lifts. During
 * scrolling, doReport throttles reports to one per Visible_Time_Interval.
 */
package com.rensarix.datareport.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class DataReportScrollView extends NestedScrollView implements ViewExposureInterface {
    public static final String TAG = "DataReportScrollView";
    private int lastY = 0;
    private int offset = 0;
    /**
     * Used as the Message.what that identifies the scroll-stop poll. VSYNC is the polling delay in
     * milliseconds.
     */
    private int touchEventId = -9983761;
    private int VSYNC = 60;
    private boolean scrollflag = false;
    long lastExcuteTime = 0;

    private BaseDataReport reportController;

    private Context context;

    private List<TagView> list_tagView;


    public DataReportScrollView(Context context) {
        super(context);
        initView(context);
    }

    public DataReportScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DataReportScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private View getRootChild() {
        if (getChildCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    @Override
    public void doReport() {
        if (reportController == null) {
            return;
        }
        long nowMills = System.currentTimeMillis();

        if (!scrollflag) {
            scrollflag = true;
            lastExcuteTime = nowMills;
            return;
        }

        if ((nowMills - lastExcuteTime) > ViewExposureUtils.Visible_Time_Interval) {
            lastExcuteTime = nowMills;
            this.report();
        }

    }

    protected void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.context = context;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.i(TAG, "onLayout  : " + changed + "  " + l + " " + t + " " + r + " " + b);
        // Scanning happens only when the bounds changed and a controller is set. Until then
        // list_tagView stays null and report finds nothing.
        if (changed && reportController != null) { // scroll when Layout change
            Templist = new ArrayList<TagView>();
            try {
                ViewExposureUtils.getInstance().getExposureView("0", getRootChild(), Templist);
                if (list_tagView != null && list_tagView.size() > 0) {
                    for (TagView itemTempTagView : list_tagView) {
                        if (itemTempTagView == null) {
                            continue;
                        }

                        // Only entries whose non-empty tag equals that of a previous entry are
                        // touched, and they are given the same tag string.
                        for (TagView tagView : Templist) { // remain itemTempTagView's tag
                            if (tagView != null && !StringUtils.isEmpty(tagView.getTag()) && tagView.getTag()
                                    .equals(itemTempTagView.getTag())) {
                                tagView.setTag(itemTempTagView.getTag());
                            }
                        }
                    }
                }

                // The old list is replaced by freshly built TagViews whose isReport flag is false.
                // As a result, items sent before the layout change are reported again.
                list_tagView = Templist;
                report();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    List<TagView> Templist;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        doReport();
    }

    @Override

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts polling after the finger lifts, because a fling can keep the view scrolling
            // after ACTION_UP.
            handler.sendEmptyMessageDelayed(touchEventId, VSYNC);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Polls until scrollY stays the same across two consecutive checks, then ends the throttle
     * window and reports.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == touchEventId) {
                // Example: the finger lifts at scrollY 400. On the first check lastY is 0, so 400
                // is stored and the poll is reposted. On the next check 400 equals 400, so
                // scrolling is treated as stopped. If the lift happens at scrollY 0, the first
                // check already matches.
                if (lastY == DataReportScrollView.this.getScrollY()) {
                    Logger.i(TAG, "onTouchEvent  : stop scroll");
                    lastY = 0;
                    scrollflag = false;
                    DataReportScrollView.this.report();
                } else {
                    handler.sendEmptyMessageDelayed(touchEventId, VSYNC);
                    lastY = DataReportScrollView.this.getScrollY();
                }
            }
        }

    };

    @Override
    public synchronized void report() {
        Logger.i(TAG, "report  : =========");

        if (reportController == null) {
            return;
        }
        // Filters the list built at the last layout change; the result is written back into the
        // Templist field.
        Templist = ViewExposureUtils.getInstance().getVisibleTagView(list_tagView, DataReportScrollView.this, offset);
        if (Templist != null && Templist.size() > 0) {

            List<TagView> postList = new ArrayList<>();
            for (TagView tagView : Templist) {
                if (tagView == null || tagView.getView() == null) {
                    continue;
                }

                // Deduplication is per TagView object via its flag, which ViewExposureUtils.report
                // sets after sending.
                if (!tagView.isReport()) {
                    postList.add(tagView);
                } else {
                    Logger.i(TAG, "report  :has reported !!!");
                }

            }
            if (postList.size() > 0) {
                ViewExposureUtils.getInstance().report(context, postList, reportController);
            }

        } else {
            Logger.i(TAG, "report  : Non TagView Visible on window");
        }

    }

    @Override
    public void setReport(BaseDataReport reportController) {
        this.reportController = reportController;
    }

    @Override
    public void setoffSet(int offSet) {
        this.offset = offSet;
    }

}
