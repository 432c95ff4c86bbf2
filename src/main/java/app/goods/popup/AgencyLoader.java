/*
 * Loads examination-agency data from the mall backend and shows an agency's schedule in a calendar
 * dialog. Every request builds its parameters and runs through RxHttpUtils with a transform from
 * RxUtils. Its subscription is added to compositeDisposable, and it reports through AgencyCallback
 * as status, data and message, where "-1" with null data marks a local or network failure.
 * showCalendar is the entry point for schedules: it takes the last fetched list from a one-entry
 * cache keyed by agency and SKU, or fetches it. It then opens a single reused CalendarDialog that
 * closes itself when a date is picked.
 */
package app.goods.popup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.util.Pair;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.adapter.CalendarAdapter;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;
import com.sollario.mall.goodbusiness.model.entity.RespAgencyDetail;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;

import app.groupbuy.CalendarDialog;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构数据
 */
public class AgencyLoader extends RxBasePresenter {
    /**
     * One-entry cache: first holds the key from buildCacheKey and second the schedule list. Each
     * non-empty fetch replaces it, so switching agency or SKU drops the earlier list.
     */
    private Pair<String,List<ScheduleItem>> cachedSchedule;
    /**
     * Created on the first show with that call's activity and reused afterwards.
     */
    private CalendarDialog calendarDialog;

