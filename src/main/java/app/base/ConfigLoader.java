/*
 * Supplies the app's Config object: the inherited loadConfig reads "config.json" into a Config.
 * These overrides keep the saved file's path in the store from getStore under configKey.
 * saveConfig lets the base class act first, then records and commits the path. getLocalPath reads
 * that path back, and returns null when nothing was stored or the read throws.
 */
package app.base;

import android.content.Context;

import app.config.BaseConfigLoader;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.config.entity.Config;

/**
 * 扩展 BaseConfigLoader
 * 获取Config文件
 */

public class ConfigLoader extends BaseConfigLoader {
    private final String logTag="LoadConfigUtils";

    protected static String configKey = "config_cfg_paty";
    @Override
    protected String getLocalPath(Context context) {
        String filePath =null;
        try {
            filePath= getStore(context).getString(configKey, null);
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
            getStore(context).putString(configKey, oldFilePath);
            getStore(context).commit();
        }
        catch (Exception e){
            Logger.e(logTag,"getDownFilePath  : "+e.getMessage());
        }
    }

    protected final String fileName="config.json";

    public Config getConfig(Context context) {
        return loadConfig(context, fileName, Config.class);
    }
}
