/*
 * Reads a JSON config into a class the caller gives, preferring a downloaded copy at the path a
 * subclass supplies through getLocalPath and falling back to the bundled asset. loadConfig picks
 * the source. loadFromDownload reads the file and drops to loadFromAssets when it is absent, empty
 * or unreadable, and loadFromAssets returns null on any failure. deleteDownloadFile removes the
 * file so later loads read the asset. getStore builds one SpUtils per loader on first use.
 */
package app.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.util.JsonUtils;

import app.util.StringUtils;

import app.location.service.SpUtils;

public class BaseConfigLoader {

    private SpUtils store ;


    private <T> T loadFromAssets(Context context,String assetPath,Class<T> clz){
        Logger.i("CfgBase","LoadConfigFile_Assets");
        // readLine drops line breaks as lines are joined; valid JSON holds newlines only as
        // whitespace or escapes, so the joined text parses the same.
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = null;
            inputStream = context.getAssets().open(assetPath);
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader br = new BufferedReader(reader);
            String str =null;
            while((str=br.readLine())!=null)
            {
                builder.append(str);
            }
            br.close();
            str =builder.toString();
            // An empty asset yields null without a parse attempt, and parse errors land in the
            // catch and also yield null.
            if(!StringUtils.isEmpty(str)){
                return JsonUtils.fromJson(str,clz);
            }else{
                return null;
            }

        }catch (Exception e){
            Logger.e("CfgBase","LoadConfigFile_Assets  : 文件读取错误!");
            return null;
        }
    }

    private <T> T loadFromDownload(Context context,String filePath,String assetPath,Class<T> clz){
        Logger.i("CfgBase","LoadConfigFile_downLoad");
        StringBuilder builder = new StringBuilder();
        try{
            File file = new File(filePath);
            // A missing path, or one that names a directory, counts as no download and reads the
            // asset instead.
            if(file.isFile()&&file.exists()){
                InputStream inputStream = null;
                inputStream = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader br = new BufferedReader(reader);
                String str =null;
                while((str=br.readLine())!=null)
                {
                    builder.append(str);
                }
                br.close();
                str =builder.toString();
                // A downloaded file that is empty, or that fails to parse and ends in the catch,
                // falls back to the asset rather than returning null.
                if(!StringUtils.isEmpty(str)){
                    return JsonUtils.fromJson(str,clz);
                }else{
                    return loadFromAssets(context,assetPath,clz);
                }
            }else{
                return loadFromAssets(context,assetPath,clz);
            }
        }catch (Exception e){
            Logger.e("CfgBase","LoadConfigFile_downLoad  : 文件读取错误!");
            return loadFromAssets(context,assetPath,clz);
        }
    }

    /**
     * 读取配置文件
     * @param context
     * @return
     */
    protected <T> T loadConfig(Context context,String asset,Class<T> clz){
        Logger.i("CfgBase","LoadConfigFile   "+asset);
        try{
            String filePath =getLocalPath(context);
            // getLocalPath in this class throws, and the catch below turns that into an asset
            // read; an empty path from a subclass also means asset only.
            if(StringUtils.isEmpty(filePath)){
                return loadFromAssets(context,asset,clz);
            }else{
                return loadFromDownload(context,filePath,asset,clz);
            }
        }catch (Exception e){
            Logger.e("CfgBase","LoadConfigFile  : 文件读取错误!");
            return loadFromAssets(context,asset,clz);
        }
    }

    protected void saveConfig(Context context,String confString ){

    }

    public void deleteDownloadFile(Context context){
        try{
            // Passes an empty string to saveConfig before deleting the file; an exception in
            // either step is only logged.
            saveConfig(context,"");
            String filePath =getLocalPath(context);
            if(!StringUtils.isEmpty(filePath)){
                File file = new File(filePath);
                if(file.isFile()&&file.exists()){
                    file.delete();
                }
            }
        }catch (Exception e){
            Logger.e("CfgBase","deleteDownLoadFile  : "+e.getMessage());
        }
    }

    protected SpUtils getStore(Context context) {
        // Built on the first call and reused afterwards, so the context passed to later calls is
        // ignored.
        if(store == null){
            store = new SpUtils(context);
        }

        return store;
    }

    // 下载文件路径由子类提供
    protected String getLocalPath(Context context){throw null;}

}