    public AgencyLoader(){
        // Every request method adds its subscription to this container.
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 从缓存中获取体检日历
     */
    private List<ScheduleItem> getCachedSchedule(String agencyId,String skuId){
        // A miss returns null, which showCalendar takes as the signal to fetch; agency "12" with
        // SKU "0" looks up key "12_0".
        if(StringUtils.isEmpty(agencyId) || cachedSchedule == null || !buildCacheKey(agencyId,skuId).equals(cachedSchedule.first)){
            return null;
        }
        return cachedSchedule.second;
    }

    private String buildCacheKey(String agencyId,String skuId){
        return agencyId + "_" + skuId;
    }

    /**
     * 加载机构下的体检日历
     */
    private void fetchSchedule(String agencyId, String skuId, AgencyCallback<CommonPageData<ScheduleItem>> callback){
        // Returns without calling back when agencyId is empty.
        if(StringUtils.isEmpty(agencyId) || callback == null){
            return;
        }
        String params = "agencyId=" + agencyId;
        // An empty SKU is sent as "0": agency "12" with a null SKU gives "agencyId=12&skuId=0".
        params += "&skuId=" + (StringUtils.isEmpty(skuId) ? "0" : skuId);
        try {
            // The same normalisation is used for the cache key, so it matches the key showCalendar
            // looks up.
            String finalSkuId = StringUtils.isEmpty(skuId) ? "0" : skuId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.examine.examine-agency.schedule-list", new ResponseParser<ResponEntity<CommonPageData<ScheduleItem>>>() {
                @Override
                public ResponEntity<CommonPageData<ScheduleItem>> parse(String jsonstr) throws Exception {
                    // Turns the response JSON into a CommonPageData of ScheduleItem.
                    return HttpUtils.getInstance().getResponsePageDataOb(jsonstr, CommonPageData.class, ScheduleItem.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CommonPageData<ScheduleItem>>>() {
                @Override
                public void onNext(ResponEntity<CommonPageData<ScheduleItem>> response) {
                    if (response != null) {
                        if(response.getObject() != null){
                            // Only a non-empty list is cached; an empty one still reaches the
                            // callback, and showCalendar treats it as an error.
                            if(ListUtils.isNotEmpty(response.getObject().getList())){
                                String key = buildCacheKey(agencyId, finalSkuId);
                                cachedSchedule = new Pair<>(key, response.getObject().getList());
                            }
                            if(callback != null){
                                callback.onResult(response.getStatus(),response.getObject(),response.getMsg());
                            }
                        }else {
                            // A response without a body passes on the server's status and message
                            // with null data.
                            if(callback != null){
                                callback.onResult(response.getStatus(),null,response.getMsg());
                            }
                        }
                    }else {
                        if(callback != null){
                            // A null response is reported as a failure.
                            callback.onResult("-1",null,null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("GoodShowUtils",e.getMessage());
                    if(callback != null){
                        // Network or parse errors are logged and reported as "-1" with null data.
                        callback.onResult("-1",null,null);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("GoodShowUtils","fetchActiveDetail Exception:" + e);
            // Reached only if building or subscribing the request throws right away; callback is
            // non-null here because of the guard above.
            callback.onResult("-1",null,null);
        }
    }

    /**
     * 显示选择体检日历弹窗
     */
    private void showScheduleDialog(MallBaseActivity activity, List<ScheduleItem> schedules,long currentDate, boolean onlySelectable, CalendarAdapter.OnScheduleSelectListener onScheduleSelectListener) {
        // Nothing is shown for a missing activity or an empty list.
        if (activity == null || schedules == null || schedules.size() <= 0) {
            return;
        }
        try {
            Map<Long,ScheduleItem> scheduleItemMap = new HashMap<>();
            for (ScheduleItem schedule : schedules) {
                // Keyed by date for the dialog; if two items share a date, the later one wins.
                scheduleItemMap.put(schedule.getDate(),schedule);
            }
            if(calendarDialog == null) {
                // Bound to the first activity passed; later calls reuse it even from another
                // activity.
                calendarDialog = new CalendarDialog(activity);
            }
            // The new schedule and listener are bound before each show, so the reused dialog shows
            // current data.
            calendarDialog.bindSchedule(currentDate,scheduleItemMap,onlySelectable, onScheduleSelectListener);
            calendarDialog.show();
            // Hands the shown dialog to the GrowingIO VdsAgent hook.
            VdsAgent.showDialog(calendarDialog);
        } catch (Exception e) {
            // Failures are only logged; by this point showCalendar has already called onComplete.
            Logger.e("GoodShowUtils","showDialog  : " + e.getMessage());
        }
    }

    /**
     * 销毁弹窗
     */
    public void dismissDialog() {
        // Only dismisses; the dialog object is kept for the next show.
        if(calendarDialog != null){
            calendarDialog.dismiss();
        }
    }

    public CalendarDialog getCalendarDialog(){
        return calendarDialog;
    }
    /**
     * 检验机构详情
     *
     * @param agencyId  体检机构ID
     */
    public void requestAgencyDetail(String agencyId, AgencyCallback<RespAgencyDetail> callback) {
        // Returns silently for an empty agencyId or a null callback.
        if (StringUtils.isEmpty(agencyId) || callback == null) {
            return;
        }
        try {
            String params = "agencyId=" + agencyId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.examine.examine-agency.info", new ResponseParser<ResponEntity<RespAgencyDetail>>() {
                @Override
                public ResponEntity<RespAgencyDetail> parse(String jsonstr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonstr, RespAgencyDetail.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespAgencyDetail>>() {
                @Override
                public void onNext(ResponEntity<RespAgencyDetail> response) {
                    // The detail is passed on as received, with no caching.
                    if (response != null) {
                        if(callback != null){
                            callback.onResult(response.getStatus(),response.getObject(),response.getMsg());
                        }
                    }else {
                        if(callback != null){
                            callback.onResult("-1",null,null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("GoodShowUtils",e.getMessage());
                    if(callback != null){
                        callback.onResult("-1",null,null);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("GoodShowUtils","requestAgencyDetail  : " + e.getMessage());
            callback.onResult("-1",null,null);
        }
    }

    /**
     * 获取体检机构列表
     */
    public void requestAgencyList(String skuId,int pageSize,int pageNum, AgencyCallback<CommonPageData<AgencyItem>> callback){
        // Unlike the other requests, an empty SKU is reported as "-1" when a callback exists; a
        // null callback just returns.
        if(StringUtils.isEmpty(skuId) || callback == null){
            if(callback != null){
                callback.onResult("-1",null,null);
            }
            return;
        }
        String params = "skuId=" + skuId;
        // Paging is sent only when both values are positive: SKU "5" with size 10 and page 1 gives
        // "skuId=5&pageSize=10&pageNum=1", but page 0 gives just "skuId=5".
        if(pageSize > 0 && pageNum > 0){
            params += "&pageSize=" + pageSize;
            params += "&pageNum=" + pageNum;
        }
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.examine.examine-agency.list", new ResponseParser<ResponEntity<CommonPageData<AgencyItem>>>() {
                @Override
                public ResponEntity<CommonPageData<AgencyItem>> parse(String jsonstr) throws Exception {
                    return HttpUtils.getInstance().getResponsePageDataOb(jsonstr, CommonPageData.class, AgencyItem.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CommonPageData<AgencyItem>>>() {
                @Override
                public void onNext(ResponEntity<CommonPageData<AgencyItem>> response) {
                    if (response != null) {
                        // callback was checked non-null above, so these handlers call it directly.
                        callback.onResult(response.getStatus(),response.getObject(),response.getMsg());
                    }else {
                        callback.onResult("-1",null,null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("GoodShowUtils",e.getMessage());
                    callback.onResult("-1",null,null);
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("GoodShowUtils","requestAgencyList  : " + e.getMessage());
            callback.onResult("-1",null,null);
        }
    }

    /**
     * 获取发现的体检中心数据
     */
    public void requestFindAgencyList(int pageSize, int pageNum, List<FilterCondition> selected, List<FilterCondition> scope, AgencyCallback<CommonPageData<FindAgencyItem>> callback){
        if(callback == null){
            return;
        }
        try {
            // Unlike the GET requests, this one posts a JSON body carrying the paging values and
            // the selected and scope filter lists.
            Map<String,Object> data = new HashMap<>();
            data.put("pageSize",pageSize);
            data.put("pageNum",pageNum);
            data.put("selected",selected);
            data.put("scope",scope);
            String params = JsonUtils.toJson(data);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(params, "mall.examine.agency.list-by-cityId", new ResponseParser<ResponEntity<CommonPageData<FindAgencyItem>>>() {
                @Override
                public ResponEntity<CommonPageData<FindAgencyItem>> parse(String jsonstr) throws Exception {
                    return HttpUtils.getInstance().getResponsePageDataOb(jsonstr, CommonPageData.class, FindAgencyItem.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CommonPageData<FindAgencyItem>>>() {
                @Override
                public void onNext(ResponEntity<CommonPageData<FindAgencyItem>> response) {
                    if (response != null) {
                        callback.onResult(response.getStatus(),response.getObject(),response.getMsg());
                    }else {
                        callback.onResult("-1",null,null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("GoodShowUtils",e.getMessage());
                    callback.onResult("-1",null,null);
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e("GoodShowUtils","requestAgencyList  : " + e.getMessage());
            callback.onResult("-1",null,null);
        }
    }

    /**
     * 展示体检日历弹窗
     * @param activity 页面上下文
     * @param agencyId 机构ID
     * @param skuId 商品ID
     * @param currentDate 初始显示的日期
     * @param onlySelectable 可操作
     * @param progressListener 加载接口数据的监听器
     * @param onScheduleSelectListener 选中监听器
     */
    public void showCalendar(MallBaseActivity activity, String agencyId, String skuId, long currentDate, boolean onlySelectable, OnScheduleListener progressListener, CalendarAdapter.OnScheduleSelectListener onScheduleSelectListener) {
        if (StringUtils.isEmpty(agencyId)) {
            return;
        }
        try {
            // Normalised the same way as in fetchSchedule, so the cache lookup and the stored key
            // agree.
            String finalSkuId = StringUtils.isEmpty(skuId) ? "0" : skuId;
            //先从缓存中获取，如果有缓存，就直接使用缓存数据
            List<ScheduleItem> schedules = getCachedSchedule(agencyId,finalSkuId);
            // Cache hit: no request is made, and onComplete is called before the dialog opens.
            if(schedules != null){
                if(progressListener != null){
                    progressListener.onComplete();
                }
                // Wraps the caller's listener so the dialog closes before the selection is passed
                // on.
                showScheduleDialog(activity,schedules,currentDate,onlySelectable, new CalendarAdapter.OnScheduleSelectListener() {
                    @Override
                    public void onSelect(ScheduleItem schedule) {
                        getCalendarDialog().dismiss();
                        if(onScheduleSelectListener != null){
                            onScheduleSelectListener.onSelect(schedule);
                        }
                    }
                });
            }else{
                if(progressListener != null){
                    // onLoading comes first, and onComplete or onError follows when the result
                    // arrives.
                    progressListener.onLoading();
                }
                fetchSchedule(agencyId,finalSkuId, new AgencyCallback<CommonPageData<ScheduleItem>>() {
                    @Override
                    public void onResult(String status, CommonPageData<ScheduleItem> data, String msg) {
                        if(data != null){
                            // An empty schedule leaves nothing to pick, so it is reported through
                            // onError with the server's status and message.
                            if(ListUtils.isEmpty(data.getList())){
                                if(progressListener != null){
                                    progressListener.onError(status,msg);
                                }
                                return;
                            }else{
                                if(progressListener != null){
                                    progressListener.onComplete();
                                }
                                showScheduleDialog(activity,data.getList(),currentDate,onlySelectable, new CalendarAdapter.OnScheduleSelectListener() {
                                    @Override
                                    public void onSelect(ScheduleItem schedule) {
                                        getCalendarDialog().dismiss();
                                        if(onScheduleSelectListener != null){
                                            onScheduleSelectListener.onSelect(schedule);
                                        }
                                    }
                                });
                            }
                        }else{
                            // Null data covers both a failed request ("-1") and a response without
                            // a body.
                            if(progressListener != null){
                                progressListener.onError(status,msg);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only logged; progressListener gets no call for them.
            Logger.e("GoodShowUtils","showCalendarDialog  : " + e.getMessage());
        }
    }

    /**
     * status is the server's status string, or "-1" when no usable response was received; data may
     * then be null.
     */
    public interface AgencyCallback<T>{
        void onResult(String status,T data,String msg);
    }

    /**
     * Lets the caller show and hide a loading state around showCalendar; a cache hit skips
     * onLoading.
     */
    public interface OnScheduleListener{
        void onLoading();

        void onComplete();

        void onError(String status,String msg);
    }
}
