/*
 * Process-wide singleton that caches the Config parsed by its ConfigLoader parent and refreshes it
 * from a URL. getConfig fills the cache on first use, and reload empties and refills it.
 * updateConfig downloads config.json, hands the text to saveConfig and then reloads, so later
 * getConfig calls return the object built after the save.
 */
package app.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.DownLoadFile;
import com.sollario.mall.base.config.entity.Config;

import app.base.ConfigLoader;

import app.util.StringUtils;

public class ConfigUtils extends ConfigLoader {

    private ConfigUtils(){}

    private static final ConfigUtils instance = new ConfigUtils();

    public static ConfigUtils getInstance(){
        return instance;
    }

    private Config config;

    /**
     * 重新加载配置文件
     * @param context
     */
    public void reload(Context context){
        config = null;
        // Clearing first makes getConfig call super.getConfig again instead of returning the
        // cached object.
        getConfig(context);
    }

    /**
     * 获取实体
     * @param context 内容
     * @return 配置
     */
    public Config getConfig(Context context) {
        if(config == null){
            // A null result is not kept, so every later call retries the load until one succeeds.
            config = super.getConfig(context);
        }
        return config;
    }

    /**
     * 获得版本
     * @param context
     * @return
     */
    public String getVersion(Context context) {
        try{
            Config c = getConfig(context);
            if(c !=null){
                return c.getVersion();
            }
        }catch (Exception e){
            Logger.e("ConfigUtils","getVersion  : "+e.getMessage());
        }
        // "1" is returned when there is no config or reading it threw.
        return "1";
    }

    /**
     * 更新配置
     * @param context 上下文
     * @param url  网址
     */
    public void updateConfig(final Context context, final String url){
        // A null context or empty URL makes this a no-op.
        if(context ==null|| StringUtils.isEmpty(url)){
            return;
        }
        Logger.i("ConfigUtils","updateCity  : "+url);
        try{
            DownLoadFile file = new DownLoadFile();
            file.DownFile(context, url, "config.json", new DownLoadFile.DownLoadListener() {
                @Override
                public void onSuccess(String content) {
                    Logger.i("ConfigUtils","downLoad  success  : "+content);
                    // Empty download content leaves the saved copy and the cache unchanged.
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
                    // A failed download only logs, and the cached config stays in use.
                    Logger.i("ConfigUtils","downLoad failed");
                }
            });
        }catch (Exception e){
            Logger.e("ConfigUtils","updateCity  : "+e.getMessage());
        }
    }



}
