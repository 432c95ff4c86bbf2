/*
 * Holds the shared state for booking an order examination: the selected agency, the booking date
 * and its formatted text, and the chosen examiners. getInstance lazily creates one shared object,
 * and clearCache resets every field to its starting value. requestOrderAgencyList posts a
 * preOrderId and reports status, message and data through an AdCallback, using status "-1" with
 * null data for a blank id, a null response, an error or an exception. FilterDefultAgencyItem then
 * picks a default agency from that response unless one is already selected. ToSelectExaminePersion
 * opens the examiner chooser with the current examiners and an allowed count taken from a config
 * map.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;

import app.ads.AdCallback;
import app.goods.popup.AgencyLoader;
import app.order.OrderProvider;
import app.location.service.RxUtils;
import app.util.StringUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.orders.model.OrderAgencyItemResp;
import com.sollario.mall.orders.model.PostExaminer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderExamineResverUtils extends RxBasePresenter {
    public final static String TAG = "OrderExamineResverUtils";

    /**
     * Created on the first getInstance call; clearCache resets its fields but keeps the object.
     */
    public static OrderExamineResverUtils instance ;

    /**
     * True by default, and again after clearCache; FilterDefultAgencyItem sets it to false when
     * the response holds exactly one agency.
     */
    private boolean toAgencyListFlag = true;

    private AgencyItem currentSelectItem;

    private long bookDate;

    private String bookDateStr;

    private List<PostExaminer> examiners;

    AgencyLoader agencyUtils = null;

    public static OrderExamineResverUtils getInstance(){
        if(instance==null){
            instance = new OrderExamineResverUtils();
        }
        return instance;
    }

    /**
     * The cast checks only that obj is a List; its element types are not checked at runtime.
     */
    public void setExaminers(Object obj) {
        if (null == obj) return;
        try {
            examiners = (List<PostExaminer>) obj;
        } catch (Exception e) {
            Logger.e(TAG, "setExaminers  : " + e.getMessage());
        }
    }

    /**
     * Names are joined with two spaces and null entries are skipped, e.g. [A, null, B] gives "A
     * B"; the result is an empty string when there are no examiners.
     */
    public String getExaminerNames() {
        String ss = "";
        if (null == examiners || examiners.size() <= 0) return ss;
        try {
            for (PostExaminer item : examiners) {
                if (null == item) continue;
                if (!StringUtils.isEmpty(ss)) {
                    ss += "  ";
                }
                ss += item.getName();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getExaminerIds  : " + e.getMessage());
        }
        return ss;
    }

    /**
     * 获得选中的examinerId列表
     */
    public List<Integer> getExaminerIds() {
        // Returns null rather than an empty list when no examiners are set, so callers must check
        // for null.
        if (null == examiners || examiners.size() <= 0) return null;
        List<Integer> ids = new ArrayList<>();
        try {
            for (PostExaminer item : examiners) {
                if (null == item) continue;
                ids.add(item.getExaminerId());
            }
        } catch (Exception e) {
            Logger.e(TAG, "getExaminerIds  : " + e.getMessage());
        }
        return ids;
    }


    public long getBookDate() {
        return bookDate;
    }

    public boolean isToAgencyListFlag() {
        return toAgencyListFlag;
    }
    /**
     * The formatted text is rebuilt when it is empty; with a booking date of zero or less it stays
     * null.
     */
    public String getBookDateStr() {
        if (StringUtils.isEmpty(bookDateStr)) {
            tranbookToStr();
        }
        return bookDateStr;
    }

    public void setBookDate(long bookDate) {
        this.bookDate = bookDate;
        tranbookToStr();
    }

    /**
     * A stored item with an empty agencyId is dropped and counts as no selection.
     */
    public AgencyItem getCurrentSelectItem() {
        if (null != currentSelectItem && StringUtils.isEmpty(currentSelectItem.getAgencyId())) {
            currentSelectItem = null;
        }
        return currentSelectItem;
    }

    /**
     * Dates of zero or less give null text; positive dates are formatted by DateUtils, and a
     * formatting error leaves the text null.
     */
    private void tranbookToStr() {
        bookDateStr = null;
        try {
            if (bookDate <= 0) {
                bookDateStr = null;
            } else {
                bookDateStr = DateUtils.formatDate(bookDate);
            }
        } catch (Exception e) {
            Logger.e(TAG, "tranbookToStr  : " + e.getMessage());
        }

    }

    public void setCurrentSelectItem(AgencyItem item) {
        this.currentSelectItem = item;
    }

    /**
     * Also public, so separate instances can be made apart from the shared one; each gets its own
     * CompositeDisposable for the requests it starts.
     */
    public OrderExamineResverUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    public void clearCache() {
        toAgencyListFlag = true;
        currentSelectItem = null;
        bookDate = 0;
        bookDateStr = null;
        examiners = null;
        agencyUtils = null;
    }

    public AgencyLoader getAgencyUtils() {
        if (null == agencyUtils) {
            agencyUtils = new AgencyLoader();
        }
        return agencyUtils;
    }

    /**
     * Runs only when the response has agencies and nothing is selected yet. It picks the agency
     * whose id matches the previous currentAgencyId, otherwise the first item. For example,
     * previous id "b" with list [a, b] selects b, while "c" or an empty id selects a.
     */
    public void FilterDefultAgencyItem(OrderAgencyItemResp resp) {
        if (null == resp) return;
        if (null != resp.getList() && resp.getList().size() > 0) {
            if (null != currentSelectItem) {
                Logger.i(TAG, "getDefultAgencyItem  : have get the select agency item");
                return;
            }
            try {
                // 默认先选上一次的客服，上次没有选择，就默认选第一个
                String firstSelectAgencyId = resp.getCurrentAgencyId();
                List<AgencyItem> lstAgency = resp.getList();
                if (lstAgency.size() == 1) {
                    toAgencyListFlag = false;
                }
                if (!StringUtils.isEmpty(firstSelectAgencyId)) {
                    // If the previous agency id is not in the list, the first item is selected.
                    for (AgencyItem tmp : lstAgency) {
                        if (null != tmp && firstSelectAgencyId.equals(tmp.getAgencyId())) {
                            Logger.i(TAG, "getDefultAgencyItem  : filter get the default item");
                            currentSelectItem = tmp;
                            return;
                        }
                    }
                    currentSelectItem = lstAgency.get(0);
                } else {
                    currentSelectItem = lstAgency.get(0);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getDefultAgencyItem  : " + e.getMessage());

            }
        }
    }

    public void requestOrderAgencyList(String preOrderId, final AdCallback<OrderAgencyItemResp> callback) {
        if (StringUtils.isEmpty(preOrderId)) {
            if (null != callback) {
                // A blank preOrderId is answered at once with failure status "-1", and no request
                // is sent.
                callback.onResult("-1", null, null);
            }
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("preOrderId", preOrderId);
        try {
            // The request is kept in compositeDisposable; the JSON reply is parsed by HttpUtils
            // into a ResponEntity wrapping OrderAgencyItemResp.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(maps, "mall.order.examine-agency",
                    new ResponseParser<ResponEntity<OrderAgencyItemResp>>() {
                        @Override
                        public ResponEntity<OrderAgencyItemResp> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, OrderAgencyItemResp.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<OrderAgencyItemResp>>() {
                        @Override
                        public void onNext(ResponEntity<OrderAgencyItemResp> rankingResp) {
                            if (rankingResp != null) {
                                if (null != callback) {
                                    // Status and message are passed through unchanged, so the
                                    // callback must check the status itself before using the
                                    // object.
                                    callback.onResult(rankingResp.getStatus(), rankingResp.getMsg(), rankingResp.getObject());
                                }
                            } else {
                                if (null != callback) {
                                    callback.onResult("-1", null, null);
                                }
                            }
                            DisposableClear();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, e.getMessage());
                            if (null != callback) {
                                callback.onResult("-1", null, null);
                            }
                            DisposableClear();
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            Logger.e(TAG, "requestAgencyList  : " + e.getMessage());
            if (null != callback) {
                callback.onResult("-1", null, null);
            }
        }
    }

    /**
     * 去选审核人页面
     * examineCount =8的审核人数，选默认审核人页面根据此字段来设置可选中审核人个数
     */
    public void ToSelectExaminePersion(Context context, Map<Integer, List<Integer>> dc) {
        // The allowed examiner count and the current examiners are handed to the chooser screen; a
        // null context does nothing.
        if (null == context) return;
        try {
            int examinePersonCount = getExaminePersonCount(dc);
            OrderProvider.getInstance().openChooseExaminer(context, examinePersonCount, examiners);
        } catch (Exception e) {
            Logger.e(TAG, "ToSelectExaminePersion  : " + e.getMessage());
        }

    }

    /**
     * examineCount=8的审核人数
     */
    private int getExaminePersonCount(Map<Integer, List<Integer>> dcList) {
        // Reads the list stored under key 8 and returns its largest positive value, defaulting to
        // 1. For example {8:[2,5,3]} gives 5, and a missing key or {8:[0]} gives 1.
        int count = 1;
        if (null == dcList || dcList.size() <= 0) return count;
        try {
            List<Integer> tempData = dcList.get(8);
            int maxCount = 0;
            if (null != tempData && tempData.size() > 0) {
                for (Integer value : tempData) {
                    if (value > maxCount) {
                        maxCount = value;
                    }
                }
            }
            if (maxCount > 0) {
                count = maxCount;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getExaminePersonCount  : " + e.getMessage());
        }
        return count;
    }

}
