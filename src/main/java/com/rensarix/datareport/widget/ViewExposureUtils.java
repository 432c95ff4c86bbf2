/*
 * A shared singleton that performs the three stages of exposure reporting. getExposureView walks a
 * view tree and wraps every view whose event-id tag is a positive Integer in a TagView keyed by
 * its child-index path. getVisibleTagView keeps the views that lie mostly within the vertical
 * bounds of a scroll container. report groups the remaining views by event id, gathers their spu
 * ids, and makes one reportViewExposureEvent call per event id. Callers must run the stages in
 * this order.
 */
package com.rensarix.datareport.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.BaseDataReport;
import com.rensarix.datareport.R;
import com.rensarix.datareport.model.ReportDataParam;
import com.rensarix.datareport.model.ViewExposureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewExposureUtils {
    public static final String TAG = "ViewExposureUtils";
    /**
     * Minimum gap in milliseconds between throttled reports during scrolling.
     */
    public static final int Visible_Time_Interval = 5000;
    /**
     * Fraction of a view's height that must be on screen for a view cut by an edge to count.
     */
    public static final float Visible_Ratio = 0.25f;
    public static int View_TAG_EventId = R.id.secondId;
    public static final int View_TAG_Args = R.id.firstId;


    private static ViewExposureUtils instance;

    public static ViewExposureUtils getInstance() {
        if (instance == null) {
            instance = new ViewExposureUtils();
        }
        return instance;
    }

    /**
     * 判断view是否添加了tag
     */
    private void getViewIsTaged(String Tag, View child, List<TagView> list_box) {
        if (child == null || list_box == null)
            return;
        // Only a positive Integer tag qualifies. Other tag types and values of 0 or less are
        // ignored.
        Object object = child.getTag(View_TAG_EventId);
        if (object != null) {
            if (object instanceof Integer) {
                int eventId = (int) object;
                if (eventId > 0) {
                    TagView tagView = new TagView(Tag, child);
                    list_box.add(tagView);
                }
            }

        }
    }

    /**
     * 获取所有添加了event标注的view
     */
    public void getExposureView(String adapterPosition, View exposureView, List<TagView> list_tagView)
            throws Exception {
        getExposureView(adapterPosition, exposureView, list_tagView, false);
    }

    /**
     * 递归生成每个不同的Tag
     */
    public void getExposureView(String adapterPosition, View exposureView, List<TagView> list_tagView, boolean addSubTag)
            throws Exception {
        if (exposureView == null || list_tagView == null) {
            return;
        }
        //当有多布局时，tag会重复，但不影响上报
        try {
            // The root keeps the key it was given, and each descendant appends "_" plus its index
            // in its parent. For example, "3" becomes "3_2" for the third child and "3_2_0" for
            // that child's first child.
            if (addSubTag) {
                // Recursive calls always pass a child taken from a ViewGroup, so this cast has a
                // parent to work on.
                String PositionStr =
                        (ViewGroup.class.cast(exposureView.getParent())).indexOfChild(exposureView) + "";
                adapterPosition = adapterPosition + "_" + PositionStr;
            }

            if (exposureView instanceof ViewGroup) { // 如果是view是viewgroup 则递归调用，获取子view
                // A group is checked before its children, so ancestors come before descendants in
                // the list.
                getViewIsTaged(adapterPosition, exposureView, list_tagView);
                ViewGroup tmpView = (ViewGroup) exposureView;
                for (int i = 0; i < tmpView.getChildCount(); i++) {
                    // 递归添加子view
                    getExposureView(adapterPosition, tmpView.getChildAt(i), list_tagView, true);
                }
            } else {
                getViewIsTaged(adapterPosition, exposureView, list_tagView);

            }
        } catch (Exception e) {
            Logger.e(TAG, "getExposureView  : " + e.getMessage());
            // Only the message is kept. Each level of recursion logs once more on the way out.
            throw new Exception(e.getMessage());
        }

    }


    /**
     * 在上次检测的可见TagView列表中，获取老的+新的可见TagView，包括可见1/4以上
     */
    public List<TagView> getVisibleTagView(List<TagView> oldTagViews, View mainScrollView, int offSet) {
        if (mainScrollView == null) {
            return null;
        }

        // A null or empty input is returned as it is rather than as a new list.
        if (oldTagViews == null || oldTagViews.size() <= 0) {
            return oldTagViews;
        }

        int[] itemRangeLocation = new int[2];
        //滚动视图上下边界
        mainScrollView.getLocationInWindow(itemRangeLocation);
        // Only the top edge is shifted by offSet, for example to exclude a covering header. With
        // the container at window y 200, offset 100 and height 1000, the kept area runs from 300
        // to 1200.
        int topEdge = itemRangeLocation[1] + offSet;
        int bottomEdge = itemRangeLocation[1];

        int bottom = bottomEdge + mainScrollView.getHeight();
        try {
            List<TagView> visibleTagViews = new ArrayList<>();
            if (oldTagViews != null && oldTagViews.size() > 0) {
                for (TagView tagView : oldTagViews) {
                    if (tagView == null || tagView.getView() == null) {
                        continue;
                    }
                    // Only the view's own visibility flag is checked.
                    if (tagView.getView().getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    View view = tagView.getView();
                    view.getLocationInWindow(itemRangeLocation);
                    int getHeight = view.getHeight();
                    int childTop = itemRangeLocation[1];
                    int childBottom = itemRangeLocation[1] + getHeight;
                    // A view that lies fully inside the area is kept. A view lying exactly on an
                    // edge, or wholly outside the area, is dropped.
                    if ((childTop >= topEdge && childBottom <= bottom)) {
                        visibleTagViews.add(tagView);
                    } else if (childTop < topEdge && childBottom > topEdge) {  // view的下部1/4以上可见
                        // Cut by the top edge. For example, a view of height 200 spanning 250 to
                        // 450 against a top of 300 shows 150 pixels, which is at least 50, so it
                        // is kept. A view that spans both edges also lands in this case.
                        if ((getHeight * Visible_Ratio) <= childBottom - topEdge) {
                            visibleTagViews.add(tagView);
                        }
                    } else if (childBottom > bottom && childTop < bottom) { // view的上部1/4以上可见
                        // Cut by the bottom edge only. The view is kept when the visible part,
                        // bottom minus childTop, is at least a quarter of its height.
                        if ((getHeight * Visible_Ratio) <= bottom - childTop) {
                            visibleTagViews.add(tagView);
                        }
                    }


                }

            }

            return visibleTagViews;
        } catch (Exception e) {
            Logger.e(TAG, "getVisibleTagView  : " + e.getMessage());
        }
        return null;
    }

    /**
     * 上报
     */
    public void report(Context context, List<TagView> visibleTagView, BaseDataReport reportController) {
        // Nothing is sent without a context and a controller.
        if (context == null || reportController == null) {
            return;
        }
        if (visibleTagView == null || visibleTagView.size() <= 0) {
            Logger.i(TAG, "report  : Non TagView Visible on window");
            return;
        }

        try {
            Map<Integer, ReportDataParam> map_params = null;

            for (TagView tagView : visibleTagView) {
                if (tagView == null || tagView.getView() == null) {
                    continue;
                }
                if (map_params == null) {
                    map_params = new HashMap<>();
                }

                // Every non-null entry is flagged, including ones without a model that send
                // nothing.
                tagView.setReport(true);

                // A view whose event-id tag is not an Integer throws here. The outer catch then
                // aborts the whole batch, so no event is sent.
                int eventId = (int) tagView.getView().getTag(View_TAG_EventId);
                ViewExposureModel exposureBean = (ViewExposureModel) tagView.getView().getTag(View_TAG_Args);
                Logger.i(TAG, "report  : viewID : " + tagView.getTag() + ",    EventId: " + eventId + "   " + (exposureBean != null ? exposureBean.toString() : "null"));

                if (eventId > 0 && exposureBean != null) {
                    ReportDataParam params = null;
                    // Example: views with (event 7, spu A), (7, B) and (9, C) produce two calls, 7
                    // with [A, B] and 9 with [C]. aId and bId come from the first view seen for
                    // each event.
                    if (map_params.get(eventId) == null) {
                        params = new ReportDataParam();
                        params.setaId(exposureBean.getaId());
                        params.setbId(exposureBean.getbId());
                        map_params.put(eventId, params);
                    } else {
                        params = map_params.get(eventId);
                    }
                    if (params.getSpuIds() == null) {
                        params.setSpuIds(new ArrayList<>());
                    }
                    // Views with a null exposureBean are skipped and send no event.
                    params.getSpuIds().add(exposureBean.getSpuId());
                }
            }


            // One call is made per distinct event id, in HashMap order, which is unspecified.
            if (map_params != null && map_params.size() > 0) {
                for (Integer eventId : map_params.keySet()) {
                    reportController.reportViewExposureEvent(context, eventId, map_params.get(eventId));
                }
            }
        } catch (Exception e) {
            // An exception from one controller call skips the calls for the remaining event ids.
            Logger.e(TAG, "report  : " + e.getMessage());
        }


    }
}
