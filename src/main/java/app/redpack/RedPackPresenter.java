/*
 * Requests one page of lucky-money entries with a given status and reports the outcome to the
 * attached RedPackView. The request is sent as a query string, and the reply is parsed into
 * ResUserRedPack. RxUtils.observableIoMain applies the scheduling, and the subscription goes into
 * the compositeDisposable inherited from BasePresenter. Every callback checks isViewAttached
 * first, so nothing is sent to a detached view.
 */
package app.redpack;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.redpack.model.ResUserRedPack;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.redpackview.RedPackView;

import io.reactivex.disposables.CompositeDisposable;

public class RedPackPresenter extends BasePresenter<RedPackView>{
    public RedPackPresenter(){
        // Each presenter creates its own container here, and loadRedPackList relies on it being
        // set before it adds a subscription.
        compositeDisposable = new CompositeDisposable();
    }
    public void loadRedPackList(int luckyMoneyStatus,int pageNo,int pageSize){
        // For example, status 1, page 2 and size 20 give
        // "pageSize=20&pageNum=2&luckyMoneyStatus=1".
        String params = "pageSize" + "=" +pageSize+"&"+"pageNum"+"="+pageNo+"&"+"luckyMoneyStatus"+"="+luckyMoneyStatus+"";
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params,"mall.asset.lucky-money.list", new ResponseParser<ResponEntity<ResUserRedPack>>() {
            @Override
            public ResponEntity<ResUserRedPack> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, ResUserRedPack.class);
            }

        }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResUserRedPack>>() {
            @Override
            public void onNext(ResponEntity<ResUserRedPack> responEntity) {
                if (!isViewAttached()) {
                    return;
                }
                if (responEntity==null){
                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                }else {
                    // Status "6003" shows an empty result by passing null, and "0" shows the
                    // returned object. Any other status, or a null response, shows the reloadable
                    // error view.
                    if (responEntity.getStatus().equals("6003")){
                        getView().showRedPacks(null);
                    }else if ("0".equals(responEntity.getStatus())){
                        getView().showRedPacks(responEntity.getObject());
                    }else{
                        getView().showErrorView("网络异常，请检查网络或重新加载",true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Loading is dismissed here as well, because an observer gets either onError or
                // onComplete, never both.
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载",true);
                    getView().dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().dismissLoading();
                }
            }
        }));
    }
}
