/*
 * Pages through the recommended group list and collects every page's items in siftItems, then
 * passes the whole collected list to the SiftGroupView with a last-page flag. It also fetches
 * group bubble info for an activity on its own. refresh starts again from page 1 with an empty
 * list and loadMore asks for the next page, so items are appended in the order replies arrive.
 * When a request fails, the view shows whatever was already collected, or the error view if
 * nothing was.
 */
package app.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.goodbusiness.model.entity.ResSiftGroup;
import com.sollario.mall.goodbusiness.model.entity.SiftGroupItem;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubbleList;
import app.location.service.RxUtils;
import app.view.SiftGroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupActivityPresenter extends BasePresenter<SiftGroupView> {
    public GroupActivityPresenter(){
        compositeDisposable=new CompositeDisposable();
    }
    /**
     * The page size is fixed at 20. pageNum is the last requested page and is advanced by loadMore
     * before the request is sent.
     */
    public final int pageSize = 20;
    public int pageNum = 1;
    /**
     * Holds the items from all pages loaded since the last refresh. The view always receives this
     * list, not just the newest page.
     */
    private List<SiftGroupItem> siftItems = new ArrayList<>();

    /**
     * Calls getView without checking attachment, so callers must check first, as both do.
     * isLastPage is set when pageNum*pageSize exceeds the server total: page 3 of size 20 with
     * total 45 gives 60 > 45, the last page. With total 60 the flag is false, and one more, empty,
     * page is needed before it turns true (80 > 60). Without page info the flag stays false.
     */
    private void updateGoodsList(ResponEntity<ResSiftGroup> respBase,int pageNum,int pageSize) {
        if (!siftItems.isEmpty()) {
            boolean isLastPage = false;
            if(respBase!=null&&respBase.getObject()!=null&&respBase.getObject().getPage()!=null){
                long total = respBase.getObject().getPage().getTotal();
                if(pageNum*pageSize>total){
                    isLastPage=true;
                }
            }
            getView().okGoodsList(siftItems, isLastPage);
        } else {
            // If nothing has been collected, the error view with the fixed network message is
            // shown whether or not a response arrived.
            if(respBase!=null){
                getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
            }else{
                getView().showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d", true);
            }
        }
        // The loading indicators are ended on every path, including the error view.
        getView().loadingEnd();
        getView().dismissLoading();
    }

    public void loadGroupBubbles(String activeCode) {

        try {
            String param = ("activeCode=" + activeCode);
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .getAsync(param,"mall.act.group-act.dynamic-group-info", new ResponseParser<ResponEntity<UUGroupBubbleList>>() {
                                @Override
                                public ResponEntity<UUGroupBubbleList> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, UUGroupBubbleList.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                            .subscribeWith(new ResponseObserver<ResponEntity<UUGroupBubbleList>>() {
                                @Override
                                public void onNext(ResponEntity<UUGroupBubbleList> respBase) {
                                    if(isViewAttached()){
                                        if(respBase!=null){
                                            // Bubbles are shown only for status "0" with a body.
                                            // Other replies and errors change nothing in the view;
                                            // errors are only logged.
                                            if("0".equals(respBase.getStatus())&&respBase.getObject()!=null){
                                                getView().okBubbleList(respBase.getObject().getGroupInfos());
                                            }
                                        }
                                    }
                                }
                                @Override
                                public void onComplete() {

                                }
                                @Override
                                public void onError(Throwable e) {
                                    Logger.e("BaseRxUtils", e.getMessage());
                                }
                            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "getGroupBubbleList  : " + e.getMessage());
        }
    }
    /**
     * Clears the list before requesting, so the first page replaces the old list instead of
     * extending it.
     */
    public void refresh(){
        this.pageNum = 1;
        siftItems.clear();
        queryGroupList(pageNum, pageSize);
    }
    /**
     * pageNum is advanced before the request goes out and stays advanced whatever the reply is.
     */
    public void loadMore(){
        pageNum++;
        queryGroupList(pageNum, pageSize);
    }
    public void queryGroupList(int pageNum,int pageSize) {

        try {
            String param = ("&pageSize=" + pageSize + "&pageNum=" + pageNum);
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .getAsync(param,"mall.group.recommend-list", new ResponseParser<ResponEntity<ResSiftGroup>>() {
                                @Override
                                public ResponEntity<ResSiftGroup> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, ResSiftGroup.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                            .subscribeWith(new ResponseObserver<ResponEntity<ResSiftGroup>>() {
                                @Override
                                public void onNext(ResponEntity<ResSiftGroup> respBase) {
                                    if(isViewAttached()){
                                        if(respBase!=null&&respBase.getObject()!=null){
                                            // A non-"0" status adds nothing but still goes through
                                            // updateGoodsList. The view is then shown the items it
                                            // already had, or the error view if there are none.
                                            if("0".equals(respBase.getStatus())){
                                                List<SiftGroupItem> siftList=respBase.getObject().getList();
                                                if(siftList!=null&&siftList.size()>0){
                                                    siftItems.addAll(siftList);
                                                }
                                            }
                                        }
                                        updateGoodsList(respBase,pageNum,pageSize);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    Logger.i("BaseRxUtils","onComplete");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.e("BaseRxUtils", e.getMessage());
                                    if(isViewAttached()){
                                        // Passing null with page 1 and size 1 keeps isLastPage
                                        // false. Items already loaded stay on screen without
                                        // paging ending, and with no items the error view appears.
                                        updateGoodsList(null,1,1);
                                    }
                                }
                            }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "queryGroupActivityList  : " + e.getMessage());
            if(isViewAttached()){
                updateGoodsList(null,1,1);
            }
        }
    }


}
