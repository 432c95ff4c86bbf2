/*
 * Sends a static-config query built from a ConfigReq and hands the parsed list of ConfigResp to a
 * callback on the Android main thread. getUpdateInfo serializes the request to JSON, posts it to
 * the base URL on an IO thread, and parses the reply as a list response. A parse exception, a
 * stream error or a null parse result all reach the callback as a null list. The subscription of
 * the latest call is kept in the disposable field.
 */
package app.config2;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.BaseResponEntity;
import com.sollario.mall.base.config.configUpdate.model.ConfigReq;
import com.sollario.mall.base.config.configUpdate.model.ConfigResp;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.RxHttpUtils;

import java.util.List;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.util.JsonUtils;

public class ConfigPresenter {
   private final String apiMethod = "mall.static-cfg.query";
   private Disposable disposable = null;

   /**
    * Delivery point for every outcome, so a null callback simply means results are dropped.
    */
   private void notifyCallback(ConfigCallback callback, List<ConfigResp> list) {
      if (callback != null) {
         callback.onResult(list);
      }

   }

   public void getUpdateInfo(final ConfigReq req, final ConfigCallback callback) {
      // A null request or an app type of 0 returns at once, and the callback is then never called
      // at all.
      if (req != null && req.getAppType() != 0) {
         Logger.i("ConfigUpdatePresenter", "getUpdateInfo  : ");
         // One-element holder, because the completion action is built before subscribe returns its
         // Disposable and can only reach it through this array.
         final Disposable[] self = new Disposable[1];
         // The "" item only starts the chain and is ignored; map does the blocking JSON build and
         // post, which subscribeOn moves onto the IO scheduler.
         this.disposable = self[0] = Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(String token) throws Exception {
               String data = JsonUtils.toJson(req);
               return RxHttpUtils.sharedInstance().post(RxHttpUtils.sharedInstance().getBaseUrl(), data, "mall.static-cfg.query");
            }
         }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            public void accept(String response) {
               try {
                  // A parsing failure is logged and passed on as a null list.
                  BaseResponEntity<ConfigResp> res = HttpUtils.getInstance().getResponseListOb(response, ConfigResp.class, (new TypeToken<List<ConfigResp>>() {
                  }).getType());
                  // Stays null when the parser yields no entity, so the callback gets null rather
                  // than an empty list.
                  List<ConfigResp> list = null;
                  if (res != null) {
                     list = res.getObjectList();
                  }

                  ConfigPresenter.this.notifyCallback(callback, list);
               } catch (Exception e) {
                  Logger.e("ConfigUpdatePresenter", "accept  : " + e.getMessage());
                  ConfigPresenter.this.notifyCallback(callback, (List)null);
               }

            }
         }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
               // Errors from the JSON build or the post end here and look to the caller the same
               // as a parse failure.
               ConfigPresenter.this.notifyCallback(callback, (List)null);
            }
         }, new Action() {
            public void run() {
               // The value the chain returns is kept in disposable and in self, and this
               // completion action disposes its own request.
               if (self[0] != null) {
                  self[0].dispose();
               }
            }
         });
      }
   }

   public interface ConfigCallback {
      void onResult(List<ConfigResp> list);
   }
}
