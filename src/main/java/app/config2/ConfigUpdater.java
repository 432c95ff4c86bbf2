/*
 * Refreshes locally cached city, config and notice data against the server on a background thread.
 * When the installed version code differs from the one saved in preferences, the cached downloads
 * are first deleted and reloaded. It then sends the current local version of each of the three
 * types through ConfigPresenter. Each returned entry whose version parses as a larger number than
 * the local one triggers a download from the entry's URL by the matching utility.
 * checkVersionChanged stores the new code as it detects it, so the cache reset runs once per
 * change of version code.
 */
package app.config2;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.sollario.mall.base.config.configUpdate.model.ConfigList;
import com.sollario.mall.base.config.configUpdate.model.ConfigReq;
import com.sollario.mall.base.config.configUpdate.model.ConfigResp;

import app.config.ConfigUtils;
import app.config.NoticeUtils;

import app.location.service.SpUtils;

import app.context.AppContext;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigUpdater {
   /**
    * Preference key for the version code seen on the last run; it is public, static and not final.
    */
   public static String VERSION_KEY = "app_version_code";
   private SpUtils prefs;

   /**
    * Compares as floats, so "10" beats "9" (10.0 > 9.0) but "1.10" parses as 1.1 and counts as
    * older than "1.9". An empty string on either side or a non-numeric value yields false, which
    * means no update.
    */
   private boolean isNewerVersion(String localVersion, String updateVersion) {
      if (!StringUtils.isEmpty(localVersion) && !StringUtils.isEmpty(updateVersion)) {
         try {
            return Float.parseFloat(updateVersion) > Float.parseFloat(localVersion);
         } catch (Exception ex) {
            Logger.e("ConfigUpdate", "compare  : " + ex.getMessage());
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * The SpUtils is built from the first context passed in and reused after that, whatever context
    * later calls give.
    */
   private SpUtils getPrefs(Context context) {
      if (this.prefs == null) {
         this.prefs = new SpUtils(context);
      }

      return this.prefs;
   }

   public void updateConfig(final Context context) {
      if (context != null) {
         try {
            Logger.i("ConfigUpdate", "UpdateConfig  : ");
            (new Thread(new Runnable() {
               public void run() {
                  // After an app update the cached downloads are dropped and reloaded
                  if (ConfigUpdater.this.checkVersionChanged(context)) {
                     CityUtils.getInstance().deleteDownLoadFile(context);
                     ConfigUtils.getInstance().deleteDownloadFile(context);
                     ConfigUtils.getInstance().reload(context);
                     NoticeUtils.getInstance().deleteDownloadFile(context);
                     NoticeUtils.getInstance().reload(context);
                  }

                  ConfigReq req = new ConfigReq();
                  // A non-zero app type is required, or getUpdateInfo drops the request without
                  // calling back.
                  req.setAppType(3);
                  // The city version is numeric and is turned into text here so all three types go
                  // through the same string comparison.
                  String currentCityVersion = CityUtils.getInstance().getVersion(context) + "";
                  String currentConfigVersion = ConfigUtils.getInstance().getVersion(context);
                  String currentNoticeVersion = NoticeUtils.getInstance().getVersion(context);
                  // Config types: 1 = city, 2 = config, 3 = notice
                  List<ConfigList> list = new ArrayList();
                  list.add(new ConfigList(2, currentConfigVersion));
                  list.add(new ConfigList(3, currentNoticeVersion));
                  list.add(new ConfigList(1, currentCityVersion));
                  req.setCfgList(list);
                  (new ConfigPresenter()).getUpdateInfo(req, new ConfigPresenter.ConfigCallback() {
                     public void onResult(List<ConfigResp> list) {
                        if (list != null && list.size() > 0) {
                           Iterator iterator = list.iterator();

                           // The outer loop runs only once: the inner loop consumes every entry
                           // and the return then leaves. Null entries and types other than 1, 2 or
                           // 3 are skipped.
                           while(true) {
                              while(iterator.hasNext()) {
                                 ConfigResp resp = (ConfigResp)iterator.next();
                                 if (resp != null) {
                                    if (1 == resp.getType()) {
                                       if (ConfigUpdater.this.isNewerVersion(currentCityVersion, resp.getVersion())) {
                                          CityUtils.getInstance().updateCity(context, resp.getUrl());
                                       }
                                    } else if (2 == resp.getType()) {
                                       if (ConfigUpdater.this.isNewerVersion(currentConfigVersion, resp.getVersion())) {
                                          ConfigUtils.getInstance().updateConfig(context, resp.getUrl());
                                       }
                                    } else if (3 == resp.getType() && ConfigUpdater.this.isNewerVersion(currentNoticeVersion, resp.getVersion())) {
                                       NoticeUtils.getInstance().updateNotice(context, resp.getUrl());
                                    }
                                 }
                              }

                              return;
                           }
                        }

                     }
                  });
               }
            })).start();
         } catch (Exception ex) {
            Logger.e("ConfigUpdate", "UpdateConfig  : " + ex.getMessage());
         }

      }
   }

   /**
    * A saved value is missing on first run and defaults to 0, so any non-zero version code counts
    * as changed. The new code is written before returning true, so a second call returns false.
    * Any exception yields false.
    */
   public boolean checkVersionChanged(Context context) {
      try {
         int currentVersion = AppContext.getInstance().getVersionCode(context);
         int savedVersion = this.getPrefs(context).getInt(VERSION_KEY, 0);
         if (currentVersion != savedVersion) {
            this.getPrefs(context).putInt(VERSION_KEY, currentVersion);
            this.getPrefs(context).apply();
            return true;
         }
      } catch (Exception ex) {
      }

      return false;
   }
}
