/*
 * A RecyclerView that sends exposure events for the tagged views inside its on-screen items,
 * through the BaseDataReport given to setReport. Reports are triggered in three ways: once on the
 * first global layout that has items, when scrolling goes idle, and during scrolling at most once
 * per Visible_Time_Interval through doReport. Each report collects the tagged descendants of the
 * current children and keeps those at least a quarter inside the viewport. It then drops any tag
 * already in hasReportList and passes the rest to ViewExposureUtils.report. Nothing is sent while
 * no controller is set or while setVisibleToUser(false) is in effect. A given tag is sent only
 * once until cleanReportCache clears the list.
 */
package com.rensarix.datareport.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class DataReportRecyclerView extends RecyclerView implements ViewExposureInterface {
    public static final String TAG = "DataReportRecyclerView";
    private int offset = 0;
    private BaseDataReport reportController;
    /**
     * Keys that have already been sent. The list only grows, with contains() used for
     * deduplication, until cleanReportCache replaces it.
     */
    private List<String> hasReportList = new ArrayList<>();

    private Context context;

    /**
     * False means the next doReport call only opens a new throttle window instead of reporting.
     * onScrollStateChanged resets it to false when scrolling goes idle.
     */
    private boolean scrollflag = false;
    long lastExcuteTime = 0;

    private boolean isVisibleToUser = true;// 整个页面的可见性

    /**
     * Appended to each adapter position key so that two lists showing the same positions produce
     * different keys.
     */
    private String paramTag = null;

    private boolean AutoChangeByAdapterChange = true;

    public DataReportRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public DataReportRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DataReportRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 获取可见的的TagView List
     */
    private List<TagView> Templist;

    /**
     * Rebuilds Templist from the children currently laid out. For example, the child at adapter
     * position 3 with paramTag "home" gives "3_home", and a tagged view at child index 1 inside it
     * gives "3_home_1". If an exception occurs, Templist keeps whatever was collected before it.
     */
    private void getVisibleTagView() {
        try {
            int childcount = getChildCount();
            Templist = new ArrayList<>();
            for (int i = 0; i < childcount; i++) {
                // A child with no adapter position, for example one being removed, yields
                // RecyclerView.NO_POSITION, so its key starts with "-1".
                String adapterPosition = getChildAdapterPosition(getChildAt(i)) + (StringUtils.isEmpty(paramTag) ? "" : ("_" + paramTag));
                View tempView = getChildAt(i);
                ViewExposureUtils.getInstance().getExposureView(adapterPosition, tempView, Templist);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getVisibleTagView  : " + e.getMessage());
        }
    }

    private void setAutoChangeByAdapterChange(boolean autoChangeByAdapterChange) {
        AutoChangeByAdapterChange = autoChangeByAdapterChange;
    }

    /**
     * Reports what is visible now (while the page shows) before clearing, so those items count as
     * sent and everything after is treated as new; the cache is cleared also while the page is hidden.
     */
    public void cleanReportCache() {

        Logger.i(TAG, "cleanReportCache  : ");
        // Reporting before clearing means the items on screen now are counted as sent. Otherwise
        // they would be treated as new on the next report.
        if (this.isVisibleToUser()) {
            Logger.i(TAG, "cleanReportCache  1: ");
            this.report();
        }
        this.hasReportList = new ArrayList<>();
    }

    @Override
    public void doReport() {
        if (reportController == null) {
            return;
        }
        long nowMills = System.currentTimeMillis();

        // Throttle: the first call after idle only records the time. Later calls report once more
        // than 5000 ms have passed since the last report. For example, with a start at t=0, a call
        // at 3000 does nothing, while a call at 5001 reports and restarts the window.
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
        // Registers the first-layout listener. In the layout editor this step is skipped.
        onDataComplete();
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void onDataComplete() {
        // Runs on every global layout until the adapter has items and the page is visible. It then
        // reports once and removes itself. If setReport has not been called by then, report
        // returns early but the listener is still removed, so the first screen is never reported
        // from here.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (getAdapter() != null && getAdapter().getItemCount() > 0 && isVisibleToUser()) {
                        DataReportRecyclerView.this.report();

                        // Picks the API-level-appropriate name for removing a global layout
                        // listener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            DataReportRecyclerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            DataReportRecyclerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onGlobalLayout  : " + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Logger.i(TAG, "onDetachedFromWindow  : " + paramTag);

        try {
            getAdapter();
        } catch (Exception e) {
            Logger.e(TAG, "onDetachedFromWindow  : " + e.getMessage());
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        doReport();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Idle ends the throttle window and reports the final scroll position, whatever time has
        // passed.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            scrollflag = false;
            this.report();
        }
    }

    @Override
    public synchronized void report() {
        Logger.i(TAG, "report  : =========" + paramTag);

        // A missing controller or a hidden page skips everything, including the collection of
        // views.
        if (reportController == null || !isVisibleToUser) {
            Logger.i(TAG, "reportController is null  or not visible   : =========");
            return;
        }
        try {

            getVisibleTagView();
            // This local list shadows the field. It keeps the collected views that are at least
            // 25% inside the area running from the top plus offset down to the bottom of this
            // view.
            List<TagView> Templist = ViewExposureUtils.getInstance().getVisibleTagView(this.Templist, DataReportRecyclerView.this, offset);
            if (Templist != null && Templist.size() > 0) {

                List<TagView> postList = new ArrayList<>();
                for (TagView tagView : Templist) {
                    if (tagView == null || tagView.getView() == null) {
                        continue;
                    }
                    if (hasReportList == null) {
                        hasReportList = new ArrayList<>();
                    }
                    // Deduplication is by key string. The key is recorded and the view is flagged
                    // before sending, so a send that fails inside ViewExposureUtils.report still
                    // counts as sent.
                    if (!hasReportList.contains(tagView.getTag())) {
                        Logger.i(TAG, "report tag  : " + tagView.getTag());
                        hasReportList.add(tagView.getTag());
                        tagView.setReport(true);
                        postList.add(tagView);
                    } else {
                        Logger.i(TAG, "report  : has reported !!!    " + tagView.getTag());
                    }

                }
                if (postList.size() > 0) {
                    ViewExposureUtils.getInstance().report(context, postList, reportController);
                }

            } else {
                Logger.i(TAG, "report  : Non TagView Visible on window");
            }
        } catch (Exception e) {
            Logger.e(TAG, "report  : " + e.getMessage());
        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        Logger.i(TAG, "setAdapter  : ");
    }

    public void setParam(String param) {
        this.paramTag = param;

    }

    @Override
    public void setReport(BaseDataReport reportController) {
        this.reportController = reportController;
    }

    @Override
    public void setoffSet(int offSet) {
        this.offset = offSet;
    }

    public void setVisibleToUser(boolean isVisibleToUser) {
        // The log prints the previous visibility value, before assignment.
        Logger.i(TAG, "setUserVisibleHint  : " + paramTag + "    " + this.isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
    }
}
