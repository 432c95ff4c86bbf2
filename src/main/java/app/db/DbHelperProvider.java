/*
 * Holds a Context and returns the shared BaseDbHelper, creating it from that context if none
 * exists yet.
 */
package app.db;

import android.content.Context;

public class DbHelperProvider {
   public Context context;

   public DbHelperProvider(Context context) {
      this.context = context;
   }

   public BaseDbHelper getDbHelper() {
      return BaseDbHelper.getInstance(this.context);
   }
}
