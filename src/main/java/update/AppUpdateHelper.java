/*
 * Starts an app update from update info. A market-type update opens the app store page for this
 * package; any other type downloads the package file and then opens the system installer on it.
 * Each download callback is posted to the main thread before it installs or shows a toast.
 * Failures are logged, not thrown.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.DownLoadFile;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.update.UpdateInfo;

import java.io.File;

import app.util.StringUtils;

/**
 * 升级：应用商店升级时打开商店，否则下载 downloadLink 的安装包后交给系统安装
 * （安装包经 UpdateFileProvider 共享，authority com.sollario.mall.fileProvider）
 */
public class AppUpdateHelper {
    private static final String TAG = "AppUpdateHelper";
    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws and install only logs it.
     */
    public static final String AUTHORITY = "com.sollario.mall.fileProvider";

    public static void startUpdate(final Activity activity, final UpdateInfo updateInfo) {
        if (activity == null) {
            return;
        }
        // An empty link stops both paths, including the market one, which does not use the link.
        if (updateInfo == null || StringUtils.isEmpty(updateInfo.getDownloadLink())) {
            ToastUtils.showShortToast(activity, "暂无可用的新版本");
            return;
        }
        try {
            if (UpdateInfo.UPGRADETYPE_MARKET == updateInfo.getUpgradeType()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                // If no app handles the market link, startActivity throws and the catch below only
                // logs it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
            ToastUtils.showShortToast(activity, "正在下载新版本");
            // Bound to the main looper, so both download callbacks can post their work back to the
            // main thread.
            final Handler main = new Handler(Looper.getMainLooper());
            // The file name is built from the version, so version 2.1.0 gives mall_2.1.0.apk.
            new DownLoadFile().DownFile(activity.getApplicationContext(), updateInfo.getDownloadLink(),
                    "mall_" + updateInfo.getVersion() + ".apk", new DownLoadFile.DownloadListener() {
                        @Override
                        public void onSuccess(final String path) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    install(activity, new File(path));
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(activity, "下载失败，请稍后重试");
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            Logger.e(TAG, "startUpdate  : " + e.getMessage());
        }
    }

    private static void install(Activity activity, File apk) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "install  : " + e.getMessage());
        }
    }
}
