/*
 * Uploads one image file through an Rx HTTP call and reports the outcome to a single
 * UploadCallback. Invalid arguments are reported at once, without any network call. The request is
 * added to the caller's CompositeDisposable, so disposing it cancels the upload. Every failure
 * path reports the type "-1" with a null response; a parsed response reports the server's own
 * status.
 */
package app.upload;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.uploadFile.RespUpload;

import app.util.StringUtils;

import app.location.service.RxUtils;

public class ImageUploader extends RxBasePresenter {

    /**
     * The API name that RxHttpUtils.uploadFile receives for this request.
     */
    private final String uploadApi = "mall.img.upload";

    private void notifyFailure(final UploadCallback listener, final String type, final String msg) {
        if (listener != null) listener.onResult(type, null, msg);
    }

    private void notifySuccess(final UploadCallback listener, String status, RespUpload respUpload, String msg) {
        if (listener != null) {
            listener.onResult(status, respUpload, msg);
        }
    }

    /**
     * All three argument checks report through the same "-1" failure with a null message, so the
     * listener cannot tell which check failed.
     */
    public void upload(final CompositeDisposable subscribe, final FormFile formFile, final String mimeType, final UploadCallback listener) {
        // A null subscribe, or one already disposed, is rejected before the file is looked at.
        if (subscribe == null || subscribe.isDisposed()) {
            notifyFailure(listener, "-1", null);
            return;
        }

        // The file needs a non-empty path, because that path is what gets uploaded.
        if (formFile == null || StringUtils.isEmpty(formFile.getPath())) {
            notifyFailure(listener, "-1", null);
            return;
        }
        if (StringUtils.isEmpty(mimeType)) {
            notifyFailure(listener, "-1", null);
            return;
        }

        // The parser turns the raw body into a ResponEntity of RespUpload.
        // RxUtils.observableIoMain sets the schedulers, and the subscriber's Disposable is what is
        // added to subscribe.
        subscribe.add(
            RxHttpUtils.sharedInstance().uploadFile(formFile, uploadApi, new ResponseParser<ResponEntity<RespUpload>>() {
                @Override
                public ResponEntity<RespUpload> parse(String body) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(body, RespUpload.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUpload>>() {

                @Override
                public void onNext(ResponEntity<RespUpload> uploadResponEntity) {
                    // The caller's mimeType is copied onto the response object so the listener
                    // gets it back with the result. The server status is passed on as-is, even
                    // when it is not a success code.
                    if (uploadResponEntity != null) {
                        if (uploadResponEntity.getObject() != null)
                            uploadResponEntity.getObject().setMimeType(mimeType);
                        notifySuccess(listener, uploadResponEntity.getStatus(), uploadResponEntity.getObject(), null);
                        return;
                    }
                    notifyFailure(listener, "-1", null);

                }

                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("BaseRxUtils", e.getMessage());
                    notifyFailure(listener, "-1", null);
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    // The server's error code is replaced by "-1", but its message is forwarded.
                    notifyFailure(listener, "-1", msg);
                }

                @Override
                public void onComplete() {
                    // After the stream finishes, the presenter's DisposableClear is called. That
                    // call is separate from the caller's subscribe container.
                    ImageUploader.this.DisposableClear();
                }
            }));

    }

}
