/*
 * Records which views of an Android activity are visible and for how long, and which visible
 * children of scrollable containers appear after a scroll, then hands the merged records to the
 * listener and to j_2.b() when the page is left. Each public entry point takes the current time on
 * the caller's thread and posts the work to one background HandlerThread, so the posted tasks run
 * in order. A page's life runs through onPageResume, onPageScan, any number of scroll-triggered
 * scans, an optional onViewCapture and finally onPageLeave, which closes, sends and clears
 * everything. When an entry counts as a return visit, leaving that page also produces a PageReport
 * sized from the largest views.
 */
package ralmedex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.h_2;
import com.baidu.mobstat.j_2;
import com.baidu.mobstat.o_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FeedViewTracker {
    private static final FeedViewTracker sInstance = new FeedViewTracker();

    private String pageTitle;//页面名称
    private String pageKey;//页面签名
    private boolean hasFeedFlag;//页面是否有感知标

    /**
     * Volatile because setTrackStrategy may be called from any thread, while the handler thread
     * reads the value in isStrategyExcluded.
     */
    private volatile MtjConfig.RalmeDexStrategy trackStrategy = MtjConfig.RalmeDexStrategy.TRACK_ALL;
    /**
     * When set, receives each batch of view states, events and page reports on the handler thread
     * before the same batch goes to j_2.b().
     */
    private RalmeDexListener listener;

    private String pageExtra;
    //页面离开时间
    private long pageLeaveTime;
    //页面落地时间
    private long pageEnterTime;
    //触发跳转的时间
    private long pageStartTime;
    //上次离开的页面名
    private String currentPageName;
    //标记是不是返回
    private boolean isReturnVisit;
    //上一个页面名称
    private String trackedPageName;

    /**
     * Single-threaded: every posted Runnable runs on the "feedViewCrawlerThread" looper in posting
     * order, so tasks posted by onPageResume, onPageScan and onPageLeave see each other's field
     * changes in that order.
     */
    private Handler handler;
    /**
     * Set by onPageEnter and read by onBackKey, by the first scan of a page and by the scroll
     * listener, so these work on the activity from the most recent resume.
     */
    private WeakReference<Activity> activityRef;
    private Context context;
    /**
     * Set to true on resume and false on leave or after the first scan, so scanChildViews runs
     * once per page right after the first onPageScan without waiting for a scroll.
     */
    private boolean isFirstScan = true;

    /**
     * Views that currently carry the shared scroll listener, held weakly so a destroyed page's
     * views can be collected; addScrollListener is the only place that adds to it.
     */
    private ArrayList<WeakReference<View>> scrollViews = new ArrayList<WeakReference<View>>();
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Area-sorted views taken once per return visit (largest first, root last); reportPage
     * measures the first one still alive.
     */
    private List<WeakReference<View>> snapshotViews = new ArrayList<WeakReference<View>>();
    /**
     * Keyed by the weak reference made for a view the first time it is recorded; findViewState
     * reuses that key because WeakReference compares by identity, so a new reference would create
     * a second entry.
     */
    private HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates = new HashMap<WeakReference<View>, ArrayList<ViewState>>();
    /**
     * Outer key is the scroll container, inner key is the string from buildEventKey, and each list
     * holds the events merged for one child signature.
     */
    private HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> viewEvents = new HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>>();
    /**
     * The scan task last posted by scheduleScan, kept so the next call can cancel it.
     */
    private Runnable pendingScan = null;
    private boolean hasSnapshot;
    /**
     * Written on the UI thread by measureWebView and read by getContentSize under webLock.
     */
    private float contentHeight = 0;
    private float webScale = 0;
    /**
     * Monitor shared by getContentSize and measureWebView to hand the WebView measurements across
     * threads.
     */
    private Object webLock = new Object();

    /**
     * Private because the single instance in sInstance owns the background thread; the thread is
     * started here before its looper is handed to the Handler.
     */
    private FeedViewTracker() {
        HandlerThread handlerThread = new HandlerThread("feedViewCrawlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static FeedViewTracker getInstance() {
        return sInstance;
    }

    /**
     * All three callbacks are invoked from refreshPage, on the background handler thread, not on
     * the UI thread.
     */
    public interface RalmeDexListener {

        void onViewStates(ArrayList<ViewState> viewStates);

        void onEvents(ArrayList<h_2> events);

        void onPageReport(PageReport pageReport);
    }

    public void setTrackStrategy(final MtjConfig.RalmeDexStrategy strategy) {
        trackStrategy = strategy;
    }

    public boolean isTrackingDisabled() {
        return trackStrategy == MtjConfig.RalmeDexStrategy.TRACK_NONE;
    }

    /**
     * TRACK_ALL excludes nothing, TRACK_SINGLE keeps only views for which o_2.l0 returns true, and
     * every other strategy, TRACK_NONE included, excludes every view.
     */
    private boolean isStrategyExcluded(View view) {
        if (trackStrategy == MtjConfig.RalmeDexStrategy.TRACK_ALL) {
            return false;
        } else if (trackStrategy == MtjConfig.RalmeDexStrategy.TRACK_SINGLE) {
            return !o_2.l0(view);
        }
        return true;
    }

    /**
     * Runs on the handler thread; when o_2.t rejects the pair of page strings, the method returns
     * before touching isReturnVisit, so the flag from the previous entry stays in force.
     */
    private void onPageEnter(Activity activity, long now) {
        // The application context is kept instead of the activity so the sending calls can use it
        // after the activity is gone.
        context = activity.getApplicationContext();
        this.activityRef = new WeakReference<Activity>(activity);
        this.pageEnterTime = now;
        String currentPage = o_2.S(activity);
        if (!o_2.t(currentPage, currentPageName)) {
            return;
        }
        this.isReturnVisit = false;
        if (isQuickReturn(currentPage, trackedPageName, currentPageName, pageStartTime, pageEnterTime, activity)) {
            //返回
            this.isReturnVisit = true;
        }
    }

    /**
     * True only when all three names are non-empty, the entered page differs from the page where
     * the last capture happened, that captured page is also the page last left, and entry came 1
     * to 4999 ms after the capture. Example: capture on "A" at 10000, leave "A", enter "B" at
     * 12500 gives 2500 ms and true; entry at 15000 or later gives false. A pageStartTime of 0
     * makes the difference a full epoch time, so the result is false.
     */
    private boolean isQuickReturn(String currentPage, String trackedPage, String currentPageName, long pageStartTime, long pageEnterTime, Activity activity) {
        boolean isReturnVisit = false;
        if (TextUtils.isEmpty(currentPage)) {
            return false;
        }
        if (TextUtils.isEmpty(trackedPage)) {
            return false;
        }
        if (TextUtils.isEmpty(currentPageName)) {
            return false;
        }
        if (!currentPage.equals(trackedPage) && trackedPage.equals(currentPageName)) {
            long stayTime = pageEnterTime - pageStartTime;
            if (stayTime > 0 && stayTime < 5000) {
                isReturnVisit = true;
            }
        }
        return isReturnVisit;
    }

    /**
     * The timestamp is taken before posting, so records carry the time of this call rather than
     * the time the queued task finally runs.
     */
    public void onPageScan(final Activity activity) {
        if (activity == null) {
            return;
        }
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final long now = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity act = activityRef.get();
                if (act == null) {
                    return;
                }
                scanPage(act, now);
            }
        });
    }

    /**
     * Collects views from the root, takes the snapshot for a return visit, registers scroll
     * listeners, runs the first child scan once per page, then closes open view states and records
     * the currently visible ones.
     */
    private void scanPage(Activity activity, long now) {
        HashMap<View, Integer> sortAreaViewMap = new HashMap<View, Integer>();
        ArrayList<View> trackViews = new ArrayList<View>();
        // This local list shadows the field of the same name; the field is reached through
        // FeedViewTracker.this.scrollViews below.
        ArrayList<View> scrollViews = new ArrayList<View>();
        View rootView = o_2.c(activity);
        collectViews(activity, rootView, sortAreaViewMap, trackViews, scrollViews);//收集view
        // The snapshot is taken at most once per return visit and only when more than 50 ms have
        // passed since entry; the root view is appended last so reportPage still has something to
        // measure when every sorted view has been collected.
        if (isReturnVisit && !hasSnapshot && isLongEnough(pageEnterTime, now)) {
            List<WeakReference<View>> refViews = sortViewsByArea(sortAreaViewMap);
            refViews.add(new WeakReference<View>(rootView));
            snapshotViews = refViews;
            hasSnapshot = true;
        }

        for (View view : scrollViews) {
            // Every scan offers all candidates again; addScrollListener skips views already
            // registered, so no view gets the listener twice.
            addScrollListener(view, getScrollListener(), FeedViewTracker.this.scrollViews);
        }
        // Pruning after registration drops references to views that were collected or whose
        // observer died since the last scan.
        pruneScrollViews(FeedViewTracker.this.scrollViews);
        if (isFirstScan) {
            // Uses the activityRef field set by onPageEnter rather than the activity passed in, so
            // nothing is scanned when no resume has been handled yet.
            scanActivity(activityRef, now);
            isFirstScan = false;
        }
        // Open states from the previous scan are closed with this scan's time before new ones are
        // recorded, so recordView can merge each new state with the entry that just ended at the
        // same time.
        closeViewStates(viewStates, now);
        for (View view : trackViews) {
            recordView(view, activity, now);
        }
    }

    /**
     * 滚动停止350ms后再扫描子view，期间的重复调用会被合并
     */
    public void scheduleScan(final WeakReference<Activity> activityRef) {
        if (activityRef == null) {
            return;
        }
        // The time is fixed when the scroll happens, not when the delayed task runs 350 ms or more
        // later.
        final long now = System.currentTimeMillis();
        Runnable scanTask = new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                scanChildViews(activity, now);
            }
        };
        // Cancelling the previous task and posting a new one means a burst of scroll callbacks
        // yields one scan, 350 ms after the last of them.
        if (pendingScan != null) {
            handler.removeCallbacks(pendingScan);
        }
        this.pendingScan = scanTask;
        handler.postDelayed(scanTask, 350);
    }

    /**
     * Closes events left open by the previous scan at this scan's time, then records every visible
     * direct child of each registered, visible, non-excluded container; deeper descendants are not
     * visited.
     */
    private void scanChildViews(Activity activity, long now) {
        closeEvents(viewEvents, now);
        for (WeakReference<View> scrollViewRef : scrollViews) {
            // Cleared references stay in the list until the next pruneScrollViews, so both a null
            // entry and a null referent are skipped here.
            if (scrollViewRef == null) {
                continue;
            }
            View parent = scrollViewRef.get();
            if (parent == null) {
                continue;
            }
            boolean isVisible = o_2.Q(parent);
            if (!isVisible) {
                continue;
            }
            if (isStrategyExcluded(parent)) {
                continue;
            }
            // Only a ViewGroup has children to record; other registered views are passed over.
            if (!(parent instanceof ViewGroup)) {
                continue;
            }
            ViewGroup vp = (ViewGroup) parent;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View childView = vp.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                boolean childVisible = o_2.Q(childView);
                if (!childVisible) {
                    continue;
                }
                recordChildEvent(parent, childView, activity, now);
            }

        }
    }

    /**
     * Builds one event for a child that passes the visible-ratio check from FeedConfig and merges
     * it into viewEvents under its parent container.
     */
    private void recordChildEvent(View parent, View childView, Activity activity, long now) {
        if (parent == null) {
            return;
        }
        if (childView == null) {
            return;
        }
        long startTime = now;
        // o_2.r is given FeedConfig's minimum visible ratio, so a child that fails this check is
        // not recorded.
        boolean isVisible = o_2.r(childView, FeedConfig.get().getMinVisibleRatio());
        if (!isVisible) {
            return;
        }
        String title = "";
        String text = "";
        // Title and text default to empty strings when o_2.j0 returns null, an empty map, or empty
        // values under "title" and "content".
        Map<String, String> childInfo = o_2.j0(childView);
        if (childInfo != null && childInfo.size() > 0) {
            if (!TextUtils.isEmpty(childInfo.get("title"))) {
                title = childInfo.get("title");
            }
            if (!TextUtils.isEmpty(childInfo.get("content"))) {
                text = childInfo.get("content");
            }
        }
        String path = o_2.k0(childView);
        String currentPageName = o_2.S(activity);
        boolean hasFeedFlag = o_2.i0(parent);
        // The parent's signature comes from o_2.H over the parent and the o_2.S string, while the
        // child's comes from o_2.i with o_2.y of the parent.
        String parentSign = o_2.H(parent, o_2.S(activity));
        JSONArray index = o_2.o(activity, childView);
        String content = text;
        String sign = o_2.i(childView, o_2.y(parent));
        String stayTime = "" + (startTime - startTime);
        // Both time arguments get the same startTime, so the new event enters mergeEvent with its
        // start and end equal.
        h_2 event = new h_2(path, currentPageName, index, title, text, sign, parentSign, hasFeedFlag, 1, startTime, startTime, now, stayTime, "");
        // The text is passed to j_2.b().r before merging, so it is handed over even when
        // mergeEvent later drops the event.
        j_2.b().r(content);
        mergeEvent(viewEvents, parent, event);
    }

    /**
     * Each event whose r() equals q() gets closeTime through e(), and its f() string becomes q()
     * minus p() in decimal; events whose values already differ are left unchanged.
     */
    private void closeEvents(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events, long closeTime) {
        if (events == null) {
            return;
        }

        if (events.size() == 0) {
            return;
        }
        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>> viewCacheInfo : events.entrySet()) {
            HashMap<String, ArrayList<h_2>> clickEntry = viewCacheInfo.getValue();
            if (clickEntry == null) {
                continue;
            }
            for (HashMap.Entry<String, ArrayList<h_2>> clickItem : clickEntry.entrySet()) {
                ArrayList<h_2> eventCache = clickItem.getValue();
                if (eventCache == null) {
                    continue;
                }
                if (eventCache.size() == 0) {
                    continue;
                }
                for (h_2 event : eventCache) {
                    if (event.r() == event.q()) {
                        event.e(closeTime);
                        String endTime = String.valueOf(event.q() - event.p());
                        event.f(endTime);
                    }
                }
            }
        }
    }

    /**
     * Visible views get a state whose sign is o_2.H over the view and the o_2.S string for the
     * activity; addViewState ignores states with an empty sign.
     */
    private void recordView(View view, Activity activity, long now) {
        if (view == null) {
            return;
        }
        boolean isVisible = o_2.Q(view);
        if (!isVisible) {
            return;
        }

        String currentPage = o_2.S(activity);
        String sign = o_2.H(view, currentPage);
        boolean hasFeedFlag = o_2.i0(view);
        long startTime = now;
        ViewState viewState = new ViewState(sign, startTime, startTime, now, hasFeedFlag);

        addViewState(viewStates, view, viewState);
    }

    /**
     * Gives closeTime as the end time to every state whose start and end are still equal, leaving
     * already closed states alone; entries are not removed.
     */
    private void closeViewStates(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates, long closeTime) {
        if (viewStates == null) {
            return;
        }
        if (viewStates.size() == 0) {
            return;
        }
        Iterator<Map.Entry<WeakReference<View>, ArrayList<ViewState>>> iterator = viewStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WeakReference<View>, ArrayList<ViewState>> viewItem = iterator.next();
            ArrayList<ViewState> viewStateCache = viewItem.getValue();
            if (viewStateCache == null) {
                continue;
            }
            if (viewStateCache.size() == 0) {
                continue;
            }
            for (ViewState viewState : viewStateCache) {
                if (viewState.getStartTime() == viewState.getEndTime()) {
                    viewState.setEndTime(closeTime);
                }
            }
        }
    }

    /**
     * Combines the "title" entry of the first view's o_2.j0 map, o_2.k0, o_2.o and o_2.i of that
     * view with signatures of the second view into the string from h_2.b; capturePageInfo stores
     * the result as pageExtra.
     */
    public String buildViewSignature(Activity activity, View legacy, View exposed) {
        String name = "";
        Map<String, String> childInfo = o_2.j0(legacy);
        if (childInfo != null && childInfo.size() > 0) {
            if (!TextUtils.isEmpty(childInfo.get("title"))) {
                name = childInfo.get("title");
            }
        }
        String key = o_2.k0(legacy);
        String pageName = o_2.S(activity);
        boolean hasClickListener = o_2.i0(exposed);
        String sign = o_2.H(exposed, o_2.S(activity));
        return h_2.b(key, pageName, o_2.o(activity, legacy), name, o_2.i(legacy, o_2.y(exposed)), sign, hasClickListener);
    }

    /**
     * Returns [width, height], with [0, 0] for a null view or activity. For a WebView the calling
     * thread blocks for up to 5000 ms, so it must not be the thread that runs UI tasks; reportPage
     * calls it from the handler thread.
     */
    public ArrayList<Integer> getContentSize(Activity activity, View view) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        if (view == null || activity == null) {
            ArrayList<Integer> result = new ArrayList<Integer>();
            result.add(0);
            result.add(0);
            return result;
        }

        int contentX = view.getWidth();
        int contentY = view.getHeight();
        if (view instanceof WebView) {
            // The lock is held from posting the UI task to wait(), and wait() releases it, so the
            // UI task cannot notify before this thread is waiting.
            synchronized (webLock) {
                measureWebView(activity, (WebView) view);
                try {
                    // 等待UI线程回传WebView内容高度，最多等5秒
                    webLock.wait(5000);
                } catch (Exception e) {
                }
                // Height is contentHeight times webScale, truncated: 2000 at scale 1.5 gives 3000.
                // If nothing arrives within 5000 ms, the values from an earlier measurement,
                // initially 0, are used; a width of 0 falls back to the view width below.
                measuredWidth = 0;
                measuredHeight = (int) (contentHeight * webScale);
            }

        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            if (scrollView.getChildCount() > 0) {
                measuredWidth = scrollView.getChildAt(0).getWidth();
                measuredHeight = scrollView.getChildAt(0).getHeight();
            }
        } else if (view instanceof ListView) {
            measuredHeight = o_2.b((ListView) view);
        } else if (view instanceof GridView) {
            measuredHeight = o_2.a((GridView) view);
        } else if (o_2.h0(view)) {
            try {
                RecyclerView recyclerView = (RecyclerView) view;
                measuredWidth = recyclerView.computeHorizontalScrollRange();
                measuredHeight = recyclerView.computeVerticalScrollRange();
            } catch (Exception ex) {

            }
        }
        // A measured value of 0 falls back to the view's laid-out size, and any negative result is
        // clamped to 0.
        measuredWidth = measuredWidth != 0 ? measuredWidth : contentX;
        measuredHeight = measuredHeight != 0 ? measuredHeight : contentY;
        final int resultX = measuredWidth > 0 ? measuredWidth : 0;
        final int resultY = measuredHeight > 0 ? measuredHeight : 0;
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.add(resultX);
        result.add(resultY);
        return result;
    }


    /**
     * getContentHeight and getScale are read on the UI thread, then notifyAll wakes
     * getContentSize, which is waiting on the same lock.
     */
    private void measureWebView(final Activity activity, final WebView view) {
        Runnable measureTask = new Runnable() {
            @Override
            public void run() {
                synchronized (webLock) {
                    contentHeight = view.getContentHeight();
                    webScale = view.getScale();
                    webLock.notifyAll();
                }
            }
        };
        activity.runOnUiThread(measureTask);
    }

    /**
     * Looks for an entry for the same view with the same sign and flag that is either still open
     * (start not before end) or ended at the new state's end time. A match has its start and end
     * overwritten with the new state's times; otherwise the state is appended, reusing the
     * existing weak key so the view keeps one map entry.
     */
    private void addViewState(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates,
                              View view, ViewState state) {
        String path = state.getSign();
        long endTime = state.getEndTime();
        long startTime = state.getStartTime();
        boolean hasFeedFlag = state.hasFeedFlag();
        // States without a sign are dropped, so they never reach the listener.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The lookup compares referents by identity; a null result means the view has no entry
        // yet, and a new weak key is created below.
        LinkedHashMap<WeakReference<View>, ArrayList<ViewState>> viewRefState = findViewState(viewStates, view);
        ViewState lastViewState = null;
        WeakReference<View> viewCacheKey = null;
        ArrayList<ViewState> viewStateCacheList = null ;
        if (viewRefState != null && viewRefState.size() > 0) {
            Iterator<Map.Entry<WeakReference<View>, ArrayList<ViewState>>> iterator = viewRefState.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<WeakReference<View>, ArrayList<ViewState>> viewStateEntry = iterator.next();
                viewCacheKey = viewStateEntry.getKey();
                viewStateCacheList = viewStateEntry.getValue();
            }
        }
        if (viewStateCacheList != null) {
            for (ViewState item : viewStateCacheList) {
                String tempPath = item.getSign();
                long tempEndTime = item.getEndTime();
                long tempStartTime = item.getStartTime();
                boolean cacheHasFeedFlag = item.hasFeedFlag();
                boolean merge = isSameText(path, tempPath);
                merge = merge && hasFeedFlag == cacheHasFeedFlag;
                if (merge) {
                    merge = tempStartTime >= tempEndTime
                            || tempEndTime == endTime;
                }
                if (merge) {
                    lastViewState = item;
                    break;
                }
            }
        }
        if (lastViewState == null) {
            if (viewStateCacheList == null) {
                viewStateCacheList = new ArrayList<ViewState>();
            }
            viewStateCacheList.add(state);
            if (viewCacheKey == null) {
                viewCacheKey = new WeakReference<View>(view);
            }
            viewStates.put(viewCacheKey, viewStateCacheList);
        } else {
            lastViewState.setEndTime(endTime);
            lastViewState.setStartTime(startTime);
        }
    }

    /**
     * Drops events whose k() or m() is empty. Otherwise it merges into a matching cached event
     * that is open or has the same q(); unmatched events are appended to the bucket for their
     * buildEventKey string, creating the bucket and the view entry when they are missing.
     */
    private void mergeEvent(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events,
                            View view, h_2 event) {
        if (view == null) {
            return;
        }
        long createTime = event.r();
        long closingTime = event.q();
        String lastTitle = event.k();
        String lastContent = event.m();
        if (TextUtils.isEmpty(lastTitle)
                || TextUtils.isEmpty(lastContent)) {
            return;
        }
        LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> refEventMap = findEventEntry(events, view);
        h_2 lastEvent = null;
        WeakReference<View> cacheKey = null;
        HashMap<String, ArrayList<h_2>> clickEntryCache = null;
        if (refEventMap != null && refEventMap.size() > 0) {
            Iterator<Map.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>>> iterator = refEventMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>> eventEntry = iterator.next();
                cacheKey = eventEntry.getKey();
                clickEntryCache = eventEntry.getValue();
            }
        }

        if (clickEntryCache != null) {
            for (HashMap.Entry<String, ArrayList<h_2>> clickItemEntry : clickEntryCache.entrySet()) {
                ArrayList<h_2> eventCache = clickItemEntry.getValue();
                if (eventCache == null) {
                    continue;
                }
                if (eventCache.size() == 0) {
                    continue;
                }
                for (h_2 cacheEvent : eventCache) {
                    long cacheStartTime = cacheEvent.r();
                    long cacheEndTime = cacheEvent.q();
                    boolean merge = isSameEvent(cacheEvent, event);
                    if (merge) {
                        // An open cached event, with r() not after q(), or one whose q() equals
                        // the new event's q(), absorbs the new event instead of starting a new
                        // entry.
                        merge = cacheStartTime >= cacheEndTime
                                || cacheEndTime == event.q();
                    }
                    if (merge) {
                        lastEvent = cacheEvent;
                        break;
                    }
                }
            }
        }

        if (lastEvent == null) {
            String buildUp = buildEventKey(event);
            // An event whose key string is empty is not stored, since it could not be grouped with
            // its repeats.
            if (TextUtils.isEmpty(buildUp)) {
                return;
            }
            if (clickEntryCache == null) {
                clickEntryCache = new HashMap<String, ArrayList<h_2>>();
                ArrayList<h_2> eventCache = new ArrayList<h_2>();
                eventCache.add(event);
                clickEntryCache.put(buildUp, eventCache);
                if (cacheKey == null) {
                    cacheKey = new WeakReference<View>(view);
                }
                events.put(cacheKey, clickEntryCache);
            } else {
                ArrayList<h_2> eventCache = clickEntryCache.get(buildUp);
                if (eventCache == null) {
                    eventCache = new ArrayList<h_2>();
                    eventCache.add(event);
                    clickEntryCache.put(buildUp, eventCache);
                } else {
                    eventCache.add(event);
                }
            }
        } else {
            // The matched event takes the new q() and r() values and its f() string is set again
            // from q() minus p().
            lastEvent.e(closingTime);
            lastEvent.h(createTime);
            String stayTime = String.valueOf(lastEvent.q() - lastEvent.p());
            lastEvent.f(stayTime);
        }
    }

    /**
     * Uses the same seven accessors that isSameEvent compares, so events that isSameEvent treats
     * as equal share one bucket string.
     */
    private String buildEventKey(h_2 event) {
        return h_2.b(event.a(), event.g(),
                event.j(), event.k(), event.l(),
                event.m(), event.n());
    }

    /**
     * Equal only when path, page name, index array, the two texts, parent signature and flag all
     * match under isSameText and isSameArray.
     */
    private boolean isSameEvent(h_2 cache, h_2 event) {
        String lastPath = event.a();
        String lastPageName = event.g();
        JSONArray lastIndex = event.j();
        String lastTitle = event.k();
        String lastText = event.l();
        String lastParentSign = event.m();
        boolean lastHasFeedClick = event.n();
        String currentPath = cache.a();
        String currentPageName = cache.g();
        JSONArray currentIndex = cache.j();
        String currentTitle = cache.k();
        String currentText = cache.l();
        String currentParentSign = cache.m();
        boolean currentHasFeedClick = cache.n();
        if (!isSameText(currentPath, lastPath)) {
            return false;
        }
        if (!isSameText(currentPageName, lastPageName)) {
            return false;
        }
        if (!isSameArray(currentIndex, lastIndex)) {
            return false;
        }
        if (!isSameText(currentTitle, lastTitle)) {
            return false;
        }
        if (!isSameText(currentText, lastText)) {
            return false;
        }
        if (!isSameText(currentParentSign, lastParentSign)) {
            return false;
        }
        if (currentHasFeedClick != lastHasFeedClick) {
            return false;
        }
        return true;
    }

    /**
     * Identical references, including two nulls, are equal; otherwise both strings must be
     * non-empty and equal, so null against an empty string is not a match.
     */
    private boolean isSameText(String one, String other) {
        if (one == other) {
            return true;
        }
        boolean bothValid = !TextUtils.isEmpty(one)
                && !TextUtils.isEmpty(other);
        if (bothValid
                && one.equals(other)) {
            return true;
        }
        return false;
    }

    /**
     * Two null arrays match, one null does not, and two arrays are compared through their JSON
     * text, so element order matters.
     */
    private boolean isSameArray(JSONArray currentIndex, JSONArray lastIndex) {
        if (currentIndex == null
                && lastIndex == null) {
            return true;
        } else if (currentIndex != null
                && lastIndex != null) {
            boolean merge = isSameText(currentIndex.toString(), lastIndex.toString());
            return merge;
        }
        return false;
    }

    /**
     * Returns a one-entry map holding the existing weak key and its value for the view, matched by
     * identity, or null when no live key refers to it; callers need the original key because a new
     * WeakReference would not equal it.
     */
    private LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> findEventEntry(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events, View targer) {
        LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> recultMap = null;
        for (Map.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>> entry : events.entrySet()) {
            WeakReference<View> viewWeakReference = entry.getKey();
            if (viewWeakReference == null) {
                continue;
            }
            View refView = viewWeakReference.get();
            if (refView != null) {
                if (refView == targer) {
                    recultMap = new LinkedHashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>>();
                    recultMap.put(viewWeakReference, entry.getValue());
                    return recultMap;
                }
            }

        }
        return recultMap;
    }

    /**
     * Same lookup as findEventEntry for view states: the first live key whose referent is the view
     * is returned with its list, or null.
     */
    private LinkedHashMap<WeakReference<View>, ArrayList<ViewState>> findViewState(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates, View targer) {
        LinkedHashMap<WeakReference<View>, ArrayList<ViewState>> textViewStates = null;
        for (Map.Entry<WeakReference<View>, ArrayList<ViewState>> entry : viewStates.entrySet()) {
            WeakReference<View> viewWeakReference = entry.getKey();
            if (viewWeakReference == null) {
                continue;
            }
            View refView = viewWeakReference.get();
            if (refView != null) {
                if (refView == targer) {
                    ArrayList<ViewState> viewState = entry.getValue();
                    textViewStates = new LinkedHashMap<WeakReference<View>, ArrayList<ViewState>>(1);
                    textViewStates.put(viewWeakReference, viewState);
                    return textViewStates;
                }
            }

        }
        return textViewStates;
    }

    /**
     * Returns without scanning when no reference is set or the activity has been collected.
     */
    private void scanActivity(WeakReference<Activity> activityRef, long now) {
        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        scanChildViews(activity, now);
    }

    /**
     * The inner lists are emptied before the map itself is cleared.
     */
    private void clearViewStates(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates) {
        for (HashMap.Entry<WeakReference<View>, ArrayList<ViewState>> entry : viewStates.entrySet()) {
            ArrayList<ViewState> list = entry.getValue();
            if (list != null) {
                list.clear();
            }
        }
        viewStates.clear();
    }

    /**
     * Empties every bucket list, then each view's map, then the outer map.
     */
    private void clearEvents(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> evnets) {
        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>> viewEventEntry : evnets.entrySet()) {
            HashMap<String, ArrayList<h_2>> clickMap = viewEventEntry.getValue();
            if (clickMap == null) {
                continue;
            }
            for (HashMap.Entry<String, ArrayList<h_2>> clickEntry : clickMap.entrySet()) {
                ArrayList<h_2> eventList = clickEntry.getValue();
                eventList.clear();
            }
            clickMap.clear();
        }
        evnets.clear();
    }

    /**
     * The listener sees the report first, then it goes to j_2.b().m with the application context.
     */
    private void reportPageEvent(Context context, PageReport driver) {
        if (driver == null) {
            return;
        }
        if (listener != null) {
            listener.onPageReport(driver);
        }

        j_2.b().m(context, driver);
    }

    private void sendEvents(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events) {
        sendEventList(events);
    }

    private void dispatchViewStates(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates) {
        sendViewStates(viewStates);
    }

    /**
     * Each bucket is reduced to one event by mergeSameEvents, the results are sorted by p()
     * ascending and passed to the listener and to j_2.b().C; the list is new, so clearing the
     * caches afterwards does not empty it.
     */
    private void sendEventList(HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events) {
        ArrayList<h_2> catchList = new ArrayList<h_2>();
        for (HashMap.Entry<WeakReference<View>, HashMap<String, ArrayList<h_2>>> entry : events.entrySet()) {
            HashMap<String, ArrayList<h_2>> eventMap = entry.getValue();
            ArrayList<h_2> list = flattenEvents(eventMap);
            catchList.addAll(list);
        }
        Collections.sort(catchList, new Comparator<h_2>() {
            @Override
            public int compare(h_2 o1, h_2 o2) {
                return compareByTime(o1, o2);
            }

            private int compareByTime(h_2 o1, h_2 o2) {
                // Comparing the sign of the long difference avoids casting it to int, which could
                // flip the order for large gaps.
                long result = o1.p() - o2.p();
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                }
                return 0;
            }
        });

        if (listener != null) {
            listener.onEvents(catchList);
        }
        j_2.b().C(context, catchList);

    }

    /**
     * Flattens every non-empty list of view states into one new list sorted by getCreateTime, then
     * passes it to the listener and to j_2.b().j.
     */
    private void sendViewStates(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates) {
        ArrayList<ViewState> catchList = new ArrayList<ViewState>();
        for (HashMap.Entry<WeakReference<View>, ArrayList<ViewState>> entry : this.viewStates.entrySet()) {
            ArrayList<ViewState> list = entry.getValue();
            if (list == null) {
                continue;
            }
            if (list.size() == 0) {
                continue;
            }
            catchList.addAll(list);
        }
        Collections.sort(catchList, new Comparator<ViewState>() {
            @Override
            public int compare(ViewState o1, ViewState o2) {
                return compareByTime(o1, o2);
            }

            private int compareByTime(ViewState o1, ViewState o2) {
                long result = o1.getCreateTime() - o2.getCreateTime();
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                }
                return 0;
            }
        });

        if (listener != null) {
            listener.onViewStates(catchList);
        }
        j_2.b().j(context, catchList);
    }

    /**
     * One result per bucket; buckets whose events are all filtered out by mergeSameEvents add
     * nothing.
     */
    private ArrayList<h_2> flattenEvents(HashMap<String, ArrayList<h_2>> eventMap) {
        ArrayList<h_2> catchList = new ArrayList<h_2>();
        for (HashMap.Entry<String, ArrayList<h_2>> entry : eventMap.entrySet()) {
            h_2 event = mergeSameEvents(entry.getValue());
            if (event != null) {
                catchList.add(event);
            }
        }
        return catchList;
    }

    /**
     * Sorts the bucket by p(), skips events whose s() value parses below FeedConfig's minimum stay
     * time (text that does not parse is kept), and folds the rest into the first kept event.
     * Example: kept p() values 1000, 1300 and 2500 with s() values "200", "150" and "400" give
     * offsets "0|300|1500" and stays "200|150|400", and the o() counts are summed into d().
     */
    private h_2 mergeSameEvents(ArrayList<h_2> clickList) {
        if (clickList == null) {
            return null;
        }
        if (clickList.size() == 0) {
            return null;
        }
        Collections.sort(clickList, new Comparator<h_2>() {
            @Override
            public int compare(h_2 o1, h_2 o2) {
                return compareByTime(o1, o2);
            }

            private int compareByTime(h_2 o1, h_2 o2) {
                long result = o1.p() - o2.p();
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                }
                return 0;
            }
        });
        StringBuilder stayTimeBuilder = new StringBuilder();
        StringBuilder eventTimeBuilder = new StringBuilder();
        int totalCount = 0;
        h_2 reulstEvent = null;
        long baseTime = 0;
        for (h_2 event : clickList) {
            long startTime = event.p();
            String stayTimeStr = event.s();
            try {
                long stayTime = Long.valueOf(stayTimeStr);
                if (stayTime < FeedConfig.get().getMinStayTime()) {
                    continue;
                }
            } catch (Exception ex) {

            }

            if (baseTime == 0) {
                baseTime = startTime;
                reulstEvent = event;
            }
            // Offsets are relative to the first kept event and clamped at 0 in case a later p() is
            // smaller.
            long tempStartTime = startTime - baseTime;
            if (tempStartTime < 0) {
                tempStartTime = 0;
            }
            if (TextUtils.isEmpty(eventTimeBuilder.toString())) {
                eventTimeBuilder.append(tempStartTime + "");
            } else {
                eventTimeBuilder.append("|" + tempStartTime);
            }

            if (TextUtils.isEmpty(stayTimeBuilder.toString())) {
                stayTimeBuilder.append("" + stayTimeStr);
            } else {
                stayTimeBuilder.append("|" + stayTimeStr);
            }
            totalCount += event.o();
        }
        if (reulstEvent != null) {
            reulstEvent.f(stayTimeBuilder.toString());
            reulstEvent.i(eventTimeBuilder.toString());
            reulstEvent.d(totalCount);
        }
        return reulstEvent;
    }

    /**
     * isFirstScan is cleared even when the activity has already been collected, so a late
     * onPageScan for this page does not trigger another immediate child scan.
     */
    public void onPageLeave(Activity activity) {
        if (activity == null) {
            return;
        }
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final long now = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                isFirstScan = false;
                Activity act = activityRef.get();
                if (act == null) {
                    return;
                }
                refreshPage(act, now);
            }
        });
    }

    /**
     * Setting isFirstScan here lets the next onPageScan run scanChildViews at once for the new
     * page.
     */
    public void onPageResume(Activity activity) {
        if (activity == null) {
            return;
        }

        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final long now = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                isFirstScan = true;
                Activity act = activityRef.get();
                if (act == null) {
                    return;
                }
                onPageEnter(act, now);
            }
        });
    }

    /**
     * 处理手机上的返回键
     */
    public void onBackKey(KeyEvent event) {
        // Only the release (ACTION_UP) of KEYCODE_BACK is handled, so one press is counted once.
        if (event == null) {
            return;
        }

        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return;
        }

        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityRef == null) {
                    return;
                }
                Activity actM = activityRef.get();
                if (actM == null) {
                    return;
                }
                String pageName = o_2.S(actM);
                // The captured page data is cleared only when back is pressed on the page where it
                // was captured, as stored in trackedPageName.
                if (TextUtils.isEmpty(trackedPageName)
                        || !trackedPageName.equals(pageName)) {
                    return;
                }
                resetPage();
            }
        });
    }

    /**
     * keyView is the view that was chosen on the page; its page data is read on the handler thread
     * with the time of this call.
     */
    public void onViewCapture(final View keyView, final Activity activity) {
        if (keyView == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final WeakReference<View> viewRef = new WeakReference<View>(keyView);
        final long now = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity act = activityRef.get();
                if (act == null) {
                    return;
                }
                View viewStorage = viewRef.get();
                if (viewStorage == null) {
                    return;
                }
                capturePageInfo(keyView, act, now);

            }
        });
    }

    /**
     * Leaving a page records its name for the next onPageEnter, sends the pending page report,
     * closes everything still open at the leave time, then sends and clears states and events
     * before detaching the scroll listener.
     */
    private void refreshPage(Activity activity, long now) {
        pageLeaveTime = now;
        String pageName = currentPageName = o_2.S(activity);
        // Leaving a page other than the captured one zeroes pageStartTime, so the next entry
        // cannot count as a return visit; leaving the captured page keeps it for isQuickReturn.
        if (!TextUtils.isEmpty(trackedPageName) && !trackedPageName.equals(pageName)) {
            pageStartTime = 0;
        }
        if (isReturnVisit) {
            reportPage(activity, pageEnterTime, now, snapshotViews);
            // Clearing the snapshot and hasSnapshot lets the next return visit take a fresh one.
            snapshotViews.clear();
            hasSnapshot = false;
        }
        // Closing before sending gives every open record an end time equal to the leave time.
        closeAllEntries(viewStates, viewEvents, now);
        dispatchViewStates(viewStates);
        clearViewStates(viewStates);
        sendEvents(viewEvents);
        clearEvents(viewEvents);
        removeAllScrollListeners(scrollViews, getScrollListener());
    }

    /**
     * Closes view states the same way closeViewStates does, then closes events through closeEvents
     * with the same time.
     */
    private void closeAllEntries(HashMap<WeakReference<View>, ArrayList<ViewState>> viewStates, HashMap<WeakReference<View>, HashMap<String, ArrayList<h_2>>> events, long closeTime) {
        for (HashMap.Entry<WeakReference<View>, ArrayList<ViewState>> viewItem : viewStates.entrySet()) {
            ArrayList<ViewState> viewStateCache = viewItem.getValue();
            if (viewStateCache == null) {
                continue;
            }
            if (viewStateCache.size() == 0) {
                continue;
            }
            for (ViewState viewState : viewStateCache) {
                if (viewState.getStartTime() == viewState.getEndTime()) {
                    viewState.setEndTime(closeTime);
                }
            }

        }
        closeEvents(events, closeTime);
    }

    /**
     * Reports the span from entry to leave, measured on the first live snapshot view, with the
     * root view added when the list is empty. Nothing is sent without a pageTitle and pageKey from
     * an earlier capture, or when the resulting width or height is 0.
     */
    private void reportPage(Activity activity, long startTime, long endTime, List<WeakReference<View>> viewRefs) {
        if (viewRefs == null) {
            return;
        }

        if (viewRefs.size() == 0) {
            View rootVeiw = o_2.c(activity);
            viewRefs.add(new WeakReference<View>(rootVeiw));
        }
        View viewStroage = null;
        for (WeakReference<View> viewRef : viewRefs) {
            if (viewRef == null) {
                continue;
            }
            viewStroage = viewRef.get();
            if (viewStroage == null) {
                continue;
            } else {
                break;
            }
        }

        if (TextUtils.isEmpty(this.pageTitle)) {
            return;
        }

        String key = this.pageKey;
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String name = o_2.S(activity);
        String index = o_2.T(activity);
        ArrayList<Integer> contentXY = getContentSize(activity, viewStroage);
        int width = DisplayUtil.toPx(context, contentXY.get(0));
        int height = DisplayUtil.toPx(context, contentXY.get(1));
        ArrayList<Integer> pointXY = o_2.C(activity, viewStroage);
        int x = DisplayUtil.toPx(context, pointXY.get(0));
        int y = DisplayUtil.toPx(context, pointXY.get(1));
        // Each dimension takes the larger of the point coordinate and the size: x 1080 with width
        // 720 gives width 1080.
        width = (x > width) ? x : width;
        height = (y > height) ? y : height;
        if (width == 0 || height == 0) {
            return;
        }
        PageReport driver = new PageReport(name, index, this.pageTitle, endTime - startTime, startTime, x, y, width, height, key, hasFeedFlag, pageExtra);
        reportPageEvent(context, driver);
    }

    /**
     * Clears everything capturePageInfo stored, so a later leave produces no page report until a
     * new capture happens.
     */
    private void resetPage() {
        pageStartTime = 0;
        trackedPageName = "";
        this.pageTitle = "";
        this.pageKey = "";
        this.hasFeedFlag = false;
        pageExtra = "";
    }

    /**
     * When o_2.e0 finds no view or the strategy excludes it, the captured data is cleared unless
     * the current entry is a return visit; otherwise the capture time, page, title, key, flag and
     * pageExtra are stored for the next page's report.
     */
    private void capturePageInfo(View view, Activity activity, long enterTTLTime) {
        View keyView = o_2.d(view, activity);
        View legacy = o_2.e0(keyView);
        if (legacy == null) {
            if (!isReturnVisit) {
                resetPage();
            }
            return;
        }
        boolean isExcluded = isStrategyExcluded(legacy);
        if (isExcluded) {
            if (!isReturnVisit) {
                resetPage();
            }
            return;
        }
        // This time is what isQuickReturn subtracts from the next entry time to apply the 5000 ms
        // window.
        pageStartTime = enterTTLTime;
        trackedPageName = o_2.S(activity);
        this.pageTitle = "";
        Map<String, String> btnInfo = o_2.j0(keyView);

        if (btnInfo != null && btnInfo.size() > 0) {
            if (!TextUtils.isEmpty(btnInfo.get("title"))) {
                this.pageTitle = btnInfo.get("title");
            }
        }
        this.pageKey = o_2.H(legacy, trackedPageName);
        this.hasFeedFlag = o_2.i0(legacy);
        this.pageExtra = buildViewSignature(activity, keyView, legacy);
    }

    /**
     * Walks the tree depth first; a subtree is skipped whole when o_2.L accepts its root. Views
     * accepted by o_2.d0 become listener candidates, and also tracked views if allowed and o_2.Q
     * accepts them; views accepted by o_2.d0 plus WebView and ScrollView go into the area map when
     * non-zero in size.
     */
    private void collectViews(Activity activity, View view, HashMap<View, Integer> areaMap, ArrayList<View> trackCaches, ArrayList<View> scrollCaches) {
        if (view == null) {
            return;
        }

        if (o_2.L(activity, view)) {
            return;
        }
        boolean clickble = o_2.d0(view);
        if (clickble && !isStrategyExcluded(view) && o_2.Q(view)) {
            trackCaches.add(view);
        }

        if (clickble) {
            scrollCaches.add(view);
        }


        if (clickble || (view instanceof WebView)
                || (view instanceof ScrollView)) {
            int area = view.getWidth() * view.getHeight();
            if (area != 0) {
                areaMap.put(view, area);
            }
        }
        if (view instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                collectViews(activity, child, areaMap, trackCaches, scrollCaches);
            }
        }
    }

    /**
     * 按面积从大到小排序页面view
     */
    private ArrayList<WeakReference<View>> sortViewsByArea(HashMap<View, Integer> map) {
        // Sorted by area, largest first, because reportPage measures the first view still alive.
        List<Map.Entry<View, Integer>> entryList = new ArrayList<Map.Entry<View, Integer>>(map.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<View, Integer>>() {
            @Override
            public int compare(Map.Entry<View, Integer> entry, Map.Entry<View, Integer> entry1) {
                return compareByArea(entry, entry1);
            }

            private int compareByArea(Map.Entry<View, Integer> o1, Map.Entry<View, Integer> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        int totalViews = entryList.size();
        ArrayList<WeakReference<View>> ret = new ArrayList<WeakReference<View>>(totalViews);
        for (Map.Entry<View, Integer> entry : entryList) {
            ret.add(new WeakReference<View>(entry.getKey()));
        }
        return ret;
    }

    /**
     * Drops cleared references and views whose observer is null or no longer alive; removal is
     * done after the loop so the list is not changed while it is being iterated.
     */
    private void pruneScrollViews(ArrayList<WeakReference<View>> scrollViews) {
        if (scrollViews == null) {
            return;
        }
        if (scrollViews.size() == 0) {
            return;
        }
        ArrayList<WeakReference<View>> dropList = new ArrayList<WeakReference<View>>();
        for (WeakReference<View> weakReference : scrollViews) {
            if (weakReference == null) {
                dropList.add(weakReference);
                continue;
            }
            View view = weakReference.get();
            if (view == null) {
                dropList.add(weakReference);
                continue;
            }
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver == null) {
                dropList.add(weakReference);
                continue;
            }
            boolean isAlive = viewTreeObserver.isAlive();
            if (!isAlive) {
                dropList.add(weakReference);
                continue;
            }
        }
        scrollViews.removeAll(dropList);
    }

    /**
     * Compares referents by identity; a cleared reference never matches the non-null views passed
     * in.
     */
    private boolean containsView(ArrayList<WeakReference<View>> viewCaches, View view) {
        boolean isContains = false;
        if (viewCaches == null) {
            return isContains;
        }
        int size = viewCaches.size();
        for (int i = 0; i < size; i++) {
            WeakReference<View> reference = viewCaches.get(i);
            if (view == reference.get()) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * The list is cleared even for views whose listener could not be removed, so the next page
     * starts with no registered views.
     */
    private void removeAllScrollListeners(ArrayList<WeakReference<View>> clickRefList, ViewTreeObserver.OnScrollChangedListener listener) {
        int size = clickRefList.size();
        for (int i = 0; i < size; i++) {
            WeakReference<View> listViewWeak = clickRefList.get(i);
            if (listViewWeak == null) {
                continue;
            }
            View listView = listViewWeak.get();
            removeScrollListener(listView, listener);
        }
        clickRefList.clear();
    }

    /**
     * Removal needs the same listener instance that was added and an observer that is still alive;
     * otherwise nothing happens.
     */
    private void removeScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        if (view == null) {
            return;
        }
        boolean isLegal = false;
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            isLegal = true;
        }
        if (!isLegal) {
            return;
        }
        if (listener == null) {
            return;
        }

        observer.removeOnScrollChangedListener(listener);
    }


    /**
     * 给view注册滚动监听，并把注册成功的view缓存到scrollCaches
     */
    private void addScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener, ArrayList<WeakReference<View>> scrollCaches) {
        // Registration is skipped for views already cached, excluded by the strategy, or whose
        // observer is not alive; if adding the listener throws, the view is not cached, so a later
        // scan can retry it.
        if (view == null) {
            return;
        }

        if (containsView(scrollCaches, view)) {
            return;
        }
        if (isStrategyExcluded(view)) {
            return;
        }

        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer == null) {
            return;
        }
        boolean isLegal = false;
        if (observer.isAlive()) {
            isLegal = true;
        }
        if (!isLegal) {
            return;
        }
        if (listener == null) {
            return;
        }
        try {
            observer.addOnScrollChangedListener(listener);
            scrollCaches.add(new WeakReference<View>(view));
        } catch (Exception ex) {

        }
    }

    /**
     * True only for more than 50 ms: a gap of 50 gives false, 51 gives true, and zero or negative
     * gaps give false.
     */
    private boolean isLongEnough(long start, long end) {
        long cost = end - start;
        if (cost <= 0) {
            return false;
        }
        if (cost <= 50) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * One listener instance is created lazily and shared, so removeScrollListener can find the
     * exact object that was added; each scroll schedules a debounced scan of the activity from the
     * last resume.
     */
    private ViewTreeObserver.OnScrollChangedListener getScrollListener() {
        if (scrollListener == null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    FeedViewTracker.this.scheduleScan(FeedViewTracker.this.activityRef);
                }
            };
        }
        return scrollListener;
    }

    /**
     * The tag is handed to FeedConfig on the handler thread, ordered after any tasks posted
     * earlier.
     */
    public void onCustomEvent(final String tag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FeedConfig.get().addCustomEvent(tag);
            }
        });
    }
}
