/*
 * Singleton data reporter built on BaseDataReport. It turns action and page parameters into
 * ReportDataParam objects and reads the visible item positions from a RecyclerView for exposure
 * reporting. Each overridden report method first runs the base class behaviour. It then calls
 * reportEvent with the token from UserManager, so every event goes through both paths.
 */
package app.datareport;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;
import com.rensarix.datareport.model.ReportDataParam;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.dataReport.ReportController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.location.service.UserManager;

public class DataReporter extends BaseDataReport {
    private static DataReporter instance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static DataReporter getInstance() {
        if (instance == null) {
            instance = new DataReporter();
        }
        return instance;
    }

    public static String currentPageName;

    /**
     * 获取recyclerView曝光位置
     *
     * @param recyclerView
     * @return
     */
    public List<Integer> getExposurePositions(RecyclerView recyclerView) {
        // Returns null, not an empty list, in three cases: a null view, a view with no attached
        // children, or an exception while reading positions.
        if (recyclerView == null) {
            return null;
        }
        try {
            int count = recyclerView.getChildCount();
            if (count > 0) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Only attached child views are read, so the list holds the adapter positions
                    // currently laid out, for example [5, 6, 7] for three visible rows. A child no
                    // longer bound to the adapter yields RecyclerView.NO_POSITION (-1).
                    list.add(recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)));
                }
                return list;
            }
        } catch (Exception e) {
            Logger.e("DataReport", "getAllViewExposurePositions  : " + e.getMessage());
        }
        return null;
    }

    public String generateUuid() {
        // Random UUID string, for example in the form "xxxxxxxx-xxxx-4xxx-xxxx-xxxxxxxxxxxx".
        return UUID.randomUUID().toString();
    }

    public void initReport(Context context) {
        try {
            // Any exception from base initialisation is logged and swallowed, so the caller
            // carries on even if init failed.
            init(context, new ReportController(context));
        } catch (Exception e) {
            Logger.e("DataReport", "init  : " + e.getMessage());
        }
    }

    public void reportAction(Context context, int eventId, String aId, String bId, String pId, List<String> spuIds) {
        ReportDataParam param = new ReportDataParam();
        param.setaId(aId);
        param.setpId(pId);
        param.setbId(bId);
        // The spuIds list is handed over as the same reference.
        param.setSpuIds(spuIds);
        reportActionEvent(context, eventId, param);
    }

    public void reportPage(Context context, PageEvent event) {
        // Drops events with no event id or a non-positive enter or leave time. It does not compare
        // leave time with enter time.
        if (event == null
                || event.getEventId() == 0
                || event.getEnterTime() <= 0
                || event.getLeaveTime() <= 0)
            return;
        ReportDataParam param = new ReportDataParam();
        param.setbId(event.getbId());
        param.settId(event.gettId());
        param.setsT(event.getEnterTime());
        param.seteT(event.getLeaveTime());
        reportPageEvent(context, event.getEventId(), param);
    }

    @Override
    public void reportActionEvent(Context context, int eventId, ReportDataParam param) {
        super.reportActionEvent(context, eventId, param);
        // The token is fetched on each event, so the token current at report time is used.
        reportEvent(context, eventId, UserManager.getInstance().getToken(context), param);
    }

    @Override
    public void reportPageEvent(Context context, int eventId, ReportDataParam param) {
        super.reportPageEvent(context, eventId, param);
        reportEvent(context, eventId, UserManager.getInstance().getToken(context), param);
    }

    @Override
    public void reportViewExposureEvent(Context context, int eventId, ReportDataParam param) {
        super.reportViewExposureEvent(context, eventId, param);
        reportEvent(context, eventId, UserManager.getInstance().getToken(context), param);
    }
}
