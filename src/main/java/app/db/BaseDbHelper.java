/*
 * SQLite helper for the "base_db" database at schema version 2, holding a region table and a
 * t_version table that maps a table name to an integer version. saveVersion writes a row in a
 * transaction, updating it or inserting it, and getVersion reads it back. Both methods are
 * synchronized on the helper and close the database after each call. One shared instance is
 * created lazily by getInstance or replaced through setInstance. An upgrade drops both tables and
 * recreates them, discarding their contents.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensarix.baselibrary.Logger;

public class BaseDbHelper extends SQLiteOpenHelper {
   private static BaseDbHelper instance;
   private final String tag = "BaseDBHelper";
   private Context context;

   public BaseDbHelper(Context context) {
      super(context, "base_db", (SQLiteDatabase.CursorFactory)null, 2);
      this.context = context;
   }

   public static BaseDbHelper getInstance(Context context) {
      // Not synchronized, and the context is used only on first creation; later calls get the
      // existing helper whatever they pass.
      if (instance == null) {
         instance = new BaseDbHelper(context);
      }

      return instance;
   }

   public static void setInstance(BaseDbHelper helper) {
      instance = helper;
   }

   public synchronized void saveVersion(String tableName, int version) {
      SQLiteDatabase db = null;

      try {
         db = this.getWritableDatabase();
         if (db == null) {
            return;
         }

         // Update and insert form one unit; if an exception skips setTransactionSuccessful,
         // endTransaction rolls the change back.
         db.beginTransaction();

         try {
            ContentValues paramCV = new ContentValues();
            paramCV.put("t_name", tableName);
            paramCV.put("version", version);
            // Update the existing row first, insert only when none matched
            int updateNum = db.update("t_version", paramCV, "t_name=?", new String[]{tableName});
            if (updateNum <= 0) {
               Logger.d("BaseDBHelper", "====insert====addVersion : " + tableName + "   " + version);
               db.insert("t_version", (String)null, paramCV);
            } else {
               Logger.d("BaseDBHelper", "====update====addVersion : " + tableName + "   " + version);
            }

            db.setTransactionSuccessful();
         } catch (Exception ex) {
            ex.printStackTrace();
         } finally {
            db.endTransaction();
         }

         // Each call closes the database, so the next call reopens it through getWritableDatabase.
         db.close();
      } catch (Exception ex) {
         ex.printStackTrace();
         if (db != null && db.isOpen()) {
            db.close();
         }
      }

   }

   /**
    * Returns -1 when no row matches, when no database is returned, or when the query throws.
    */
   public synchronized int getVersion(String tableName) {
      int version = -1;
      SQLiteDatabase db = null;
      Cursor cursor = null;

      try {
         db = this.getReadableDatabase();
         if (db == null) {
            return -1;
         }

         cursor = db.query("t_version", (String[])null, "t_name=?", new String[]{tableName}, (String)null, (String)null, (String)null);
         if (cursor != null && cursor.getCount() > 0) {
            int index = 0;

            // Walks every matching row, so with duplicate names the version of the last row in
            // cursor order wins.
            while(true) {
               if (index >= cursor.getCount()) {
                  break;
               }

               cursor.moveToPosition(index);
               // With all columns selected, index 2 is the version column after id and t_name.
               version = cursor.getInt(2);
               ++index;
            }
         }

         db.close();
      } catch (Exception ex) {
         Logger.e("BaseDBHelper", "getTableVersion  : " + ex.getMessage());
         ex.printStackTrace();
         if (db != null && db.isOpen()) {
            db.close();
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return version;
   }

   public void onCreate(SQLiteDatabase db) {
      Logger.d("BaseDBHelper", "===== CREATE TABLE ");
      db.execSQL("CREATE TABLE `t_region` ( `id` integer primary key autoincrement, `name` varchar(20),`pinyin` varchar(20),`isHot` integer,`parent_id` integer,`level` integer)");
      db.execSQL("CREATE TABLE `t_version` ( `id` integer primary key autoincrement, `t_name` varchar(20),`version` integer)");
   }

   /**
    * Called when the stored schema version is older than 2; every such upgrade rebuilds both
    * tables empty.
    */
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.d("BaseDBHelper", "===== drop TABLE");
      db.execSQL("drop table if exists t_region");
      db.execSQL("drop table if exists t_version");
      this.onCreate(db);
   }
}
