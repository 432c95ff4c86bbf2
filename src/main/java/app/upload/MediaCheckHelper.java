/*
 * Checks a local media file before upload and reports the result through MediaCheckCallback.
 * Callers configure it with the chained setters and then call upload, which reads those fields. A
 * missing path, a missing file, an unknown or unsupported MIME type, an oversized video, or any
 * exception is reported through onError. Images are compressed in place and completed with the
 * same path. Videos above a threshold go through an AsyncTask that brackets the result with
 * onStart and then complete or onError; smaller videos complete at once.
 */
package app.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.ToastUtils;

import java.io.File;

import app.util.StringUtils;

import app.location.service.ImageUtils;

public class MediaCheckHelper {

    private Context context;
    private String  filePath;
    /**
     * Upper limit for videos, compared with the value from FileUtil.formatFileSizeMB. It can be
     * changed with setMaxSizeMb and does not apply to images.
     */
    private int maxSizeMb = 40;
    private MediaCheckCallback listener;
    private boolean compressVideo = true;
    /**
     * Videos above this size, when compressVideo is true, take the asynchronous path.
     */
    private int videoThresholdMb = 10;

    /**
     * Every listener call is guarded, so a helper with no listener runs silently apart from its
     * toasts and logs.
     */
    private void uploadFile(Context context, String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            if (listener != null) listener.onError();
            return;
        }

        try {
            File file = new File(filePath);
            // A file that is missing shows a toast through context, so a context should be set
            // before upload for this path.
            if (!file.exists()) {
                ToastUtils.showShortToast(context, "找不到文件！");
                if (listener != null) listener.onError();
                return;
            }

            final String mimeType = FileUtil.getFileMimeType(file);
            // The size must be computed before the checks below, because the video branches
            // compare it with both limits.
            final float  localSize       = FileUtil.formatFileSizeMB(file.length());

            Logger.i("MediaCheckHelper", "uploadFile MIME_TYPE : " + mimeType);
            Logger.i("MediaCheckHelper", "uploadFile Size  : " + localSize + "mb");

            // An empty MIME type skips every branch and is reported as onError.
            if (!StringUtils.isEmpty(mimeType) && !StringUtils.isEmpty(filePath)) {
                if (FileUtil.isImg(mimeType)) {
                    // The image is compressed with the argument 1024 at the same path, and that
                    // path is then reported as complete.
                    ImageUtils.qualityCompress(filePath, 1024);
                    if (listener != null) listener.complete(filePath, mimeType);
                } else if (FileUtil.isVideo(mimeType)) {
                    // With the default limits, a 45 MB video is rejected here, a 25 MB video takes
                    // the asynchronous path, and a 5 MB video completes directly.
                    if (localSize > maxSizeMb) {
                        ToastUtils.showShortToast(context, "视频过大");
                        if (listener != null) listener.onError();
                        return;
                    }

                    // The asynchronous branch returns right after starting the task. Its outcome
                    // arrives later on the callbacks, not when upload returns.
                    if (localSize > videoThresholdMb && compressVideo) {
                        new AsyncTask<String, Float, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                try {
                                    return filePath;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onProgressUpdate(Float... values) {
                                super.onProgressUpdate(values);
                                if (listener != null) listener.onProgress(values[0]);
                            }

                            @Override
                            protected void onPostExecute(String path) {
                                super.onPostExecute(path);
                                // An empty or null result path is reported as onError.
                                if (!StringUtils.isEmpty(path)) {
                                    if (listener != null) listener.complete(path, mimeType);
                                } else {
                                    if (listener != null) listener.onError();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                if (listener != null) listener.onStart();
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    } else {
                        if (listener != null) listener.complete(filePath, mimeType);
                    }
                } else { // 文件类型不支持上传.
                    if (listener != null) listener.onError();
                }
            } else {
                if (listener != null) listener.onError();
            }
        } catch (Exception e) {
            Logger.e("MediaCheckHelper", "uploadFile  : " + e.getMessage());
            if (listener != null) listener.onError();
        }
    }

    /**
     * Uses whatever context and filePath the setters stored last; if filePath was never set, the
     * call ends in onError.
     */
    public void upload() {
        uploadFile(context, filePath);
    }

    public MediaCheckHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    public MediaCheckHelper setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public MediaCheckHelper setListener(MediaCheckCallback listener) {
        this.listener = listener;
        return this;
    }

    public MediaCheckHelper setMaxSizeMb(int maxSizeMb) {
        this.maxSizeMb = maxSizeMb;
        return this;
    }

    public interface MediaCheckCallback {

        void complete(String path, String mimeType);

        void onError();

        void onStart();

        void onProgress(float percent);
    }

}
