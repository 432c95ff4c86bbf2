/*
 * Extends the order-detail presenter with three group actions for a ColleagueGroupView: loading
 * group details, leaving a group and sending the group an SMS. Group details come from
 * ColleagueGroupUtils, whose callback forwards the code and result straight to the view. The two
 * write actions first show the action loading state. They then serialize a groupCode map with
 * JsonUtils, POST it through RxHttpUtils and add the subscription to the compositeDisposable
 * created by the OrderDetailBasePresenter constructor. Leaving reports through showJoinResult with
 * "0" or "-1". The SMS request reports the server status through showJoinError and uses
 * showJoinResult("-1", ...) for stream errors.
 */
package app.order.presenter;

import android.content.Context;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.colleague.model.QuitGroup;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import app.goods.popup.ColleagueGroupUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.ColleagueGroupView;
import com.sollario.mall.base.http.ResponseObserver;

import java.util.HashMap;
import java.util.Map;

public class GroupPresenter extends OrderDetailBasePresenter<ColleagueGroupView> {
    public GroupPresenter(Context context) {
        super(context);
    }

    public void loadGroupDetail(String groupCode, int group_member_status) {

        // A fresh ColleagueGroupUtils is created per call, and its result callback is the only
        // link back, dropped when no view is attached.
        ColleagueGroupUtils colleagueGroupUtils = new ColleagueGroupUtils();
        colleagueGroupUtils.fetchGroupList(groupCode, group_member_status, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
            @Override
            public void onResult(String code, ColleagueGroupInfo result) {
                if (isViewAttached()) {
                    getView().showGroupDetail(code, result);
                }
            }
        });
    }

    public void quitGroup(String groupCode) {
        // The loading indicator is shown through getView() with no attachment check, so a view
        // must be attached when quitGroup is called.
        getView().showActionLoading();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("groupCode", groupCode);
            // The request body is a JSON object with a single groupCode entry.
            String json = JsonUtils.toJson(params);

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.community.quit-group", new ResponseParser<ResponEntity<QuitGroup>>() {
                        @Override
                        public ResponEntity<QuitGroup> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, QuitGroup.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<QuitGroup>>() {
                        @Override
                        public void onNext(ResponEntity<QuitGroup> response) {
                            // The view only ever receives "0" for success or "-1" for anything
                            // else; the server's own status is not passed on, its message is, and
                            // a null response sends a null message.
                            if (response != null && "0".equals(response.getStatus())) {
                                getView().showJoinResult("0", response.getMsg());
                            } else {
                                getView().showJoinResult("-1", response != null ? response.getMsg() : null);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport errors also use showJoinResult with "-1", passing the
                            // exception's toString as the message.
                            getView().showJoinResult("-1", e.toString());
                        }
                    }));

        } catch (Exception e) {
            // Exceptions while building the request are printed and not reported to the view.
            e.printStackTrace();
        }
    }

    public void sendGroupSms(String groupCode) {
        getView().showActionLoading();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("groupCode", groupCode);
            String json = JsonUtils.toJson(params);

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.community.group-send-sms", new ResponseParser<ResponEntity>() {
                        @Override
                        public ResponEntity<QuitGroup> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, QuitGroup.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity>() {
                        @Override
                        public void onNext(ResponEntity response) {
                            // The raw status and message go to showJoinError whatever the status,
                            // including "0", and a null response produces no view call.
                            if (response != null) {
                                getView().showJoinError(response.getStatus(), response.getMsg());
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().showJoinResult("-1", e.toString());
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
