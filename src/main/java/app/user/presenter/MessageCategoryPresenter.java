/*
 * Loads the list of message categories and shows them in MessageView, or shows an error view that
 * offers a retry. The response is parsed as a list, so the categories are read from getObjectList
 * rather than getObject. Only statuses "0" and "6003" count as usable. Any other status, a null
 * reply, a server error code or a transport failure all show the same network-error text with the
 * flag set to true.
 */
package app.user.presenter;

import com.google.gson.reflect.TypeToken;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.response.MessageCategory;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.user.view.MessageView;

import java.util.List;

/**
 * 功能描述：
 * 消息列表[消息分类]表示器
 */
public class MessageCategoryPresenter extends BasePresenter<MessageView> {

    public MessageCategoryPresenter() {
        // loadMessageCategories adds its subscription to this container, so the container must be
        // set before the first load.
        super.compositeDisposable = new CompositeDisposable();
    }

    // 获取消息分类数据
    public void loadMessageCategories() {
        // No query parameters are sent to the category-list endpoint.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("", "mall.msg.type-list", new ResponseParser<ResponEntity<MessageCategory>>() {
                    @Override
                    public ResponEntity < MessageCategory > parse(String json) throws Exception {
                        // Gson needs the TypeToken to keep the List<MessageCategory> element type
                        // at runtime, so that the items are built as MessageCategory objects.
                        return HttpUtils.getInstance().getResponseListOb(json, MessageCategory.class, new TypeToken<List<MessageCategory>>() {
                        }.getType());
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<MessageCategory>>() {
                    @Override
                    public void onOtherError(Throwable throwable) {
                        if (isViewAttached()) {
                            // The same text and the true flag are used on every error path, so the
                            // view cannot tell one cause from another.
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (isViewAttached()) {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onNext(ResponEntity<MessageCategory> responseEntity) {
                        if (isViewAttached()) {
                            if (responseEntity != null) {
                                // Either status shows whatever list was parsed; for example,
                                // status "6003" with an empty array still calls
                                // showMessageCategory rather than the error view.
                                if ("0".equals(responseEntity.getStatus()) || "6003".equals(responseEntity.getStatus())) {
                                    getView().showMessageCategory(responseEntity.getObjectList());
                                } else {
                                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                }
                            } else {
                                // A null reply is handled like a failed request and shows the same
                                // error text.
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

}
