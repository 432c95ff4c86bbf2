/*
 * Process-wide singleton that caches the Notice built by its NoticeLoader parent and refreshes it
 * from a URL. getNotice calls loadNotice only while the cache is empty, and reload clears and
 * refills it. updateNotice downloads promt_notice.json, passes the text to saveConfig and then
 * reloads, so getNotice returns the object built after the save.
 */
package app.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.DownLoadFile;
import com.sollario.mall.base.config.entity.Notice;

import app.base.NoticeLoader;

import app.util.StringUtils;

public class NoticeUtils extends NoticeLoader {

    private NoticeUtils(){}

    private static final NoticeUtils instance = new NoticeUtils();

    public static NoticeUtils getInstance(){
        return instance;
    }

    private Notice notice;

    /**
     * 重新加载配置文件
     * @param context
     */
    public void reload(Context context){
        notice = null;
        // Clearing first makes getNotice call loadNotice again rather than return the old object.
        getNotice(context);
    }

    /**
     * 获取实体
     * @param context 内容
     * @return 公告
     */
    public Notice getNotice(Context context) {
        if(notice == null){
            // A null notice is not kept, so each later call tries loadNotice again.
            notice =loadNotice(context);
        }
        return notice;
    }

    /**
     * 获得版本
     * @param context
     * @return
     */
    public String getVersion(Context context) {
        try{
            Notice c = getNotice(context);
            if(c !=null){
                return c.getVersion();
            }
        }catch (Exception e){
            Logger.e("NoticeUtils","getVersion  : "+e.getMessage());
        }
        // "1" stands for no notice or a read that threw.
        return "1";
    }

    /**
     * 更新配置
     * @param context 上下文
     * @param url  网址
     */
    public void updateNotice(final Context context,final String url){
        // A null context or empty URL does nothing.
        if(context ==null|| StringUtils.isEmpty(url)){
            return;
        }
        Logger.i("NoticeUtils","updateCity  : "+url);
        try{
            DownLoadFile file = new DownLoadFile();
            file.DownFile(context, url, "promt_notice.json", new DownLoadFile.DownLoadListener() {
                @Override
                public void onSuccess(String content) {
                    Logger.i("NoticeUtils","downLoad  success  : "+content);
                    // Empty content leaves the saved copy and the cached notice as they were.
                    if(StringUtils.isEmpty(content)){
                        return;
                    }
                    // 写入缓存
                    saveConfig(context,content);
                    // 刷新缓存
                    reload(context);
                }

                @Override
                public void onFailed() {
                    // On failure only a log line is written, and the current notice is kept.
                    Logger.i("NoticeUtils","downLoad failed");
                }
            });
        }catch (Exception e){
            Logger.e("NoticeUtils","updateCity  : "+e.getMessage());
        }
    }



}
