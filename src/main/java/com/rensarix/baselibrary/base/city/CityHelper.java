/*
 * Downloads city data and hands it to the database. updateCity fetches a URL into city.json,
 * stores the downloaded path in shared preferences under Config_Base_City_Path, then asks CityDB
 * to reload from that file on a background thread. The CityDB is created lazily and reused by this
 * helper.
 */
package com.rensarix.baselibrary.base.city;

import android.content.Context;

import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;
import com.rensarix.baselibrary.base.DownLoadFile;

import app.util.StringUtils;

public class CityHelper extends BaseSpHelper {

    private CityDB cityDB;
    public static final String TAG = "CityHelper";
    protected final String FileName = "city.json";

    public CityDB getCityDB(Context context) {
        // Created with the first context passed in and kept afterwards; contexts passed on later
        // calls are ignored.
        if (cityDB == null) {
            cityDB = new CityDB(context);
        }
        return cityDB;
    }

    public void updateCity(final Context context, String publicUrl) {
        if (context == null || StringUtils.isEmpty(publicUrl)) {
            return;
        }
        Logger.i(TAG, "updateCity  : " + publicUrl);
        try {
            new DownLoadFile().DownFile(context, publicUrl, FileName, new DownLoadFile.DownloadListener() {
                @Override
                public void onSuccess(String path) {
                    Logger.i(TAG, "downLoad  success  : " + path);
                    if (StringUtils.isEmpty(path)) {
                        return;
                    }
                    // The path is saved before reloadFromLocal runs because the reload finds the
                    // downloaded file only through this preference.
                    getBaseSpUtil(context).putString(BaseConstants.Config_Base_City_Path, path);
                    getBaseSpUtil(context).commit();
                    getCityDB(context).reloadFromLocal();
                }

                @Override
                public void onFailure() {
                    Logger.i(TAG, "downLoad failed");
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "updateCity  : " + e.getMessage());
        }
    }
}
