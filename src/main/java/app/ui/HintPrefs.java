/*
 * Lazily created singleton keeping two integer flags, "ishint" and "isshow", in SpUtils
 * preferences. The getters default to 0 and the setters put the value and then apply it. The
 * SpUtils is built from the first context passed and reused after that.
 */
package app.ui;

import android.content.Context;

import app.location.service.SpUtils;

public class HintPrefs {
   private static HintPrefs instance;
   private SpUtils prefs;

   /**
    * Not synchronized; the instance is created on first call and kept for the life of the process.
    */
   public static HintPrefs getInstance() {
      if (instance == null) {
         instance = new HintPrefs();
      }

      return instance;
   }

   public int getHintState(Context context) {
      return this.getPrefs(context).getInt("ishint", 0);
   }

   public int getShowState(Context context) {
      return this.getPrefs(context).getInt("isshow", 0);
   }

   public SpUtils getPrefs(Context context) {
      if (this.prefs == null) {
         this.prefs = new SpUtils(context);
      }

      return this.prefs;
   }

   public void setShowState(Context context, int isShow) {
      this.getPrefs(context).putInt("isshow", isShow);
      this.getPrefs(context).apply();
   }

   public void setHintState(Context context, int isHint) {
      this.getPrefs(context).putInt("ishint", isHint);
      this.getPrefs(context).apply();
   }
}
