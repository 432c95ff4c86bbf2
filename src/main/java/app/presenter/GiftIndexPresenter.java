/*
 * Drives the gift page. It loads three banner lists through one shared BannerLoader, submits a
 * gift order through CartProvider and uploads an audio file. loadAll resets a countdown of three
 * and starts the banner, cover and explanation loads. Each load's success, failure and exception
 * path hands its list, or null, to the matching GiftView method and then calls onLoadFinished,
 * which dismisses loading once all three have reported. The order submit and the audio upload do
 * not touch that countdown. The upload's subscription goes into compositeDisposable, and the
 * stored context is used for payment, the order confirmation screen and toasts.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.content.Context;

import app.banner.BannerLoader;
import app.location.service.RxUtils;
import app.order.CartProvider;
import app.order.OrderProvider;
import app.util.StringUtils;
import app.view.GiftView;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.model.ReqGiftOrderExt;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.user.model.entity.response.RespUserAudioPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftIndexPresenter extends BasePresenter<GiftView> {

    /**
     * Held for the presenter's lifetime and passed to toPay, openOrderConfirm and ToastUtils.
     */
    private Context context;

    public GiftIndexPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Counts the loads still outstanding from loadAll: one for each of the three banner requests.
     */
    protected int pendingRequests = 3;

    /**
     * Decrements and then tests, so three callbacks take it 3→2→1→0. At zero it resets to 3 for
     * the next round and dismisses loading if a view is attached. A single request started outside
     * loadAll only moves it from 3 to 2, so loading is not dismissed then.
     */
    public void onLoadFinished() {
        if (--pendingRequests == 0) {
            pendingRequests = 3;
            if (isViewAttached()) {
                getView().dismissLoading();
            }
        }
    }

    public void loadAll() {
        // Resets before starting, so a count left over from an earlier unfinished round cannot end
        // this one early. For example, with 1 left over and no reset, the first new callback would
        // dismiss loading.
        pendingRequests = 3;
        requestBanner();
        requestGiftCover();
        requestGiftExplain();
    }

    /**
     * One BannerLoader is shared by the three requests. Each request creates it lazily, so any of
     * them can run first.
     */
    private BannerLoader dataLoader;

    public void requestBanner() {
        try {
            if (dataLoader == null) {
                dataLoader = new BannerLoader();
            }
            // Loads banners with id 37. Success and failure both call okBanner, with null on
            // failure, and then onLoadFinished, so the countdown moves once per callback.
            dataLoader.loadBanners(37, new BannerLoader.BannerCallback() {

                @Override
                public void onFailure(String code, String msg) {
                    Logger.e("GiftIndexPresenter", "requestBanner: " + msg);
                    if (isViewAttached()) {
                        getView().okBanner(null);
                    }
                    onLoadFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (isViewAttached()) {
                        getView().okBanner(banners);
                    }
                    onLoadFinished();
                }
            });
        } catch (Exception e) {
            // A throw while starting the load is treated like a failure: the view gets null and
            // the countdown moves one step.
            Logger.e("GiftIndexPresenter", "requestBanner  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okBanner(null);
            }
            onLoadFinished();
        }
    }

    public void requestGiftCover() {
        try {
            if (dataLoader == null) {
                dataLoader = new BannerLoader();
            }
            // Same pattern with id 38, delivered to okGiftCover; the log text reads
            // requestGiftType.
            dataLoader.loadBanners(38, new BannerLoader.BannerCallback() {

                @Override
                public void onFailure(String code, String msg) {
                    Logger.e("GiftIndexPresenter", "requestGiftType: " + msg);
                    if (isViewAttached()) {
                        getView().okGiftCover(null);
                    }
                    onLoadFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (isViewAttached()) {
                        getView().okGiftCover(banners);
                    }
                    onLoadFinished();
                }
            });
        } catch (Exception e) {
            Logger.e("GiftIndexPresenter", "requestGiftType  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okGiftCover(null);
            }
            onLoadFinished();
        }
    }

    public void requestGiftExplain() {
        try {
            if (dataLoader == null) {
                dataLoader = new BannerLoader();
            }
            // Same pattern with id 40, delivered to okGiftExplain.
            dataLoader.loadBanners(40, new BannerLoader.BannerCallback() {

                @Override
                public void onFailure(String code, String msg) {
                    Logger.e("GiftIndexPresenter", "requestGiftExplain: " + msg);
                    if (isViewAttached()) {
                        getView().okGiftExplain(null);
                    }
                    onLoadFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (isViewAttached()) {
                        getView().okGiftExplain(banners);
                    }
                    onLoadFinished();
                }
            });
        } catch (Exception e) {
            Logger.e("GiftIndexPresenter", "requestGiftExplain  : " + e.getMessage());
            if (isViewAttached()) {
                getView().okGiftExplain(null);
            }
            onLoadFinished();
        }
    }


    /**
     * @param productItems 商品信息
     * @param ext          附加信息
     */
    public void submitGiftOrder(List<ProductItem> productItems, ReqGiftOrderExt ext) {
        // The order is tagged with business type 3 and carries ext as its business data.
        ReqOrderBusinessInfo businessInfo = new ReqOrderBusinessInfo();
        businessInfo.setBusinessType(3);
        businessInfo.setBusinessData(ext);
        // toPay gets the context, the items and the business info; the other arguments are null or
        // 0 as written. The callback reports a status and a message.
        CartProvider.getInstance().toPay(context, null, null, productItems, null, businessInfo, new CartUtils.VerifyCallback() {
            @Override
            public void onResult(String status, String msg) {
                if (isViewAttached()) {
                    // Action loading is dismissed before branching, so it closes on both success
                    // and failure.
                    getView().dismissActionLoading();
                }
                // Status "0" opens the order confirmation. Any other status shows the server
                // message, or "操作失败" when the message is empty. Both branches use the context, so
                // they run even when no view is attached.
                if ("0".equals(status)) {
                    OrderProvider.getInstance().openOrderConfirm(context, null);
                } else {
                    ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "操作失败" : msg);
                }

            }
        }, 0);
    }



    /**
     * 上传语音
     */
    public void uploadAudio(FormFile file) {
        // Multipart form: the file goes under the part name "file", with the form parameter
        // postfix set to "mp3".
        Map<String, FormFile> files = new HashMap<String, FormFile>();
        Map<String, String> params = new HashMap<String, String>();
        files.put("file", file);
        params.put("postfix", "mp3");
        // The cast lets the NetSubscriber returned by subscribeWith be added to
        // compositeDisposable.
        compositeDisposable.add((Disposable) RxHttpUtils.sharedInstance().uploadForm(params, files,
                "mall.file.upload", new ResponseParser<ResponEntity<RespUserAudioPath>>() {

                    @Override
                    public ResponEntity<RespUserAudioPath> parse(String string) throws Exception {
                        return HttpUtils.getInstance()
                                .getResponseOb(string, RespUserAudioPath.class);

                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespUserAudioPath>>() {
                    // Every failure route gives the view okUploadAudio(null): a thrown error here,
                    // an error code, a non-"0" status or a null entity. The view therefore sees
                    // either a path object or null.
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("GiftIndexPresenter", e.getMessage());
                        if (!isViewAttached())
                            return;
                        getView().okUploadAudio(null);
                    }

                    @Override
                    public void onErrorCode(String status, String errorMsg) {
                        if (!isViewAttached())
                            return;
                        getView().okUploadAudio(null);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserAudioPath> responEntity) {
                        if (!isViewAttached())
                            return;
                        // Only status "0" counts as success and passes the returned object.
                        if (responEntity != null && "0".equals(responEntity.getStatus()))
                            getView().okUploadAudio(responEntity.getObject());
                        else {
                            getView().okUploadAudio(null);
                        }
                    }

                    // Nothing is done on completion; the upload is not part of the pendingRequests
                    // countdown.
                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
