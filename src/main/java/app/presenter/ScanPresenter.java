/*
 * Sends a scanned QR code to the server and hands the parsed ActionEntity to a ScanResultView.
 * scanQrCode shows a progress indicator, posts {"qrcode": ...} as JSON to "mall.qrcode.query", and
 * adds the subscription to compositeDisposable. The progress indicator is hidden on completion or
 * on error. An error delivers a null result together with the original code, so the view handles
 * success and failure in one callback.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.ScanResultView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanPresenter extends BasePresenter<ScanResultView> {
    /**
     * Set only by the second constructor; nothing in this class reads it.
     */
    private Context context;

    public ScanPresenter(){
        this.compositeDisposable = new CompositeDisposable();
    }

    public ScanPresenter(Context context){
        this.compositeDisposable = new CompositeDisposable();
        this.context = context;
    }

    public void scanQrCode(final String qrcode) {
        if (isViewAttached()) {
            getView().showQueryProgress();
        }

        // Building the body with JSONObject escapes quotes and other special characters in the
        // scanned text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("qrcode", qrcode);

        JSONObject jsonObject = new JSONObject(params);
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(jsonObject.toString(), "mall.qrcode.query", new ResponseParser<ResponEntity<ActionEntity>>() {
                    @Override
                    public ResponEntity<ActionEntity> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, ActionEntity.class);
                    }
                })
                .compose(RxUtils.<ResponEntity<ActionEntity>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<ActionEntity>>() {

                    @Override
                    public void onNext(ResponEntity<ActionEntity> value) {
                        if (isViewAttached()) {
                            // Progress stays visible here; onComplete hides it once the stream
                            // ends.
                            getView().okParseScanResult(value, qrcode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("ScanPresenter", e.getMessage());
                        if (isViewAttached()) {
                            getView().hideQueryProgress();
                            // Progress is hidden before the null result is reported, because
                            // onComplete does not follow an error.
                            getView().okParseScanResult(null, qrcode);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().hideQueryProgress();
                        }
                    }
                }));
    }
}
