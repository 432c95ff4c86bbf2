/*
 * Downloads a URL on a new thread into a download folder under the app's private files directory.
 * Data is written to a .tmp file first and renamed into place when complete. Both public entry
 * points lead into download. The listener is called on that background thread, not the main
 * thread, so UI work must be posted elsewhere.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;

import com.rensarix.baselibrary.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import network.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到应用私有目录，在后台线程进行；成功时回调本地文件路径
 */
public class DownLoadFile {
    private static final String TAG = "DownLoadFile";

    public interface DownLoadListener {
        void onSuccess(String path);

        void onFailed();
    }

    public interface DownloadListener {
        void onSuccess(String path);

        void onFailure();
    }

    public void DownFile(Context context, String url, String fileName, final DownLoadListener listener) {
        // Wraps the DownLoadListener in a DownloadListener. The null checks keep a null listener
        // from failing inside the wrapper, and onFailure is mapped to onFailed.
        download(context, url, fileName, new DownloadListener() {
            @Override
            public void onSuccess(String path) {
                if (listener != null) listener.onSuccess(path);
            }

            @Override
            public void onFailure() {
                if (listener != null) listener.onFailed();
            }
        });
    }

    public void DownFile(Context context, String url, String fileName, DownloadListener listener) {
        download(context, url, fileName, listener);
    }

    private void download(final Context context, final String url, final String fileName, final DownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                String path = null;
                try {
                    File dir = new File(context.getFilesDir(), "download");
                    // The result of mkdirs is not checked; if creation fails, opening the temp
                    // file throws and failure is reported.
                    if (!dir.exists()) dir.mkdirs();
                    File file = new File(dir, fileName);
                    // Bytes go to fileName.tmp first, so an interrupted transfer leaves no partial
                    // file under the final name.
                    File temp = new File(dir, fileName + ".tmp");
                    Request request = new Request.Builder().url(url).build();
                    // try-with-resources closes the response, and so releases the connection, on
                    // every path including exceptions.
                    try (Response response = HttpClient.getInstance().getDefaultClient().newCall(request).execute()) {
                        // A non-success status or a missing body leaves path null, which leads to
                        // onFailure without throwing.
                        if (response.isSuccessful() && response.body() != null) {
                            try (InputStream in = response.body().byteStream();
                                 FileOutputStream out = new FileOutputStream(temp)) {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            }
                            // If renameTo returns false, path stays null and failure is reported
                            // even though the bytes were downloaded.
                            if (temp.renameTo(file)) {
                                path = file.getAbsolutePath();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including an invalid URL rejected by Request.Builder, is
                    // logged and turned into the failure callback.
                    Logger.e(TAG, "DownFile  : " + e.getMessage());
                }
                // Exactly one callback fires per download, chosen only by whether path was set.
                if (listener != null) {
                    if (path != null) {
                        listener.onSuccess(path);
                    } else {
                        listener.onFailure();
                    }
                }
            }
        }.start();
    }
}
