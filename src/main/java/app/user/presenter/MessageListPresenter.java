/*
 * Drives a message-list screen in three ways: it pages message data from the server, marks all
 * messages of one type as read, and runs the action attached to a message. A fetch shows the data
 * on status "0" and the server's message on any other status. On a transport failure, an error
 * code or a null reply it shows a fixed system-error text. Marking as read never calls the view;
 * on success it queues an unread-changed event carrying the type. The requests share the inherited
 * composite.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.event.EventNotifier;
import action.ActionRouter;
import app.user.view.MessageListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：
 * 消息列表[具体数据]表示器
 */
public class MessageListPresenter extends BasePresenter<MessageListView> {
    /**
     * This context is passed to ActionRouter whenever a message action runs.
     */
    private Context context;

    public MessageListPresenter(Context cxt) {
        context = cxt;
        // Both request methods add their subscriptions to this container, so it must be set before
        // either is called.
        super.compositeDisposable = new CompositeDisposable();
    }

    /**
     * The action JSON is parsed into an ActionObject and handed to the shared router together with
     * actionType, the context and the current view. The last argument is a fixed string.
     */
    public void doMessageAction(String actionType,String actionJson) {
        try {
            ActionObject action = JsonUtils.fromJson(actionJson, ActionObject.class);
            ActionRouter.getInstance().doAction(context, getView(),actionType,action, "PreferentialPresenter");
        } catch (Exception ex) {
            Logger.e("PreferentialPresenter", "doAction  : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void fetchMessageInfo(int type,int pageSize,int pageNum) {
        // The query string is built by hand; for example, type 2, pageSize 20 and pageNum 1 give
        // "type=2&pageNum=1&pageSize=20". All values are ints, so nothing needs escaping.
        String param = "type=" + type + "&pageNum=" + pageNum +"&pageSize="+ pageSize;
        Logger.i("PreferentialPresenter", "fetchMessageInfo");
        // The try block covers only building and subscribing to the request; errors from the
        // request itself arrive through the subscriber callbacks, not through this catch.
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(param, "mall.msg.msg-list", new ResponseParser<ResponEntity<UserMessageInfo>>() {
                        @Override
                        public ResponEntity<UserMessageInfo> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, UserMessageInfo.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<UserMessageInfo>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showNetWorkErrorView("系统异常，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String errorMsg) {
                            if (isViewAttached()) {
                                getView().showNetWorkErrorView("系统异常，请重试");
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<UserMessageInfo> responseEntity) {
                            if (isViewAttached()) {
                                if (responseEntity != null) {
                                    // Only status "0" shows data; other statuses send the server's
                                    // own message to showErrorView, which is separate from the
                                    // network-error view.
                                    if ("0".equals(responseEntity.getStatus())) {
                                        getView().showMessageInfo(responseEntity.getObject());
                                    } else {
                                        getView().showErrorView(responseEntity.getMsg());
                                    }
                                } else {
                                    // A null reply gets the same fixed text as a failed request.
                                    getView().showNetWorkErrorView("系统异常，请重试");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            // This runs only if setting up the request throws, and the view then gets the same
            // text as a failed request.
            Logger.e("PreferentialPresenter", "fetchMessageInfo Exception:" + ex.getMessage());
            if (isViewAttached()) {
                getView().showNetWorkErrorView("系统异常，请重试");
            }
        }
    }


    // 各个状态类型的消息一键已读
    public void markMessagesRead(final int type) {

        try {
            // The body is a JSON object with a single key holding the message type.
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            String postData = JsonUtils.toJson(params);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(postData, "mall.msg.batch-read", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, Object.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                        // Failures here produce no view callback and no log entry.
                        @Override
                        public void onOtherError(Throwable e) {

                        }

                        @Override
                        public void onErrorCode(String code, String errorMsg) {

                        }

                        @Override
                        public void onNext(ResponEntity<Object> responseEntity) {
                            // No event is sent when the reply arrives after the view has detached.
                            if (!isViewAttached()) {
                                return;
                            }

                            if (responseEntity != null) {
                                // The type is final so that this callback can capture it, and the
                                // queued event carries the same type that was marked read.
                                if ("0".equals(responseEntity.getStatus())) {
                                    // 通知该类型消息已读
                                    EventNotifier.getInstance().enqueueWithData(EventType.EventType_UnRed_Msg_Changed, type);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Setup errors, such as a failure to serialize the body, are only printed to the stack
            // trace.
            e.printStackTrace();
        }
    }
}
