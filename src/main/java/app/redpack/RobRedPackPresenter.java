/*
 * Drives a lucky-money activity in two requests: loadLuckyMoney fetches the activity info for a
 * community, and drawRedPack claims a red pack by its activeCode. Each request puts one field in a
 * map and converts it to JSON. It then posts the JSON to a named service method, parses the reply
 * and reports to the attached RobRedPackView. Subscriptions go into compositeDisposable. The
 * Context passed to the constructor is used only to open login when the server answers "6666".
 */
package app.redpack;

import android.content.Context;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.redpack.model.ResActiveInfo;
import com.sollario.mall.deductible.redpack.model.ResGetRedPack;

import app.location.service.RxUtils;
import app.navigation.address.UserProvider;
import app.util.JsonUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.redpackview.RobRedPackView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

public class RobRedPackPresenter extends BasePresenter<RobRedPackView>{
    private Context context;
    /**
     * The context is kept only for UserProvider.toLogin when the session status comes back.
     */
    public RobRedPackPresenter(Context context){
        compositeDisposable = new CompositeDisposable();
        this.context = context;
    }

    public void loadLuckyMoney(int communityId){
        Map<String,Object> maps = new HashMap<>();
        // The body carries the single key communityId.
        maps.put("communityId",communityId);
        String params = null;
        try {
            params = JsonUtils.toJson(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(params,"mall.market-active.welfare-lucky-money", new ResponseParser<ResponEntity<ResActiveInfo>>() {
            @Override
            public ResponEntity<ResActiveInfo> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, ResActiveInfo.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResActiveInfo>>() {
            @Override
            public void onNext(ResponEntity<ResActiveInfo> responEntity) {
                if (!isViewAttached()) {
                    return;
                }
                if (responEntity==null){
                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                }else {
                    // "0" passes the activity info to the view, and "6666" opens login instead of
                    // showing any view state. Any other status, or a null response, shows the
                    // reloadable error view.
                    if ("0".equals(responEntity.getStatus())){
                        getView().showActiveInfo(responEntity.getObject());
                    }else if ("6666".equals(responEntity.getStatus())){
                        UserProvider.getInstance().toLogin(context);
                    }else{
                        getView().showErrorView("网络异常，请检查网络或重新加载",true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                    getView().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    // Loading is dismissed only when the request succeeds or fails here; the draw
                    // request never dismisses it.
                    getView().dismissLoading();
                }
            }
        }));
    }
    /**
     * Posts the activeCode to mall.market-active.draw. A reply with status "0" calls onRobSuccess,
     * and any other reply calls onRobError.
     */
    public void drawRedPack(String activeCode){
        Map<String,Object> maps = new HashMap<>();
        maps.put("activeCode",activeCode);
        String params = null;
        try {
            params = JsonUtils.toJson(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(params,"mall.market-active.draw", new ResponseParser<ResponEntity<ResGetRedPack>>() {
            @Override
            public ResponEntity<ResGetRedPack> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, ResGetRedPack.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResGetRedPack>>() {
            @Override
            public void onNext(ResponEntity<ResGetRedPack> responEntity) {
                if (!isViewAttached()) {
                    return;
                }
                // A null response reports a draw error with an empty message. A non-"0" status
                // passes the server's message, so the view can show why the draw failed.
                if (responEntity==null){
                    getView().onRobError("");
                }else {
                    if ("0".equals(responEntity.getStatus())){
                        getView().onRobSuccess(responEntity.getObject());
                    }else{
                        getView().onRobError(responEntity.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows the general error view rather than onRobError, and
                // onComplete below does nothing.
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
