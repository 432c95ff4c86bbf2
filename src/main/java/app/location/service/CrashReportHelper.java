/*
 * Sets up Tencent Bugly crash reporting with the app's channel and version, and tags reports with
 * a user id. It reads the current process name from /proc, so reports upload only from the process
 * named after the package, or whenever that name can't be read.
 */
package app.location.service;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.mall.base.DebugConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.context.AppContext;
import app.util.StringUtils;

/**
 * 异常信息收集上报
 */
public class CrashReportHelper {

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the trailing NUL separator,
     * since String.trim removes every char at or below U+0020. Returns null when the file can't be
     * read.
     */
    private static String readProcessName(int pid) {

        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * tencent bugly 设置用户ID
     */
    public static void setUserId(String userId) {
        // Ids that StringUtils.isEmpty rejects are skipped, so any id set earlier stays in place.
        if (!StringUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }
    /**
     * 腾讯bugly 异常收集工具的初始化
     */
    public void initCrashReport(Context context, String channel, String appId) {
        try {
            String packageName = context.getPackageName();
            String processName = readProcessName(android.os.Process.myPid());

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            //设置是否上传主进程
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            //设置渠道
            strategy.setAppChannel(channel);
            //设置版本号
            strategy.setAppVersion(AppContext.getInstance().getVersionName(context));
            // Exceptions anywhere in this block are dropped, so the caller gets no signal when
            // Bugly was not set up.
            CrashReport.initCrashReport(context, appId, DebugConfig.DEBUG, strategy);

        } catch (Exception e) {
            //有错捕获，直接忽略
        }
    }
}
