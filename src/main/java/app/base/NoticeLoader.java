/*
 * Supplies the Notice object: the inherited loadConfig reads "promt_notice.json" into a Notice.
 * The path of the saved file is kept in the store from getStore under noticeKey. saveConfig runs
 * the base step, then writes and commits that path. getLocalPath returns the stored path, or null
 * when it is absent or the read throws, logging the error.
 */
package app.base;

import android.content.Context;

import app.config.BaseConfigLoader;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.config.entity.Notice;

/**
 * 扩展 BaseConfigLoader
 * 获取Notice文件
 */

public class NoticeLoader extends BaseConfigLoader {
    private final String logTag="LoadNoticeUtils";

    protected static String noticeKey = "config_notice_paty";
    @Override
    protected String getLocalPath(Context context) {
        String filePath =null;
        try {
            filePath= getStore(context).getString(noticeKey, null);
        }
        catch (Exception e){
            Logger.e(logTag,"getDownFilePath  : "+e.getMessage());
        }
        return filePath;
    }

    @Override
    protected void saveConfig(Context context, String oldFilePath) {
        super.saveConfig(context, oldFilePath);
        try {
            getStore(context).putString(noticeKey, oldFilePath);
            getStore(context).commit();
        }
        catch (Exception e){
            Logger.e(logTag,"getDownFilePath  : "+e.getMessage());
        }
    }

    protected final String fileName="promt_notice.json";

    public Notice loadNotice(Context context) {
        return loadConfig(context, fileName, Notice.class);
    }
}
